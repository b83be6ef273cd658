/*
 * Shows toasts built with the application context from ContextManager. A call made off the main
 * thread is re-posted to a handler on the main looper and shown from there. The fail, success and
 * handler variants each show a plain short toast.
 */
package com.yn.framework.remind;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.yn.framework.system.ContextManager;

/**
 * Toasts with the application context; callable from any thread.
 */
public class ToastUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showNormalMessage(String msg) {
        showNormalMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showNormalMessage(String msg, int duration) {
        showNormalMessage(msg, duration, false);
    }

    /** center: show in the middle of the screen. */
    public static void showNormalMessage(final String msg, final int duration, final boolean center) {
        // On a background thread without a looper, myLooper() is null, which also differs from the
        // main looper, so such calls take the post path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showNormalMessage(msg, duration, center);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(ContextManager.getContext(), msg, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static void showFailMessage(String msg) {
        showNormalMessage(msg);
    }

    public static void showSuccess(String msg) {
        showNormalMessage(msg);
    }

    public static void showNormalMessageHandler(String msg) {
        showNormalMessage(msg);
    }
}
