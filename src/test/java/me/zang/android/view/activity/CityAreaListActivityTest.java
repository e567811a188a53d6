/*
 * Checks that the city area screen stops loading and shows the generic error when its requirements
 * request fails. The test signs in, picks the United Kingdom in the area code list and takes the
 * intent that list started, which must flag that the country has requirements. It then creates the
 * city screen from that intent. As soon as the server has seen the areas request it is stopped, so
 * the requirements call fails.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.view.entity.AreaCode;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityAreaListActivityTest {

    @Test
    public void aFailedRequirementsRequestEndsTheLoading() throws Exception {
        ZangServer server = ZangServer.start();
        AddNumberActivity add = AddNumberSteps.signInAndOpen().get();
        AddNumberSteps.click(add, R.id.areaCodeContainer);
        AreaCodeListActivity areas = TestSupport.open(add, AreaCodeListActivity.class);
        ListView countries = (ListView) areas.findViewById(R.id.listView);
        assertTrue(TestSupport.waitUntil(() -> countries.getCount() > 0));
        // Clicks each row whose country name matches, which makes the list start the city screen.
        for (int i = 0; i < countries.getCount(); i++) {
            if (((AreaCode) countries.getItemAtPosition(i)).country.name.equals("United Kingdom")) {
                shadowOf(countries).performItemClick(i);
            }
        }
        Intent start = shadowOf(areas).getNextStartedActivity();
        assertTrue(start.getBooleanExtra("hasRequirement", false));
        // Only create() is called, so the screen's loading starts without resume and runs against
        // the live server.
        CityAreaListActivity cities = Robolectric.buildActivity(CityAreaListActivity.class, start).create().get();

        // the connection drops once the city areas have come, before the requirements are asked for
        for (int i = 0; i < 1500 && server.requests().stream().noneMatch(r -> r.endsWith("/areas")); i++) {
            Thread.sleep(10);
        }
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("/areas")));
        // Stopping the server here makes the later requirements request fail.
        server.stop();
        assertTrue(TestSupport.waitUntil(() -> cities.getLoadingView().getVisibility() == View.GONE));
        assertTrue(AudioImportTest.shows(cities, cities.getString(R.string.sorry_something_went_wrong)));
    }
}
