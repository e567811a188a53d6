/*
 * Binds the fragment's player and list views from an inflated layout and wires two click handlers;
 * reset clears the same fields. inject looks up each required view by resource id, casts it to the
 * field's type and assigns it. The quoted text names the field or method for the error raised when
 * a view is missing. The record play button and the close view get debounced click listeners that
 * call onPlayPause and onClosePlayer. reset nulls the seven fields but leaves the listeners on the
 * views.
 */
package me.zang.android.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import me.zang.android.view.widget.CustomRecyclerView;
import me.zang.android.view.widget.LoadingView;
import me.zang.android.view.widget.PlayPauseButton;

public class CallLogFragment$$ViewInjector {
    /**
     * target is final because the two anonymous listeners below capture it and call its methods on
     * each click.
     */
    public static void inject(ButterKnife.Finder finder, final CallLogFragment target, Object source) {
        target.mRecyclerView = (CustomRecyclerView) finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'mRecyclerView'");
        target.mSlidingUpPanel = (SlidingUpPanelLayout) finder.findRequiredView(source, R.id.sliding_layout, "field 'mSlidingUpPanel'");
        target.mPlayerProgressView = (LoadingView) finder.findRequiredView(source, R.id.playerProgressView, "field 'mPlayerProgressView'");
        // One lookup serves both the mRecordPlayButton field and the onPlayPause click binding, so
        // the view is held in a local first.
        View view = finder.findRequiredView(source, R.id.recordPlayButton, "field 'mRecordPlayButton' and method 'onPlayPause'");
        target.mRecordPlayButton = (PlayPauseButton) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPlayPause();
            }
        });
        target.mSeekBar = (SeekBar) finder.findRequiredView(source, R.id.playerSeekBar, "field 'mSeekBar'");
        target.mTimeTextView = (TextView) finder.findRequiredView(source, R.id.textViewPlayerTime, "field 'mTimeTextView'");
        target.mProgressLayout = (RelativeLayout) finder.findRequiredView(source, R.id.progressLayout, "field 'mProgressLayout'");
        // The close view is not kept in any field; only its listener refers to the fragment.
        view = finder.findRequiredView(source, R.id.closePlayer, "method 'onClosePlayer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClosePlayer();
            }
        });
    }

    public static void reset(CallLogFragment target) {
        target.mRecyclerView = null;
        target.mSlidingUpPanel = null;
        target.mPlayerProgressView = null;
        target.mRecordPlayButton = null;
        target.mSeekBar = null;
        target.mTimeTextView = null;
        target.mProgressLayout = null;
    }
}
