/*
 * Binds the morning/night fragment's views to its fields, wires four of them to click handlers,
 * and clears the fields again. inject looks up each view by resource id through the Finder, casts
 * it to the field's type and stores it on the target. reset sets all twelve fields back to null.
 */
package me.zang.android.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class MorningNightFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.zang.android.view.fragment.MorningNightFragment target, Object source) {
    // findRequiredView fails with an error if the id is absent from the layout. The quoted text
    // only appears in that error message and need not match the real field name.
    target.extensionContainer = (LinearLayout) finder.findRequiredView(source, R.id.extensionContainer, "field 'mExtensionContainer'");
    target.greetingMessageButton = (RelativeLayout) finder.findRequiredView(source, R.id.greetingMessageButton, "field 'mGreetingMessageButton'");
    // One local is reused for every view that is both stored and given a click handler, so the
    // same found view gets both.
    View view;
    view = finder.findRequiredView(source, R.id.greetingMessageTextView, "field 'mGreetingMessageTextView' and method 'onGreetingMessage'");
    target.greetingMessageTextView = (TextView) view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onGreetingMessage once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onGreetingMessage();
        }
      });
    target.sunMoonTextView = (TextView) finder.findRequiredView(source, R.id.sunMoonTextView, "field 'mSunMoonTextView'");
    // The overlay is stored as a plain View, with no cast. Tapping it calls
    // onGreetingMessageButton, not onGreetingMessage.
    view = finder.findRequiredView(source, R.id.greetingMessageOverlay, "field 'mGreetingMessageOverlay' and method 'onGreetingMessageButton'");
    target.greetingMessageOverlay = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onGreetingMessageButton();
        }
      });
    view = finder.findRequiredView(source, R.id.addExtensionButton, "field 'mAddExtensionButton' and method 'onAddExtension'");
    target.addExtensionButton = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onAddExtension();
        }
      });
    target.addExtensionIcon = (TextView) finder.findRequiredView(source, R.id.addExtensionIcon, "field 'mAddExtensionIcon'");
    target.addExtensionText = (TextView) finder.findRequiredView(source, R.id.addExtensionText, "field 'mAddExtensionText'");
    view = finder.findRequiredView(source, R.id.modifyExtensionButton, "field 'mModifyExtensionButton' and method 'onModifyExtension'");
    target.modifyExtensionButton = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onModifyExtension();
        }
      });
    target.modifyExtensionIcon = (TextView) finder.findRequiredView(source, R.id.modifyExtensionIcon, "field 'mModifyExtensionIcon'");
    target.modifyExtensionText = (TextView) finder.findRequiredView(source, R.id.modifyExtensionText, "field 'mModifyExtensionText'");
    // The list uses the platform id android.R.id.list, not an app id, so the layout must declare
    // that id.
    target.recyclerView = (UltimateRecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'ultimateRecyclerView'");
  }

  /**
   * Called from the fragment's onDestroyView, so the fragment keeps no references to the discarded
   * view hierarchy.
   */
  public static void reset(me.zang.android.view.fragment.MorningNightFragment target) {
    target.extensionContainer = null;
    target.greetingMessageButton = null;
    target.greetingMessageTextView = null;
    target.sunMoonTextView = null;
    target.greetingMessageOverlay = null;
    target.addExtensionButton = null;
    target.addExtensionIcon = null;
    target.addExtensionText = null;
    target.modifyExtensionButton = null;
    target.modifyExtensionIcon = null;
    target.modifyExtensionText = null;
    target.recyclerView = null;
  }
}
