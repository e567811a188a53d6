/*
 * Binds ProfileFragment's views through ButterKnife's Finder. inject looks up the zoom list and
 * the profile image by resource id, and the lookup fails when a required view is missing. It also
 * attaches debounced click listeners that forward taps to the fragment, and reset clears the two
 * stored view fields.
 */
package me.zang.android.view.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

import me.zang.android.view.widget.pulltozoomview.PullToZoomListViewEx;

public class ProfileFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfileFragment fragment, Object source) {
    // The string argument is the description ButterKnife puts in its error when the view is
    // absent.
    fragment.pullToZoomListView = ((PullToZoomListViewEx)finder.findRequiredView(source, R.id.listview, "field 'mListView'"));
    View view = finder.findRequiredView(source, R.id.profileImageView, "field 'mProfileImage' and method 'onProfileImageClicked'");
    fragment.profileImage = ((ImageView)view);
    view.setOnClickListener(new ProfileImageClickListener(fragment));
    finder.findRequiredView(source, R.id.nameContainer, "method 'onNameContainer'").setOnClickListener(new NameContainerClickListener(fragment));
  }

  /**
   * Only the two injected fields are cleared; the name container is never stored in a field.
   */
  public static void reset(ProfileFragment fragment) {
    fragment.pullToZoomListView = null;
    fragment.profileImage = null;
  }

  static final class ProfileImageClickListener extends DebouncingOnClickListener {
    final ProfileFragment fragment;

    ProfileImageClickListener(ProfileFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
      this.fragment.openProfileImage();
    }
  }

  static final class NameContainerClickListener extends DebouncingOnClickListener {
    final ProfileFragment fragment;

    NameContainerClickListener(ProfileFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
      this.fragment.onNameContainerClick();
    }
  }
}
