/*
 * Periodically reads the device location and reports it to the server through the inherited
 * sendMessage. A Timer fires at a fixed period and posts to a main-looper Handler, which either
 * shows a dialog asking for location permission or asks MapUtil for a location. Each fix is saved
 * locally; when the user is loaded it also fires a one-time first-location callback and uploads
 * either the coordinates or a not-working request, depending on the work state. Call sendLocation
 * to start and stop to cancel the timer.
 */
package com.app.antmechanic.controller;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.map.MapUtil;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.feedmission.PermissionsChecker;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MapController extends YNController {
    private Timer mTimer;
    private MapUtil mMapUtil;
    /**
     * When false, a missing location permission shows no dialog and the location request is made
     * anyway.
     */
    private boolean mIsRemind = true;
    /**
     * Guards onFirstLocation so it fires once until it is reset through setFirstLocation(true).
     */
    private boolean mFirstLocation = true;
    /**
     * 构造函数
     *
     * @param activity
     */
    public MapController(YNCommonActivity activity) {
        super(activity);
    }

    private RemindAlertDialog mRemindAlertDialog;
    /**
     * Timer ticks arrive on a background thread; routing them through this main-looper Handler
     * keeps the dialog and location work on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mIsRemind && !PermissionsChecker.isCheckLocation()) {
                mRemindAlertDialog = new RemindAlertDialog(mActivity, new String[]{"去打开"},
                        "提示", "APP需要有定位权限，请打开", new RemindAlertDialog.OnClickListener() {
                    @Override
                    public void onRemindItemClick(int which, int id) {
                        SystemUtil.startAppDetailSettingActivity(mActivity);
                        mRemindAlertDialog.close();
                    }
                });
                mRemindAlertDialog.setOnKeyListener(new RemindAlertDialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, int id,
                                         KeyEvent event) {
                        // Any key on the dialog, including back, also opens the app settings page.
                        SystemUtil.startAppDetailSettingActivity(mActivity);
                        return false;
                    }
                });
                mRemindAlertDialog.show();
                return;
            }
            if (mMapUtil == null) {
                mMapUtil = new MapUtil();
            }
            mMapUtil.getLocation(new MapUtil.OnLocationListener() {
                @Override
                public void onLocation(double latitude, double longitude) {
                    SystemUtil.printlnInfo("location = " + latitude + "," + longitude);
                    // Stored as "latitude,longitude", e.g. 31.2 and 121.5 become "31.2,121.5".
                    UserInfo.saveLocation(latitude + "," + longitude);
                    if (UserInfo.isLoad()) {
                        // The flag is cleared only when a listener exists, so a listener set later
                        // still gets the first-location call.
                        if (mFirstLocation && mOnLocationListener != null) {
                            mOnLocationListener.onFirstLocation();
                            mFirstLocation = false;
                        }
                        if (UserInfo.isWork()) {
                            MapController.this.sendMessage(R.array.ant_upload_location, new String[]{latitude + "", longitude + ""});
                        } else {
                            MapController.this.sendMessage(R.array.ant_upload_location_no, new String[]{});
                        }
                    }
                }
            });
        }
    };

    private OnLocationListener mOnLocationListener;

    public void setFirstLocation(boolean firstLocation) {
        mFirstLocation = firstLocation;
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        mOnLocationListener = onLocationListener;
    }

    public void setRemind(boolean remind) {
        mIsRemind = remind;
    }

    public void sendLocation() {
        // The default period is 1000 * 60 = 60000 ms, one minute.
        sendLocation(1000 * 60);
    }

    public void sendLocation(long time) {
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        };
        // A delay of 0 makes the first tick immediate, then one tick follows every time
        // milliseconds.
        mTimer.schedule(task, 0, time);
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public interface OnLocationListener {
        void onFirstLocation();
    }
}
