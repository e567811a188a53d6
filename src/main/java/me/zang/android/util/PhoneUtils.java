/*
 * Builds strings describing the device, the OS release with its code name, and the app version.
 */
package me.zang.android.util;

import android.os.Build;

import java.lang.reflect.Field;

public class PhoneUtils {
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        
        // The manufacturer is prefixed only when the model does not already start with it, so it
        // never appears twice.
        if (model.startsWith(manufacturer)) {
            return TextUtils.capitalize(model);
        } else {
            return TextUtils.capitalize(manufacturer + " " + model);
        }
    }

    public static String getOsVersion() {
        StringBuilder builder = new StringBuilder();
        builder.append("Android ").append(Build.VERSION.RELEASE);
    
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;
    
            try {
                // The fields are static, so the receiver is ignored; an unreadable field keeps -1
                // and never matches, and each field name whose value equals SDK_INT is appended
                // after the release.
                fieldValue = field.getInt(new Object());
            } catch (Exception e) {
                e.printStackTrace();
            }
    
            if (fieldValue == Build.VERSION.SDK_INT) {
                builder.append(" ").append(fieldName);
            }
        }
    
        return builder.toString();
    }
    
    public static String getAppVersion() {
        return "Android App 1.0.7";
    }
}
