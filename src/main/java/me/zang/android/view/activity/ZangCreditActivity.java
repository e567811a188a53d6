/*
 * Shows the user's current credit and lets them reload it, open rates or payment usage, learn how
 * to add credit on the website, or redeem a coupon code. onCreate first shows the amount passed in
 * the launching intent, then onResume calls loadCredit, which fetches the credit through
 * EshopManager and handles the result on the main thread. The credit text, the loading view and
 * the reload icon share visibility through showLoadingProgress and showReloadButton, so the order
 * of those calls decides what appears. A successful redemption opens a dialog that loads the
 * credit again when it is confirmed or dismissed.
 */
package me.zang.android.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.controller.EshopManager;
import me.zang.android.model.entity.Credit;
import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.RedeemCouponResponse;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.util.TextUtils;
import me.zang.android.view.widget.LoadingView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ZangCreditActivity extends BaseActivity {

    TextView currentCreditTextView;

    RelativeLayout viewRatesContainer;

    LoadingView progressZangCredit;

    TextView reloadIconTextView;

    TextView topDescriptionTextView;

    /**
     * Set in onCreate; loadCredit and redeemCoupon both rely on it.
     */
    private EshopManager eshopManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_profile_my_credit));
        setContentView(R.layout.activity_zang_credit);
        // Injection must follow setContentView, because the injector looks up ids in the inflated
        // layout, and must come before showCredit, which writes to currentCreditTextView.
        ButterKnife.inject(this);
        eshopManager = EshopManager.getInstance(this);
        // Missing extras give a credit of 0 and a null currency, which showCredit renders as the "
        // - " placeholder.
        showCredit(getIntent().getFloatExtra("zang credit", 0.0F), getIntent().getStringExtra("ZANG CURRENCY"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the value taken from the intent is replaced by a
        // fresh fetch.
        loadCredit();
    }

    public void loadCredit() {
        // When checkConnection returns true no fetch is made: the loading view is hidden and the
        // reload icon is shown instead.
        if (checkConnection()) {
            showLoadingProgress(false);
            showReloadButton(true);
        } else {
            // Order matters: showReloadButton(false) makes the credit text visible, then
            // showLoadingProgress(true) hides it again, leaving only the loading view.
            showReloadButton(false);
            showLoadingProgress(true);
            // observeOn delivers the callbacks on the main thread, since they change view text and
            // visibility.
            eshopManager
                    .fetchCredit()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Observer<Credit>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                                    // showLoadingProgress(false) makes the credit text visible,
                                    // then showReloadButton(true) hides it, so after an error only
                                    // the reload icon shows.
                                    showLoadingProgress(false);
                                    showReloadButton(true);
                                }

                                @Override
                                public void onNext(Credit credit) {
                                    onCreditLoaded(credit);
                                }
                            }
                    );
        }
    }

    @Override
    public void showLoadingProgress(boolean show) {
        // Both helpers write currentCreditTextView's visibility, so the last call wins: the credit
        // text is visible only when that last call passed false.
        progressZangCredit.setVisibility(show ? View.VISIBLE : View.GONE);
        currentCreditTextView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void showReloadButton(boolean show) {
        reloadIconTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        currentCreditTextView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    void onCreditLoaded(Credit credit) {
        showLoadingProgress(false);
        showReloadButton(false);
        showCredit(credit.credit, credit.currency);
    }

    public void showCredit(float credit, String currency) {
        String formattedNumber = TextUtils.formatCurrency(credit, currency, 2, true);
        // The formatted value is still computed when currency is null, but the placeholder
        // replaces it.
        currentCreditTextView.setText(currency == null ? " - " : formattedNumber);
    }

    public void onViewRatesClicked() {
        Intent intent = new Intent(this, ViewRatesActivity.class);
        // The two strings are joined directly, so any separator between the base URL and the path
        // has to come from the resources.
        intent.putExtra("url", getString(R.string.api_base_url) + getString(R.string.rates_url));
        intent.putExtra("title", getString(R.string.rates));
        startActivity(intent);
    }

    public void onPaymentUsageClicked() {
        startActivity(new Intent(this, PaymentsUsageActivity.class));
    }

    public void onAddCreditClicked() {
        // The Close button has no handler of its own; only the negative button, labelled with the
        // website, leads to onLoginClicked.
        new MaterialDialog.Builder(this)
                .content(getString(R.string.to_add_credit_please_login_to_your_account, getString(R.string.base_url_http_www)))
                .positiveText(R.string.close)
                .negativeText(getString(R.string.go_to_website, getString(R.string.base_url_stripped)))
                .onNegative(this::onLoginClicked)
                .show();
    }

    private void onLoginClicked(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Opens base_url plus mobile_login_url with ACTION_VIEW, leaving whichever app handles the
        // URI to show the login page.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.base_url) + getString(R.string.mobile_login_url))));
    }


    public void onRedeemClicked() {
        // A one-element array lets the input lambda store the code where the later onPositive
        // lambda can read it, since captured locals must be effectively final.
        final String[] redeem = {""};
        new MaterialDialog.Builder(this)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                .alwaysCallInputCallback()
                .positiveText(R.string.redeem)
                .input(getString(R.string.enter_redeem_code_here), "", (dialog, input) -> {
                    // alwaysCallInputCallback makes this run on each text change; blank or
                    // whitespace-only input disables Redeem, otherwise the trimmed text is kept,
                    // e.g. " AB12 " is stored as "AB12". After the field is cleared, redeem[0]
                    // still holds the last non-blank value, but the disabled button keeps it from
                    // being sent.
                    if (input.toString().trim().equals("")) {
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    } else {
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                        redeem[0] = input.toString().trim();
                    }
                    EditText editText = dialog.getInputEditText();
                    if (editText != null) {
                        // Limits input to 64 characters; the filter array is set again on every
                        // callback, replacing whatever filters the field had.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
                    }
                })
                .onPositive((dialog, action) -> redeemCoupon(redeem[0]))
                .show();
    }

    private void redeemCoupon(String code) {
        // Only the loading view is toggled here; the reload icon keeps its current state.
        showLoadingProgress(true);
        eshopManager.redeemCoupon(code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RedeemCouponResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String errorMessage = getString(R.string.sorry_something_went_wrong);
                        // Only a RestError carries a reason; the three coupon reasons get specific
                        // messages and any other failure keeps the generic one.
                        if (e instanceof RestError) {
                            RestError error = (RestError) e;
                            String errorCode = error.getReason();
                            if (ErrorContract.COUPON_DOES_NOT_EXIST.equals(errorCode)) {
                                errorMessage = getString(R.string.invalid_redeem_code);
                            } else if (ErrorContract.COUPON_IS_EXPIRED.equals(errorCode)) {
                                errorMessage = getString(R.string.invalid_redeem_code_expired);
                            } else if (ErrorContract.COUPON_IS_USED.equals(errorCode)) {
                                errorMessage = getString(R.string.invalid_redeem_code_already_used);
                            }
                        }
                        makeCrouton(errorMessage, Style.ALERT);
                        // Hiding the loading view makes the credit text visible again; the credit
                        // is not refetched after a failed redemption.
                        showLoadingProgress(false);
                    }

                    @Override
                    public void onNext(RedeemCouponResponse redeemCouponResponse) {
                        onRedeemSuccess(redeemCouponResponse);
                    }
                });
    }

    private void onRedeemSuccess(RedeemCouponResponse redeemCouponResponse) {
        showLoadingProgress(false);
        float amount = redeemCouponResponse.amount;
        String currency = redeemCouponResponse.currency;
        showRedeemSuccess(amount, currency);
    }

    public void showRedeemSuccess(float amount, String currency) {
        // Both the OK button and dismissal call loadCredit, so the displayed credit is fetched
        // again once the coupon has been applied.
        new MaterialDialog.Builder(this)
                .content(getString(R.string.redeem_successful_message, getString(R.string.app_display_name), TextUtils.formatCurrency(amount, currency, 2, false)))
                .positiveText(R.string.ok)
                .title(R.string.thank_you)
                .onPositive(this::onRedeemDialogConfirmed)
                .dismissListener(this::onDialogDismissed)
                .show();
    }

    private void onRedeemDialogConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        loadCredit();
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        loadCredit();
    }
}
