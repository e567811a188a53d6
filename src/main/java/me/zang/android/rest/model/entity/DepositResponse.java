package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of deposits, newest first, and whether older ones remain.
 */
public class DepositResponse {

    /**
     * Null when the reply has no result array.
     */
    @Expose
    private List<Deposit> result;

    @Expose
    @SerializedName("has_more")
    private boolean hasMore;

    public List<Deposit> getResult() {
        return result;
    }

    public void setResult(List<Deposit> result) {
        this.result = result;
    }

    public boolean getHasMore() {
        return hasMore;
    }
}
