/*
 * Serves both as a JSON model and as a table row. Gson fills the exposed fields, while only
 * Deposit$Adapter sets id. id and data are package-private, so the adapter in the same package can
 * reach them directly.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A payment into the account, as GET /deposit lists it and as the Deposit table keeps it. JSON
 * "id" goes to remoteId; the local id is not exposed.
 */
public class Deposit extends BaseModel {

    long id;

    @Expose
    @SerializedName("id")
    public String remoteId;

    @Expose
    public String close_date;

    @Expose
    public String via;

    /**
     * A primitive float, so a deposit without an amount holds 0.
     */
    @Expose
    public float amount;

    @Expose
    public String currency;

    @Expose
    Data data;

    /**
     * The card or wallet details; stored as JSON text in the data column.
     */
    public static class Data {
        @Expose
        public String brand;
        @Expose
        public String last4;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getClose_date() {
        return close_date;
    }

    public String getVia() {
        return via;
    }

    public float getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
