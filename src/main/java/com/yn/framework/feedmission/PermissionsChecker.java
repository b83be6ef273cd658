/*
 * Reports whether the app holds a location permission, using the context from ContextManager.
 */
package com.yn.framework.feedmission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.yn.framework.system.ContextManager;

public class PermissionsChecker {

    /** true when fine or coarse location is granted. */
    public static boolean isCheckLocation() {
        Context context = ContextManager.getContext();
        // A coarse grant alone also returns true, so true does not mean precise location is
        // allowed.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
