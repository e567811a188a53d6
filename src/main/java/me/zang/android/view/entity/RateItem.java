/*
 * Holds local, receiving-call and SMS rates in a currency, plus forwarding rates by prefix.
 */
package me.zang.android.view.entity;

import java.util.ArrayList;
import java.util.List;

public class RateItem {
    public String currency;
    public String localRate;
    public String receivingCallsRate;
    public String SMSRate;
    /**
     * Starts empty rather than null, so callers can add to it or iterate it at once.
     */
    public List<ForwardRateItem> forwardRateItems = new ArrayList<>();


    public class ForwardRateItem {
        public String prefixes;
        public String rate;
        public String currency;
    }
}
