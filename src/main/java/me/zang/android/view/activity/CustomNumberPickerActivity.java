/*
 * Lets the user search for custom phone numbers by entered digits and pick one from the results.
 * The search button toggles: with no request running it starts one, otherwise it cancels it. The
 * subscription field marks a request in flight, and cancel, error and result each clear it.
 * Results refill customNumbers in place, and tapping a row hands that number's remoteId to the
 * helper and finishes with RESULT_OK.
 */
package me.zang.android.view.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.controller.EshopManager;
import me.zang.android.view.adapter.CustomNumberListAdapter;
import me.zang.android.view.entity.AreaCode;
import me.zang.android.view.entity.CustomNumber;
import me.zang.android.view.helper.CustomNumberHelper;
import me.zang.android.view.util.UIUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CustomNumberPickerActivity extends BaseActivity {

    TextView textPhonePrefix;
    EditText editTextPhoneNumber;
    Button searchButton;
    TextView emptyTextView;
    ListView listView;
    RelativeLayout progressLayout;
    TextView textViewKeyboardIcon;

    private EshopManager eshopManager;
    private CustomNumberHelper numberHelper;
    /**
     * Non-null only while a search is running; onSearchClicked reads it to choose between starting
     * and cancelling.
     */
    Subscription subscription;
    List<CustomNumber> customNumbers;
    CustomNumberListAdapter adapter;

    public void onSearchClicked() {
        int textRes;
        if (subscription == null) {
            String query = editTextPhoneNumber.getText().toString();
            // Queries shorter than two characters are rejected with an alert: "5" stops here,
            // while "55" goes on to searchNumbers.
            if (query.length() < 2) {
                makeCrouton(getString(R.string.enter_two_digits_or_more), Style.ALERT);
                return;
            }

            searchNumbers(query);
            // searchNumbers can return before subscribing, which leaves subscription null and the
            // label on Search; otherwise the label turns to Cancel.
            textRes = subscription == null ? R.string.search : R.string.cancel;
        } else {
            // Once unsubscribed, the observer's callbacks no longer reset the progress or the
            // label, so this branch does both itself.
            subscription.unsubscribe();
            subscription = null;
            textRes = R.string.search;
            setProgressVisible(false);
        }

        searchButton.setText(textRes);
    }

    public void onKeyboardIconClicked(TextView view) {
        int type = editTextPhoneNumber.getInputType();
        // Any input type other than exactly TYPE_CLASS_PHONE switches to phone input, and phone
        // switches to plain text.
        editTextPhoneNumber.setInputType(type == InputType.TYPE_CLASS_PHONE
                ? InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_PHONE);
        // The icon shows the mode that a further tap would switch to: after moving to text it
        // reads "123", and after moving to phone it reads "ABC".
        view.setText(type == InputType.TYPE_CLASS_PHONE ? "123" : "ABC");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUpEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setContentView(R.layout.activity_custom_number_picker);
        setScreenName(getString(R.string.google_analytics_screen_name_add_number_custom));

        // Views must be injected before initContent, which reads progressLayout, textPhonePrefix
        // and listView.
        ButterKnife.inject(this);

        eshopManager = EshopManager.getInstance(this);
        numberHelper = new CustomNumberHelper(this);
        customNumbers = new ArrayList<>();

        initContent();
    }

    private void initContent() {
        setProgressVisible(false);

        AreaCode areaCode = eshopManager.getAreaCode();
        String numberFilter = eshopManager.getNumberFilter();
        String phonePrefix = null;
        try {
            // For example, a country code of 1 and a filter of 415 give "+1 415". If the area code
            // or its country is null, the exception is swallowed and the prefix stays null, which
            // TextView shows as empty text.
            phonePrefix = "+" + areaCode.country.code + " " + numberFilter;
        } catch (Exception e) {
            // NO-OP
        }
        textPhonePrefix.setText(phonePrefix);

        // The adapter is given the same list object that onNext later refills, so results are
        // copied into customNumbers rather than assigned as a new list.
        adapter = new CustomNumberListAdapter(this, customNumbers);
        adapter.setShowBoldNumber(true);
        listView.setAdapter(adapter);
    }

    public void onListItemClicked(int position) {
        numberHelper.selectItem(customNumbers.get(position).remoteId);
        setResult(RESULT_OK);
        finish();
    }

    private void searchNumbers(String query) {
        // Returns without starting a request when checkConnection() is true, so subscription stays
        // null.
        if (checkConnection()) return;

        UIUtils.hideKeyboard(this);
        setProgressVisible(true);
        listView.setVisibility(View.VISIBLE);
        subscription = numberHelper.search(query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CustomNumber>>() {
                    @Override
                    public void onCompleted() {
                        // NO-OP
                    }

                    @Override
                    public void onError(Throwable e) {
                        setProgressVisible(false);
                        makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                        subscription = null;
                        searchButton.setText(R.string.search);
                    }

                    @Override
                    public void onNext(List<CustomNumber> list) {
                        // Clearing before addAll replaces the previous results instead of
                        // appending to them. The list is hidden when nothing came back, and the
                        // subscription and label are reset so the next tap starts a new search.
                        customNumbers.clear();
                        customNumbers.addAll(list);
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(customNumbers.size() == 0 ? View.GONE : View.VISIBLE);
                        setProgressVisible(false);
                        subscription = null;
                        searchButton.setText(R.string.search);
                    }
                });
    }

    private void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
