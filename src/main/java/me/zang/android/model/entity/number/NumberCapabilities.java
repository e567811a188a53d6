/*
 * Five feature flags for a number, keyed in JSON by their field names; a new instance has all of
 * them false, and equality requires every flag to match.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;

public class NumberCapabilities {

    public NumberCapabilities() {

    }

    @Expose
    public boolean announcement;

    @Expose
    public boolean fax;

    @Expose
    public boolean voicemail;

    @Expose
    public boolean sms;

    /**
     * callforward is written in lower case, so its JSON key is callforward unless a naming policy
     * changes it.
     */
    @Expose
    public boolean callforward;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NumberCapabilities that = (NumberCapabilities) o;
        return announcement == that.announcement
                && fax == that.fax
                && voicemail == that.voicemail
                && sms == that.sms
                && callforward == that.callforward;
    }
}
