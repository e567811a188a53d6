/*
 * Binds the chat fragment's views to its package-visible fields and wires its two click handlers,
 * using ButterKnife's Finder to look each view up in the given source. inject has to run after the
 * fragment's layout is inflated, because every lookup is required and fails when the id is absent.
 * reset clears the same fields, so the fragment stops referring to views once its view is
 * destroyed. The menu and send buttons pass their clicks back to the fragment's toggleMenu and
 * sendMessage.
 */
package me.zang.android.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

public class ChatViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.zang.android.view.fragment.ChatViewFragment target, Object source) {
    target.listView = (se.emilsjolander.stickylistheaders.StickyListHeadersListView) finder.findRequiredView(source, R.id.lst_chat_messages, "field 'mListView'");
    target.croutonContainer = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.croutonContainer, "field 'croutonContainer'");
    target.messageInput = (android.widget.EditText) finder.findRequiredView(source, R.id.edt_message, "field 'edtMessage'");
    target.bottomContainer = finder.findRequiredView(source, R.id.bottom_container, "field 'bottomContainer'");
    target.bottomMenu = finder.findRequiredView(source, R.id.bottom_menu, "field 'bottomMenu'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_menu, "field 'btnMenu' and method 'OnMenuClick'");
    target.menuButton = view;
    // The debouncing listener filters rapid repeat clicks, so one tap runs toggleMenu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toggleMenu();
      }
    });
    // The send button's view is not stored in a field; only its listener keeps a reference to the
    // target.
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onSendClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendMessage();
      }
    });
    // The four menu buttons are collected into one array in this order, and setupViews styles them
    // by iterating it.
    target.menuButtons = ButterKnife.Finder.arrayOf(
        (android.widget.Button) finder.findRequiredView(source, R.id.btn_take_image, "menuButtons"), 
        (android.widget.Button) finder.findRequiredView(source, R.id.btn_choose_image, "menuButtons"), 
        (android.widget.Button) finder.findRequiredView(source, R.id.btn_share_location, "menuButtons"), 
        (android.widget.Button) finder.findRequiredView(source, R.id.btn_send_file, "menuButtons"));
  }

  /**
   * Nulls every field that inject assigned, so any use of these views after onDestroyView fails
   * with a NullPointerException instead of touching a detached view.
   */
  public static void reset(me.zang.android.view.fragment.ChatViewFragment target) {
    target.listView = null;
    target.croutonContainer = null;
    target.messageInput = null;
    target.bottomContainer = null;
    target.bottomMenu = null;
    target.menuButton = null;
    target.menuButtons = null;
  }
}
