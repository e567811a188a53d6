/*
 * Checks the auth screen's tour pager. The pager should hold exactly five fragment pages, and each
 * page, once selected, should show its own title string in order. The last page should offer the
 * sign-up, login and Google sign-in buttons.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alohi.android.R;

import me.zang.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTourTest {

    @Test
    public void theTourShowsFourPagesThenTheSignInPage() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ViewPager pager = (ViewPager) auth.findViewById(R.id.tourViewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // One title per adapter position, in order. Their count must equal the adapter's page
        // count, so adding or removing a tour page means editing this array.
        int[] titles = {R.string.tour_zang_title, R.string.tour_local_numbers_title, R.string.tour_my_number_title,
                R.string.tour_app_overview_title, R.string.tour_authentication_title};
        assertEquals(titles.length, adapter.getCount());
        for (int page = 0; page < titles.length; page++) {
            pager.setCurrentItem(page);
            // Runs the work queued on the main looper so the selected fragment has a view before
            // its text is searched.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(TestSupport.shows(adapter.getItem(page).getView(), auth.getString(titles[page])));
        }
        // Position 4, the last page, is the sign-in page the login test pages to.
        View signIn = adapter.getItem(4).getView();
        assertNotNull(signIn.findViewById(R.id.btn_sign_up));
        assertNotNull(signIn.findViewById(R.id.btn_login));
        assertNotNull(signIn.findViewById(R.id.signInWithGoogleButton));
    }
}
