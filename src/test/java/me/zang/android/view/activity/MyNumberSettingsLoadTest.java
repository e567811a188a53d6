/*
 * Opens a number's settings and checks that the pages show what the server returned: the day and
 * night greetings and extensions, the time zone, the per-weekday switch turned off, and a start
 * time of 9:00. The screen is then closed, and the day list's adapter must have left the event
 * bus. Finally the screen is reopened with no network. The pages must fill from the cache, while
 * settingsLoaded stays false.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alohi.android.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.rey.material.widget.Switch;

import me.zang.android.TestSupport;
import me.zang.android.view.fragment.MorningNightFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyNumberSettingsLoadTest {

    private static String row(MorningNightFragment page, int index) {
        RecyclerView list = ((UltimateRecyclerView) page.getView().findViewById(android.R.id.list)).mRecyclerView;
        // getChildAt counts attached child views, not adapter positions, so the index matches a
        // row only while the list sits at its top.
        return ((TextView) list.getChildAt(index).findViewById(R.id.extensionInfoTextView)).getText().toString();
    }

    @Test
    public void showsTheDayAndNightMenusAndTheTimingFromTheServerThenFromTheCache() throws Exception {
        MyNumberSettingsActivity settings = NumberSettingsScreen.open("+12025551230");
        MorningNightFragment day = NumberSettingsScreen.day(settings);
        assertEquals("/storage/day-greeting.wav", day.getPrompt());
        assertEquals(2, day.getExtensions().size());
        // The forward number is shown formatted for display, not as it is stored.
        assertEquals("+1 555-765-4321", row(day, 0));
        assertEquals("Voicemail", row(day, 1));
        assertEquals(2, settings.pagerAdapter.getNightFragment().getExtensions().size());
        assertEquals("/storage/night-greeting.wav", settings.pagerAdapter.getNightFragment().getPrompt());
        assertEquals("America/New_York", ((TextView) settings.findViewById(R.id.textViewDescription)).getText().toString());
        assertFalse(((Switch) settings.findViewById(R.id.checkbox)).isChecked());
        // Thumb values are minutes of the day, so 9 * 60 = 540 is 9:00.
        assertEquals(9 * 60, ((me.zang.android.view.widget.TimingView) settings.findViewById(R.id.myseekbar)).getThumb1Value());
        settings.finish();
        // closed, the menus' lists no longer listen for contacts
        RecyclerView.Adapter dayList = ((UltimateRecyclerView) day.getView().findViewById(android.R.id.list)).mRecyclerView.getAdapter();
        // finish alone does not run the life-cycle callbacks under the test runner, so the
        // controller kept by open() is stepped through pause, stop and destroy. The adapter was
        // taken before this, so the adapter itself is what is checked afterwards.
        NumberSettingsScreen.screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(dayList));

        // offline, the cached settings fill the pages and Save stays off
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the server cannot be reached, so the second screen can only show
        // the settings kept from the first load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MyNumberSettingsActivity offline = Robolectric.buildActivity(MyNumberSettingsActivity.class, settings.getIntent()).setup().get();
        // The wait is on the extension count, not on settingsLoaded, which stays false offline as
        // the last assertion shows.
        assertTrue(TestSupport.waitUntil(() -> NumberSettingsScreen.day(offline).getExtensions().size() == 2));
        assertEquals("/storage/day-greeting.wav", NumberSettingsScreen.day(offline).getPrompt());
        assertFalse(offline.settingsLoaded);
    }
}
