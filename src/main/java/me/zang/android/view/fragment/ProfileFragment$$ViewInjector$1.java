package me.zang.android.view.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced tap on the profile image opens it full screen.
 */
final class ProfileFragment$$ViewInjector$1 extends DebouncingOnClickListener {
  final ProfileFragment fragment;

  ProfileFragment$$ViewInjector$1(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.openProfileImage();
  }
}
