package com.yn.framework.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.yn.framework.remind.RemindAlertDialog;

/** showRemindBox of activities and fragments: buttons and key events go back to the host's hooks. */
final class RemindBox {

    private RemindBox() {
    }

    static void show(Context context, String[] buttons, String message, String title, final int boxId, final Object host) {
        RemindAlertDialog box = new RemindAlertDialog(context);
        box.setOnKeyListener(new RemindAlertDialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, int id, KeyEvent event) {
                return host instanceof BaseFragment ? ((BaseFragment) host).onKey(dialog, keyCode, boxId, event)
                        : ((YNCommonActivity) host).onKey(dialog, keyCode, boxId, event);
            }
        });
        box.show(buttons, title, message, boxId, new RemindAlertDialog.OnClickListener() {
            @Override
            public void onRemindItemClick(int which, int id) {
                if (host instanceof BaseFragment) {
                    if (which == 1) {
                        ((BaseFragment) host).onRemindBoxLeftButtonClick(boxId);
                    } else {
                        ((BaseFragment) host).onRemindBoxRightButtonClick(boxId);
                    }
                } else if (which == 1) {
                    ((YNCommonActivity) host).onRemindBoxLeftButtonClick(boxId);
                } else {
                    ((YNCommonActivity) host).onRemindBoxRightButtonClick(boxId);
                }
            }
        });
    }
}
