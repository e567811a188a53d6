/*
 * Shows a header with the selected phone number, or its contact name, above a tabbed pager of
 * call-log filters for that number. loadNumbers builds the numbers and numberLabels arrays from
 * the stored numbers plus a trailing add-number entry. updateHeader, the chooser dialog and the
 * add-number limit all read those arrays. setNumbers supplies MyNumber objects, and
 * syncSelectedNumber picks one by selectedIndex and hands it to the pager adapter. A push
 * notification first selects its target number, then switches the tab and forwards the
 * notification to the adapter after delays.
 */
package me.zang.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.UserContactProvider;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.Contact;
import me.zang.android.model.entity.push.PushNotification;
import me.zang.android.util.Logger;
import me.zang.android.util.PhoneNumberUtils;
import me.zang.android.view.activity.AddNumberActivity;
import me.zang.android.view.activity.MyNumberSettingsActivity;
import me.zang.android.view.adapter.CallLogFilterPagerAdapter;
import me.zang.android.view.entity.MyNumber;
import me.zang.android.view.widget.LockableViewPager;

public class NumberFragment extends BaseFragment {

    /**
     * Assigned by the view injector, so these three fields are not private. They are null between
     * onDestroyView and the next onCreateView.
     */
    TextView selectNumberTextView;

    LockableViewPager viewPager;

    TabLayout tabLayout;

    /**
     * Supplied by setNumbers and read at selectedIndex. syncSelectedNumber assumes it is in the
     * same order as numbers.
     */
    private List<MyNumber> myNumbers;
    private CallLogFilterPagerAdapter pagerAdapter;
    private UserContactProvider contactProvider;

    /**
     * numbers and numberLabels are parallel arrays built by loadNumbers. Their last slot is the
     * add-number entry, not a real number.
     */
    private String[] numbers;
    private String[] numberLabels;
    private String selectedNumber;
    private MyNumber selectedMyNumber;

    private MaterialDialog dialog;
    /**
     * Defaults to 0, the first stored number. It is not saved with the instance state.
     */
    private int selectedIndex;
    private PhoneNumberUtils phoneNumberUtils;
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number, container, false);
        // Injection must come before initPagerAdapter and updateView, because both use viewPager,
        // tabLayout and selectNumberTextView.
        ButterKnife.inject(this, view);

        phoneNumberUtils = me.zang.android.util.PhoneNumberUtils.getInstance(getActivity());
        contactProvider = UserContactProvider.getInstance(getActivity());
        // Contacts are loaded so that updateHeader and loadNumbers can replace numbers with
        // contact names.
        contactProvider.loadContacts();


        // updateView below rebuilds numbers through loadNumbers, so only the restored
        // selectedNumber lasts, and only until syncSelectedNumber replaces it.
        if(savedInstanceState != null){
            numbers = savedInstanceState.getStringArray("numbersString");
            selectedNumber = savedInstanceState.getString("SELECTED_NUMBER");
        }

        Logger.debug("numberFragment", "onCreateView ||| mynumbers: " + new Gson().toJson(numbers)
                + " myNumbersStringArray: " + new Gson().toJson(numberLabels) + " mSelectNumber: " + new Gson().toJson(selectedNumber));

        initPagerAdapter();
        updateView();
        return view;
    }

    private void initPagerAdapter() {
        pagerAdapter = new CallLogFilterPagerAdapter(getActivity(), getChildFragmentManager());

        // On a recreated view, the last synced number is given to the new adapter, so its pages
        // start out filtered to that number.
        if(selectedMyNumber != null){
            pagerAdapter.setNumber(selectedMyNumber);
        }

        viewPager.setAdapter(pagerAdapter);
        setupTabs();
    }

    private void setupTabs() {
        // The offscreen limit equals the page count, so every filter page is kept alive while tabs
        // are switched.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views are
        // reapplied on every call. A null tab is skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that pages inside the adapter receive the results of permission requests
        // they made.
        pagerAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        Logger.debug("numberFragment", "onSaveInstanceState ||| mynumbers: " + new Gson().toJson(numbers)
                + " myNumbersStringArray: " + new Gson().toJson(numberLabels) + " mSelectNumber: " + new Gson().toJson(selectedNumber));
        // These keys must match the ones read back in onCreateView.
        outState.putStringArray("numbersString", numbers);

        outState.putString("SELECTED_NUMBER", selectedNumber);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        Logger.debug("numberFragment", "onViewStateRestored ||| mynumbers: " + new Gson().toJson(numbers)
                + " myNumbersStringArray: " + new Gson().toJson(numberLabels) + " mSelectNumber: " + new Gson().toJson(selectedNumber));
    }


    /**
     * Manage UI Updates
     */

    private void updateView() {
        updateHeader();
    }

    public void updateHeader() {
        numbers = loadNumbers();
        //if no number is stored, ask the user to set a number to make phone calls.
        String title = getActivity().getString(R.string.add_number_title);
        // A length above 1 means at least one stored number besides the trailing add entry. For
        // example, if the provider returns nothing, numbers has length 1 and the title stays the
        // add-number prompt.
        if (numbers != null && numbers.length > 1) {
            try {
                syncSelectedNumber();
                title = phoneNumberUtils.formatInternationalDefault(selectedNumber);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }

        // A matching contact name takes priority over the formatted number or the prompt.
        Contact contact = contactProvider.getContacts().get(selectedNumber);
        if (contact != null && contact.name != null) {
            title = contact.name;
        }

        selectNumberTextView.setText(title);
        // The listener is set again on every update. setupTabs runs again so the tab views follow
        // the adapter's current number.
        selectNumberTextView.setOnClickListener(this::onSelectNumberClick);
        setupTabs();
    }

    private void onSelectNumberClick(View view) {
        // With no stored numbers, tapping the header opens the add flow instead of the chooser.
        if (numbers == null || numbers.length <= 1) addNumber();
        else showNumberChooserDialog();
    }

    public void addNumber(){
        // Above 10 entries, counting the add slot, a limit dialog replaces the add activity. Any
        // open dialog is dismissed first, so only one dialog is shown.
        if (numbers.length > 10) {
            if (dialog != null)
                dialog.dismiss();
            dialog = new MaterialDialog.Builder(getActivity())
                    .content(R.string.maximum_number_of_numbers_reached)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            Intent intent = new Intent(getActivity(), AddNumberActivity.class);
            startActivity(intent);
        }
    }

    /**
     * This does nothing until setNumbers has supplied myNumbers; until then, selectedNumber keeps
     * its old value. Otherwise it takes the entry at selectedIndex and pushes it to the adapter
     * when the adapter exists.
     */
    private void syncSelectedNumber() {
        if(myNumbers != null){
            selectedMyNumber = myNumbers.get(selectedIndex);
            selectedNumber = selectedMyNumber.number;

            if(pagerAdapter != null){
                pagerAdapter.setNumber(selectedMyNumber);
            }
        }
    }

    public void openNumberSettings() {
        if (numbers != null && numbers.length > 1) {
            Intent intent = new Intent(getActivity(), MyNumberSettingsActivity.class);
            // selectedMyNumber is sent as JSON under "selected_number". It is null if
            // syncSelectedNumber has not run yet.
            intent.putExtra("selected_number", new Gson().toJson(selectedMyNumber));
            startActivity(intent);
        }
    }

    public void onExtraOptionsButtonClick() {
        showNumberChooserDialog();
    }

    public void showNumberChooserDialog() {
        if (numbers != null && numbers.length > 1 && dialog != null) {
            dialog.dismiss();
        }
        // The dialog lists numberLabels with selectedIndex preselected. Its last item is the
        // add-number entry.
        dialog = new MaterialDialog.Builder(getActivity()).items(numberLabels)
                .title(R.string.choose_your_number)
                .itemsCallbackSingleChoice(selectedIndex, this::onNumberChosen)
                .show();
    }

    private boolean onNumberChosen(MaterialDialog dialog, View view, int which, CharSequence text) {
        // Example: with 3 stored numbers, numbers has length 4. Choosing item 3 calls addNumber,
        // and choosing 0 to 2 selects that number.
        if(which == (numbers.length -1)){
            addNumber();
        }else {
            selectNumberAt(which);
        }
        return false;
    }


    /**
     * updateView reloads the arrays and resyncs, so the selectedNumber set here may be replaced by
     * the myNumbers entry at the same index.
     */
    private void selectNumberAt(int which){
        selectedIndex = which;
        selectedNumber = numbers[which];
        updateView();
    }

    private void selectNumber(String number){
        // Matching is exact string equality. If a number appears twice, the later index ends up
        // selected. An unmatched number leaves the selection unchanged.
        for(int i=0; i<numbers.length; i++){
            if(numbers[i] != null && numbers[i].equals(number)){
                selectNumberAt(i);
            }
        }
    }

    /**
     * Data information
     */
    public String[] loadNumbers() {
        // Example: the provider returns two numbers, so numbers gets three slots, with the
        // add-number title at index 2. numberLabels also gets three slots, each a formatted number
        // or a contact name.
        String[] numberArray = NumberSettingProvider.getInstance(getActivity()).getNumberArray();
        if (numberArray != null) {
            numbers = new String[numberArray.length + 1];

            // Only the provider's entries are copied. The extra last slot is filled on the next
            // line.
            System.arraycopy(numberArray, 0, numbers, 0, numbers.length - 1);
                numbers[numbers.length - 1] = getString(R.string.add_number_title);

            numberLabels = new String[numbers.length];
            for (int i = 0, length = numbers.length; i < length; i++) {
                try {
                    // If formatting fails, the raw string is used. A matching contact name
                    // overrides either one.
                    numberLabels[i] = phoneNumberUtils.formatInternationalDefault(numbers[i]);
                } catch (NumberParseException e) {
                    numberLabels[i] = numbers[i];
                }

                Contact contact = contactProvider.getContacts().get(numbers[i]);
                if (contact != null && contact.name != null) {
                    numberLabels[i] = contact.name;
                }
            }
        } else {
            // A null provider array gives a single null slot. numberLabels keeps its previous
            // contents.
            numbers = new String[1];
        }
        return numbers;
    }


    public void setNumbers(List<MyNumber> myNumbers) {
        this.myNumbers = myNumbers;

        // Refreshes the header so that syncSelectedNumber can apply the new list right away.
        updateView();

        Logger.debug("numberFragment", "SetNumbers ||| mynumbers: " + new Gson().toJson(numbers)
                + " myNumbersStringArray: " + new Gson().toJson(numberLabels) + " mSelectNumber: " + new Gson().toJson(selectedNumber));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The screen is tracked only when it becomes visible. Any tracking exception is printed
        // and swallowed, so a visibility change never throws.
        if (isVisibleToUser) {
            try {
                trackScreen(getString(R.string.google_analytics_screen_name_my_no_call_history));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending delayed notification steps are dropped before ButterKnife.reset, so they never
        // run against the nulled viewPager.
        handler.removeCallbacksAndMessages(null);
        ButterKnife.reset(this);
    }

    public void onPushNotification(PushNotification pushNotification) {
        // A null adapter means the view has not been created, so the notification is ignored.
        if(pagerAdapter != null){
            if(this.dialog != null){
                this.dialog.dismiss();
            }
            // This runs synchronously, so the header and the adapter switch to toNumber before
            // either delayed step runs.
            selectNumber(pushNotification.content.toNumber);

            // The handler posts to the main looper and is cleared when the view goes. The tab
            // switch at 1000 ms runs before the adapter gets the notification at 1500 ms.
            handler.postDelayed(()-> onNotification(pushNotification), 1000);
            handler.postDelayed(()-> notifyAdapter(pushNotification), 1500);
        }
    }

    private void onNotification(PushNotification pushNotification) {
        routeNotificationType(pushNotification);
    }

    private void notifyAdapter(PushNotification pushNotification) {
        pagerAdapter.dispatchNotification(pushNotification);
    }

    private void routeNotificationType(PushNotification pushNotification) {
        // Notification types other than these three leave the current tab unchanged.
        switch (pushNotification.type){
            case EventVoicemail:
                selectTabByType(AppTypeContract.APP_TYPE_VOICEMAIL);
                break;
            case EventFax:
                selectTabByType(AppTypeContract.APP_TYPE_RECEIVE_FAX);
                break;
            case EventSMS:
                selectTabByType(AppTypeContract.APP_TYPE_SMS);
                break;
        }
    }

    private void selectTabByType(String type) {
        // A type's position in the adapter's app-type list is its page index. If the type is
        // absent, the page stays where it is.
        ArrayList<String> types = pagerAdapter.getAppTypes();
        for (int i = 0; i < types.size(); i++) {
            if (type.equals(types.get(i))) {
                viewPager.setCurrentItem(i);
            }
        }
    }

}
