/*
 * Wraps calls to the eshop REST service in RxJava observables and keeps the state of one shopping
 * flow in a single shared manager. Several calls store their result as a side effect: countries,
 * requirement check, selected item, credit and cart. Later steps read that state. The caller sets
 * the area code and number filter, then fetches or picks a shopping item. createCart then
 * refreshes credit and creates a cart for the selected item, and payCart charges that cart only
 * when the stored credit covers its total. Deposits from the service are saved through
 * DepositProvider and read back locally by getDeposits.
 */
package me.zang.android.controller;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zang.android.ZangApp;
import me.zang.android.model.DepositProvider;
import me.zang.android.model.entity.Credit;
import me.zang.android.rest.model.entity.AvailableCityArea;
import me.zang.android.rest.model.entity.AvailableCityAreaResponse;
import me.zang.android.rest.model.entity.AvailableCountry;
import me.zang.android.rest.model.entity.AvailableCountryResponse;
import me.zang.android.rest.model.entity.CalculateRateResponse;
import me.zang.android.rest.model.entity.Cart;
import me.zang.android.rest.model.entity.ChargeUserBody;
import me.zang.android.rest.model.entity.CreateCartBody;
import me.zang.android.rest.model.entity.CustomNumberResponse;
import me.zang.android.rest.model.entity.Deposit;
import me.zang.android.rest.model.entity.DepositResponse;
import me.zang.android.rest.model.entity.RedeemCouponBody;
import me.zang.android.rest.model.entity.RedeemCouponResponse;
import me.zang.android.rest.model.entity.RequirementCheck;
import me.zang.android.rest.model.entity.RequirementsResponse;
import me.zang.android.rest.model.entity.ShoppingItem;
import me.zang.android.rest.model.entity.UserUsage.UserUsage;
import me.zang.android.rest.service.EshopService;
import me.zang.android.view.entity.AreaCode;

import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;

import rx.Observable;

/**
 * Manages data sent back and forth to eshop service.
 */
public class EshopManager {
	/**
	 * Shared instance kept until release clears it; the next getInstance then builds a new manager
	 * whose stored state starts empty.
	 */
	private static EshopManager instance;

	private final Context context;
	private final EshopService service;

	private List<AvailableCountry> countries;
	private Credit credit;
	private Cart cart;

	private AreaCode areaCode;
	private RequirementCheck requirementCheck;
	private String numberType;
	private ShoppingItem selectedItem;

	private String numberFilter;

	private EshopManager(Context context) {
		// Keeps the application context, since the instance lives on beyond whatever component
		// first passed a context in.
		this.context = context.getApplicationContext();
		this.service = ZangApp.getRestClient().getEshopService();
	}

	/**
	 * Creates the manager on the first call only; later calls ignore their context argument.
	 */
	public static EshopManager getInstance(Context context) {
		if (instance == null) {
			instance = new EshopManager(context);
		}
		return instance;
	}

	public void release() {
		instance = null;
	}

	public Observable<List<AvailableCountry>> getCountries() {
		return service.getAvailableCountries()
					  .flatMap(this::storeCountries);
	}

	/**
	 * Caches the list, then re-emits that same list, so subscribers see exactly what later reads
	 * of the stored countries see.
	 */
	private Observable storeCountries(AvailableCountryResponse response) {
		countries = response.countries;
		return Observable.just(countries);
	}

	public Observable<AvailableCityArea> getCityAreas(String city) {
		return service.getAreas(city)
					  .flatMap(EshopManager::parseCityAreas);
	}

	/**
	 * The areas endpoint returns a raw Response, so its body is converted here with Gson using the
	 * US-ASCII charset. Each area is then emitted separately through Observable.from, not as one
	 * list.
	 */
	private static Observable parseCityAreas(Response response) {
		GsonConverter converter = new GsonConverter(new Gson(), "US-ASCII");
		AvailableCityAreaResponse areaResponse = null;
		try {
			areaResponse = (AvailableCityAreaResponse)
					converter.fromBody(response.getBody(), AvailableCityAreaResponse.class);
		} catch (ConversionException e) {
			e.printStackTrace();
		}

		return Observable.from(areaResponse.areas);
	}

	public Observable<RequirementsResponse> getRequirements(String iso2Name) {
		return service.getRequirements(iso2Name)
					  .doOnNext(this::storeRequirements);
	}

	/**
	 * Clears the stored check when the response or its requirements are null, so an earlier result
	 * cannot stand in for the current request.
	 */
	private void storeRequirements(RequirementsResponse requirementsResponse) {
		if (requirementsResponse != null && requirementsResponse.requirements != null) {
			requirementCheck = requirementsResponse.requirements;
		} else {
			requirementCheck = null;
		}
	}

	/**
	 * Reports a missing area code or country as an observable error rather than throwing to the
	 * caller.
	 */
	public Observable<RequirementsResponse> loadRequirements() {
		return areaCode != null && areaCode.country != null ?
				getRequirements(areaCode.country.getIso2Name()) :
				Observable.error(new RuntimeException("No country is selected"));
	}

	public void setRequirementCheck(RequirementCheck requirementCheck) {
		this.requirementCheck = requirementCheck;
	}

	public RequirementCheck getRequirementCheck() {
		return requirementCheck;
	}

	/**
	 * True only when a check is stored and its unsatisfied list has at least one entry.
	 */
	public boolean hasUnsatisfiedRequirements() {
		return requirementCheck != null && requirementCheck.unsatisfied != null &&
			   requirementCheck.unsatisfied.size() > 0;
	}

	/**
	 * Needs areaCode with a country and a non-null numberFilter set first; an empty filter is sent
	 * as null. The emitted item becomes the selection that createCart reads.
	 */
	public Observable<ShoppingItem> fetchShoppingItem() {
		return service.getRandomNumber(
				areaCode.country.iso2Name,
				(numberFilter.equals("") ? null : numberFilter))
					  .doOnNext(this::storeShoppingItem);
	}

	private void storeShoppingItem(ShoppingItem item) {
		selectedItem = item;
	}

	public Observable<List<ShoppingItem>> getShoppingItems(String searchText) {
		return service.getCustomNumber(
				areaCode.country.iso2Name,
				(numberFilter.equals("") ? null : numberFilter),
				searchText
		)
					  .flatMap(EshopManager::toCustomNumberList);
	}

	/**
	 * Puts golden numbers before custom numbers in one list; a null response or a null custom list
	 * yields an empty list.
	 */
	private static Observable toCustomNumberList(CustomNumberResponse customNumberResponse) {
		List<ShoppingItem> customNumbers = new ArrayList<>();
		if (customNumberResponse != null && customNumberResponse.data.custom != null) {
			customNumbers.addAll(customNumberResponse.data.golden);
			customNumbers.addAll(customNumberResponse.data.custom);
		}
		return Observable.just(customNumbers);
	}

	public Observable<List<ShoppingItem>> getGoldenNumbers() {
		return service.getGoldenNumber(
				areaCode.country.iso2Name,
				(numberFilter.equals("") ? null : numberFilter)
		)
					  .flatMap(EshopManager::toGoldenNumbers);
	}

	/**
	 * Emits the response's golden list itself, or a new empty list when the response is null.
	 */
	private static Observable toGoldenNumbers(CustomNumberResponse response) {
		List<ShoppingItem> goldenNumbers = new ArrayList<>();
		if (response != null) {
			goldenNumbers = response.data.golden;
		}
		return Observable.just(goldenNumbers);
	}

	/**
	 * Needs selectedItem set. Credit is fetched before the cart is created, so once storeCart
	 * runs, both values hasEnoughCredit compares are current.
	 */
	public Observable<Cart> createCart() {
		CreateCartBody body = new CreateCartBody();
		body.id = selectedItem.id;

		return fetchCredit()
				.flatMap((credit) -> createCartWithCredit(body, credit))
				.doOnNext(this::storeCart);
	}

	private Observable<Cart> createCartWithCredit(CreateCartBody params, Credit credit) {
		return service.createCart(params);
	}

	private void storeCart(Cart cart) {
		this.cart = cart;
	}

	public boolean isCreditShort() {
		return !hasEnoughCredit();
	}

	/**
	 * A missing credit or cart counts as enough, so a shortfall shows only once both are known;
	 * for example, credit 5 against a total of 7.5 gives false.
	 */
	public boolean hasEnoughCredit() {
		return credit == null || cart == null || (credit.credit >= cart.total_amount);
	}

	/**
	 * The credit check comes first, so a short balance becomes an observable error and the charge
	 * request is never sent.
	 */
	public Observable<Response> payCart() {
		if (!hasEnoughCredit()) {
			return Observable.error(new RuntimeException("Not enough credit"));
		}
		ChargeUserBody body = new ChargeUserBody();
		body.cart_id = cart.id;
		return service.charge(body);
	}

	public Observable<Credit> fetchCredit() {
		return service.getCredit()
					  .doOnNext(this::storeCredit);
	}

	private void storeCredit(Credit credit) {
		this.credit = credit;
	}

	public String getNumberFilter() {
		return numberFilter;
	}

	public void setNumberFilter(String numberFilter) {
		this.numberFilter = numberFilter;
	}

	public AreaCode getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(AreaCode areaCode) {
		this.areaCode = areaCode;
	}

	public String getNumberType() {
		return numberType;
	}

	public void setNumberType(String numberType) {
		this.numberType = numberType;
	}

	public Credit getCredit() {
		return credit;
	}

	public ShoppingItem getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(ShoppingItem selectedItem) {
		this.selectedItem = selectedItem;
	}

	public Observable<RedeemCouponResponse> redeemCoupon(String token) {
		RedeemCouponBody body = new RedeemCouponBody();
		body.token = token;
		return service.redeemCoupon(body);
	}

	public Observable<CalculateRateResponse> calculateRate(String iso, String origIso) {
		// A null origin defaults to the destination, so calculateRate("US", null) requests the
		// rate for ("US", "US").
		if (origIso == null) {
			origIso = iso;
		}

		return service.calculateRate(iso, origIso);
	}

	public Observable<DepositResponse> fetchDeposits(String from, String to,
													 int limit) {
		return service.getDeposit(from, to, limit)
					  .flatMap(this::storeDeposit);
	}

	/**
	 * Saves every deposit in one transaction, then passes the response on unchanged; a null
	 * response skips the save.
	 */
	private Observable storeDeposit(DepositResponse depositResponse) {
		if (depositResponse != null) {
			DepositProvider.init(context).saveAllInTransaction(
					depositResponse.getResult());
		}
		return Observable.just(depositResponse);
	}

	/**
	 * Reads recent deposits from local storage only, with no network request.
	 */
	public Observable<List<Deposit>> getDeposits() {
		return Observable.just(DepositProvider.init(context).getRecent());
	}

	public Observable<HashMap<String, UserUsage>> getUserUsage(String from,
												               String to) {
    	return service.getUserUsage(from, to);
	}

}
