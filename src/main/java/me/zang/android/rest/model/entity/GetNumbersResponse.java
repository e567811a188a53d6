/*
 * Maps a response whose list of numbers sits inside an "_embedded" object.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNumbersResponse {
    @Expose
    @SerializedName("_embedded")
    public Embedded embedded;

    public class Embedded {
        /**
         * The name is fully qualified because a plain Number would resolve to java.lang.Number.
         */
        @Expose
        @SerializedName("numbers")
        public List<me.zang.android.model.entity.number.Number> mNumbers;
    }
}
