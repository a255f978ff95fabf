/*
 * Stores and reads string and int settings in one private SharedPreferences file, fetched anew on
 * every call. Writes use apply, so a later read sees the value at once while it reaches disk in
 * the background.
 */
package com.velnofen.voicetotextmark.tools;

import android.content.Context;
import android.content.SharedPreferences;

//本地配置 (SharedPreferences)
public class ShareUtils {

    /**
     * Every method uses this one file name, so keys from all callers share one namespace.
     */
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
