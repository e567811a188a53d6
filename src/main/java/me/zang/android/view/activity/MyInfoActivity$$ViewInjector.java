/*
 * Binds three text views of MyInfoActivity and attaches click handlers to three containers,
 * looking each view up in the given source through ButterKnife's Finder; reset clears the
 * text-view references again.
 */
package me.zang.android.view.activity;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class MyInfoActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a missing id fails here with the quoted description
   * instead of leaving a null field. The listeners are debouncing ones, so a quick second tap is
   * dropped rather than opening a second dialog or screen.
   */
  public static void inject(Finder finder, final me.zang.android.view.activity.MyInfoActivity target, Object source) {
    target.mNameTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.textViewDescriptionName, "field 'mNameEditText'");
    target.mEmailTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.emailTextView, "field 'mEmailEditText'");
    target.mPhoneTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.textViewDescriptionPhone, "field 'mPhoneTextView'");
    finder.findRequiredView(source, R.id.nameContainer, "method 'onNameClicked'")
            .setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View view) {
                target.onNameClicked();
              }
            });
    finder.findRequiredView(source, R.id.phoneNumberContainer, "method 'onPhoneContainerClick'").setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View view) {
                target.onPhoneContainerClick();
              }
            });
    finder.findRequiredView(source, R.id.relativeLayoutChangePassword, "method 'onChangePassClicked'")
            .setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
              @Override
              public void doClick(android.view.View view) {
                target.onChangePassClicked();
              }
            });
  }

  /**
   * Only the three view fields are nulled; the listeners set in inject stay on their views.
   */
  public static void reset(me.zang.android.view.activity.MyInfoActivity target) {
    target.mNameTextView = null;
    target.mEmailTextView = null;
    target.mPhoneTextView = null;
  }
}
