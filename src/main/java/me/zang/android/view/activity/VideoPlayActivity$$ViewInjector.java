/*
 * Binds the video player screen's views into a VideoPlayActivity and attaches its two click
 * handlers, and reset undoes the field bindings. inject looks up each view by id through the
 * ButterKnife Finder, casts it to the field's widget type and assigns it. The required lookups
 * pass a description naming the field or method, which ButterKnife reports when the view is
 * absent. reset nulls the same fields, so it belongs after inject, when the views are let go.
 */
package me.zang.android.view.activity;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class VideoPlayActivity$$ViewInjector {
  public static void inject(Finder finder, final VideoPlayActivity target, Object source) {
    android.view.View view;
    view = finder.findRequiredView(source, R.id.topContainer, "field 'topContainer'");
    target.topContainer = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.videoContainer, "field 'contentView'");
    target.contentView = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.surface_view, "field 'mVideoView'");
    target.mVideoView = (android.widget.VideoView) view;
    view = finder.findRequiredView(source, R.id.controllerContainer, "field 'controllerContainer'");
    target.controllerContainer = (android.widget.LinearLayout) view;
    // The recordPlayButton view both fills the playPauseButton field and receives the
    // onPlayClicked handler, although the description names only the method.
    view = finder.findRequiredView(source, R.id.recordPlayButton, "method 'onPlayClicked'");
    target.playPauseButton = (me.zang.android.view.widget.PlayPauseButton) view;
    // ButterKnife's DebouncingOnClickListener routes clicks through doClick and drops rapid repeat
    // taps.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onPlayClicked();
        }
      });
    // The seek bar is the one optional lookup, so the field is left null rather than failing if
    // the layout lacks playerSeekBar.
    view = finder.findOptionalView(source, R.id.playerSeekBar);
    target.seekBar = (android.widget.SeekBar) view;
    view = finder.findRequiredView(source, R.id.playerProgressView, "field 'mPlayerProgressView'");
    target.mPlayerProgressView = (me.zang.android.view.widget.LoadingView) view;
    // doneTextView is bound only for its click, and no field keeps it, which is why reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.doneTextView, "method 'onDoneClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onDoneClicked();
        }
      });
  }

  /**
   * Clears the seven fields inject assigned; the click listeners stay attached to their views.
   */
  public static void reset(VideoPlayActivity target) {
    target.topContainer = null;
    target.contentView = null;
    target.mVideoView = null;
    target.controllerContainer = null;
    target.playPauseButton = null;
    target.seekBar = null;
    target.mPlayerProgressView = null;
  }
}
