/*
 * Shows the user's phone numbers in a list and lets the user delete one after confirming with the
 * account password. On each resume the saved numbers from numberSettingProvider are shown first,
 * then fetched again through getNumbers(), and both results go into the same adapter. A long press
 * opens a one-item menu that leads to the same delete confirmation that an item click reported by
 * the adapter opens. Confirming opens a password dialog whose text is kept in a one-slot array
 * until its delete button calls deleteNumber. The delete result arrives on the main thread and
 * ends either in another refresh or in an alert crouton.
 */
package me.zang.android.view.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.UserProvider;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.util.MyNumberUtil;
import me.zang.android.util.PhoneNumberUtils;
import me.zang.android.view.adapter.NumberListAdapter;
import me.zang.android.view.entity.MyNumber;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyNumberListActivity extends BaseActivity {
  /**
   * Package-private so the generated injector in the same package can assign it during
   * ButterKnife.inject.
   */
  ListView listView;
  NumberListAdapter adapter;
  /**
   * Starts empty and is handed to the adapter at creation; later loads go through
   * adapter.setNumbers, not through this field.
   */
  private List<MyNumber> numbers;
  private PhoneNumberUtils phoneNumberUtils;
  private NumberSettingProvider numberSettingProvider;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHomeButtonEnabled(true);
    setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
    setScreenName(getString(R.string.google_analytics_screen_name_profile_my_info_my_numbers));
    setContentView(R.layout.activity_my_number_list);
    // Must run after setContentView so the required list view can be found, and before
    // setupListView, which uses listView.
    ButterKnife.inject(this);

    // Created before setupListView because the adapter is built from this list.
    numbers = new ArrayList<MyNumber>();
    phoneNumberUtils = PhoneNumberUtils.getInstance(this);
    numberSettingProvider = NumberSettingProvider.getInstance(this);
    setupListView();
  }

  private void setupListView() {
    adapter = new NumberListAdapter(this, numbers);
    listView.setAdapter(adapter);

    listView.setOnItemLongClickListener((adapterView, view, position, id) ->
        onNumberLongClick(adapterView,view,position,id));

    adapter.setViewClickListener((view, position) -> onNumberItemClick(view, position));
  }

  private boolean onNumberLongClick(
      AdapterView<?> adapterView, View view, int position, long id) {
    // The menu has a single delete entry, so which and text are ignored; the row comes from the
    // captured position.
    new MaterialDialog.Builder(this)
        .items(new String[]{getString(R.string.delete)})
        .itemsCallback((dialog, itemView, which, text) -> onDeleteOptionSelected(position, dialog, itemView,
            which, text))
        .show();
    // Returning true consumes the long press.
    return true;
  }

  final void onDeleteOptionSelected(
      int position, MaterialDialog dialog, View itemView, int which, CharSequence text) {
    showDeleteDialog(position);
  }

  private void onNumberItemClick(View parent, int position) {
    showDeleteDialog(position);
  }

  private void showDeleteDialog(int position) {
    // Stops without showing anything when checkConnection() returns true.
    if (checkConnection()) {
      return;
    }
    final MyNumber number = this.adapter.getNumber(position);
    // The email is read here and later shown in the password dialog's text.
    final String email = UserProvider.getInstance(this).loadUser().getEmail();
    // Only the positive button continues to the password dialog; cancel just closes this one.
    new MaterialDialog.Builder(this)
        .content(String.format(getString(R.string.my_numbers_delete_dialog), number.international))
        .positiveText(R.string.delete)
        .contentGravity(GravityEnum.CENTER)
        .negativeText(R.string.cancel)
        .onPositive((dialog, action) -> showPasswordDialog(email, number, dialog, action))
        .show();
  }

  private void showPasswordDialog(
      String email, MyNumber number, MaterialDialog dialog, DialogAction action) {
    // Holds the latest typed password; read when the delete button is pressed.
    final String[] password = new String[]{""};
    // alwaysCallInputCallback makes onPasswordInput run on every edit, so the delete button's
    // state follows the current text.
    new MaterialDialog.Builder(this)
        .title(R.string.my_numbers_confirm_password_title)
        .titleGravity(GravityEnum.CENTER)
        .content(String.format(getString(R.string.my_numbers_confirm_password_content),
            getString(R.string.app_display_name), email))
        .contentGravity(GravityEnum.CENTER)
        .positiveText(R.string.delete)
        .negativeText(R.string.cancel)
        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
        .alwaysCallInputCallback()
        .input(getString(R.string.password), "", false,
            (passwordDialog, input) -> onPasswordInput(password, passwordDialog, input))
        .onPositive((passwordDialog, dialogAction) ->
            onPasswordConfirmed(number, password, passwordDialog, dialogAction))
        .show();
  }

  // Enables the positive button only once at least 6 characters are entered.
  static void onPasswordInput(
      String[] password, MaterialDialog passwordDialog, CharSequence input) {
    // Length is measured before trimming, so " abcde " (7 chars) enables the button and stores
    // "abcde"; dropping back under 6 keeps the old stored value but disables the button.
    if (input.toString().length() < 6) {
      passwordDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    } else {
      passwordDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
      password[0] = input.toString().trim();
    }
    EditText editText = passwordDialog.getInputEditText();
    if (editText != null) {
      // Caps typing at 60 characters; the filter is set again on each callback.
      editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
    }
  }

  private void onPasswordConfirmed(
      MyNumber number, String[] password, MaterialDialog passwordDialog,
      DialogAction dialogAction) {
    // Sends the last value stored by onPasswordInput, not the text currently in the field.
    deleteNumber(number, password[0]);
  }

  private void deleteNumber(final MyNumber number, String password) {
    // Checked again because the user may have spent time in the two dialogs.
    if (checkConnection()) {
      return;
    }
    // Hidden again in onError below, or by reloadNumbers' callbacks after success.
    showLoadingProgress(true);
    // Results are moved to the main thread because the callbacks show dialogs and croutons.
    this.numberSettingProvider.deleteNumber(number.number, password).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Object>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            showLoadingProgress(false);

            String errorMsg = getString(R.string.sorry_something_went_wrong);
            // Only a RestError with status 403 becomes the invalid-password message; every other
            // failure gets the generic one.
            if (e instanceof RestError) {
              RestError restError = (RestError) e;
              if (restError.getStatus() == 403) {
                errorMsg = getString(R.string.invalid_password);
              }
            }
            makeCrouton(errorMsg, Style.ALERT);
          }

          @Override
          public void onNext(Object o) {
            // reloadNumbers runs once right away below and again when this dialog is closed by any
            // button.
            new MaterialDialog.Builder(MyNumberListActivity.this)
                .content(
                    String.format(getString(R.string.my_numbers_delete_successful),
                        number.international))
                .positiveText(R.string.ok)
                .onAny((materialDialog, dialogAction) -> reloadNumbers())
                .show();

            reloadNumbers();
          }
        });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so the list is rebuilt whenever the screen comes back to the
    // foreground.
    loadNumbers();
  }

  // Shows the saved numbers first, then refreshes them once done.
  private void loadNumbers() {
    // Observable.just evaluates getSavedNumbers() at once on the calling thread; only the
    // conversion in flatMap runs on the io scheduler.
    Observable.just(this.numberSettingProvider.getSavedNumbers())
        .flatMap(numbers -> numbersToObservableAsync(numbers))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
                      @Override
                      public void onNext(Object numbers) {
                        updateNumbers((List) numbers);
                      }

                      @Override
                      public void onCompleted() {
                        // Completion of the saved-data pass starts the fresh fetch; if this chain
                        // fails, no fetch is started and nothing is shown.
                        MyNumberListActivity.this.reloadNumbers();
                      }

                      @Override
                      public void onError(Throwable e) {
                      }

                      public void updateNumbers(List<MyNumber> numbers) {
                        // Guards against the adapter being null when the result arrives.
                        if (MyNumberListActivity.this.adapter != null) {
                          MyNumberListActivity.this.adapter.setNumbers(numbers);
                        }
                      }
                    }
        );
  }

  private Observable numbersToObservableAsync(List numbers) {
    // Emits the whole converted list as one item, so onNext is called once with a List.
    return Observable.just(MyNumberUtil.convertNumbers(this, numbers));
  }

  final void reloadNumbers() {
    if (checkConnection()) {
      return;
    }

    // Shows progress only for an empty or single-row list, e.g. 0 or 1 rows; with 3 rows the
    // refresh is silent.
    if (adapter.getCount() <= 1) {
      showLoadingProgress(true);
    }

    // Fetching and conversion run on the io scheduler, while the UI updates in the observer run on
    // the main thread.
    this.numberSettingProvider.getNumbers()
        .flatMap(numbers -> numbersToObservable(numbers))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
          @Override
          public void onNext(Object numbers) {
            updateNumbers((List) numbers);
          }

          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            showLoadingProgress(false);
            makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
          }

          public void updateNumbers(List<MyNumber> numbers) {
            if (adapter != null) {
              adapter.setNumbers(numbers);
            }
            // Hides progress whether or not this call showed it, which also covers the progress
            // started by deleteNumber.
            showLoadingProgress(false);
          }
        });
  }

  private Observable numbersToObservable(List numbers) {
    // Same conversion as numbersToObservableAsync, used for the fetched rather than the saved
    // numbers.
    return Observable.just(MyNumberUtil.convertNumbers(this, numbers));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_number_list, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.edit_number:
        // The title shows the action for the new state: done while in delete mode, edit otherwise.
        adapter.toggleDeleteMode();
        menuItem.setTitle(adapter.isDeleteMode() ? R.string.done : R.string.edit);
        break;
    }
    // The item is still passed to the superclass, and its result is returned.
    return super.onOptionsItemSelected(menuItem);
  }
}
