/*
 * A named menu application whose MenuConfig maps keys to Extension entries; the constructor fixes
 * type to the menu type, and equality adds ownerId and config to the base fields.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.util.ObjectHelper;
import me.zang.android.util.StringHelper;

public class Menu extends Application {
    public Menu(String name) {
        config = new MenuConfig();
        this.name = name;
        type = AppTypeContract.APP_TYPE_MENU;
    }

    @Expose
    @SerializedName("config")
    public MenuConfig config;

    @Expose
    @SerializedName("owner_id")
    public String ownerId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Menu menu = (Menu) o;
        // super.equals repeats the class check and compares name, type and remoteId before ownerId
        // and config are looked at.
        return super.equals(o)
               && StringHelper.isEqual(ownerId, menu.ownerId)
               && ObjectHelper.isEqual(config, menu.config);
    }
}
