/*
 * Checks the usage tab of the payments and usage screen. The chosen tab must survive a recreation
 * of the activity. The list must show 13 monthly rows, newest first, each with its charges summed
 * by kind. Charges are placed relative to the current month, two months back and this month, so
 * the outcome does not depend on when the test runs.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.alohi.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.zang.android.TestSupport;
import me.zang.android.view.adapter.UserUsageListAdapter;
import me.zang.android.view.entity.UsageItem;
import me.zang.android.view.fragment.UserUsageFragment;
import me.zang.android.view.widget.CustomRecyclerView;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentsUsageActivityUsageTest {

    @Test
    public void showsEachMonthOfTheLastYearWithItsCharges() throws Exception {
        ZangServer server = ZangServer.start();
        Calendar month = Calendar.getInstance();
        // Months are formatted as year and month in the US locale, to be compared with each row's
        // date field.
        String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime());
        month.add(Calendar.MONTH, -2);
        String twoMonthsAgo = new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime());
        // Two SMS charges in the same month, 1.25 + 0.5, must add up to 1.75.
        server.addCharge(CreditScreen.EMAIL, "sms_cost", 1.25, twoMonthsAgo + "-15 10:00:00");
        server.addCharge(CreditScreen.EMAIL, "sms_cost", 0.5, twoMonthsAgo + "-16 10:00:00");
        server.addCharge(CreditScreen.EMAIL, "incoming_cost", 2.5, thisMonth + "-01 10:00:00");

        ZangCreditActivity credit = CreditScreen.open();
        credit.findViewById(R.id.paymentUsageContainer).performClick();
        ActivityController<PaymentsUsageActivity> controller =
                Robolectric.buildActivity(PaymentsUsageActivity.class, shadowOf(credit).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.tab02).performClick();
        // the chosen tab outlives a recreation
        PaymentsUsageActivity screen = controller.recreate().get();
        assertTrue(screen.findViewById(R.id.tab02).isSelected());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        CustomRecyclerView list = (CustomRecyclerView) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserUsageFragment).findFirst().get().getView()
                .findViewById(R.id.ultimate_recycler_view);
        UserUsageListAdapter usages = (UserUsageListAdapter) list.getAdapter();
        // There are 13 rows: this month and the twelve before it.
        assertTrue(TestSupport.waitUntil(() -> usages.getAdapterItemCount() == 13));

        UsageItem latest = usages.getUsageItem(0);
        assertEquals(thisMonth, latest.date);
        assertEquals("2.50 USD", latest.inboundCalls);
        // A kind with no charges in a month shows "0 USD".
        assertEquals("0 USD", latest.sms);
        UsageItem charged = usages.getUsageItem(2);
        assertEquals(twoMonthsAgo, charged.date);
        assertEquals("1.75 USD", charged.sms);
        assertEquals("0 USD", charged.inboundCalls);
        // Row 1 is last month, which has no charges.
        assertEquals("0.0", usages.getUsageItem(1).sms);
    }
}
