/*
 * Supplies the rates screen with two reactive streams: the area code list from AreaCodeListHelper,
 * whose first entry seeds the origin country, and a formatted RateItem built from the rate
 * EshopManager calculates for the chosen origin and destination. The chosen countries are public
 * fields on one shared instance, so they outlive a single screen until release() drops that
 * instance. getAreaCodes() must run before getRates(), or a caller must assign originCountry,
 * because getRates() reads originCountry without a null check.
 */
package me.zang.android.view.helper;

import android.content.Context;

import com.alohi.android.R;

import java.util.LinkedHashMap;
import java.util.List;

import me.zang.android.controller.EshopManager;
import me.zang.android.model.entity.Country;
import me.zang.android.rest.model.entity.CalculateRateResponse;
import me.zang.android.util.TextUtils;
import me.zang.android.view.entity.AreaCode;
import me.zang.android.view.entity.RateItem;

import rx.Observable;

/**
 * Contains implementation of logical operations and data handling methods required by
 * rates related features
 *
 * Made it as singleton (accessing instance by getInstance static method) so the state of
 * entities is kept until release() is called
 *
 */
public class RatesHelper {

    /**
     * Shared instance, created lazily by getInstance and cleared by release, so the next
     * getInstance builds a new helper with no countries chosen.
     */
    private static RatesHelper instance;

    /**
     * Kept from the call that created the instance; contexts passed to later getInstance calls are
     * ignored. Used only to read the not-applicable string.
     */
    private Context context;
    // entities providers
    private final EshopManager eshopManager;
    private final AreaCodeListHelper areaCodeListHelper;

    // origin and destination countries used for rate calculation
    public Country originCountry;
    public Country destinationCountry;

    private RatesHelper(Context context) {
        this.context = context;
        this.eshopManager = EshopManager.getInstance(context);
        this.areaCodeListHelper = AreaCodeListHelper.getInstance(context);
    }

    public static RatesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RatesHelper(context);
        }
        return instance;
    }

    /**
     * Reset the instance of this class and release the area code helper
     */
    public void release() {
        // Only the static reference is dropped; callers still holding this object keep its
        // countries, while the next getInstance call gets a new helper.
        instance = null;
        areaCodeListHelper.releaseInstance();
    }

    //////////////////////////////////////////////////////////////
    // ------------------- Countries/Area Codes ----------------
    /////////////////////////////////////////////////////////////

    /**
     * Produces Area Code list consisting of the list of available countries
     */
    public Observable<List<AreaCode>> getAreaCodes() {
        // Each emitted list passes through onAreaCodesLoaded unchanged; that step only adds the
        // side effect of choosing a default origin country.
        return areaCodeListHelper.getAreaCodes()
                .flatMap(this::onAreaCodesLoaded);
    }

    /**
     * Sets originCountry only while none is chosen, so an existing selection is never overwritten;
     * a null or empty list leaves it null and is still emitted.
     */
    private Observable onAreaCodesLoaded(List areaCodes) {
        // Default origin country has to be (if not set yet)
        // first country in the area code list
        if (areaCodes != null && areaCodes.size() > 0 && originCountry == null) {
            originCountry = ((AreaCode) areaCodes.get(0)).country;
        }
        return Observable.just(areaCodes);
    }

    //////////////////////////////////////////////////////////////
    // --------------------------- Rates -----------------------
    /////////////////////////////////////////////////////////////

    /**
     * Produces formatted rates item being calculated by
     * given origin country and destination country
     */
    public Observable<RateItem> getRates() {
        // A missing destination is sent as a null ISO code instead of stopping the request.
        String destinationIso = destinationCountry != null ?
                destinationCountry.iso2Name : null;
        return eshopManager.calculateRate(originCountry.iso2Name, destinationIso)
                .flatMap(this::buildRateItem);
    }

    /**
     * Produces rate item being built from calculated rate response of eshop
     * @param rateResponse the calculated rate response coming from Eshop
     */
    private Observable buildRateItem(CalculateRateResponse rateResponse) {

        // First, we will transform the array of prefixes to a map
        // grouping the prefixes by their price
        LinkedHashMap<Float, String> rateMap = new LinkedHashMap<>();
        // The response must carry dst_rate; a null prefix list simply produces no prefix rows.
        List<CalculateRateResponse.Rate.Prefix> prefixes = rateResponse.dst_rate.prefixes;
        if(prefixes != null) {
            for (CalculateRateResponse.Rate.Prefix prefix : prefixes) {
                // Prefixes with the same price are joined into one comma-separated string, keyed
                // by the boxed Float price.
                if (!rateMap.containsKey(prefix.price)) {
                    rateMap.put(prefix.price, prefix.prefix);
                } else {
                    // Removing before putting moves the price to the end of the LinkedHashMap
                    // order. Example: A at 0.1, B at 0.2, C at 0.1 ends as {0.2: "B", 0.1: "A,
                    // C"}, so rows follow the order in which each price last gained a prefix.
                    String existingPrefixes = rateMap.remove(prefix.price);
                    rateMap.put(prefix.price, existingPrefixes + ", " + prefix.prefix);
                }
            }
        }

        // One forward row is added per distinct price; each row uses the destination currency and
        // prints its rate with four decimals, or the not-applicable text when that currency is
        // null.
        RateItem item = new RateItem();

        // Then, we will start adding the rates with specific prefixes one-by-one
        for (float price : rateMap.keySet()) {
            String prefixesString = rateMap.get(price);
            // setup forward rate item
            RateItem.ForwardRateItem forwardRateItem =
                    item.new ForwardRateItem();
            forwardRateItem.currency = rateResponse.dst_rate.currency;
            forwardRateItem.prefixes = prefixesString;
            if (forwardRateItem.currency != null) {
                forwardRateItem.rate = TextUtils.formatCurrency(price, forwardRateItem.currency, 4, false);
            } else {
                forwardRateItem.rate = context.getString(R.string.not_applicable);
            }
            item.forwardRateItems.add(forwardRateItem);
        }

        // Also, let's create the default price, if there is specified
        Float defaultPrice = rateResponse.dst_rate.default_price;
        // The default row is appended after all prefix rows and labelled with the destination
        // country code, e.g. a country_code of 1 gives "+1".
        if (defaultPrice != null) {
            RateItem.ForwardRateItem forwardRateItem =
                    item.new ForwardRateItem();
            forwardRateItem.currency = rateResponse.dst_rate.currency;
            forwardRateItem.prefixes = "+" + rateResponse.dst_rate.country_code;
            if (forwardRateItem.currency != null) {
                forwardRateItem.rate = TextUtils.formatCurrency(defaultPrice, forwardRateItem.currency, 4, false);
            } else {
                forwardRateItem.rate = context.getString(R.string.not_applicable);
            }
            item.forwardRateItems.add(forwardRateItem);
        }

        // let's setup other general parameters
        item.currency = rateResponse.src_rate.currency;
        // These fields use the source-side currency: the monthly minimum prints with two decimals,
        // the per-use prices with four, and any null price becomes the not-applicable text.
        item.localRate = rateResponse.src_rate.min_monthly_price != null ?
                TextUtils.formatCurrency(rateResponse.src_rate.min_monthly_price, item.currency, 2, false) :
                context.getString(R.string.not_applicable);
        item.receivingCallsRate = rateResponse.src_rate.default_price != null ?
                TextUtils.formatCurrency(rateResponse.src_rate.default_price, item.currency, 4, false) :
                context.getString(R.string.not_applicable);
        item.SMSRate = rateResponse.src_rate.sms_price != null ?
                TextUtils.formatCurrency(rateResponse.src_rate.sms_price, item.currency, 4, false) :
                context.getString(R.string.not_applicable);

        // Wrapped in an Observable so it fits the flatMap in getRates.
        return Observable.just(item);
    }
}
