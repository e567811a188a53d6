/*
 * Configuration of a menu: its prompt, a localPrompt and a HashMap from key to Extension, which is
 * created empty so entries can be put without a null check.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import me.zang.android.util.ObjectHelper;
import me.zang.android.util.StringHelper;

public class MenuConfig {
    public MenuConfig() {
        extensions = new HashMap<String, Extension>();
    }

    @Expose
    @SerializedName("prompt")
    public String prompt;

    public String localPrompt;

    @Expose
    @SerializedName("extensions")
    public HashMap<String, Extension> extensions;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MenuConfig that = (MenuConfig) o;
        return StringHelper.isEqual(prompt, that.prompt)
               && StringHelper.isEqual(localPrompt, that.localPrompt)
               && ObjectHelper.isEqual(extensions, that.extensions);
    }
}
