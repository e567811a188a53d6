package me.zang.android.view.helper;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import me.zang.android.controller.EshopManager;
import me.zang.android.model.entity.Country;
import me.zang.android.rest.model.entity.ShoppingItem;
import me.zang.android.util.PhoneNumberUtils;
import me.zang.android.view.entity.CustomNumber;

import rx.Observable;

/**
 * Manages loading CustomNumbers from the {@link EshopManager}
 *
 * Note: public functions like {@link #search(String)} and {@link #loadNumbers()} have side effects, which are required
 * when selecting a number.
 */
public class CustomNumberHelper {
    private final Context context;
    private final EshopManager eshopManager;

    /**
     * To be loaded by {@link #search(String)} or {@link #loadNumbers()}
     */
    private final List<CustomNumber> customNumbers;
    /** To be loaded by {@link #search(String)} or {@link #loadNumbers()} */
    private List<ShoppingItem> shoppingItems;
    private PhoneNumberUtils phoneNumberUtils;

    public CustomNumberHelper(Context context) {
        this.context = context;
        this.eshopManager = EshopManager.getInstance(context);
        this.customNumbers = new ArrayList<>();
        this.phoneNumberUtils = PhoneNumberUtils.getInstance(this.context);
    }

    /**
     * Searches the shop's items by the given string
     *
     * WARNING: Side-Effect: Updates the internal state. to be used for getting the item by id
     *
     * @param string To search the items by
     *
     * @return List of {@link me.zang.android.view.entity.CustomNumber} where their number includes the input [string]
     */
    public Observable<List<CustomNumber>> search(String string) {
        // The search text is used both for the backend query and for highlighting, so results are
        // highlighted with the same text they were fetched by.
        return eshopManager.getShoppingItems(string)
                .flatMap(shoppingItems -> buildSearchResults(string, shoppingItems));
    }

    /**
     * Stores the loaded items and builds the highlighted search results from them.
     * @param string To search the items by
     *
     * @return List of {@link me.zang.android.view.entity.CustomNumber} where their number includes the input [string]
     */
    private Observable buildSearchResults(String string, List shoppingItems) {
        // The stored items and the list are replaced outright; selectItem and sortAll work on
        // whatever the latest search or load stored.
        this.shoppingItems = shoppingItems;
        customNumbers.clear();
        for (ShoppingItem item : (List<ShoppingItem>) shoppingItems) {
            customNumbers.add(createHighlightedNumber(item, string));
        }
        sortAll();
        return Observable.just(customNumbers);
    }

    /**
     * Fetches the numbers from the eshop backend, and prepares and returns a list of {@link CustomNumber} of them.
     *
     * WARNING: Side-Effect: Updates the internal state. It is to be used for getting the items by id.
     * @return List of {@link me.zang.android.view.entity.CustomNumber}
     */
    public Observable<List<CustomNumber>> loadNumbers() {
        return eshopManager.getGoldenNumbers().flatMap(shoppingItems -> buildNumbers(shoppingItems));
    }

    /**
     * Builds plain entries without highlighting: the formatted number is used for both
     * formattedNumber and boldNumber.
     */
    private Observable buildNumbers(List items) {
        shoppingItems = items;
        customNumbers.clear();
        for (ShoppingItem item : (List<ShoppingItem>) items) {
            String itemNumber = item.item.number;
            String formattedNumber;
            try {
                // Formatting uses the current area code's country. A number that cannot be parsed
                // is kept as it came from the backend.
                formattedNumber = phoneNumberUtils.formatInternational(itemNumber,
                        eshopManager.getAreaCode().country.iso2Name);
            } catch (NumberParseException ignored) {
                formattedNumber = itemNumber;
            }
            customNumbers.add(newCustomNumber(item.id, itemNumber, formattedNumber, formattedNumber, item.type));
        }
        sortAll();
        return Observable.just(customNumbers);
    }
    private static int compareByNumber(CustomNumber c1, CustomNumber c2) {
        return c1.number.compareTo(c2.number);
    }

    /**
     * Must only run after a search or load, since shoppingItems is null until one of them stores a
     * list. Each list is sorted by its own number field.
     */
    public void sortAll() {
        Collections.sort(customNumbers, (lhs, rhs) -> CustomNumberHelper.compareByNumber(lhs, rhs));
        Collections.sort(shoppingItems, (lhs, rhs) -> CustomNumberHelper.compareItemsByNumber(lhs, rhs));
    }
    private static int compareItemsByNumber(ShoppingItem c1, ShoppingItem c2) {
        return c1.item.number.compareTo(c2.item.number);
    }
    /**
     * uses the [string] to highlight it in the [item].[number] and return the result in a new [CustomNumber]
     *
     * @param item The item to use for the number.
     * @param string Which is being highlighted in the given [item]
     *
     * @return [CustomNumber] containing the data from the [item] and made bold for the [string]
     */
    private CustomNumber createHighlightedNumber(ShoppingItem item, String string) {
        Country country = eshopManager.getAreaCode().country;
        String areaCode = country.code;
        String filter = eshopManager.getNumberFilter();
        // The prefix taken off the raw number is "+", then the country code, then the number
        // filter if one is set. For example, code "1" and filter "555" give "+1555".
        String areaCodeFilter = "+" + areaCode;
        if (filter != null && !filter.equals("")) {
            areaCodeFilter += filter;
        }
        String itemNumber = item.item.number;
        String internationalNumber;
        try {
            internationalNumber = phoneNumberUtils.formatInternational(itemNumber, country.iso2Name);
        } catch (NumberParseException ignored) {
            internationalNumber = itemNumber;
        }

        // String.replace removes every occurrence of the prefix, not only a leading one.
        String localNumber = itemNumber.replace(areaCodeFilter, "");
        // Length of highlighted part
        int highlightedDigitCount = 0;
        // Index in the formatted number from which the remaining digits are searched
        int substringIndex = 0;
        String boldNumber;
        // Since the localNumber does not include any delimiters, we need to separately bold the number digits
        // while leaving the formatted number alone
        // -1 when the local part does not hold the search text (or it is empty): nothing is
        // highlighted then.
        int found = string.isEmpty() ? -1 : localNumber.indexOf(PhoneNumberUtil.convertAlphaCharactersInNumber(string));
        int index = found + areaCodeFilter.length();
        List<Integer> indices = new ArrayList<>();
        boldNumber = internationalNumber;
        // Each character is tested on its own, so this matches exactly one digit or a '+'. Spaces,
        // dashes and other formatting characters are skipped by both loops.
        Pattern asciiStartPTN = Pattern.compile("[0-9]+|\\+");
        int justBeforeStart = -1;

        // Finds the position in the formatted number of the index-th counted character. On a hit,
        // justBeforeStart switches from being a count to being that position.
        for (int i = 0; i < boldNumber.length(); i++) {
            if (asciiStartPTN.matcher(boldNumber.substring(i, i + 1)).matches()) {
                justBeforeStart++;
                if (found >= 0 && justBeforeStart == index) {
                    indices.add(i);
                    justBeforeStart = i;
                    break;
                }
            }
        }
        // The first highlighted position is already recorded, so counting starts at 1 and the scan
        // resumes just after it.
        substringIndex = justBeforeStart + 1;
        highlightedDigitCount = 1;

        //add the rest of the indices
        for (int i = substringIndex; i < boldNumber.length(); i++) {
            if (indices.isEmpty() || highlightedDigitCount >= string.length()) {
                break;
            }
            if (asciiStartPTN.matcher(boldNumber.substring(i, i + 1)).matches()) {
                highlightedDigitCount++;
                indices.add(i);
            }
        }
        // Positions are replaced from last to first, because each insertion lengthens the string
        // and would shift every later position. The i-th highlighted character is taken from the
        // search text, not from the number.
        for (int i = indices.size() - 1; i >= 0; i--) {
            int current = indices.get(i);
            boldNumber = boldNumber.substring(0, current) + "<b><font color=\"#000000\">"
                    + string.substring(i, i + 1) + "</font></b>" + boldNumber.substring(current + 1);
        }
        // number holds the local part without the prefix, unlike buildNumbers, which stores the
        // raw number.
        return newCustomNumber(item.id, localNumber, internationalNumber, boldNumber, item.type);
    }

    private CustomNumber newCustomNumber(String remoteId, String number, String formattedNumber, String boldNumber,
            String numberType) {
        CustomNumber cn = new CustomNumber();
        cn.number = number;
        cn.formattedNumber = formattedNumber;
        cn.boldNumber = boldNumber;
        cn.remoteId = remoteId;
        cn.numberType = numberType;
        return cn;
    }

    /**
     * Tries to select the matching [item] from the list of loaded items.
     *
     * @param itemId The id of the item to select
     */
    public void selectItem(String itemId) {
        // Requires a prior search or load. A null id, or an id with no match, clears the
        // selection.
        for (ShoppingItem item : shoppingItems) {
            if (itemId == null || !itemId.equals(item.id)) {
                continue;
            }
            eshopManager.setSelectedItem(item);
            return;
        }
        eshopManager.setSelectedItem(null);
    }
}
