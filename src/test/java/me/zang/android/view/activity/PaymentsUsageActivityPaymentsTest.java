/*
 * Checks the payments list of the payments and usage screen. The list loads the newest 50 payments
 * and adds the older ones when more are asked for. On each refresh it adds only the new payments,
 * keeping newest first with no repeats. The server is seeded with 56 payments, one for each of 28
 * days in two months, each worth its day number. The load-more and refresh listeners are reached
 * through reflection and called directly.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;

import com.alohi.android.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.zang.android.TestSupport;
import me.zang.android.view.adapter.PaymentAdapter;
import me.zang.android.view.fragment.PaymentFragment;
import me.zang.android.view.widget.CustomRecyclerView;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentsUsageActivityPaymentsTest {

    @Test
    public void pagesOlderPaymentsAndRefreshesNewerOnesWithoutDuplicates() throws Exception {
        ZangServer server = ZangServer.start();
        // Two payments a day for 28 days give 56 in all, so a first page of 50 leaves 6 older
        // ones.
        for (int day = 1; day <= 28; day++) {
            server.addCredit(CreditScreen.EMAIL, day, String.format("2017-01-%02d 10:00:00", day));
            server.addCredit(CreditScreen.EMAIL, day, String.format("2017-02-%02d 10:00:00", day));
        }
        ZangCreditActivity credit = CreditScreen.open();
        credit.findViewById(R.id.paymentUsageContainer).performClick();
        PaymentsUsageActivity screen = TestSupport.open(credit, PaymentsUsageActivity.class);
        CustomRecyclerView list = (CustomRecyclerView) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PaymentFragment).findFirst().get().getView().findViewById(R.id.ultimate_recycler_view);
        PaymentAdapter payments = (PaymentAdapter) list.getAdapter();
        assertTrue(TestSupport.waitUntil(() -> payments.getItems().size() == 50));
        assertEquals("Visa (4242)", payments.getItems().get(0).paymentMethod);
        // The newest seeded payment is day 28 of the later month, worth 28.
        assertEquals("28.00 USD", payments.getItems().get(0).amount);

        // the end of the list reached: the older page
        Field loadMore = UltimateRecyclerView.class.getDeclaredField("onLoadMoreListener");
        // The listener field is private, so reflection reads it and the load is started without
        // scrolling.
        loadMore.setAccessible(true);
        ((UltimateRecyclerView.OnLoadMoreListener) loadMore.get(list)).loadMore(50, 49);
        // The count is 50 plus the 6 older payments.
        assertTrue(TestSupport.waitUntil(() -> payments.getItems().size() == 56));

        // two refreshes, each after two new payments
        for (int refresh = 0; refresh < 2; refresh++) {
            // The payments added here carry no date. The last assertion shows that the one worth 2
            // ends up first.
            server.addCredit(CreditScreen.EMAIL, 1);
            server.addCredit(CreditScreen.EMAIL, 2);
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.mSwipeRefreshLayout)).onRefresh();
            // The first refresh gives 56 + 2 = 58 and the second gives 60. A payment fetched twice
            // would push the count past these numbers.
            int expected = 58 + 2 * refresh;
            assertTrue(TestSupport.waitUntil(() -> payments.getItems().size() == expected));
        }
        List<String> dates = payments.getItems().stream().map(p -> p.date_string).collect(Collectors.toList());
        List<String> newestFirst = new ArrayList<>(dates);
        // The list's order must already match reverse string order of the date text.
        newestFirst.sort((a, b) -> b.compareTo(a));
        assertEquals(newestFirst, dates);
        // All 60 dates differ, so no payment appears twice.
        assertEquals(60, dates.stream().distinct().count());
        assertEquals("2.00 USD", payments.getItems().get(0).amount);
    }
}
