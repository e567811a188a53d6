/*
 * Shows call and SMS rates for an origin country, and forwarding rates to a chosen destination.
 * Both countries live on the RatesHelper. onActivityResult updates them from the two picker
 * screens, request codes 11 and 22, and then reloads. loadRates chains an area-code request into a
 * rates request on the io scheduler and hands each RateItem to updateRates on the main thread.
 * Errors and lost connectivity replace the content with an empty view that offers retry; onDestroy
 * unsubscribes and releases the helper.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.pkmmte.view.CircularImageView;

import java.util.List;

import me.zang.android.model.entity.Country;
import me.zang.android.rest.ConnectionManager;
import me.zang.android.view.adapter.ForwardCallsRatesAdapter;
import me.zang.android.view.entity.RateItem;
import me.zang.android.view.helper.RatesHelper;
import me.zang.android.view.util.UIUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ViewRatesActivity extends BaseActivity {

	CircularImageView countryImageView;
	TextView countryNameTextView;
	TextView changeCountryTextView;
	TextView localNumberDescription;
	TextView receivingCallsDescription;
	TextView smsMessagesDescription;
	TextView forwardingCallsToDescription;
	ListView listView;
	TextView localNumberUnit;
	TextView receivingCallsUnit;
	TextView smsMessagesUnit;
	LinearLayout emptyViewContainer;
	TextView emptyDescriptionTextView;
	ScrollView contentContainer;

	ForwardCallsRatesAdapter ratesAdapter;
	RatesHelper ratesHelper;
	/**
	 * Replaced on each loadRates call; onDestroy unsubscribes whichever subscription is current.
	 */
	Subscription ratesSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHomeAsUpEnabled(true);
		setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
		sendScreenName(getString(R.string.google_analytics_screen_name_profile_rates));
		setContentView(R.layout.activity_view_rates);
		ButterKnife.inject(this);

		// Obtained before setupViews because updateCountryViews reads the helper's countries.
		ratesHelper = RatesHelper.getInstance(this);

		setupViews();
		loadRates();
	}

	private void setupViews() {
		// Init texts.
		changeCountryTextView.setText(Html.fromHtml("<u>" + getString(R.string.change_country) + "</u>"));

		// Country views are filled before any rates arrive, so the origin flag and the destination
		// prompt show at once.
		updateCountryViews();

		// Init list and adapter.
		ratesAdapter = new ForwardCallsRatesAdapter(this);
		listView.setAdapter(ratesAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ratesSubscription != null) {
			ratesSubscription.unsubscribe();
		}
		// Clean data.
		ratesHelper.release();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 11:
				// Origin country changed, the destination is reset.
				if (resultCode == RESULT_OK) {
					ratesHelper.destinationCountry = null;
					updateCountryViews();
					loadRates();
				}
				break;
			case 22:
				if (resultCode == RESULT_OK) {
					// Builds the destination from the picker's result extras; data must be
					// non-null whenever the picker returns RESULT_OK.
					ratesHelper.destinationCountry = new Country();
					ratesHelper.destinationCountry.setName(data.getStringExtra(Country.FIELD_NAME));
					ratesHelper.destinationCountry.setIso2Name(data.getStringExtra(Country.FIELD_ISO_2_NAME));
					ratesHelper.destinationCountry.setCode(data.getStringExtra(Country.FIELD_CODE));
					updateCountryViews();
					loadRates();
				}
				break;
		}
	}

	final void updateCountryViews() {
		Country originCountry = ratesHelper.originCountry;
		if (originCountry != null) {
			countryNameTextView.setText(originCountry.name);
			// The flag is looked up by the country's two-letter iso2Name.
			Drawable flagDrawable = UIUtils.loadFlag(this, originCountry.iso2Name);
			countryImageView.setImageDrawable(flagDrawable);
		}
		if (ratesHelper.destinationCountry == null) {
			forwardingCallsToDescription.setText(R.string.please_choose);
		} else {
			forwardingCallsToDescription.setText(ratesHelper.destinationCountry.name);
		}
	}

	public void onChangeCountryClicked() {
		startActivityForResult(new Intent(this, CreditCountryListActivity.class), 11);
	}

	public void onRetryClicked() {
		loadRates();
	}

	public void onForwardingCallsToClicked() {
		startActivityForResult(new Intent(this, SelectCountryActivity.class), 22);
	}

	// Gets local number call rate, receiving call rate and local number SMS rate.
	public void loadRates() {
		// Offline, the error view appears without subscribing, and the loading indicator is never
		// switched on.
		if (!ConnectionManager.isConnected(this)) {
			showError();
		} else {
			showLoadingProgress(true);
			emptyViewContainer.setVisibility(View.GONE);
			// fetchRates returns getRates whatever area codes arrive, so rates are requested only
			// after the area-code request emits; if it completes empty, no RateItem comes and,
			// since onCompleted does nothing, loading stays shown.
			ratesSubscription = ratesHelper.getAreaCodes().flatMap(areaCodes -> fetchRates(areaCodes)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RateItem>() {
				@Override
				public void onCompleted() {
					// Nothing here.
				}

				@Override
				public void onError(Throwable e) {
					// The loading indicator is turned off before the error view replaces the
					// content.
					showLoadingProgress(false);
					showError();
				}

				@Override
				public void onNext(RateItem rateItem) {
					updateRates(rateItem);
				}
			});
		}

	}

	private Observable<RateItem> fetchRates(List areaCodes) {
		return ratesHelper.getRates();
	}

	public void showError() {
		String error = getString(R.string.sorry_something_went_wrong);
		// Connectivity is checked again so the message separates being offline from other
		// failures.
		if (!ConnectionManager.isConnected(this)) {
			error = getString(R.string.please_check_check_your_internet_connection);
		}
		emptyDescriptionTextView.setText(error);
		emptyViewContainer.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.GONE);
	}

	private void updateRates(RateItem rateItem) {
		updateCountryViews();
		emptyViewContainer.setVisibility(View.GONE);
		contentContainer.setVisibility(View.VISIBLE);
		showLoadingProgress(false);

		String localNumberRate = rateItem.localRate;
		localNumberDescription.setText(localNumberRate);
		// The unit label is hidden when the rate text equals the not_applicable string, so no unit
		// sits beside it; the same rule applies to the two rows below.
		localNumberUnit.setVisibility(getString(R.string.not_applicable).equals(localNumberRate) ? View.GONE : View.VISIBLE);
		String callRate = rateItem.receivingCallsRate;
		receivingCallsDescription.setText(callRate);
		receivingCallsUnit.setVisibility(getString(R.string.not_applicable).equals(callRate) ? View.GONE : View.VISIBLE);
		String smsRate = rateItem.SMSRate;
		smsMessagesDescription.setText(smsRate);
		smsMessagesUnit.setVisibility(getString(R.string.not_applicable).equals(smsRate) ? View.GONE : View.VISIBLE);

		// Forwarding rates are listed only once a destination is chosen; without one the list is
		// cleared, even if the item carries forwardRateItems.
		if (ratesHelper.destinationCountry != null) {
			ratesAdapter.setRates(rateItem.forwardRateItems);
		} else {
			ratesAdapter.clearRates();
		}
	}
}
