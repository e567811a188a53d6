/*
 * Binds CustomNumberPickerActivity's views and click handlers from the given source. inject looks
 * up each required view by id, casts it into the matching field on target, and attaches listeners
 * that forward taps on the search button, the list rows and the keyboard icon to the activity's
 * handler methods. reset sets the seven view fields back to null.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

import butterknife.internal.DebouncingOnClickListener;

public class CustomNumberPickerActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with the quoted description when the id is absent, so every
   * one of these ids must exist in the layout that source holds.
   */
  public static void inject(Finder finder, final CustomNumberPickerActivity target, Object source) {
    target.textPhonePrefix = (TextView) finder.findRequiredView(source, R.id.textPhonePrefix, "field 'textPhonePrefix'");
    target.editTextPhoneNumber = (EditText) finder.findRequiredView(source, R.id.editTextPhoneNumber, "field 'editTextPhoneNumber'");
    View view;
    view = finder.findRequiredView(source, R.id.searchButton, "field 'searchButton' and method 'onSearchClicked'");
    target.searchButton = (Button) view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not start a search and then cancel it at once, since onSearchClicked toggles between the
    // two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onSearchClicked();
        }
      });
    target.emptyTextView = (TextView) finder.findRequiredView(source, R.id.emptyTextView, "field 'emptyTextView'");
    // The list is bound through an item click listener rather than setOnClickListener because the
    // handler needs the position of the tapped row.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onListItemClicked'");
    target.listView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View view,
          int position,
          long id
        ) {
          // position is the row position, which onListItemClicked uses to index customNumbers.
          target.onListItemClicked(position);
        }
      });
    target.progressLayout = (RelativeLayout) finder.findRequiredView(source, R.id.progressContainer, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.keyboardIcon, "field 'textViewKeyboardIcon' and method 'onKeyboardIconClicked'");
    target.textViewKeyboardIcon = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The keyboard icon handler gets the clicked view cast back to TextView, which is the same
        // object stored in textViewKeyboardIcon.
        @Override public void doClick(
          View view
        ) {
          // view is the clicked icon itself, whose label gets updated.
          target.onKeyboardIconClicked((TextView) view);
        }
      });
  }

  public static void reset(CustomNumberPickerActivity target) {
    target.textPhonePrefix = null;
    target.editTextPhoneNumber = null;
    target.searchButton = null;
    target.emptyTextView = null;
    target.listView = null;
    target.progressLayout = null;
    target.textViewKeyboardIcon = null;
  }
}
