/*
 * Bundles a number with its day and night menus. The constructor names the menus by the day and
 * night constants while both get the menu type, so a new setting has no null members.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;

import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.util.ObjectHelper;

public class NumberSetting {
    public NumberSetting() {
        number = new Number();
        day = new Menu(AppTypeContract.APP_TYPE_MENU_DAY);
        night = new Menu(AppTypeContract.APP_TYPE_MENU_NIGHT);
    }

    @Expose
    public Number number;

    @Expose
    public Menu day;

    @Expose
    public Menu night;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NumberSetting that = (NumberSetting) o;
        return ObjectHelper.isEqual(number, that.number)
               && ObjectHelper.isEqual(night, that.night)
               && ObjectHelper.isEqual(day, that.day);

    }
}
