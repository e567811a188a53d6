/*
 * Request body that sends oldPassword and newPassword under the snake_case keys old_password and
 * new_password.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {
    @Expose
    @SerializedName("old_password")
    public String oldPassword;
    @Expose
    @SerializedName("new_password")
    public String newPassword;
}
