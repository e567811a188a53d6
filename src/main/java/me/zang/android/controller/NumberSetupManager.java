/*
 * Holds setup state for one phone number: the raw and normalized number, active and loaded flags,
 * and its capabilities. Extensions and prompts are passed to a MyNumberSettingManager under a
 * setting type that the constructor sets to 1 and nothing else changes. getNumbers saves the
 * pending setting changes, then fetches the number list from NumberSettingProvider. One shared
 * instance is returned by getInstance until reset discards it, and the next call builds a new one.
 */
package me.zang.android.controller;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.number.Extension;
import me.zang.android.model.entity.number.Menu;
import me.zang.android.model.entity.number.NumberCapabilities;
import me.zang.android.model.entity.number.NumberSetting;
import me.zang.android.util.PhoneNumberUtils;

import rx.Observable;

public class NumberSetupManager {

    private final Context context;
    private final MyNumberSettingManager settingManager;
    private PhoneNumberUtils phoneUtils;
    private String number;
    private String formattedNumber;
    private boolean active;
    private boolean loaded;
    private int settingType;

    private NumberCapabilities capabilities;
    private final NumberSettingProvider settingProvider;

    public NumberSetupManager(Context context) {
        this.context = context;
        this.settingManager = new MyNumberSettingManager(context);
        phoneUtils = PhoneNumberUtils.getInstance(this.context);
        settingProvider = NumberSettingProvider.getInstance(context);
        settingType = 1;
    }

    private static NumberSetupManager instance;
    public static NumberSetupManager getInstance(Context context) {
        if (instance == null) {
            instance = new NumberSetupManager(context);
        }

        return instance;
    }

    public static void reset() {
        instance = null;
    }


    public void setNumber(String number) {
        this.number = number;

        // The formatted value is refreshed before the setting manager gets the raw number, so
        // getFormattedNumber matches the latest setNumber.
        updateFormattedNumber(number);
        settingManager.setNumber(number);
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public void updateFormattedNumber(String number)  {
        try {
            formattedNumber = phoneUtils.normalizeNumber(number);
        } catch (NumberParseException e) {
            // If the number cannot be parsed, the raw input is kept as the formatted value.
            formattedNumber = number;
        }
    }

    public void addExtensions(ArrayList<Extension> extensions) {
        settingManager.setExtensions(extensions, settingType);
    }

    public void setPrompt(String prompt) {
        settingManager.setPrompt(prompt, settingType);
    }

    public void setLocalPrompt(String localPrompt) {
        settingManager.setLocalPrompt(localPrompt, settingType);
    }

    public boolean hasExtensions() {
        // Counts only the extensions stored under the current setting type.
        return settingManager.getExtensions(settingType).size() > 0;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Observable<List<me.zang.android.model.entity.number.Number>> getNumbers() {
        // Marks the menu as changed so that saving includes it
        Menu dummyMenu = new Menu(AppTypeContract.APP_TYPE_MENU_NIGHT);
        // Any text works here; it only has to make this menu differ from the stored one.
        dummyMenu.ownerId = "Some changes to make sure the menu will be included in changes.";
        settingManager.setMenu(dummyMenu, 0);

        settingManager.hasChanges();

        // The saved setting is ignored; once saving succeeds, loadNumbers switches to the
        // provider's number list, and a save error ends the stream before any load.
        return settingManager.saveChanges()
                .flatMap(setting -> loadNumbers(setting));
    }

    private Observable loadNumbers(NumberSetting setting) {
        return settingProvider.getNumbers();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public NumberCapabilities getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(NumberCapabilities capabilities) {
        this.capabilities = capabilities;
    }
}
