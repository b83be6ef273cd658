// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
// login succeeds for a non-empty user name and password; login and logout answer on a background
// thread, as the SDK does.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager mChatManager = new EMChatManager();
    private final EMGroupManager mGroupManager = new EMGroupManager();
    private final List<EMConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mLoggedIn;

    public static EMClient getInstance() {
        return INSTANCE;
    }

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
        mConnectionListeners.add(listener);
    }

    public boolean isLoggedInBefore() {
        return mLoggedIn;
    }

    public void login(final String user, final String password, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (user == null || user.isEmpty()) {
                    callBack.onError(EMError.INVALID_USER_NAME, "invalid user name");
                } else if (password == null || password.isEmpty()) {
                    callBack.onError(EMError.INVALID_PASSWORD, "invalid password");
                } else {
                    mLoggedIn = true;
                    callBack.onSuccess();
                    for (EMConnectionListener l : mConnectionListeners) {
                        l.onConnected();
                    }
                }
            }
        }).start();
    }

    public void logout(boolean unbindToken, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mLoggedIn = false;
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        }).start();
    }
}
