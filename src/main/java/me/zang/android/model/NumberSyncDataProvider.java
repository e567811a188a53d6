/*
 * Stores plain string values and a JSON-encoded badge-count map in the "NumberSyncData"
 * preferences file. A single editor, created at construction, handles saveValue and
 * saveBadgeCounts and commits synchronously on the calling thread.
 */
package me.zang.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * To save all the values of number settings.
 */
public class NumberSyncDataProvider {

    private static NumberSyncDataProvider instance = null;

    static private Context context;
    private final SharedPreferences preferences;
    /**
     * The shared editor is reused for every write, so anything put on it is committed together
     * with the next commit.
     */
    private SharedPreferences.Editor editor ;

    public static NumberSyncDataProvider getInstance(Context context){
        if(instance == null) {
            instance = new NumberSyncDataProvider(context);
        }

        return instance;
    }

    private NumberSyncDataProvider(Context context){
        this.context = context;
        preferences = this.context.getSharedPreferences("NumberSyncData", this.context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * commit's success flag is ignored; true is always returned.
     */
    public boolean saveValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        return true;
    }

    public String getValue(String key) {
        return preferences.getString(key, null);
    }

    public void clearAll(){
        // clearAll uses a fresh editor rather than the shared one.
        preferences.edit().clear().commit();
    }

    //region - Badge counts
    public void saveBadgeCounts(HashMap<String, Integer> hashmap) {
        Gson gson = new Gson();
        String json = gson.toJson(hashmap);
        editor.putString("BadgeCount", json);
        editor.commit();
    }

    /**
     * Returns null when no badge counts have been saved.
     */
    public HashMap<String, Integer> getBadgeCounts() {
        String json = preferences.getString("BadgeCount", null);
        HashMap<String, Integer> hashMap = null;

        if (json != null) {
            //convert to hashmap
            Type type = new TypeToken<HashMap<String, Integer>>() {
            }.getType();

            Gson gson = new Gson();

            hashMap = gson.fromJson(json, type);
        }
        return hashMap;
    }
    //endregion
}
