package com.yn.framework.system;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable;
    private long mLastTime;

    /**
     * Debounce: each call restarts the delay; when it passes without a new call the listener gets
     * the text on the main thread.
     */
    public void checkTime(final EditText editText, long delay, final OnTimeEditTextListener listener) {
        mHandler.removeCallbacks(mRunnable);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                listener.onTimeTextView(editText.getText().toString());
            }
        };
        mHandler.postDelayed(mRunnable, delay);
    }

    /** true when the previous call was less than time ms ago; records now. */
    public synchronized boolean checkoutTime(long time) {
        long now = System.currentTimeMillis();
        boolean near = now - mLastTime < time;
        mLastTime = now;
        return near;
    }

    public static String getTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** Re-formats value from one pattern to another; "" when it cannot be parsed. */
    public static String getTime(String fromPattern, String value, String toPattern) {
        Date date = parse(value, fromPattern);
        return date == null ? "" : getTime(date.getTime(), toPattern);
    }

    /** Never null: unparsable text gives the epoch. */
    public static Date parseDate(String value, String pattern) {
        Date date = parse(value, pattern);
        return date == null ? new Date(0) : date;
    }

    /** "yyyy-MM-dd HH:mm:ss", also accepting text without seconds. */
    public static Date parseDate(String value) {
        Date date = parse(value, "yyyy-MM-dd HH:mm:ss");
        return date == null ? parseDate(value, "yyyy-MM-dd HH:mm") : date;
    }

    private static Date parse(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /** The two largest units of a duration: "2天3时", "5时20分", "30分". */
    public static String getTimeTwoCH(long millis) {
        long minutes = millis / 60000;
        long hours = minutes / 60;
        long days = hours / 24;
        if (days > 0) {
            return days + "天" + hours % 24 + "时";
        }
        if (hours > 0) {
            return hours + "时" + minutes % 60 + "分";
        }
        return minutes + "分";
    }

    public static String getYear(long millis) {
        return getTime(millis, "yyyy");
    }

    /** Month 1-12 as text. */
    public static String getMonth(long millis) {
        return getTime(millis, "M");
    }

    /** Two digits: 3 gives "03". */
    public static String getString(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    public interface OnTimeEditTextListener {
        void onTimeTextView(String text);
    }
}
