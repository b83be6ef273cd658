/*
 * Plays an alert when the user's voice setting is on: a one-second vibration started on a separate
 * thread, and a ringtone built from the app's raw alert resource.
 */
package com.app.antmechanic.controller;

import android.app.Service;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.MediaPlayerController;
import com.yn.framework.system.SystemUtil;

public class MainController {
    private MediaPlayerController mMediaPlayerController = new MediaPlayerController(ContextManager
        .getContext());

    public void play() {
        if (PersonUserInfo.isVoiceStatus()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Vibrator vibrator = (Vibrator) ContextManager.getContext().getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                }
            }).start();
            Uri notification = Uri.parse("android.resource://" + SystemUtil.getPackageName(ContextManager
                .getContext()) + "/" + R.raw.ant_alter);
            Ringtone r = RingtoneManager.getRingtone(ContextManager.getContext(), notification);
            r.play();
        }
    }

    /**
     * On any message delivered to the main looper, plays the alert asset through the media player
     * controller created with the context from ContextManager.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mMediaPlayerController.play("ant_alter.mp3", null);
        }
    };
}
