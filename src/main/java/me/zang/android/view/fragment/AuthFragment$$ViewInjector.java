/*
 * Binds AuthFragment's sign-up, login and Google sign-in buttons to its click methods, after first
 * running the TourAnimationFragment bindings for the inherited views.
 */
package me.zang.android.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

public class AuthFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AuthFragment target, Object source) {
    // Runs first so the superclass fields are bound before this class adds its listeners; reset
    // below keeps the same order.
    TourAnimationFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.btn_sign_up, "method 'onSignUpClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSignUpClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.signInWithGoogleButton, "method 'onSignInWithGoogleButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onGoogleSignInClick();
        }
      });
  }

  public static void reset(AuthFragment target) {
    TourAnimationFragment$$ViewInjector.reset(target);
  }
}
