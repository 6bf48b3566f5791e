/*
 * Typed reads and writes of settings kept in an MMKV store, used through the SharedPreferences
 * interface. Every helper opens the store named by the static prefsName, which starts as "common",
 * so reassigning that field redirects all later calls. Each write goes through an editor and
 * apply().
 */
package app.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public class PrefsHelper {
    /**
     * Public and mutable, and read again on every helper call.
     */
    public static String prefsName = "common";

    public static SharedPreferences getPrefs(String name, Context context) {
        // Looks up the store by name on each call, passing mode 0 and the package name as MMKV's
        // remaining two arguments.
        return MMKV.mmkvWithID(name, 0, context.getPackageName());
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(prefsName, context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = getPrefs(prefsName, context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        // apply() returns nothing, so these setters cannot report whether the write succeeded.
        edit.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(prefsName, context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * Reads an int from the prefsName store and returns defValue when the key is absent.
     */
    public static int getInt2(Context context, String key, int defValue) {
        return getPrefs(prefsName, context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences prefs = getPrefs(prefsName, context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(prefsName, context).getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(prefsName, context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(prefsName, context).getString(key, defValue);
    }

    public static String getString2(Context context, String key, String defValue) {
        // Delegates unchanged to getString.
        return getString(context, key, defValue);
    }
}
