/*
 * Maps a reply that holds one "path" string.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StorageResponse {
    @Expose
    @SerializedName("path")
    public String mPath;
}
