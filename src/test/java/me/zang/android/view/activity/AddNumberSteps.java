/*
 * Shared helpers that take AddNumberActivity through sign-in, the area and type screens, and
 * pricing. Each screen is opened with TestSupport.open from the activity that started it. Results
 * never flow back by themselves: passResult must be called for each finished child, innermost
 * first, before the parent can read its outcome. click idles the main looper after every click, so
 * work posted by the click runs before the next step.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.view.entity.AreaCode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The steps of buying a number that the shop tests share: signing in, opening AddNumberActivity as
 * its starters do, and going through the area and number type screens.
 */
class AddNumberSteps {

    static ActivityController<AddNumberActivity> signInAndOpen() throws Exception {
        // The login must finish without errors before the activity is built, because the activity
        // then loads the signed-in account's credit.
        TestSupport.await(AccountManager.getInstance(RuntimeEnvironment.getApplication()).login("demo@zang.test", "secret1"))
                .assertNoErrors();
        ActivityController<AddNumberActivity> controller = Robolectric.buildActivity(AddNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNumberActivity.class)).setup();
        // Later steps read the credit label and the price, so this waits until eshopManager has
        // loaded the credit.
        assertTrue(TestSupport.waitUntil(() -> controller.get().eshopManager.getCredit() != null));
        return controller;
    }

    /** Picks the country by name and the city at cityRow (0: any city); returns the city list. */
    static CityAreaListActivity chooseArea(AddNumberActivity add, String country, int cityRow) throws Exception {
        click(add, R.id.areaCodeContainer);
        AreaCodeListActivity areas = TestSupport.open(add, AreaCodeListActivity.class);
        ListView countries = (ListView) areas.findViewById(R.id.listView);
        assertTrue(TestSupport.waitUntil(() -> countries.getCount() > 0));
        for (int i = 0; i < countries.getCount(); i++) {
            // Each row's item is an AreaCode, and the row is chosen by its country's name, not by
            // its position.
            if (((AreaCode) countries.getItemAtPosition(i)).country.name.equals(country)) {
                shadowOf(countries).performItemClick(i);
            }
        }
        CityAreaListActivity cities = TestSupport.open(areas, CityAreaListActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.listView);
        // Row 0 is the any-city row, so at least two rows are needed before a real city can be
        // picked.
        assertTrue(TestSupport.waitUntil(() -> cityList.getCount() > 1));
        shadowOf(cityList).performItemClick(cityRow);
        // The city list's result goes to the area list first, and only then does the area list's
        // result go to the add screen.
        passResult(areas, cities);
        passResult(add, areas);
        return cities;
    }

    /** Picks the number type at row (random, custom, golden); returns the type list. */
    static SelectNumberTypeActivity chooseType(AddNumberActivity add, int row) throws Exception {
        click(add, R.id.numberTypeContainer);
        SelectNumberTypeActivity types = TestSupport.open(add, SelectNumberTypeActivity.class);
        // The type list is returned unfinished-result-wise to the caller, which hands its result
        // on with passResult, possibly after a further screen such as the golden picker.
        shadowOf((ListView) types.findViewById(R.id.listView)).performItemClick(row);
        return types;
    }

    /** Clicks the view, then lets the main looper run (ButterKnife takes no click until it has). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished child's result to the activity that started it, as Android does. */
    static void passResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own start intent is what the parent's shadow matches against its
        // started-for-result requests, which is how the matching request code is found.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits until the cart is priced: the price's "?" shows. */
    static void awaitPrice(AddNumberActivity add, String price) throws Exception {
        // The question mark appears only once the cart is priced, so the minimum credit text is
        // compared after that, as exact text such as 2.99 USD.
        assertTrue(TestSupport.waitUntil(() -> add.findViewById(R.id.questionMarkTextView).getVisibility() == View.VISIBLE));
        assertEquals(price, ((android.widget.TextView) add.findViewById(R.id.minimumCreditTextView)).getText().toString());
    }
}
