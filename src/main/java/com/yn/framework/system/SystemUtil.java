/*
 * Static helpers for device values, keyboard control and launching system screens. Most of them
 * read the context held by ContextManager. getVersionName and getVersionCode also cast that
 * context to YNApplication. Screens are opened through start, which adds the new-task flag when
 * the context is not an Activity and only logs the error when no app can handle the intent.
 */
package com.yn.framework.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Random;
import java.util.UUID;

public class SystemUtil {

    private static final Random RANDOM = new Random();

    private static Context context() {
        return ContextManager.getContext();
    }

    private static YNApplication application() {
        return (YNApplication) context();
    }

    public static int dipTOpx(float dp) {
        // Rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15 + 0.5, truncated
        // to 15, and 1dp at density 2.75 gives 3.25, truncated to 3.
        return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Debug log; formats only when arguments are given. */
    public static void printlnInfo(String text, Object... args) {
        // Without arguments the text is logged as is, so a "%" in it cannot break formatting. A
        // null text is logged as "null".
        Log.i("YN", args.length == 0 ? String.valueOf(text) : String.format(text, args));
    }

    public static String getUUID() {
        // Gives a 32-character hex string, the random UUID with its dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getMetaData(String key) {
        try {
            Bundle data = context().getPackageManager().getApplicationInfo(context().getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            // Meta-data of any type is returned via toString. A missing key, or no meta-data at
            // all, gives "".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** The app's directory on external storage (no trailing "/"). */
    public static String getSDCardPath() {
        File dir = context().getExternalFilesDir(null);
        // Falls back to the internal files directory when external storage is not available.
        return (dir != null ? dir : context().getFilesDir()).getAbsolutePath();
    }

    public static int getAndroidApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getProjectVersion() {
        return application().getVersionName();
    }

    public static String getAppVersion() {
        return application().getVersionCode();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static void showInputMethodManagerDelay(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 300 ms delay lets the view be attached and laid out before focus is
                // requested.
                showInputMethodManagerNow(view, null);
            }
        }, 300);
    }

    /** Focuses the view (or its first focusable child) and opens the keyboard; focusView is always null. */
    public static void showInputMethodManagerNow(View view, View focusView) {
        view.requestFocus();
        View focused = view.findFocus();
        inputMethodManager().showSoftInput(focused != null ? focused : view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeInputMethodManager(View view) {
        inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager() {
        return (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Opens the dialler with the number (the callers confirm first). */
    public static void callPhone(Context context, String number) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void startSms(Context context, String body, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        start(context, intent);
    }

    /** Random int in [min, max]. */
    public static int getRandom(int min, int max) {
        // Requires max >= min, or nextInt throws. For example, getRandom(3, 5) calls nextInt(3),
        // whose 0 to 2 become 3 to 5.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** The app's page in the market, to update it. */
    public static void toEvaluationApplication(Activity activity) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /** Sends the app to the home screen instead of finishing. */
    public static void backLauncher(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // A non-Activity start needs a new task. The calling activity is not finished and stays in
        // its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static int getStatusHeight() {
        int id = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height resource.
        return id > 0 ? context().getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isStartGPS() {
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void startGPS() {
        start(context(), new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void startAppDetailSettingActivity(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
