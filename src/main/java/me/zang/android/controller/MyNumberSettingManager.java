/*
 * Keeps two copies of a number setting: the one last obtained through the provider and a deep copy
 * that the accessors read and edit in place. Saving compares the two, with diffSettings and
 * diffMenus working out which day and night menu extensions were added, removed or updated.
 * applyChanges turns that diff into one observable chain. The chain uploads local prompt files
 * through the media manager, sends changed extensions and menus, points routes at the day menu and
 * the default route at the night menu, then updates the number and stores the result with the
 * provider.
 */
package me.zang.android.controller;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.zang.android.ZangApp;
import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.TimeZone;
import me.zang.android.model.entity.number.Extension;
import me.zang.android.model.entity.number.Menu;
import me.zang.android.model.entity.number.NumberCapabilities;
import me.zang.android.model.entity.number.NumberSetting;
import me.zang.android.model.entity.number.Route;
import me.zang.android.rest.model.entity.StorageResponse;
import me.zang.android.rest.service.AccountService;
import me.zang.android.util.DateUtils;
import me.zang.android.util.ObjectHelper;

import rx.Observable;

/**
 * Request a number setting
 * <p>
 * Loads a number setting with {@link NumberSettingProvider} and keeps a saved copy and an editable copy of it.
 * Also handles saving any changes through the provider
 */
public class MyNumberSettingManager {

    // Menu codes accepted by the menu accessors
    private static final int MENU_NIGHT_CODE = 0;
    private static final int MENU_DAY_CODE = 1;

    private final Context context;
    private final NumberSettingProvider numberSettingProvider;
    private final MediaManager mediaManager;

    /**
     * Last copy obtained from the provider; hasChanges and saveChanges compare the edited copy
     * against it.
     */
    private NumberSetting savedSetting;
    /**
     * Deep copy of the saved setting that the setters mutate, so edits stay off savedSetting.
     */
    private NumberSetting currentSetting;

    public MyNumberSettingManager(Context context) {
        this.context = context;
        numberSettingProvider = NumberSettingProvider.getInstance(this.context);
        mediaManager = MediaManager.getInstance(this.context);
        // Both copies start as empty settings until fetchSetting or loadSetting replaces them.
        savedSetting = new NumberSetting();
        currentSetting = new NumberSetting();
    }

    /**
     * Request a {@link NumberSetting} and keep a copy of it
     *
     * @param sid id for the number setting requested
     */
    public Observable<NumberSetting> fetchSetting(String sid) {
        // Uses the provider's deferred lookup; each emitted setting becomes the saved copy and its
        // deep copy the editable one, while a null emission leaves both unchanged.
        return numberSettingProvider.deferNumberSetting(sid)
                .doOnNext(this::cacheSetting);
    }

    private void cacheSetting(NumberSetting numberSetting) {
        if (numberSetting != null) {
            savedSetting = numberSetting;
            // The Gson round trip serialises and rebuilds the setting, giving currentSetting its
            // own object graph so edits do not alter savedSetting.
            Gson gson = new Gson();
            currentSetting = gson.fromJson(gson.toJson(numberSetting), NumberSetting.class);
        }
    }

    public Observable<NumberSetting> loadSetting(String sid) {
        // Unlike fetchSetting, each emitted setting is also persisted through the provider by
        // saveSetting.
        return numberSettingProvider.fetchNumberSetting(sid)
                .doOnNext(this::saveSetting);
    }

    private void saveSetting(NumberSetting numberSetting) {
        savedSetting = numberSetting;
        Gson gson = new Gson();
        currentSetting = gson.fromJson(gson.toJson(numberSetting), NumberSetting.class);
        numberSettingProvider.saveNumberSetting(numberSetting);
    }

    public void setNumber(String number) {
        currentSetting.number.number = number;
    }

    /**
     * Replaces the whole night or day menu of the editable copy; a code other than the two menu
     * codes is ignored.
     */
    public void setMenu(Menu menu, int code) {
        switch (code) {
            case MENU_NIGHT_CODE:
                currentSetting.night = menu;
                break;
            case MENU_DAY_CODE:
                currentSetting.day = menu;
                break;
        }
    }

    /**
     * Returns the empty string for any code other than the night or day code.
     */
    public String getPrompt(int menuCode) {
        String prompt =  "";
        switch (menuCode) {
            case MENU_NIGHT_CODE:
                prompt = currentSetting.night.config.prompt;
                break;
            case MENU_DAY_CODE:
                prompt = currentSetting.day.config.prompt;
                break;
        }
        return prompt;
    }

    public void setPrompt(String prompt, int menuCode) {
        switch (menuCode) {
            case MENU_NIGHT_CODE:
                currentSetting.night.config.prompt = prompt;
                break;
            case MENU_DAY_CODE:
                currentSetting.day.config.prompt = prompt;
                break;
        }
    }

    /**
     * Holds a prompt file not yet uploaded; applyMenuChanges uploads it when the menu has changed
     * and moves the stored path into prompt.
     */
    public void setLocalPrompt(String localPrompt, int menuCode) {
        switch (menuCode) {
            case MENU_NIGHT_CODE:
                currentSetting.night.config.localPrompt = localPrompt;
                break;
            case MENU_DAY_CODE:
                currentSetting.day.config.localPrompt = localPrompt;
                break;
        }
    }

    public void setExtensions(ArrayList<Extension> extensions, int menuCode) {
        // Any code other than the day code, unknown ones included, selects the night menu.
        Menu menu = menuCode == MENU_DAY_CODE ? currentSetting.day : currentSetting.night;
        // Clearing first makes the list a full replacement of the menu's extensions.
        menu.config.extensions.clear();
        for (int n = 0; n < extensions.size(); n++) {
            // Keys are 1-based list positions computed before the null check, so a null leaves a
            // gap: [A, null, B] gives key "1" for A and "3" for B.
            String key = Integer.toString(n + 1);
            if (extensions.get(n) == null) continue;
            Extension extension = extensions.get(n);
            // The passed extension object itself is renamed to its key, so the caller's objects
            // change too.
            extension.name = key;
            menu.config.extensions.put(key, extension);
        }
    }

    public ArrayList<Extension> getExtensions(int menuCode) {
        Menu menu = menuCode == MENU_DAY_CODE ? currentSetting.day : currentSetting.night;
        HashMap<String, Extension> extensionMap = menu.config.extensions;

        ArrayList<Extension> extensions = new ArrayList<>();
        // Reads keys "1" up to the map's size in order, so the list follows key order and skips
        // keys with no entry.
        for (int n = 0; n < extensionMap.size(); n++) {
            if (extensionMap.get(Integer.toString(n + 1)) == null) continue;
            extensions.add(extensionMap.get(Integer.toString(n + 1)));
        }
        return extensions;
    }

    public String getTimezone() {
        return currentSetting.number.routingTable.timezone;
    }

    public void setTimezone(String timezone) {
        currentSetting.number.routingTable.timezone = timezone;
    }

    public NumberCapabilities getCapabilities() {
        return currentSetting.number.capabilities;
    }

    public Observable<List<TimeZone>> fetchTimeZones() {
        // The service returns a map whose values are arrays of zone names; it is flattened into
        // one TimeZone per zone name.
        return ZangApp.getRestClient().create(AccountService.class).getTimezones()
                .flatMap(MyNumberSettingManager::toTimeZoneList);
    }

    private static Observable toTimeZoneList(HashMap timezonesMap) {
        List<TimeZone> timeZoneList = new ArrayList<>();
        Set<String> keys = timezonesMap.keySet();
        for (String key : keys) {
            // Splits the key on its own first three characters, takes the text after them, strips
            // any plus sign and parses the rest as an integer; a non-integer remainder throws
            // NumberFormatException.
            int offset = Integer.parseInt(key.split(key.substring(0, 3))[1].replace("+", ""));
            for (String zone : ((String[]) timezonesMap.get(key))) {
                TimeZone timeZone = new TimeZone();
                timeZone.name = zone;
                // Every zone under one key shares the same utc text and offset.
                timeZone.utc = key;
                timeZone.offset = offset;
                timeZoneList.add(timeZone);
            }
        }
        // emit the whole list as a single item
        return Observable.just(timeZoneList);
    }

    /**
     * Set timespans for routes in the current setting's routingTable
     * <ul>
     * <li>One start and end time: one route for all 7 days</li>
     * <li>Seven start and end times: one route per day</li>
     * </ul>
     * @param fromTime start times
     * @param toTime end times
     * @return whether the routes were set
     */

    public boolean setTimeSpans(int[] fromTime, int[] toTime) {
        // Edits the editable copy's routes in place; a null argument or null route list returns
        // false before anything changes.
        List<Route> routes = currentSetting.number.routingTable.routes;
        if ((fromTime == null || toTime == null) || routes == null) return false;
        // The first route is the template for every new route, so at least one route must exist;
        // it is taken before the list is cleared.
        Route route = routes.get(0);
        routes.clear();
        String[] day = AppTypeContract.weekDays;

        try {
            if (fromTime.length == 1 && toTime.length == 1) {
                // A single pair applies one time span to all days in AppTypeContract.weekDays,
                // reusing the template route object.
                route.routeCondition.timeSpan.fromTime = DateUtils.convertTimeOfDay(fromTime[0], "HH:mm", "HH:mm");
                route.routeCondition.timeSpan.toTime = DateUtils.convertTimeOfDay(toTime[0], "HH:mm", "HH:mm");
                route.routeCondition.timeSpan.days = day;
                routes.add(route);
                return true;
            } else if (fromTime.length == 7 && toTime.length == 7) {
                for (int i = 0; i < fromTime.length; i++) {
                    Gson gson = new Gson();
                    // Each pass deep copies the previous route so the seven list entries are
                    // separate objects; reusing one object would leave all seven holding the last
                    // day's times and day.
                    route = gson.fromJson(gson.toJson(route), Route.class);
                    route.routeCondition.timeSpan.fromTime = DateUtils.convertTimeOfDay(fromTime[i], "HH:mm", "HH:mm");
                    route.routeCondition.timeSpan.toTime = DateUtils.convertTimeOfDay(toTime[i], "HH:mm", "HH:mm");
                    // Day i of the week days list pairs with index i of both arrays.
                    route.routeCondition.timeSpan.days = new String[]{day[i]};
                    routes.add(route);
                }
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Lengths other than one pair or seven pairs, including unequal lengths such as one and
        // seven, also end here.
        return false;
    }

    public Pair<int[], int[]> getTimeSpans() {
        // Each route yields one start and one end value in route order, so both arrays have one
        // entry per route.
        List<Route> routes = currentSetting.number.routingTable.routes;
        int[] startTime = new int[routes.size()];
        int[] endTime = new int[routes.size()];

        for (int i = 0; i < routes.size(); i++) {
            Route r = routes.get(i);
            startTime[i] = DateUtils.parseMinutes(r.routeCondition.timeSpan.fromTime);
            endTime[i] = DateUtils.parseMinutes(r.routeCondition.timeSpan.toTime);
        }
        return new Pair<>(startTime, endTime);
    }

    public MyNumberSettingManager$NumberSettingChanges diffSettings(NumberSetting setting1, NumberSetting setting2) {
        MyNumberSettingManager$NumberSettingChanges settingChanges = new MyNumberSettingManager$NumberSettingChanges(this);
        // Menus are diffed only when ObjectHelper.isEqual reports a difference; otherwise both
        // menu change sets are empty, so callers can read them without null checks.
        if (!ObjectHelper.isEqual(setting1, setting2)) {
            settingChanges.changed = true;
            settingChanges.dayChanges = diffMenus(setting1.day, setting2.day);
            settingChanges.nightChanges = diffMenus(setting1.night, setting2.night);
        } else {
            settingChanges.changed = false;
            settingChanges.dayChanges = new MyNumberSettingManager$NumberSettingChanges$MenuChanges(settingChanges);
            settingChanges.nightChanges = new MyNumberSettingManager$NumberSettingChanges$MenuChanges(settingChanges);
        }
        return settingChanges;
    }

    public boolean hasChanges() {
        // Builds the full diff on every call, menu diffs included when anything differs.
        return diffSettings(savedSetting, currentSetting).changed;
    }

    /**
     * Matches extensions by remoteId, not by key. Example: old {"1":A, "2":B}, new {"1":B, "2":C}.
     * added starts as {"1":B, "2":C}; A finds no match and goes to removed under "1"; B matches
     * under new key "1" while its old key was "2", which marks the menu changed and drops "1" from
     * added, and B enters updated only if its two objects differ; C stays in added.
     */
    public MyNumberSettingManager$NumberSettingChanges$MenuChanges diffMenus(Menu menu1, Menu menu2) {
        MyNumberSettingManager$NumberSettingChanges$MenuChanges menuChanges =
                new MyNumberSettingManager$NumberSettingChanges$MenuChanges(new MyNumberSettingManager$NumberSettingChanges(this));
        // Starts from Menu.equals and can only be raised to true below.
        menuChanges.changed = !menu1.equals(menu2);

        HashMap<String, Extension> e1List = menu1.config.extensions;
        HashMap<String, Extension> e2List = menu2.config.extensions;

        // Every new extension counts as added until an old extension with the same remoteId claims
        // its key.
        menuChanges.added.putAll(e2List);

        for (String key1 : e1List.keySet()) {
            Extension e1 = e1List.get(key1);
            boolean exists = false;
            for (String key2 : e2List.keySet()) {
                Extension e2 = e2List.get(key2);
                if (e1.remoteId.equals(e2.remoteId)) {
                    exists = true;

                    // An extension moved to another key counts as a change even when the menus
                    // compare equal.
                    if (!menuChanges.changed && !key1.equals(key2)) {
                        menuChanges.changed = true;
                    }

                    if (!e1.equals(e2)) {
                        menuChanges.updated.put(key2, e2);
                    }

                    menuChanges.added.remove(key2);
                }
            }
            if (!exists) {
                menuChanges.removed.put(key1, e1);
            }
        }

        // Any added or removed extension also marks the menu changed.
        if (menuChanges.added.size() > 0 || menuChanges.removed.size() > 0) {
            menuChanges.changed = true;
        }

        return menuChanges;
    }

    public Observable<NumberSetting> saveChanges() {
        // Compares the saved copy with the edited one and pushes the edited copy.
        return applyChanges(savedSetting, currentSetting);
    }

    public Observable<NumberSetting> applyChanges(NumberSetting init, NumberSetting change) {
        // The diff is computed once, when applyChanges is called, and then drives the upload chain
        // for change; init is only read for the comparison.
        return Observable.just(diffSettings(init, change))
                .flatMap(settingChanges -> applySettingChanges(change, settingChanges));
    }

    private Observable applySettingChanges(NumberSetting setting,
                                           MyNumberSettingManager$NumberSettingChanges settingChanges) {
        // concatWith subscribes to the night chain only after the day chain completes, so the day
        // uploads and route update come first; toList then waits for both menus before the number
        // is saved and stored.
        return applyMenuChanges(setting.day, settingChanges.dayChanges)
                .flatMap(menu -> updateRouteDestinations(settingChanges, setting, menu))
                .concatWith(applyMenuChanges(setting.night, settingChanges.nightChanges)
                        .flatMap(menu -> updateDefaultRoute(settingChanges, setting, menu)))
                .toList()
                .flatMap(menuList -> saveNumber(settingChanges, setting, (List) menuList))
                .flatMap(number -> storeNumber(setting, (me.zang.android.model.entity.number.Number) number));
    }

    static Observable updateRouteDestinations(MyNumberSettingManager$NumberSettingChanges settingChanges, NumberSetting setting,
                                              Menu menu) {
        // Only a changed day menu redirects routes; each route's destination becomes the remoteId
        // of the menu emitted by saveMenu.
        if (settingChanges.dayChanges.changed) {
            List<Route> routes = setting.number.routingTable.routes;
            for (Route r : routes) {
                r.destination = menu.remoteId;
            }
        }
        return Observable.just(menu);
    }

    static Observable updateDefaultRoute(MyNumberSettingManager$NumberSettingChanges settingChanges, NumberSetting setting,
                                         Menu menu) {
        // A changed night menu's remoteId becomes the routing table's default route.
        if (settingChanges.nightChanges.changed) {
            setting.number.routingTable.defaultRoute = menu.remoteId;
        }
        return Observable.just(menu);
    }

    private Observable saveNumber(MyNumberSettingManager$NumberSettingChanges settingChanges, NumberSetting setting,
                                  List menuList) {
        // The number goes to the server only when the settings differ; otherwise the local number
        // passes through, and menuList is not read.
        return settingChanges.changed ?
                numberSettingProvider.updateNumber(setting.number) :
                Observable.just(setting.number);
    }

    private Observable storeNumber(NumberSetting setting, me.zang.android.model.entity.number.Number number) {
        // The returned number replaces the one in setting before the whole setting is persisted
        // and emitted.
        setting.number = number;
        numberSettingProvider.saveNumberSetting(setting);
        return Observable.just(setting);
    }


    public Observable<Menu> applyMenuChanges(Menu menu,
                                             MyNumberSettingManager$NumberSettingChanges$MenuChanges menuChanges) {
        // Added entries are emitted before updated ones; each gets its prompt file uploaded if
        // needed, then the extension is sent. toList waits for all of them before the menu prompt
        // is uploaded and the menu saved. The entry keys come from the edited menu, so key lookups
        // find the matching extensions in menu.
        return Observable.from(menuChanges.added.entrySet())
                .concatWith(Observable.from(menuChanges.updated.entrySet()))
                .flatMap(entry -> uploadExtensionPrompt(menu, entry))
                .flatMap(entry -> uploadExtension(menu, (Map.Entry<String, Extension>) entry))
                .toList()
                .flatMap(extensionEntries -> uploadMenuPrompt(menuChanges, menu, (List) extensionEntries))
                .flatMap(updatedMenu -> saveMenu(menuChanges, menu));
    }

    /**
     * Only announcement extensions with a non-empty local prompt are uploaded. All others pass
     * through unchanged.
     */
    private Observable uploadExtensionPrompt(Menu menu, Map.Entry<String, Extension> entry) {
        if (AppTypeContract.APP_TYPE_ANNOUNCEMENT.equals(entry.getValue().type) &&
                entry.getValue().config.localPrompt != null && !entry.getValue().config.localPrompt.equals("")) {
            // After the upload, setExtensionPrompt writes the stored path into the menu's
            // extension and clears localPrompt, so uploadExtension sends the path and a later save
            // does not upload the file again.
            return mediaManager.upload(entry.getValue().config.localPrompt)
                    .doOnNext(storageResponse -> setExtensionPrompt(menu, entry, storageResponse))
                    .flatMap(storageResponse -> passThroughEntry(entry, storageResponse));
        }
        return Observable.just(entry);
    }

    private static void setExtensionPrompt(Menu menu, Map.Entry<String, Extension> entry,
                                           StorageResponse storageResponse) {
        menu.config.extensions.get(entry.getKey()).config.prompt = storageResponse.mPath;
        menu.config.extensions.get(entry.getKey()).config.localPrompt = "";
    }

    private static Observable passThroughEntry(Map.Entry<String, Extension> entry,
                                               StorageResponse storageResponse) {
        // The storage response is dropped; the original entry continues so uploadExtension can
        // look up its key.
        return Observable.just(entry);
    }

    private Observable uploadExtension(Menu menu, Map.Entry<String, Extension> entry) {
        // Looks up the extension by key in the menu map, which holds any prompt path just set; the
        // server's reply then replaces that map entry under the same key.
        return numberSettingProvider.updateExtension(menu.config.extensions.get(entry.getKey()))
                .flatMap(extension -> putExtension(menu, entry, extension));
    }

    private static Observable putExtension(Menu menu, Map.Entry<String, Extension> entry,
                                           Extension extension) {
        menu.config.extensions.put(entry.getKey(), extension);
        return Observable.just(extension);
    }

    private Observable uploadMenuPrompt(MyNumberSettingManager$NumberSettingChanges$MenuChanges menuChanges, Menu menu,
                                        List extensionEntries) {

        // A local prompt is uploaded only for a changed menu, and only when its path is non-empty.
        if (menuChanges.changed &&
                menu.config.localPrompt != null &&
                !menu.config.localPrompt.equals("")) {
            return mediaManager.upload(menu.config.localPrompt)
                    .flatMap(storageResponse -> setMenuPrompt(menu, storageResponse));
        }
        return Observable.just(menu);
    }

    private static Observable setMenuPrompt(Menu menu, StorageResponse storageResponse) {
        // Swapping in the stored path and clearing localPrompt keeps the file from being uploaded
        // again.
        menu.config.prompt = storageResponse.mPath;
        menu.config.localPrompt = "";
        return Observable.just(menu);
    }

    private Observable saveMenu(MyNumberSettingManager$NumberSettingChanges$MenuChanges menuChanges, Menu menu) {
        // Unchanged menus skip the server and pass through as they are; the menu emitted by
        // uploadMenuPrompt is the same object as menu here.
        return menuChanges.changed ?
                numberSettingProvider.updateMenu(menu) :
                Observable.just(menu);
    }

}
