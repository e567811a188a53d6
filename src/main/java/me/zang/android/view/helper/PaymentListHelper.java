/*
 * Keeps one in-memory list of payment items built from eshop deposits and loads it either page by
 * page or all at once. The first page or a full load replaces the list; newer pages are inserted
 * at the head and older pages appended at the tail, each anchored on the current first or last
 * item. Deposits become display items with a formatted date, payment method and amount, and each
 * page is sorted newest first. The list is shared through a single instance, so a page request
 * relies on whatever an earlier load left there.
 */
package me.zang.android.view.helper;

import android.content.Context;

import com.alohi.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import me.zang.android.controller.EshopManager;
import me.zang.android.rest.model.entity.Deposit;
import me.zang.android.rest.model.entity.DepositResponse;
import me.zang.android.util.DateUtils;
import me.zang.android.util.TextUtils;
import me.zang.android.view.entity.PaymentContainer;
import me.zang.android.view.entity.PaymentItem;

import rx.Observable;

public class PaymentListHelper {
    private final Context context;
    private final EshopManager eshopManager;
    private List<PaymentItem> paymentItems;
    /**
     * Lazily created by getInstance; it keeps the context from its first call, and later calls
     * ignore their argument.
     */
    private static PaymentListHelper instance = null;

    public static PaymentListHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentListHelper(context);
        }
        return instance;
    }

    private PaymentListHelper(Context context) {
        this.paymentItems = new ArrayList<>();
        this.context = context;
        this.eshopManager = EshopManager.getInstance(context);
    }

    /**
     * Exactly one anchor picks the direction; with both anchors set, no request is made and the
     * stream fails with NoSuchMethodException. Each request asks for 50 deposits and uses the
     * anchor's raw close date string.
     */
    private Observable<PaymentContainer> fetchPage(PaymentItem newerThan, PaymentItem olderThan) {
        // Loading the first page
        if (newerThan == null && olderThan == null) {
            return eshopManager.fetchDeposits(null, null, 50)
                    .flatMap(depositResponse -> replaceItems(depositResponse));
        } else if (newerThan == null) {
            // Loading a page which is older than [olderThan]
            return eshopManager.fetchDeposits(null, olderThan.date_string, 50)
                    .flatMap(depositResponse -> responseToObservable(depositResponse));
        } else if (olderThan == null) {
            // Loading a new page which is newer than [newerThan]
            return eshopManager.fetchDeposits(newerThan.date_string, null, 50)
                    .flatMap(depositResponse -> responseToContainerObservable(depositResponse));
        }
        return Observable.error(new NoSuchMethodException());
    }

    final Observable replaceItems(DepositResponse depositResponse) {
        PaymentContainer paymentContainer = toPaymentContainer(depositResponse);
        // The list is cleared even when the response has no result, so a failed first page leaves
        // the helper empty rather than stale.
        paymentItems.clear();
        if (paymentContainer != null) {
            paymentItems.addAll(paymentContainer.items);
        }
        return Observable.just(paymentContainer);
    }

    final Observable responseToObservable(DepositResponse depositResponse) {
        return Observable.just(toPaymentContainer(depositResponse));
    }

    private Observable responseToContainerObservable(DepositResponse depositResponse) {
        return Observable.just(toPaymentContainer(depositResponse));
    }

    /**
     * Call this before loadNewer or loadOlder, which both error out while the list is empty.
     */
    public Observable<PaymentContainer> loadFirstPage() {
        return fetchPage(null, null);
    }

    /**
     * Index 0 holds the newest item, because pages are sorted newest first and newer pages are
     * inserted in front.
     */
    public Observable<PaymentContainer> loadNewer() {
        if (getCount() > 0) {
            // Fetch newer than the first item
            final PaymentItem firstItem = paymentItems.get(0);
            return fetchPage(firstItem, null)
                    .flatMap(paymentContainer -> prependItems(firstItem, paymentContainer));
        } else {
            return Observable.error(new RuntimeException("No item in the list"));
        }
    }

    /**
     * Inserting at an increasing position keeps the page's newest-first order at the head: list
     * [C, B] and page [E, D, C] give [E, D, C, B]. The anchor is also removed from the container,
     * so subscribers see only the items that were added.
     */
    private Observable prependItems(
            PaymentItem firstItem, PaymentContainer paymentContainer) {
        if (paymentContainer != null) {
            Iterator<PaymentItem> iterator = paymentContainer.items.iterator();
            int position = 0;
            while (iterator.hasNext()) {
                PaymentItem item = iterator.next();
                // The item the page was loaded from is already in the list, so it is dropped from the response
                if (!item.remoteId.equals(firstItem.remoteId)) {
                    paymentItems.add(position++, item);
                } else {
                    iterator.remove();
                }
            }
        }
        return Observable.just(paymentContainer);
    }

    public Observable<PaymentContainer> loadOlder() {
        if (getCount() > 0) {
            // Fetch older than the last item
            final PaymentItem lastItem = paymentItems.get(getCount() - 1);
            return fetchPage(null, lastItem)
                    .flatMap(paymentContainer -> appendItems(lastItem, paymentContainer));
        } else {
            return Observable.error(new RuntimeException("No item in the list"));
        }
    }

    /**
     * Items are added at the tail in page order. Matching is by remoteId, and the anchor is
     * removed from the container as in prependItems.
     */
    final Observable appendItems(
            PaymentItem lastItem, PaymentContainer paymentContainer) {
        if (paymentContainer != null) {
            Iterator<PaymentItem> iterator = paymentContainer.items.iterator();
            while (iterator.hasNext()) {
                PaymentItem item = iterator.next();
                // The item the page was loaded from is already in the list, so it is dropped from the response
                if (!item.remoteId.equals(lastItem.remoteId)) {
                    paymentItems.add(item);
                } else {
                    iterator.remove();
                }
            }
        }
        return Observable.just(paymentContainer);
    }

    public int getCount() {
        return paymentItems.size();
    }

    private PaymentItem toPaymentItem(Deposit deposit) {
        PaymentItem item = new PaymentItem();
        item.remoteId = deposit.getRemoteId();
        // Without a close date, date and date_string stay null. The item then shows "-", sorts
        // after the dated items, and passes a null date if used as a page anchor.
        if (deposit.getClose_date() != null && !deposit.getClose_date().equals("")) {
            item.date_string = deposit.getClose_date();
            item.date = DateUtils.parseUtc(deposit.getClose_date(), "yyyy-MM-dd HH:mm:ss");
            // Both calendars use the default time zone, so only the year of the parsed date is
            // compared with the current year.
            Calendar depositCal = new GregorianCalendar();
            depositCal.setTime(item.date);
            Calendar currentCal = new GregorianCalendar();
            currentCal.setTime(new Date());
            if (currentCal.get(Calendar.YEAR) == depositCal.get(Calendar.YEAR)) {
                item.date_formatted = DateUtils.formatDate(item.date, "MMM dd");
            } else {
                item.date_formatted = DateUtils.formatDate(item.date, "MMM dd, yyyy");
            }
        } else {
            item.date_formatted = "-";
        }
        String paymentMethod = "";
        if (deposit != null && deposit.getData() != null) {
            String brand = deposit.getData().brand;
            // Only these via values set a method; any other value, or missing data, leaves an
            // empty string. For stripe, brand "Visa" and last4 "4242" give "Visa (4242)"; with no
            // brand the result starts with a space, " (4242)".
            switch (deposit.getVia().toLowerCase().trim()) {
                case "stripe":
                    String last4 = deposit.getData().last4;
                    if (brand != null && !"".equals(brand)) {
                        paymentMethod = paymentMethod + brand;
                    }

                    if (last4 != null && !"".equals(last4)) {
                        paymentMethod = paymentMethod + " (" + last4 + ")";
                    }
                    break;
                case "alopay": {
                    // The brand, when present, is appended in parentheses after the localized
                    // resource text.
                    paymentMethod = context.getString(R.string.shetab);
                    if (brand != null && !"".equals(brand)) {
                        paymentMethod = paymentMethod + " (" + brand + ")";
                    }
                    break;
                }
                case "apple":
                    paymentMethod = "iTunes";
                    break;
                // Both values fall through to the same label.
                case "zang":
                case "gift_card":
                    paymentMethod = "Gift Card";
            }
        }
        item.paymentMethod = paymentMethod;
        item.amount = TextUtils.formatAmount(deposit.getAmount(),
                deposit.getCurrency(), 2, false);
        return item;
    }

    private PaymentContainer toPaymentContainer(DepositResponse depositResponse) {
        // A null response or a null result both give a null container, which the callers pass on
        // as the emitted value.
        List<Deposit> depositList = (depositResponse != null) ? depositResponse.getResult(): null;
        PaymentContainer paymentContainer = null;
        if (depositList != null) {
            paymentContainer = new PaymentContainer();
            // hasMore is copied as is; it is the caller's signal to request another older page.
            paymentContainer.hasMore = depositResponse.getHasMore();
            paymentContainer.items = new ArrayList<>();
            for (Deposit deposit : depositList) {
                paymentContainer.items.add(toPaymentItem(deposit));
            }
            sortByDate(paymentContainer.items);
        }
        return paymentContainer;
    }

    /**
     * Sorts by date, newest first. Items without a date go after the dated ones.
     */
    static int compareByDate(PaymentItem p1, PaymentItem p2) {
        // With both dates set, the arguments are swapped to get newest first. Otherwise
        // Boolean.compare on the null flags decides: undated p1 against dated p2 gives
        // compare(true, false) = 1, so p1 sorts later; two undated items compare as 0.
        return (p1.date != null && p2.date != null) ? p2.date.compareTo(p1.date) : Boolean.compare(p1.date == null, p2.date == null);
    }

    private void sortByDate(List<PaymentItem> paymentItems) {
        Collections.sort(paymentItems, (p1, p2) -> PaymentListHelper.compareByDate(p1, p2));
    }

    public Observable<PaymentContainer> loadPayments() {
        // Loads every deposit in one call instead of by page, and replaces the same shared list
        // the paging methods use.
        return eshopManager.getDeposits().flatMap(deposits -> loadFromList(deposits));
    }

    private Observable loadFromList(List<Deposit> deposits) {
        // The response is built locally, so hasMore is never set from the server here.
        DepositResponse depositResponse = new DepositResponse();
        depositResponse.setResult(deposits);
        PaymentContainer paymentContainer = toPaymentContainer(depositResponse);
        // Unlike replaceItems, the list is left unchanged when no container is built, which
        // happens when the deposit list is null.
        if (paymentContainer != null) {
            paymentItems.clear();
            paymentItems.addAll(paymentContainer.items);
        }
        return Observable.just(paymentContainer);
    }
}
