/*
 * Keeps one month-ordered copy of the user's usage and turns it into UsageContainer lists for
 * display. The state is a TreeMap keyed by "yyyy-MM" strings, which sort chronologically;
 * getUsageContainers fills it from the local provider, loadLatestUsages replaces it from
 * EshopManager, and loadNewerUsages and loadOlderUsages fetch the span after its last or before
 * its first month and merge it in. The server paths also persist the map and widen the stored
 * update range through clampUpdateRange. Every path ends in buildContainer, which fills gap months
 * and lists months newest first; the newer and older loads emit an error until at least one month
 * is held.
 */
package me.zang.android.view.helper;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import me.zang.android.controller.EshopManager;
import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.User;
import me.zang.android.rest.model.entity.UserUsage.UserUsage;
import me.zang.android.rest.model.entity.UserUsage.UserUsageCost;
import me.zang.android.rest.model.entity.UserUsage.UserUsageProvider;
import me.zang.android.util.DateUtils;
import me.zang.android.util.TextUtils;
import me.zang.android.view.entity.UsageContainer;
import me.zang.android.view.entity.UsageItem;

import rx.Observable;

/**
 * The helper class handling user usages from database or cloud providers
 */
public class UserUsageHelper {

    //////////////////////////////////////////////////////
    //================= Fields/Properties =============
    //////////////////////////////////////////////////////

    private static UserUsageHelper instance;
    /**
     * Loaded once when the instance is built; its creation date bounds the start month and the
     * hasMore flag, so a different user is only seen after reset() and a new getInstance.
     */
    private User user;
    private Context context;
    // data providers
    private final UserProvider userProvider;
    private final UserUsageProvider userUsageProvider;
    private EshopManager eshopManager;
    // states
    private TreeMap<String, UserUsage> usages;

    //////////////////////////////////////////////////////
    //================= Constructors ==================
    //////////////////////////////////////////////////////

    private UserUsageHelper(Context context) {
        this.context = context;
        this.userProvider = UserProvider.getInstance(this.context);
        this.eshopManager = EshopManager.getInstance(this.context);
        this.userUsageProvider = UserUsageProvider.getInstance(this.context);
        // The in-memory map starts empty and is shared by every call below, which read, merge into
        // or replace it.
        this.usages = new TreeMap<>();
        this.user = userProvider.loadUser();
    }

    /**
     * Lazily creates the shared instance; the context is used only on the creating call.
     */
    public static UserUsageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserUsageHelper(context);
        }
        return instance;
    }

    /**
     * Reset the instance of this class
     */
    public void reset() {
        // Drops only the static reference; the next getInstance reloads the user and starts with
        // an empty map.
        instance = null;
    }

    //////////////////////////////////////////////////////
    //================= Operations =====================
    //////////////////////////////////////////////////////

    /**
     * Produces the list of usage containers each of them corresponding to one user usage
     */
    public Observable<UsageContainer> getUsageContainers(){
        // usages are loaded locally and put to a sorted map
        return Observable.just(userUsageProvider.getUserUsages())
                .flatMap(this::toSortedUsages)
                .flatMap(usagesFromMap -> mergeUsages((TreeMap) usagesFromMap));
    }

    /**
     * Wraps toSortedMap for use in flatMap; a null provider map becomes an empty TreeMap.
     */
    final Observable toSortedUsages(HashMap usages) {
        return Observable.just(toSortedMap(usages));
    }

    /**
     * A non-empty local map replaces the state and its first and last keys become the display
     * range; a null or empty one keeps the current state and passes null bounds, which
     * buildContainer turns into the current month.
     */
    private Observable mergeUsages(TreeMap usagesFromMap) {

        // if we have usages coming from map of provider
        // then they replace the existing usages
        String firstMonth = null, lastMonth = null;
        if (usagesFromMap != null && usagesFromMap.size() > 0) {
            this.usages.clear();
            this.usages.putAll(usagesFromMap);
            firstMonth = (String) usagesFromMap.firstKey();
            lastMonth = (String) usagesFromMap.lastKey();
        }
        return Observable.just(buildContainer(this.usages, firstMonth, lastMonth));
    }

    // ================ Load Newer ==================

    /**
     * Produces the usage container with the usages from the latest loaded month up to the current month
     */
    public Observable<UsageContainer> loadNewerUsages(){
        // usages are requested from eshop and merged into the current usages
        Observable observable;
        // The newest held month starts the request, so that month is fetched again and overwritten
        // by the server copy when one comes back.
        Map.Entry<String, UserUsage> lastEntry = usages.lastEntry();
        if (lastEntry != null) {
            // get start and end dates
            String startDate = lastEntry.getKey();
            String endDate = formatMonth(new Date());
            observable = eshopManager.getUserUsage(startDate, endDate)
                    .flatMap(this::toSortedUsagesCopy)
                    .flatMap(usagesFromMap -> mergeUsagesInRange(startDate, endDate, (TreeMap) usagesFromMap));
        } else {
            // With nothing loaded there is no month to continue from, so the stream fails instead
            // of requesting.
            observable = Observable.error(new RuntimeException("No item in the list"));
        }
        return observable;
    }

    final Observable toSortedUsagesCopy(HashMap usages) {
        return Observable.just(toSortedMap(usages));
    }

    /**
     * Server months overwrite local months with the same key while all other held months are kept.
     */
    final Observable mergeUsagesInRange(String startDate, String endDate, TreeMap usagesFromMap) {

        // if we have usages coming from map of provider
        // then we will combine them with existing usages
        if (usagesFromMap != null) {
            usages.putAll(usagesFromMap);
        }
        clampUpdateRange(startDate, endDate);
        // Saved before buildContainer runs, so gap months it adds stay in memory but are not
        // persisted by this call.
        saveUsages(usages);
        return Observable.just(buildContainer(usages, startDate, endDate));
    }

    // ================ Load Latest ==================

    /**
     * Produces the list of latest usage containers each of them corresponding to one user usage
     */
    public Observable<UsageContainer> loadLatestUsages(){
        // usages are requested from eshop and replace the current usages
        // get start and end dates
        String startDate = getStartMonth();
        // The request spans getStartMonth() up to the current month.
        String endDate = formatMonth(new Date());
        return eshopManager.getUserUsage(startDate, endDate)
                .flatMap(this::loadUsagesFromMap)
                .flatMap(usagesFromMap -> storeUsagesInRange(startDate, endDate, (TreeMap) usagesFromMap));
    }

    private Observable loadUsagesFromMap(HashMap usagesFromMap) {
        return Observable.just(toSortedMap(usagesFromMap));
    }

    /**
     * Unlike the merge paths, this replaces the map object with the server result, so months
     * outside the fetched span are dropped; a null result keeps the old map.
     */
    private Observable storeUsagesInRange(String startDate, String endDate, TreeMap usagesFromMap) {

        // no matter what we are not storing old usages
        // only the data returned from server will be saved
        if (usagesFromMap != null) {
            usages = usagesFromMap;
        }
        saveUsages(usages);
        clampUpdateRange(startDate, endDate);
        return Observable.just(buildContainer(usages, startDate, endDate));
    }

    // ================ Load Older ==================

    /**
     * Produces the usage container with the usages from the start month up to the earliest loaded month
     */
    public Observable<UsageContainer> loadOlderUsages(){
        // usages are requested from eshop and merged into the current usages
        Observable observable;
        Map.Entry<String, UserUsage> firstEntry = usages.firstEntry();
        if (firstEntry != null) {
            // get start and end dates
            String startDate = getStartMonth();
            // The oldest held month ends the request, so it is fetched again and replaced by the
            // server copy when present.
            String endDate = firstEntry.getKey();
            observable = eshopManager.getUserUsage(startDate, endDate)
                    .flatMap(usagesFromMap -> mergeUsageMapInRange(startDate, endDate, usagesFromMap));
        } else {
            observable = Observable.error(new RuntimeException("No item in the list"));
        }
        return observable;
    }

    /**
     * The TreeMap sorts the incoming keys as they are merged, overwriting any months already held.
     */
    private Observable mergeUsageMapInRange(String startDate, String endDate, HashMap usagesFromMap) {
        // combine the usages coming from the provider with existing usages
        usages.putAll(usagesFromMap);
        clampUpdateRange(startDate, endDate);
        saveUsages(usages);
        return Observable.just(buildContainer(usages, startDate, endDate));
    }

    //////////////////////////////////////////////////////
    //=========== Helper & Business Operations ===========
    //////////////////////////////////////////////////////

    /**
     * Transform given usages map source to a sorted map
     */
    public TreeMap<String, UserUsage> toSortedMap(HashMap<String, UserUsage> usages) {
        // Null input becomes an empty map so callers never receive null; otherwise the entries are
        // copied and ordered by month key.
        if (usages == null) {
            return new TreeMap<>();
        }
        return new TreeMap<>(usages);
    }

    /**
     * Produces the list of the user usage containers wrapping each item in the sorted map
     */
    private UsageContainer buildContainer(TreeMap<String, UserUsage> usages, String startDate, String endDate) {
        UsageContainer usageContainer = new UsageContainer();
        usageContainer.items = new ArrayList<>();

        // current month serves as the default start/end month, in case if
        // it is not provided
        String today = formatMonth(new Date());
        // Null bounds come from mergeUsages when no local data exists, so the range then covers
        // only the current month.
        if (startDate == null) {
            startDate = today;
        }
        if (endDate == null) {
            endDate = today;
        }

        // create watchers watching the list of dates
        Calendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(parseMonth(startDate));
        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(parseMonth(endDate));

        // iterate month by month from the end date back to the start date
        int compareResult;
        // A do-while runs at least once, so the end month always gets an entry even if it precedes
        // the start month, which keeps items non-empty for the hasMore check below.
        do {
            // create month key
            String monthKey = formatMonth(endCalendar.getTime());
            if (!usages.containsKey(monthKey)) {
                // if map of usages does not contain this key
                // let's try to insert a default usage per this month
                UserUsage usage = new UserUsage();
                usage.new_monthly_fee = new ArrayList<>();
                usage.new_monthly_fee.add(new UserUsageCost());
                usage.recharge_monthly_fee = new ArrayList<>();
                usage.recharge_monthly_fee.add(new UserUsageCost());
                usage.incoming_cost = new ArrayList<>();
                usage.incoming_cost.add(new UserUsageCost());
                usage.outgoing_cost = new ArrayList<>();
                usage.outgoing_cost.add(new UserUsageCost());
                usage.sms_cost = new ArrayList<>();
                usage.sms_cost.add(new UserUsageCost());
                // Each gap month gets one empty cost per fee, call and SMS list, so
                // buildUsageItem's single-entry checks pass instead of yielding "!"; it is written
                // into the passed map, which is always this.usages.
                usages.put(monthKey, usage);
            }
            // decrement end date by month
            // and check the new ending date is not before start date
            endCalendar.add(Calendar.MONTH, -1);
            // Calendar.compareTo gives 0 or 1 while the stepped-back month is still on or after
            // the start, so start to end is covered inclusively; e.g. start month 3 and end month
            // 5 visit 5, 4 and 3.
            compareResult = endCalendar.compareTo(startCalendar);
        } while (compareResult == 0 || compareResult == 1);

        // reiterate through the map descending keys
        // making items from descending elements
        // and then adding them into the container
        for (String key : usages.descendingKeySet()) {
            // Every held month is listed, newest first, not only those inside the requested range.
            UserUsage userUsage = usages.get(key);
            UsageItem item = buildUsageItem(key, userUsage);
            usageContainer.items.add(item);
        }

        // check that the starting date of usage is after the account creation date
        // (or 2015-01 if unknown) and set 'hasMore' to true accordingly
        Date usageStartDate = parseMonth(usageContainer.items.get(usageContainer.items.size() - 1).date);
        // The last item is the oldest month; when it lies after the account creation date, or the
        // fallback month if that date is unknown, older data may exist and hasMore is set.
        Date creationDate = parseCreationDate();
        if (usageStartDate.after(creationDate != null ? creationDate : parseMonth("2015-01"))) {
            usageContainer.hasMore = true;
        }

        return usageContainer;
    }

    /**
     * Produces UsageItem entity that has combined fields of user usage fields
     */
    private UsageItem buildUsageItem(String date, UserUsage userUsage) {
        UsageItem item = new UsageItem();
        item.date = date;
        // The month key is reformatted into a numeric id and a readable title for the section
        // header.
        item.headerId = Long.parseLong(DateUtils.reformatDate(item.date, "yyyy-MM", "yyyyMMdd"));
        item.headerTitle = DateUtils.reformatDate(item.date, "yyyy-MM", "MMM yyyy");

        // The local-number cost is the sum of the new and recharge monthly fees and needs exactly
        // one entry in each list; any other shape shows "!".
        if (userUsage.new_monthly_fee != null && userUsage.new_monthly_fee.size() == 1 &&
                userUsage.recharge_monthly_fee != null && userUsage.recharge_monthly_fee.size() == 1) {

            // local number based on two separate fields
            UserUsageCost costOfNewMonthlyFee = userUsage.new_monthly_fee.get(0);
            UserUsageCost costOfRechargeMonthlyFee = userUsage.recharge_monthly_fee.get(0);
            float localFee = costOfNewMonthlyFee.amount + costOfRechargeMonthlyFee.amount;
            // Equal currencies give a formatted total, differing ones give "!", and a missing
            // currency on either gives the bare sum, e.g. 3.0 and 2.5 show as "5.5".
            if (costOfNewMonthlyFee.currency != null && costOfRechargeMonthlyFee.currency != null) {
                // both are not null, check equality
                if (costOfNewMonthlyFee.currency.equals(costOfRechargeMonthlyFee.currency)) {
                    // same currency assign directly
                    UserUsageCost dummyCost = new UserUsageCost();
                    dummyCost.amount = localFee;
                    dummyCost.currency = costOfNewMonthlyFee.currency;
                    item.localNumber = formatCost(dummyCost);
                } else {
                    item.localNumber = "!";
                }
            } else {
                item.localNumber = "" + localFee;
            }
        } else {
            item.localNumber = "!";
        }

        // Custom and golden numbers are set only for a single entry with a positive amount;
        // otherwise they stay null.
        if (userUsage.custom_price != null && userUsage.custom_price.size() == 1) {
            UserUsageCost customPriceItem = userUsage.custom_price.get(0);
            if (customPriceItem.amount > 0) {
                item.customNumber = formatCost(customPriceItem);
            } else {
                item.customNumber = null;
            }
        } else {
            item.customNumber = null;
        }

        if (userUsage.golden_price != null && userUsage.golden_price.size() == 1) {
            UserUsageCost goldenPriceItem = userUsage.golden_price.get(0);
            if (goldenPriceItem.amount > 0) {
                item.goldenNumber = formatCost(goldenPriceItem);
            } else {
                item.goldenNumber = null;
            }
        } else {
            item.goldenNumber = null;
        }

        // Calls and SMS follow one rule: a single entry is formatted, or printed raw when it has
        // no currency, and any other shape shows "!".
        if (userUsage.incoming_cost != null && userUsage.incoming_cost.size() == 1) {
            UserUsageCost incomingCost = userUsage.incoming_cost.get(0);
            if (incomingCost.currency != null) {
                item.inboundCalls = formatCost(incomingCost);
            } else {
                item.inboundCalls = "" + incomingCost.amount;
            }
        } else {
            item.inboundCalls = "!";
        }

        if (userUsage.outgoing_cost != null && userUsage.outgoing_cost.size() == 1) {
            UserUsageCost outgoingCost = userUsage.outgoing_cost.get(0);
            if (outgoingCost.currency != null) {
                item.outboundCalls = formatCost(outgoingCost);
            } else {
                item.outboundCalls = "" + outgoingCost.amount;
            }
        } else {
            item.outboundCalls = "!";
        }

        if (userUsage.sms_cost != null && userUsage.sms_cost.size() == 1) {
            UserUsageCost smsCost = userUsage.sms_cost.get(0);
            if (smsCost.currency != null) {
                item.sms = formatCost(smsCost);
            } else {
                item.sms = "" + smsCost.amount;
            }
        } else {
            item.sms = "!";
        }

        return item;
    }

    /**
     * Produces the formatted localized string containing the input cost object fields
     */
    private String formatCost(UserUsageCost costObject) {
        // no decimals for a zero amount
        int decimals = costObject.amount == 0 ? 0 : 2;
        return TextUtils.formatCurrency(costObject.amount, costObject.currency, decimals, false);
    }

    /**
     * Updates start/end range currently being used in data calculations
     */
    public void clampUpdateRange(String startDate, String endDate) {
        // widen the stored range so it covers the given one
        Pair<String, String> pair = userUsageProvider.getUpdateRange();
        // The stored range only ever widens, keeping the earlier start and the later end. Example:
        // stored months 3 to 9 and given 6 to 11 save 3 to 11. With no stored range the given one
        // is saved as is.
        if (pair.first != null && pair.second != null) {
            String clampedStart = pair.first;
            // Date.compareTo returns only -1, 0 or 1, so a given start equal to or later than the
            // stored one is replaced by the stored start.
            switch (parseMonth(startDate).compareTo(parseMonth(clampedStart))) {
                case 0:
                case 1:
                    startDate = clampedStart;
                    break;
            }
            String clampedEnd = pair.second;
            // Only an earlier given end is replaced; an equal or later end is kept.
            switch (parseMonth(endDate).compareTo(parseMonth(clampedEnd))) {
                case -1:
                    endDate = clampedEnd;
                    break;
            }
        }
        userUsageProvider.saveUpdateRange(startDate, endDate);
    }

    // ===========================================================
    // ==================== Private Helpers ======================
    // ===========================================================

    public Date parseMonth(String month) {
        // Month strings are parsed in UTC with the same pattern used for the map keys.
        return DateUtils.parseUtc(month, "yyyy-MM");
    }

    public void saveUsages(TreeMap<String, UserUsage> usages) {
        userUsageProvider.saveUserUsages(usages);
    }

    /**
     * Supplies the lower bound for the latest and older loads.
     */
    private String getStartMonth() {
        // start month is the later of one year ago
        // and the account creation month
        Calendar defaultStartMonth =  Calendar.getInstance();
        defaultStartMonth.add(Calendar.YEAR, -1);

        // we will return the creation month if this
        // is not before the year ago starting point
        Calendar startMonth = defaultStartMonth;
        Date accountCreationDate = parseCreationDate();
        if (accountCreationDate != null) {
            Calendar creationMonth = new GregorianCalendar();
            creationMonth.setTime(accountCreationDate);
            startMonth = creationMonth;
            // A creation month before the one-year point falls back to one year ago, as does a
            // missing creation date; only year and month survive formatting.
            if (creationMonth.compareTo(defaultStartMonth) < 0) {
                startMonth = defaultStartMonth;
            }
        }

        return formatMonth(startMonth.getTime());
    }

    /**
     * Returns null when the user has no creation date; callers then apply their own default.
     */
    private Date parseCreationDate() {
        Date creationDate = null;
        String createTimeString = user.getCreationDate();
        if (createTimeString != null) {
            creationDate = DateUtils.parseUtc(createTimeString, "yyyy-MM-dd HH:mm:ss");
        }
        return creationDate;
    }

    private String formatMonth(Date date) {
        return DateUtils.formatDate(date, "yyyy-MM");
    }

    //////////////////////////////////////////////////////
    //================= Public Getters ============
    //////////////////////////////////////////////////////

    public int getUsageCount() {
        // Counts every held month, including gap months added by buildContainer.
        return usages.size();
    }

}
