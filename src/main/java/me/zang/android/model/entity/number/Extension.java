/*
 * An application entry with an ExtensionConfig under the JSON key config, and equality adds that
 * config to the base id, name and type comparison.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.zang.android.util.ObjectHelper;

public class Extension extends Application {
    public Extension() {
        // Pre-filled so config is non-null on a new instance, while name and type stay null.
        config = new ExtensionConfig();
    }

    @Expose
    @SerializedName("config")
    public ExtensionConfig config;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Extension extension = (Extension) o;
        return ObjectHelper.isEqual(config, extension.config);
    }
}
