/*
 * Stores string values in private SharedPreferences files opened with ContextManager's context.
 * Saves use apply, so they return before the disk write completes, while later reads in the
 * process already see the new value.
 */
package com.yn.framework.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.yn.framework.system.ContextManager;

/**
 * Values in named SharedPreferences files; missing values read as "".
 */
public class YNSharedPreferences {

    /**
     * Package-private so UserSharePreferences can clear a whole file.
     */
    static SharedPreferences get(String fileName) {
        return ContextManager.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void saveInfo(String key, String value, String fileName) {
        get(fileName).edit().putString(key, value).apply();
    }

    public static String getInfo(String key, String fileName) {
        return get(fileName).getString(key, "");
    }
}
