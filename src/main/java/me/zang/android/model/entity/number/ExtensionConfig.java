/*
 * Settings of one extension: a phone number, a prompt, the notification channels and a localPrompt
 * kept beside the prompt.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.zang.android.util.ObjectHelper;
import me.zang.android.util.StringHelper;

public class ExtensionConfig {
    public ExtensionConfig() {

    }

    @Expose
    @SerializedName("phone_number")
    public String phoneNumber;

    @Expose
    @SerializedName("prompt")
    public String prompt;

    public String localPrompt;

    @Expose
    @SerializedName("notifications")
    public ApplicationNotifications applicationNotifications;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExtensionConfig that = (ExtensionConfig) o;
        return StringHelper.isEqual(phoneNumber, that.phoneNumber)
                && StringHelper.isEqual(prompt, that.prompt)
                && StringHelper.isEqual(localPrompt, that.localPrompt)
                && ObjectHelper.isEqual(applicationNotifications,
                that.applicationNotifications);
    }
}
