/*
 * Signs up a fresh account over HTTP on the test server, opens the main screen as that account and
 * walks the number tour. Each Next tap must move the tour's ViewPager on by one page. The last
 * page's button must read the add-number title, and tapping it must start AddNumberActivity. The
 * first fragment is polled until it is the tour and has a view.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.alohi.android.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.zang.android.TestSupport;
import me.zang.android.view.activity.AddNumberActivity;
import me.zang.android.view.activity.MainActivity;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberTourTest {

    @Test
    public void anAccountWithNoNumberTakesTheTourToAddANumber() throws Exception {
        ZangServer.start();
        HttpURLConnection signUp = (HttpURLConnection) new URL(ZangServer.BASE_URL + "/api/accounts").openConnection();
        signUp.setDoOutput(true);
        try (OutputStream out = signUp.getOutputStream()) {
            out.write("{\"email\":\"new@zang.test\",\"password\":\"secret2\",\"name\":\"New\",\"lastname\":\"User\"}".getBytes(StandardCharsets.UTF_8));
        }
        // The account must exist before MainScreen.open signs in with it.
        assertEquals(201, signUp.getResponseCode());
        MainActivity main = MainScreen.open("new@zang.test", "secret2");

        assertTrue(TestSupport.waitUntil(() -> main.getSupportFragmentManager().getFragments().get(0) instanceof NumberTourFragment
                && main.getSupportFragmentManager().getFragments().get(0).getView() != null));
        NumberTourFragment tour = (NumberTourFragment) main.getSupportFragmentManager().getFragments().get(0);
        ViewPager pages = (ViewPager) tour.getView().findViewById(R.id.tour_view_pager);
        Button next = (Button) tour.getView().findViewById(R.id.nextButtonTour);
        // The loop starts at 1 because the tour opens on page 0. With three pages it taps twice,
        // waiting for items 1 and then 2.
        for (int page = 1; page < pages.getAdapter().getCount(); page++) {
            next.performClick();
            // The value is copied into an effectively final local so the lambda can capture it,
            // since the loop variable keeps changing.
            int expected = page;
            assertTrue(TestSupport.waitUntil(() -> pages.getCurrentItem() == expected));
        }
        assertEquals(main.getString(R.string.add_number_title), next.getText().toString());
        // This last tap is now on the add-number button, so it must start an activity instead of
        // turning the page.
        next.performClick();
        Intent addNumber = shadowOf(main).getNextStartedActivity();
        assertEquals(AddNumberActivity.class.getName(), addNumber.getComponent().getClassName());
    }
}
