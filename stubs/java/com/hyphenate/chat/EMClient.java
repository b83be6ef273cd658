// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
// login succeeds for a non-empty user name; login and logout answer on a background thread, as the
// SDK does.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager mChatManager = new EMChatManager();
    private final EMGroupManager mGroupManager = new EMGroupManager();
    private volatile boolean mLoggedIn;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * init does nothing in this stub, while the real SDK sets itself up with the given options.
     */
    public void init(Context context, EMOptions options) {
    }

    public void setDebugMode(boolean debug) {
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    public EMGroupManager groupManager() {
        return mGroupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
    }

    public boolean isLoggedInBefore() {
        return mLoggedIn;
    }

    /**
     * The password is never checked in this stub, unlike the real SDK, which checks the user's
     * credentials with its chat server.
     */
    public void login(final String user, final String password, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (user == null || user.isEmpty()) {
                    callBack.onError(EMError.INVALID_USER_NAME, "invalid user name");
                    return;
                }
                mLoggedIn = true;
                callBack.onSuccess();
            }
        }).start();
    }

    public void logout(boolean unbindToken, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mLoggedIn = false;
                callBack.onSuccess();
            }
        }).start();
    }
}
