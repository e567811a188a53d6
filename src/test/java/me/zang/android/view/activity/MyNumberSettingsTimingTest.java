/*
 * Switches the timing page to one range per weekday, stretches Saturday's end to the close of the
 * day, picks a new time zone, saves, and checks the routing table the server then holds. Every day
 * starts with 08:00 to 20:00. After the save each weekday has its own route naming that one day,
 * and only Saturday ends at 23:59. The helper dragThumb turns a minute into an x position on the
 * bar, and tap clicks a view and then runs the work queued on the main thread.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alohi.android.R;
import com.rey.material.widget.Switch;

import java.util.List;

import me.zang.android.TestSupport;
import me.zang.android.model.entity.TimeZone;
import me.zang.android.model.entity.number.Route;
import me.zang.android.model.entity.number.RoutingTable;
import me.zang.android.view.widget.TimingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNumberSettingsTimingTest {

    /** A thumb of the day's bar, taken at the minute it shows and dragged past the bar's end. */
    private static void dragThumb(TimingView bar, int minute, int dx) {
        View trail = bar.findViewById(R.id.layout_trail);
        // The bar's width stands for 1440 minutes, so minute 1200 on a 720 px bar gives x = 1200 *
        // 720 / 1440 = 600. The y position is the middle of the trail.
        float x = minute * bar.getWidth() / 1440f, y = trail.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        trail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A single move by dx is made. A thumb taken past the bar's end reads 1440 afterwards, as
        // the test checks.
        trail.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        trail.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesARangeForEachWeekdayAndTheTimeZone() throws Exception {
        MyNumberSettingsActivity settings = NumberSettingsScreen.open("+442071230002");
        tap(settings.findViewById(R.id.tab03));
        View timing = settings.pagerAdapter.fragments[2].getView();
        View perWeekday = timing.findViewById(R.id.checkbox);
        long t = SystemClock.uptimeMillis();
        // A touch down and a touch up at one point, 50 ms apart, make up a tap on the switch.
        perWeekday.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        perWeekday.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(((Switch) timing.findViewById(R.id.checkbox)).isChecked());
        // Five taps on next day move from the first page to the sixth, index 5, which the next
        // checks expect to be Saturday.
        for (int day = 0; day < 5; day++) {
            tap(timing.findViewById(R.id.nextDayTextView));
        }
        assertTrue(TestSupport.waitUntil(() -> timing.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE));
        View saturday = ((android.support.v4.view.ViewPager) timing.findViewById(R.id.viewPager)).getChildAt(5);
        assertEquals("Saturday", ((TextView) saturday.findViewById(R.id.dayTextView)).getText().toString());
        TimingView bar = saturday.findViewById(R.id.myseekbar);
        // The end thumb is taken at 20:00, minute 1200, and dragged a whole bar width to the
        // right.
        dragThumb(bar, 20 * 60, bar.getWidth());
        assertEquals(8 * 60, bar.getThumb1Value()); // the start was not moved
        // The 1440 end reaches the server as "23:59", as the loop at the bottom checks.
        assertEquals(1440, bar.getThumb2Value());

        tap(timing.findViewById(R.id.timezoneContainer));
        TimeZoneListActivity zones = TestSupport.open(settings, TimeZoneListActivity.class);
        ListView zoneList = (ListView) zones.findViewById(R.id.timeZoneListView);
        assertTrue(TestSupport.waitUntil(() -> zoneList.getAdapter() != null));
        List<TimeZone> all = zones.timeZoneListAdapter.getFilteredZones();
        // The row position is the zone's index in the adapter's filtered list, which is the
        // position performItemClick takes.
        int tokyo = all.indexOf(all.stream().filter(z -> z.name.equals("Asia/Tokyo")).findFirst().get());
        zoneList.performItemClick(null, tokyo, tokyo);
        // The chosen zone comes back in the zone list's result, which is delivered to the settings
        // screen by hand.
        shadowOf(settings).receiveResult(zones.getIntent(), shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        assertEquals("Asia/Tokyo", ((TextView) timing.findViewById(R.id.textViewDescription)).getText().toString());

        NumberSettingsScreen.save(settings);
        RoutingTable table = NumberSettingsScreen.onServer("+442071230002").number.routingTable;
        assertEquals("Asia/Tokyo", table.timezone);
        // There are seven routes in weekday order, Monday first, one for each day.
        assertEquals(7, table.routes.size());
        String[] week = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
        for (int day = 0; day < 7; day++) {
            Route route = table.routes.get(day);
            assertArrayEquals(new String[] {week[day]}, route.routeCondition.timeSpan.days);
            assertEquals("08:00", route.routeCondition.timeSpan.fromTime);
            // Index 5 is Saturday, the only day whose end was moved.
            assertEquals(day == 5 ? "23:59" : "20:00", route.routeCondition.timeSpan.toTime);
        }
    }
}
