/*
 * Fetches a phone number's configuration from the account REST service, pairs it with its two
 * routed menus into a NumberSetting, and caches settings and number lists as Gson JSON in the
 * "User" shared preferences. fetchNumberSetting chains getNumber, loadMenus and createSetting,
 * which saves the setting, then syncMenus, which hands every non-blank menu and extension prompt
 * to MediaManager. getNumbers parses the raw response, stamps each number with the server's Date
 * header, sorts the list and saves it; deleteNumber refetches the list afterwards. The update
 * methods send Gson copies of their arguments with selected fields cleared, so the caller's
 * objects are left unchanged.
 */
package me.zang.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import me.zang.android.ZangApp;
import me.zang.android.controller.MediaManager;
import me.zang.android.model.entity.number.Extension;
import me.zang.android.model.entity.number.Menu;
import me.zang.android.model.entity.number.Number;
import me.zang.android.model.entity.number.NumberSetting;
import me.zang.android.rest.model.entity.GetNumbersResponse;
import me.zang.android.rest.model.entity.LoginRequest;
import me.zang.android.rest.service.AccountService;
import me.zang.android.util.DateUtils;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A helper class to convert remote Number to local NumberSetting.
 */
public class NumberSettingProvider {

    /**
     * A single shared instance is created on the first getInstance call; later calls ignore their
     * context argument.
     */
    private static NumberSettingProvider instance = null;

    /**
     * The context and accountService fields are static yet assigned in the public constructor, so
     * each new construction replaces them for every instance.
     */
    private static Context context;
    private SharedPreferences preferences;
    private MediaManager mediaManager;
    private static AccountService accountService;

    public static NumberSettingProvider getInstance(Context context) {
        if (instance == null) {
            instance = new NumberSettingProvider(context);
        }
        return instance;
    }

    public NumberSettingProvider(Context context) {
        NumberSettingProvider.context = context;
        accountService = ZangApp.getRestClient().create(AccountService.class);
        mediaManager = MediaManager.getInstance(context);
        preferences = NumberSettingProvider.context.getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    /**
     * Fetch remote number and all the details like greeting prompts
     */
    public Observable<NumberSetting> fetchNumberSetting(String number) {

        // Nothing runs until subscription; the network calls and saving run on the io scheduler,
        // and the setting is delivered on the Android main thread.
        return accountService.getNumber(number)
                .map((mNumber) -> NumberSettingProvider.identity(mNumber))
                .flatMap((mnumber) -> loadMenus(mnumber))
                .doOnNext((settings) -> saveSetting((NumberSetting)settings))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    static Number identity(Number number) {
        return number;
    }

    /**
     * The default route is loaded as the night menu and the first route's destination as the day
     * menu; zip pairs their first emissions. The routes list must hold at least one entry, or
     * get(0) throws.
     */
    private Observable loadMenus(Number number) {
        return Observable
                .zip(accountService.getApplication(number.routingTable.defaultRoute),
                        accountService.getApplication(number.routingTable.routes.get(0).destination),
                        (night, day) -> createSetting(number, night, day));
    }

    /**
     * The setting is saved under its phone number before it is returned, so it is cached even if
     * the later prompt sync fails.
     */
    final NumberSetting createSetting(Number number, Menu night, Menu day) {
        NumberSetting setting = new NumberSetting();
        setting.number = number;
        setting.night = night;
        setting.day = day;

        saveNumberSetting(setting);
        return setting;
    }

    private void saveSetting(NumberSetting setting) {
        syncMenus(setting);
    }

    /**
     * Prompts are processed day before night, each menu's own prompt before its extension prompts;
     * blank ones are dropped, the storage prefix is stripped, and playMedia runs for each on the
     * io thread. The observer's callbacks do nothing, so errors end the stream silently.
     */
    private void syncMenus(NumberSetting settings) {
        Observable.just(settings.day).concatWith(Observable.just(settings.night))
                .flatMap(NumberSettingProvider.this::buildMenuPrompts)
                .filter(NumberSettingProvider::isNotBlank).map(NumberSettingProvider::stripStoragePrefix)
                .doOnNext(this::playMedia)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(Object o) { handleSetting((String) o); }

            public void handleSetting(String s) { }

        });
    }

    private Observable<String> buildMenuPrompts(Menu routedMenu) {
        return Observable.just(routedMenu.config.prompt)
                .concatWith(collectExtensionPrompts(routedMenu.config.extensions));
    }

    /**
     * Returns false for null, "" and all-whitespace strings such as "  ".
     */
    static Boolean isNotBlank(String url) {
        return url != null && !url.trim().equals("");
    }

    /**
     * replaceFirst removes the first "/storage/" wherever it occurs, not only at the start:
     * "/storage/a.mp3" becomes "a.mp3" and "x/storage/y" becomes "xy".
     */
    static String stripStoragePrefix(String url) {
        return url.replaceFirst("/storage/", "").trim();
    }

    /**
     * Subscribing is what triggers the observable from prepareDownload; the emitted values go to
     * an empty handler.
     */
    final void playMedia(String url) {
        mediaManager.prepareDownload(url, null)
                .subscribe(new rx.Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onNext(String value) {
                handleSetting(value);

            }

            public void handleSetting(String value) {
            }
        });
    }

    /**
     * Extensions are looked up by the keys "1" through the map's size, in that order. The keys
     * must be exactly that run: with keys "1" and "3", the loop asks for "2", gets null and throws
     * a NullPointerException.
     */
    private Observable<? extends String> collectExtensionPrompts(HashMap<String,Extension> extensions) {
        List<String> prompts = new ArrayList<>();
        for (int i = 0; i < extensions.size(); i++) {
            String prompt = extensions.get("" + (i + 1)).config.prompt;
            if (prompt != null && !prompt.trim().equals("")) prompts.add(prompt);
        }
        return Observable.from(prompts);
    }

    /************************************** numbers *******************************************/
    public boolean saveNumbers(List<Number> values) {

        // A null list leaves the stored "numbers" entry as it was. apply writes in the background,
        // and true is returned even if an exception is caught.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            if (values != null) {
                Gson gson = new Gson();
                String json = gson.toJson(values);
                editor.putString("numbers", json);
            }
            editor.apply();
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Returns null when no list has been saved yet.
     */
    public List<Number> getSavedNumbers(){
        String json = preferences.getString("numbers", "");

        List<Number> numbers = null;
        if (json == null || json.equals("")) return numbers;
        numbers = new Gson().fromJson(json, new TypeToken<List<Number>>() {
        }.getType());

        return numbers;
    }

    public String[] getNumberArray() {
        List<Number> numbers = getSavedNumbers();

        if (numbers == null) return null;

        // Sorts ascending by acquired_date; a pair where either date is null compares equal, and
        // Collections.sort is stable, so such numbers keep their stored order relative to each
        // other.
        Collections.sort(numbers, (lhs, rhs) -> compareByAcquiredDate(lhs, rhs));

        int size = numbers.size();
        String[] localNumbers = new String[size];
        for (int i = 0; i < size; i++) {
            localNumbers[i] = numbers.get(i).number;
        }
        return localNumbers;
    }

    static int compareByAcquiredDate(Number lhs, Number rhs) {
        if (lhs.acquired_date != null && rhs.acquired_date != null)
            return lhs.acquired_date.compareTo(rhs.acquired_date);
        return 0;
    }

    /************************************** numbers ends **************************************/

    public Observable<List<Number>> getNumbers() {
        return accountService.getNumbers().flatMap((response) -> parseNumbersResponse(response));
    }

    private Observable parseNumbersResponse(Response response) {
        List<Number> numbers = null;
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            GetNumbersResponse template = (GetNumbersResponse) new GsonConverter(gson).fromBody(response.getBody(), GetNumbersResponse.class);

            String dateNow = null;
            // Header names are matched case-insensitively, and if several "date" headers are
            // present the last one wins. Its value is reformatted from the HTTP date layout to
            // "yyyy-MM-dd HH:mm:ss" in UTC; without such a header dateNow stays null.
            for (Header header : response.getHeaders()) {
                dateNow = ("date".equals(header.getName().toLowerCase()))
                        ? DateUtils.reformatDate(header.getValue(), "EEE, dd MMM yyyy HH:mm:ss z", "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"))
                        : dateNow;
            }

            // template.embedded must be non-null, or this line throws.
            numbers = template.embedded.mNumbers;
            for (Number m : numbers) {
                m.dateNow = dateNow;
            }

            Collections.sort(numbers, (lhs, rhs) -> compareByAcquiredDateAlt(lhs, rhs));
            // The sorted list replaces the cached "numbers" entry before it is emitted.
            saveNumbers(numbers);
        }
        catch (ConversionException e) {
            // Only ConversionException is turned into an error emission here; other exceptions
            // escape the flatMap function.
            return Observable.error(e);
        }

        return Observable.just(numbers);
    }

    /**
     * Gives the same ordering as compareByAcquiredDate.
     */
    static int compareByAcquiredDateAlt(Number lhs, Number rhs) {
        if (lhs.acquired_date != null && rhs.acquired_date != null)
            return lhs.acquired_date.compareTo(rhs.acquired_date);
        return 0;
    }

    /**
     * Deletes the given number, then reloads the number list
     */
    public Observable<Object> deleteNumber(String number, String password) {

        // The password goes in a LoginRequest sent with the delete call; the delete response is
        // ignored, and getNumbers refetches the list and rewrites the cache.
        LoginRequest request = new LoginRequest();
        request.setPassword(password);

        return accountService
                .deleteNumber(number, request)
                .flatMap((el) -> this.reloadNumbers(el));

    }

    private Observable<List<Number>> reloadNumbers(Object o) {
        return getNumbers();
    }

    /*************************** for save setting **************************************/
    public boolean saveNumberSetting(NumberSetting value) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            if (value != null) {
                Gson gson = new Gson();
                String json = gson.toJson(value);
                // The JSON is keyed by the phone number string. A null value.number throws before
                // apply is reached; the exception is caught, nothing is written, and true is still
                // returned.
                editor.putString(value.number.number, json);
            }
            editor.apply();
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Returns null when the key is absent or the stored JSON is malformed.
     */
    public NumberSetting getNumberSetting(String key) {
        String json;
        NumberSetting setting = null;
        try {
            json = preferences.getString(key, "");
            if (json == null || json.equals("")) return setting;
            setting = new Gson().fromJson(json, new TypeToken<NumberSetting>() {
            }.getType());
        } catch (JsonSyntaxException ex) { }

        return setting;
    }

    /**
     * Reads the preferences at call time and emits null when nothing is stored; deferNumberSetting
     * delays that read until each subscription, so every subscriber sees the current cache.
     */
    final Observable getNumberSettingAsync(String number) {
        return Observable.just(getNumberSetting(number));
    }

    public Observable<NumberSetting> deferNumberSetting(String number) {
        return Observable.defer(() -> getNumberSettingAsync(number));
    }

    /*************************** end for save setting **************************************/

    //region update settings
    public Observable<Number> updateNumber(Number number) {
        // Captured first because number.number is cleared below, in a copy, so the caller's object
        // stays as it is.
        final String phoneNumber = number.number;
        // The Gson round trip copies only the fields Gson serializes. Gson leaves null fields out
        // of its output by default, so the cleared fields are omitted from the request body.
        number = new Gson().fromJson(new Gson().toJson(number), Number.class);
        //prepare request
        number.remoteId = null;
        number.ownerId = null;
        number.capabilities = null;
        number.expireDate = null;
        number.number = null;
        number.acquired_date = null;
        return accountService.updateNumber(phoneNumber, number);
    }

    public Observable<Menu> updateMenu(Menu menu) {
        // Each extension's config is nulled in a copy of the caller's menu before sending; a null
        // extensions map throws.
        menu = new Gson().fromJson(new Gson().toJson(menu), Menu.class);
        HashMap<String, Extension> extensions = menu.config.extensions;

        for (String key : extensions.keySet()) {
            extensions.get(key).config = null;
        }

        return accountService.createMenu(menu);
    }

    public Observable<Extension> updateExtension(Extension extension) {
        // The extension's type is passed along with the extension as the call's second argument.
        return accountService.createExtension(extension, extension.type);
    }

    //endregion
}
