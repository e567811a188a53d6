package me.zang.android.view.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zang.android.controller.EshopManager;
import me.zang.android.controller.PhoneVerificationManager;
import me.zang.android.model.entity.Country;
import me.zang.android.rest.model.entity.AvailableCountry;
import me.zang.android.view.entity.AreaCode;

import rx.Observable;

/**
 * Helper to perform all functions related to the area code list
 * <p>
 * Singleton implementation
 */
public class AreaCodeListHelper {
    private final Context context;
    private final EshopManager eshopManager;
    /**
     * Shared by all callers until releaseInstance clears it; the next getInstance then builds a
     * helper with an empty cache.
     */
    private static AreaCodeListHelper instance;
    private List<AreaCode> areaCodes;
    private final PhoneVerificationManager phoneVerificationManager;

    /**
     * Area code helper constructor
     *
     * @param context the context
     */
    private AreaCodeListHelper(Context context) {
        this.context = context;
        this.eshopManager = EshopManager.getInstance(context);
        this.areaCodes = new ArrayList<>();
        this.phoneVerificationManager = PhoneVerificationManager.getInstance(context);
    }

    /**
     * Get the singleton instance
     *
     * @param context the context
     * @return the singleton instance
     */
    public static AreaCodeListHelper getInstance(final Context context) {
        // Once an instance exists, the context passed on later calls is ignored.
        if (instance == null) {
            instance = new AreaCodeListHelper(context);
        }

        return instance;
    }

    /**
     * Release the singleton instance
     */
    public void releaseInstance() {
        instance = null;
    }

    /**
     * @return the cached list, or the fetched one if the cache is empty
     */
    public Observable<List<AreaCode>> getAreaCodes() {
        // A non-empty cache is emitted as the same list object toAreaCodes fills. An empty cache,
        // including one left by a fetch that returned zero countries, fetches again.
        return areaCodes.size() > 0 ? Observable.just(areaCodes)
            : eshopManager.getCountries()
                          .flatMap(this::toAreaCodes);
    }

    /**
     * Transform to list of {@link AreaCode}
     *
     * @param availableCountries The list of available countries
     * @return Observable<List<AreaCode>>
     */
    private Observable toAreaCodes(final List availableCountries) {
        AreaCode userAreaCode = null;
        // May be null, and then no country is moved to the top.
        final Country country = phoneVerificationManager.detectCountry();
        // The cached list is rebuilt in place, so lists emitted earlier show the new content.
        areaCodes.clear();
        for (final AvailableCountry availableCountry : (List<AvailableCountry>) availableCountries) {
            final AreaCode areaCode = new AreaCode();
            areaCode.country = new Country();
            areaCode.country.name = availableCountry.name;
            areaCode.country.iso2Name = availableCountry.iso;
            areaCode.country.code = availableCountry.country_code;
            areaCode.cost = availableCountry.min_monthly_price;
            areaCode.currency = availableCountry.currency;
            // Null and empty requirements both count as no requirement.
            areaCode.hasRequirement = availableCountry.requirements != null && availableCountry.requirements.size() > 0;
            areaCode.numberTypes = new ArrayList<>();
            for (final AvailableCountry.NumberType numberType : availableCountry.number_types) {
                final AreaCode.NumberType areaNumberType =
                    areaCode.new NumberType();
                areaNumberType.type = numberType.type;
                areaNumberType.min_price = numberType.min_price;
                areaCode.numberTypes.add(areaNumberType);
            }
            // The server ISO code is upper-cased before it is compared. A matching country is held
            // out of the list so that it can go first after sorting.
            if (country != null && availableCountry.iso.toUpperCase()
                                                       .equals(country.getIso2Name())) {
                userAreaCode = areaCode;
            } else {
                areaCodes.add(areaCode);
            }
        }
        // Only the non-matching countries are sorted here.
        Collections.sort(areaCodes, (AreaCode ac1, AreaCode ac2) ->
            compareByCountryName(ac1, ac2));
        // the detected country goes on top of the sorted list
        if (userAreaCode != null) {
            areaCodes.add(0, userAreaCode);
        }

        return Observable.just(areaCodes);
    }

    /**
     * A sorting logic to sort Area Code by Country Name
     *
     * @param areaCode1 The first Area Code
     * @param areaCode2 The second Area Code
     * @return 0 if either country is null,
     * a negative value if the name of country for {@code areaCode1}
     * comes before the name of country for {@code areaCode2},
     * 0 if the name of country for {@code areaCode1} and {@code areaCode2} are equal,
     * or a positive value if the name of country for {@code areaCode1} comes after
     * the name of country for {@code areaCode2}
     */
    static int compareByCountryName(AreaCode areaCode1, AreaCode areaCode2) {
        // Entries without a country compare as equal rather than failing the sort.
        if (areaCode1.country == null || areaCode2.country == null) {
            return 0;
        }
        // String.compareTo is case-sensitive, so "a" sorts after "Z".
        return areaCode1.country.name.compareTo(areaCode2.country.name);
    }
}
