package me.zang.android.view.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced tap on the name container, which does nothing.
 */
final class ProfileFragment$$ViewInjector$2 extends DebouncingOnClickListener {
  final ProfileFragment fragment;

  ProfileFragment$$ViewInjector$2(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onNameContainerClick();
  }
}
