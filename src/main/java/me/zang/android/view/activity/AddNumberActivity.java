/*
 * Drives the purchase of a phone number. The user picks an area code (request 1), then a number
 * type (request 2), reviews the price and the number's features, and confirms. Confirming pays the
 * cart and opens number setup (request 3), after which this screen finishes with RESULT_OK.
 * Selection state lives in plain fields and in the shared EshopManager. Each network step is an
 * RxJava call whose observer runs on the main thread and ends in updateViews, which redraws the
 * whole screen from that state. Picking a type chains: for a random type, a fetched item, then
 * applyShoppingItem, createCart, CartObserver and buildPriceDialog.
 */
package me.zang.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import me.zang.android.controller.EshopManager;
import me.zang.android.model.entity.Country;
import me.zang.android.model.entity.Credit;
import me.zang.android.model.entity.NumberTypeContract;
import me.zang.android.model.entity.number.NumberCapabilities;
import me.zang.android.rest.model.entity.Cart;
import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.RequirementCheck;
import me.zang.android.rest.model.entity.RequirementsResponse;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.rest.model.entity.ShoppingItem;
import me.zang.android.util.PhoneNumberUtils;
import me.zang.android.util.TextUtils;
import me.zang.android.view.entity.AreaCode;

import retrofit.client.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddNumberActivity extends BaseActivity {

    View areaCodeContainer;

    View numberTypeContainer;

    TextView numberTextView;

    TextView countryNameTextView;

    TextView questionMarkTextView;

    TextView minimumCreditTextView;

    TextView currentCreditTextView;

    TextView areaCodeTitle;

    TextView areaCodeDescription;

    TextView numberTypeTitle;

    TextView numberTypeDescription;

    Button confirmButton;

    LinearLayout numberCapabilitiesContainer;

    TextView circleCallForward;

    TextView circleVoicemail;

    TextView circleFax;

    TextView circleAnnouncement;

    TextView circleSms;

    View userVerificationContainer;

    /**
     * Set only from eshopManager after the area-code list returns OK. Null means no area is
     * chosen, which blocks confirm and skips the area line in updateViews.
     */
    private AreaCode selectedAreaCode;

    /**
     * Rebuilt on each cart load, so the question-mark click shows the latest fees.
     */
    private MaterialDialog.Builder priceDialogBuilder;

    /**
     * Text view inside the shared loading overlay. Its text is set before each
     * showLoadingProgress(true) so the overlay names the running step.
     */
    TextView loadingTextView;

    private PhoneNumberUtils phoneNumberUtils;

    /**
     * Number filter read from eshopManager; any non-null value, even an empty one, makes the
     * number type row visible.
     */
    private String areaCodeNumber;

    /**
     * Type key compared against the NumberTypeContract values. It also decides which cart list
     * CartObserver reads.
     */
    String numberType;

    String number;

    /**
     * Country of the chosen item, with " - " and its geographic area appended when present.
     */
    private String numberLocation;

    /**
     * Formatted cart total. It is non-null only after a cart load and controls the question mark
     * and the minimum credit text.
     */
    private String totalPrice;

    EshopManager eshopManager;

    /**
     * Records that onStart has run once, so only the first start shows the loading overlay for
     * credit.
     */
    private boolean started;

    /**
     * eshopManager and phoneNumberUtils must be assigned and the views injected before
     * updateViews, since it dereferences all of them. On first create every selection field is
     * null, so the screen shows dashes and hides the type row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldDisplayCredit(true);
        setActivityAnimation(ActivityAnimation.SLIDE_BOTTOM_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_add_number));
        setContentView(R.layout.activity_add_number);
        ButterKnife.inject(this);

        eshopManager = EshopManager.getInstance(this);
        phoneNumberUtils = PhoneNumberUtils.getInstance(this);

        View loadingView = getLoadingView();
        loadingTextView = ButterKnife.findById(loadingView, R.id.textViewLoading);

        updateViews();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Shows the overlay only on the first start. Later starts, such as returning from a child
        // screen, refresh credit silently, and a failure there shows nothing.
        loadCredit(!started);

        if (!started) {
            started = true;
        }

        // Runs on every start, so returning from another screen re-reads requirements and redraws
        // the verification row.
        loadRequirements();
    }

    private void loadCredit(final boolean showProgress) {

        // The request is made only when checkConnection returns false; otherwise nothing is
        // fetched and no overlay appears.
        if (!checkConnection()) {

            if (showProgress) {
                showLoadingProgress(true);
            }

            eshopManager.fetchCredit()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CreditObserver(this, showProgress));

        }

    }

    private void loadRequirements() {

        // Unlike the other requests, this one is explicitly subscribed on the io scheduler. Every
        // result is observed on the main thread, so observers may touch views.
        eshopManager.loadRequirements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequirementsObserver(this));

    }

    public void onAreaCodeClicked() {
        Intent intent = new Intent(this, AreaCodeListActivity.class);
        startActivityForResult(intent, 1);
    }

    public void onNumberTypeClicked() {
        Intent intent = new Intent(this, SelectNumberTypeActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Acts on the count of unsatisfied requirements. One opens the verification screen under
     * request code 4, and more than one offers the website instead. Zero, or a missing check, does
     * nothing. Request code 4 is not matched in onActivityResult and reaches only the superclass.
     */
    public void onUserVerificationClicked() {

        RequirementCheck requirementCheck = eshopManager.getRequirementCheck();

        if (requirementCheck != null && requirementCheck.unsatisfied != null) {

            if (requirementCheck.unsatisfied.size() == 1) {
                Intent intent = new Intent(AddNumberActivity.this, UserVerificationActivity.class);
                startActivityForResult(intent, 4);
            } else if (requirementCheck.unsatisfied.size() > 1) {

                // several open requirements are completed on the website
                new MaterialDialog.Builder(this)
                        .content(getString(R.string.requirement_not_implemented, eshopManager.getAreaCode().country.name,
                                "1.0.7", getString(R.string.base_url)))
                        .positiveText(R.string.go_to_site)
                        .onPositive(this::onGoToSiteClicked)
                        .negativeText(R.string.close)
                        .onNegative(AddNumberActivity::onCloseDialogClicked).show();
            }

        }
    }

    /**
     * Bound as a method reference for the dialog's positive button; the dialog and action
     * arguments are unused.
     */
    final void onGoToSiteClicked(MaterialDialog dialog, DialogAction which) {

        openLoginPage();
    }

    /**
     * Static because it needs only the dialog it dismisses.
     */
    static void onCloseDialogClicked(MaterialDialog dialog, DialogAction which) {

        dialog.dismiss();

    }

    /**
     * Builds the URL by joining the base_url and mobile_login_url string resources and hands it to
     * whatever handles ACTION_VIEW.
     */
    private void openLoginPage() {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                getString(R.string.base_url) + getString(R.string.mobile_login_url)));
        startActivity(intent);

    }

    /**
     * Checks run in a fixed order, and only the first failing one is reported: short credit,
     * missing area, missing type, then unsatisfied requirements. The purchase starts only when all
     * of them pass. Short credit comes first, matching updateViews, which relabels the button to
     * buy credit in that case.
     */
    public void onConfirmClicked() {

        if (eshopManager.isCreditShort()) {

            new MaterialDialog.Builder(this)
                    .content(getString(R.string.to_add_credit_please_login_to_your_account, getString(R.string.base_url_http_www)))
                    .positiveText(R.string.close)
                    .neutralText(getString(R.string.go_to_website, getString(R.string.base_url_stripped)))
                    .onNeutral(this::onLoginClicked)
                    .show();

        } else if (selectedAreaCode == null) {
            makeCrouton(getString(R.string.please_choose_your_desired_area), Style.ALERT);
        } else if (numberType == null) {
            makeCrouton(getString(R.string.please_choose_your_number_type), Style.ALERT);
        } else if (eshopManager.hasUnsatisfiedRequirements()) {
            makeCrouton(getString(R.string.provide_additional_user_verification_info), Style.ALERT);
        } else {
            purchaseNumber();
        }

    }

    final void onLoginClicked(MaterialDialog dialog, DialogAction which) {
        openLoginPage();
    }

    /**
     * The overlay text is set before the overlay is shown. PurchaseObserver hides it on both success
     * and error.
     */
    private void purchaseNumber() {
        if (!checkConnection()) {

            loadingTextView.setText(R.string.purchasing_your_requested_number);
            showLoadingProgress(true);

            eshopManager.payCart()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PurchaseObserver(this));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1: area code list, 2: number type selection, 3: number setup
        if (requestCode == 1) {
            // A new area invalidates everything chosen for the old one, so number, location, type
            // and price are cleared before the redraw.
            if (resultCode == Activity.RESULT_OK) {
                areaCodeNumber = eshopManager.getNumberFilter();
                selectedAreaCode = eshopManager.getAreaCode();
                number = null;
                numberLocation = null;
                numberType = null;
                totalPrice = null;

                updateViews();
            }

        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                numberType = eshopManager.getNumberType();

                // For a random type, the old number is cleared so the screen shows a dash while
                // findLocalNumber fetches one. The fetched item then flows through
                // RandomNumberObserver into applyShoppingItem.
                if (NumberTypeContract.RANDOM.equals(numberType)) {
                    number = null;
                    numberLocation = null;
                    updateViews();
                    findLocalNumber();
                } else if (NumberTypeContract.CUSTOM.equals(numberType) || NumberTypeContract.GOLDEN.equals(numberType)) {
                    // Custom and golden numbers were picked on the selection screen, so the item
                    // is read from eshopManager instead of fetched. Any other type value leaves
                    // numberType set but starts no fetch.
                    ShoppingItem selectedItem = eshopManager.getSelectedItem();
                    // The cart lookup in CartObserver keys on numberType, so it must hold
                    // the selected item's own type.
                    numberType = selectedItem.type;
                    eshopManager.setNumberType(numberType);
                    applyShoppingItem(selectedItem);
                }
            }
        } else if (requestCode == 3) {
            // Runs for any result code from setup, so this screen always closes once setup
            // returns.
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void findLocalNumber() {
        if (!checkConnection()) {
            loadingTextView.setText(R.string.finding_a_local_number);
            showLoadingProgress(true);

            eshopManager.fetchShoppingItem()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RandomNumberObserver(this));
        }
    }

    /**
     * Assumes the item and its geographic_area object are non-null; only the inner string may be
     * null. Example: country "Spain" with area "Madrid" gives the location "Spain - Madrid", and
     * with a null area it stays "Spain". The first updateViews shows the number before pricing,
     * then gatherNumberInfo loads the cart.
     */
    void applyShoppingItem(ShoppingItem shoppingItem) {
        number = shoppingItem.item.number;
        numberLocation = shoppingItem.item.country;

        String geographicArea = shoppingItem.item.geographic_area.geographic_area;
        if (geographicArea != null) {
            numberLocation += " - " + geographicArea;
        }
        updateViews();

        gatherNumberInfo();
    }

    /**
     * Replaces the overlay text. When reached from RandomNumberObserver, the overlay is still up
     * and stays up without hiding in between; CartObserver hides it.
     */
    private void gatherNumberInfo() {
        if (!checkConnection()) {
            loadingTextView.setText(R.string.gathering_number_information);
            showLoadingProgress(true);

            eshopManager.createCart()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CartObserver(this));
        }
    }

    /**
     * Needs a non-empty numberType and a non-null selectedAreaCode. Only the first letter is
     * capitalized, so a type "golden" becomes "Golden". Each amount is formatted in the area's
     * currency with two decimals. The total is stored in totalPrice, which makes updateViews show
     * the question mark and the minimum credit. The click listener is replaced each time, so the
     * dialog always shows the newest fees.
     */
    final void buildPriceDialog(float monthlyFee, float oneTimeFee, float totalAmount) {

        String capitalizedNumberType = numberType.substring(0, 1).toUpperCase() + numberType.substring(1);

        String oneTimeFeeMessage = getString(R.string.one_time_fee) + " (" + capitalizedNumberType + " No.): " +
                TextUtils.formatCurrency(oneTimeFee, selectedAreaCode.currency, 2, false);
        String monthlyFeeMessage = getString(R.string.monthly_fee) + ": " + TextUtils.formatCurrency(monthlyFee, selectedAreaCode.currency, 2, false);
        totalPrice = TextUtils.formatCurrency(totalAmount, selectedAreaCode.currency, 2, false);
        String totalMessage = getString(R.string.total) + ": " + totalPrice;

        String message = oneTimeFeeMessage + '\n' + monthlyFeeMessage + '\n' +
                "--------------------------------" + '\n' + totalMessage;

        priceDialogBuilder = new MaterialDialog.Builder(this)
                .positiveText(R.string.ok)
                .title(R.string.price_details)
                .titleGravity(GravityEnum.CENTER)
                .content(message)
                .contentGravity(GravityEnum.CENTER);


        questionMarkTextView.setOnClickListener(v -> showPriceDialog(v));

    }

    private void showPriceDialog(View v) {
        priceDialogBuilder.show();
    }

    /**
     * Redraws everything from the fields and eshopManager and can be called repeatedly. Example: a
     * country named "Canada" with code 1 and filter "416" gives "Canada (+1 416)", while an empty
     * filter gives "Canada (+1)". A non-null number requires selectedAreaCode to be set, because
     * its ISO name is used for formatting.
     */
    final void updateViews() {
        if (selectedAreaCode != null) {
            Country country = selectedAreaCode.country;
            String areaCodeText = country.name + " (+" + country.code;

            if (areaCodeNumber != null && !areaCodeNumber.equals("")) {
                areaCodeText += " " + areaCodeNumber;
            }

            areaCodeText += ")";

            areaCodeDescription.setText(areaCodeText);

        }

        numberTypeContainer.setVisibility(areaCodeNumber == null ? View.GONE : View.VISIBLE);

        String capitalizedNumberType = numberType != null ? numberType.substring(0, 1).toUpperCase() +
                numberType.substring(1) : null;

        numberTypeDescription.setText(capitalizedNumberType);

        String localFormatNumber = "-";
        if (number != null) {
            // A number the parser rejects is shown unformatted instead of failing the redraw.
            try {
                localFormatNumber = phoneNumberUtils.formatInternational(number, selectedAreaCode.country.iso2Name);
            } catch (NumberParseException e) {
                localFormatNumber = number;
            }
        }
        numberTextView.setText(localFormatNumber);

        countryNameTextView.setText(numberLocation != null ? numberLocation : "");

        if (number != null) {
            // With a number but no selected item in eshopManager, the circles keep their previous
            // colors and listener.
            if (eshopManager.getSelectedItem() != null) {
                NumberCapabilities numberCapabilities = eshopManager.getSelectedItem().item.capabilities;
                updateFeatureCircles(numberCapabilities.callforward, numberCapabilities.voicemail,
                        numberCapabilities.fax, numberCapabilities.announcement, numberCapabilities.sms, true);
            }
        } else {
            updateFeatureCircles(false, false, false, false, false, false);
        }

        questionMarkTextView.setVisibility(totalPrice == null ? View.GONE : View.VISIBLE);

        minimumCreditTextView.setText(totalPrice == null ? "-" : totalPrice);

        Credit credit = eshopManager.getCredit();
        currentCreditTextView.setText(credit != null ? TextUtils.formatCurrency(credit.credit, credit.currency, 2, true) : "-");

        // Relabels the button from the same credit check that onConfirmClicked applies first.
        confirmButton.setText(eshopManager.isCreditShort() ? R.string.buy_credit : R.string.proceed);
        userVerificationContainer.setVisibility(eshopManager.hasUnsatisfiedRequirements() ? View.VISIBLE : View.GONE);
    }

    /**
     * Green marks an available feature and light gray a missing one. The lambda captures this
     * call's flags, so the dialog shows exactly these values. A false showDialog removes any
     * earlier listener, so a cleared number opens no dialog.
     */
    private void updateFeatureCircles(final boolean callForward, final boolean voicemail, final boolean fax, final boolean announcement,
                                      final boolean sms, boolean showDialog) {

        circleCallForward.setTextColor(getResources().getColor(callForward ?
                R.color.green_active_number_features : R.color.light_gray_2));
        circleVoicemail.setTextColor(getResources().getColor(voicemail ?
                R.color.green_active_number_features : R.color.light_gray_2));
        circleFax.setTextColor(getResources().getColor(fax ?
                R.color.green_active_number_features : R.color.light_gray_2));
        circleAnnouncement.setTextColor(getResources().getColor(announcement ?
                R.color.green_active_number_features : R.color.light_gray_2));
        circleSms.setTextColor(getResources().getColor(sms ?
                R.color.green_active_number_features : R.color.light_gray_2));

        if (showDialog) {
            numberCapabilitiesContainer.setOnClickListener(
                    v -> showFeaturesDialog(callForward, voicemail, fax, announcement, sms, v));
        } else {
            numberCapabilitiesContainer.setOnClickListener(null);
        }
    }

    /**
     * Adds one bullet line per true flag, in fixed order, and every line except SMS ends with a
     * newline. Call forward and fax alone give two lines plus a trailing newline, and all flags
     * false give empty content. The view argument is unused.
     */
    private void showFeaturesDialog(boolean callForward, boolean voicemail, boolean fax, boolean announcement, boolean sms, View v) {
        String bullet = getString(R.string.bullet) + " ";

        String text = "";

        if (callForward) {
            text += bullet + getString(R.string.call_forward) + '\n';
        }
        if (voicemail) {
            text += bullet + getString(R.string.voicemail) + '\n';
        }
        if (fax) {
            text += bullet + getString(R.string.fax) + '\n';
        }
        if (announcement) {
            text += bullet + getString(R.string.announcement) + '\n';
        }
        if (sms) {
            text += bullet + getString(R.string.sms);
        }


        new MaterialDialog.Builder(this)
                .title(R.string.supported_features)
                .content(text)
                .positiveText(R.string.ok)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases eshopManager when the activity is destroyed, after the superclass teardown has
        // run.
        eshopManager.release();
    }

    /**
     * The credit payload is ignored; updateViews reads credit back from eshopManager. The overlay is
     * hidden in onCompleted and in onError, which then also tells the user.
     */
    static class CreditObserver implements Observer<Credit> {

        final AddNumberActivity activity;

        /**
         * Copied from loadCredit, so only a request that showed the overlay hides it and reports
         * an error.
         */
        final boolean showProgress;

        CreditObserver(AddNumberActivity activity, boolean showProgress) {
            this.activity = activity;
            this.showProgress = showProgress;
        }

        @Override
        public void onNext(Credit credit) {
            onCreditLoaded(credit);
        }

        @Override
        public void onCompleted() {

            if (showProgress) {
                activity.showLoadingProgress(false);
            }

        }

        /**
         * A silent refresh that fails leaves the screen unchanged, with no message.
         */
        @Override
        public void onError(Throwable e) {
            if (showProgress) {
                activity.showLoadingProgress(false);
                activity.makeCrouton(activity.getString(R.string.sorry_something_went_wrong), Style.ALERT);
            }
        }

        public void onCreditLoaded(Credit credit) {
            activity.updateViews();
        }
    }

    /**
     * Errors and completion are ignored. A successful response only triggers a redraw, which reads
     * requirements back from eshopManager.
     */
    static class RequirementsObserver implements Observer<RequirementsResponse> {

        final AddNumberActivity activity;

        RequirementsObserver(AddNumberActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNext(RequirementsResponse requirementsResponse) {
            onRequirementsLoaded(requirementsResponse);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
        }

        public void onRequirementsLoaded(RequirementsResponse response) {
            activity.updateViews();
        }
    }

    static class PurchaseObserver implements Observer<Response> {

        final AddNumberActivity activity;

        PurchaseObserver(AddNumberActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNext(Response response) {
            onPurchaseSuccess(response);
        }

        @Override
        public void onCompleted() {

        }

        /**
         * Hides the overlay, then maps the RestError reason to a message. An unknown reason or an
         * error of another type keeps the generic text; for example, CART_DOES_NOT_EXIST shows
         * cart_does_not_exist.
         */
        @Override
        public void onError(Throwable error) {

            error.printStackTrace();
            activity.showLoadingProgress(false);
            String message = activity.getString(R.string.sorry_something_went_wrong);
            if (error instanceof RestError) {
                String reason = ((RestError) error).getReason();
                if (ErrorContract.CHARGE_ERROR.equals(reason)) {
                    message = activity.getString(R.string.sorry_something_went_wrong_try_again);
                } else if (ErrorContract.PURCHASE_ERROR.equals(reason)) {
                    message = activity.getString(R.string.purchase_error);
                } else if (ErrorContract.PURCHASE_CONFIG_ERROR.equals(reason)) {
                    message = activity.getString(R.string.purchase_config_error);
                } else if (ErrorContract.ADD_NUMBER_ERROR.equals(reason)) {
                    message = activity.getString(R.string.add_number_error);
                } else if (ErrorContract.CART_DOES_NOT_EXIST.equals(reason)) {
                    message = activity.getString(R.string.cart_does_not_exist);
                } else if ("unsatisfied_requirements".equals(reason)){
                    message = activity.getString(R.string.provide_additional_user_verification_info);
                }
            }
            activity.makeCrouton(message, Style.ALERT);
        }

        /**
         * Passes the bought number and the selected item's capabilities as JSON to the setup
         * screen. This requires eshopManager to still hold the selected item.
         */
        public void onPurchaseSuccess(Response response) {
            activity.showLoadingProgress(false);

            Intent intent = new Intent(activity, MyNumberSetupActivity.class);
            intent.putExtra("Number", activity.number);
            intent.putExtra("NumberCapabilities", new Gson()
                    .toJson(activity.eshopManager.getSelectedItem().item.capabilities));
            // request code 3: number setup
            activity.startActivityForResult(intent, 3);
        }
    }

    static class RandomNumberObserver implements Observer<ShoppingItem> {

        final AddNumberActivity activity;

        RandomNumberObserver(AddNumberActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNext(ShoppingItem shoppingItem) {
            onNumberFetched(shoppingItem);
        }

        @Override
        public void onCompleted() {

        }

        /**
         * Clears type and number, so the screen returns to no type chosen with a dash for the
         * number, and the user must pick a type again.
         */
        @Override
        public void onError(Throwable e) {
            activity.showLoadingProgress(false);
            activity.makeCrouton(activity.getString(R.string.sorry_something_went_wrong), Style.ALERT);
            activity.numberType = null;
            activity.number = null;
            activity.updateViews();
        }

        public void onNumberFetched(ShoppingItem shoppingItem) {
            // A null item means no number is available for this area. The overlay is hidden here;
            // when an item is found, it stays up through gatherNumberInfo.
            if (shoppingItem == null) {
                activity.makeCrouton(activity.getString(R.string.There_are_currently_no_numbers_available_for_the_selected_area_code), Style.ALERT);
                activity.showLoadingProgress(false);
            } else {
                activity.applyShoppingItem(shoppingItem);
            }
        }
    }

    static class CartObserver implements Observer<Cart> {

        final AddNumberActivity activity;

        CartObserver(AddNumberActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNext(Cart cart) {
            onCartLoaded(cart);
        }

        @Override
        public void onCompleted() {

        }

        /**
         * Hides the overlay, shows the generic message, and clears type and number so the user
         * picks again.
         */
        @Override
        public void onError(Throwable e) {
            activity.showLoadingProgress(false);
            String message = activity.getString(R.string.sorry_something_went_wrong);
            if (e instanceof RestError) {
                String reason = ((RestError) e).getReason();
            }
            activity.makeCrouton(message, Style.ALERT);
            activity.numberType = null;
            activity.number = null;
            activity.updateViews();
        }

        /**
         * Picks the cart list that matches numberType and prices from its first entry, using
         * monthly_fee as the monthly fee, price as the one-time fee, and the cart total. A missing
         * or empty list leaves the price unset, with the overlay already hidden.
         */
        public void onCartLoaded(Cart cart) {
            activity.showLoadingProgress(false);
            List<ShoppingItem> shoppingItems = null;

            if (NumberTypeContract.RANDOM.equals(activity.numberType)) {
                shoppingItems = cart.items.random;
            }
            if (NumberTypeContract.CUSTOM.equals(activity.numberType)) {
                shoppingItems = cart.items.custom;
            }
            if (NumberTypeContract.GOLDEN.equals(activity.numberType)) {
                shoppingItems = cart.items.golden;
            }

            if (shoppingItems != null && shoppingItems.size() > 0) {
                ShoppingItem shoppingItem = shoppingItems.get(0);
                activity.buildPriceDialog(shoppingItem.monthly_fee, shoppingItem.price, cart.total_amount);

                activity.updateViews();

            }
        }
    }
}
