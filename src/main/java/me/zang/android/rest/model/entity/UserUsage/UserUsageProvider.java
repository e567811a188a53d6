/*
 * Caches user usage data and the date range it covers in a private SharedPreferences file named
 * PREFS_NAME. A single instance is created on the first getInstance call and then reused. Its
 * editor is made once in the constructor and shared by the save methods, which queue writes with
 * apply. The usage map is stored as one Gson JSON string under USAGES_MAP and read back as a
 * HashMap, so the key order of the TreeMap that was saved is not kept on read.
 */
package me.zang.android.rest.model.entity.UserUsage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.TreeMap;

public class UserUsageProvider {
    private static UserUsageProvider sInstance;

    public static final String PREFS_NAME = "UserUsages";
    public static final String USAGES_MAP = "UsagesMap";

    private static final String FIELD_FROM = "from";
    private static final String FIELD_TO = "to";

    private final SharedPreferences mPreferences;
    /**
     * Static, and set only by the constructor, so it holds the Context from the first getInstance
     * call for the life of the process.
     */
    private static Context mContext;
    private Gson mGson;
    private SharedPreferences.Editor mEditor;

    @SuppressLint("CommitPrefEdits")
    private UserUsageProvider(Context context){
        mContext = context;
        mPreferences =  mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        mGson = new Gson();
    }

    /**
     * Not synchronized, and the context passed on later calls is ignored once the instance exists.
     */
    public static UserUsageProvider getInstance(Context context){
        if(sInstance == null){
            sInstance = new UserUsageProvider(context);
        }
        return sInstance;
    }

    /**
     * A null bound leaves the stored value as it was rather than clearing it, so saving ("a",
     * null) over a stored ("x", "y") gives ("a", "y").
     */
    public void saveUpdateRange(String from, String to){
        SharedPreferences.Editor editor = mEditor;

        if(from != null){
            editor.putString(FIELD_FROM, from);
        }

        if(to !=null){
            editor.putString(FIELD_TO, to);
        }

        editor.apply();
    }

    /**
     * Either element of the pair is null when that bound was never saved.
     */
    public Pair<String, String> getUpdateRange(){
        String from = mPreferences.getString(FIELD_FROM, null);
        String to = mPreferences.getString(FIELD_TO, null);

        return new Pair<>(from, to);
    }

    public void saveUserUsages(TreeMap<String, UserUsage> usages){
        String json = mGson.toJson(usages);
        mEditor.putString(USAGES_MAP, json);
        mEditor.apply();
    }

    /**
     * Returns null, not an empty map, when nothing has been saved yet, so callers must check
     * before iterating.
     */
    public HashMap<String, UserUsage> getUserUsages() {
        HashMap<String, UserUsage> usages = null;
        String json = mPreferences.getString(USAGES_MAP, null);

        if (json != null) {
            Type type = new TypeToken<HashMap<String, UserUsage>>(){}.getType();
            usages = mGson.fromJson(json, type);
        }

        return usages;
    }

    /**
     * Wipes both the range and the usage map through a fresh editor, with a synchronous commit
     * rather than apply.
     */
    public void clearAllData() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

}
