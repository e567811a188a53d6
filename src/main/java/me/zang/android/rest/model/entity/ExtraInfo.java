/*
 * Collects device and app details into Gson-exposed fields once, at construction, so that feedback
 * requests carry them.
 */
package me.zang.android.rest.model.entity;

import com.alohi.android.R;
import com.google.gson.annotations.Expose;

import me.zang.android.ZangApp;
import me.zang.android.util.PhoneUtils;

/**
 * Feedback Request Extra Info.
 */
public class ExtraInfo {
    @Expose
    public String Device;
    @Expose
    public String app_name;
    @Expose
    public String OS;
    @Expose
    public String Platform;

    /**
     * Platform is filled with the app version, not an OS name. ZangApp.getInstance() must already
     * be set here, because a string resource is read from it.
     */
    public ExtraInfo() {
        Device = PhoneUtils.getDeviceName();
        OS = PhoneUtils.getOsVersion();
        Platform = PhoneUtils.getAppVersion();
        app_name = ZangApp.getInstance().getString(R.string.app_name);
    }

}
