/*
 * Balance record read by Gson: the JSON key "balance" fills the private field, while currency and
 * credit keep their own names. Both amounts start at zero.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Credit {
    @Expose
    @SerializedName("balance")
    private float mBalance;

    @Expose
    public String currency;

    @Expose
    public float credit;

    public Credit() {
        this.mBalance = 0;
        this.credit = 0;
    }

    public float getBalance() {
        return mBalance;
    }

    public void setBalance(float balance) {
        mBalance = balance;
    }


}
