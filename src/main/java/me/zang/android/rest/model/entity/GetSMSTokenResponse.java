/*
 * Response to a token request: a reason string and the time until the next allowed try, split into
 * day, hour, minute and second.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

public class GetSMSTokenResponse {

    @Expose
    public String reason;

    @Expose
    public NextExpectedTry next_expected_try;

    public class NextExpectedTry {
        public int day;
        public int second;
        public int minute;
        public int hour;

    }
}
