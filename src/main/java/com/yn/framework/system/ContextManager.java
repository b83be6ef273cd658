/*
 * Keeps one application-wide Context in a static field. Every helper here reads it, so each one
 * fails with a null context if it is called before setContext.
 */
package com.yn.framework.system;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Holds the application context; YNApplication sets it first thing in onCreate.
 */
public class ContextManager {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getColor(int colorRes) {
        // Resolves a color resource through ContextCompat, which reads the color the same way on
        // every API level.
        return ContextCompat.getColor(sContext, colorRes);
    }

    public static String[] getArrayString(int arrayRes) {
        return sContext.getResources().getStringArray(arrayRes);
    }
}
