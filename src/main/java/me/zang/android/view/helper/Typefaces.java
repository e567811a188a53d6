/*
 * Loads font files from the app's assets and caches each Typeface by asset path, so a path is read
 * at most once; failed loads return null and are retried next call.
 */
package me.zang.android.view.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

import me.zang.android.util.Logger;

public class Typefaces {
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context c, String assetPath) {
        // Locking the cache makes check, load and put one step, so two threads cannot load the
        // same font twice.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
                    typefaceCache.put(assetPath, t);
                } catch (Exception e) {
                    Logger.error("Typefaces", "Could not get typeface '" + assetPath + "' because " + e.getMessage(), null);
                    return null;
                }
            }
            return typefaceCache.get(assetPath);
        }
    }

}
