/*
 * Sets up the EMClient chat SDK once, logs in with IM credentials, and turns incoming text and
 * command messages into app actions. The constructor runs the SDK init, and getSocketController
 * creates the single instance the first time it is called. startRegister runs only in the process
 * named after the package, and only while no login has succeeded. It adds a message listener and a
 * connection listener, then calls login. Both message callbacks pass their payload string to
 * dealInfo. dealInfo drops repeated payloads, parses the JSON into SocketModel and posts the work
 * to the main thread, where the ext type picks the action.
 */
package com.app.antmechanic.socket;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.own.MyMoneyActivity;
import com.app.antmechanic.model.SocketModel;
import com.app.antmechanic.util.NotificationUtil;
import com.app.antmechanic.util.data.UserInfo;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.yn.framework.data.MyGson;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SocketController {

    private static SocketController SOCKET_CONTROLLER;

    /**
     * The lock is a string literal, which the language interns, so every caller synchronizes on
     * the same object.
     */
    private static final String SYNCHRONIZED = "com.app.antmechanic.socket.SocketController";

    /**
     * Only the login onSuccess callback sets this to true, and loginOut clears it. While it is
     * true, startRegister returns before adding any listeners.
     */
    private boolean mIsLoad = false;

    private TimeUtil mTimeUtil = new TimeUtil();
    /**
     * Holds the payloads dealInfo has seen since its last reset and is used to drop repeats.
     */
    private HashSet<String> mHistoryData = new HashSet<>();

    /**
     * dealInfo posts here so the activity and notification calls run on the main thread, whatever
     * thread the listener is called on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked creation: the first call builds the instance and so runs the SDK init. Later
     * calls skip the lock.
     */
    public static SocketController getSocketController() {
        if (SOCKET_CONTROLLER == null) {
            synchronized (SYNCHRONIZED) {
                if (SOCKET_CONTROLLER == null) {
                    SOCKET_CONTROLLER = new SocketController();
                }
            }
        }
        return SOCKET_CONTROLLER;
    }

    /**
     * Private, so getSocketController is the only place that runs this init. Friend invitations
     * are not accepted automatically.
     */
    private SocketController() {
        //初始化
        EMOptions options = new EMOptions();
        // 设置是否自动接收加好友邀请
        options.setAcceptInvitationAlways(false);
        //初始化
        EMClient.getInstance().init(ContextManager.getContext(), options);
        //关闭debug模式
        EMClient.getInstance().setDebugMode(false);
    }

    public void startRegister(String userName, String userPwd) {
        if (mIsLoad) {
            return;
        }

        // If no running process has this pid, getAppName returns null. Returning early here also
        // skips login, so a process whose name differs from the package name (compared ignoring
        // case) never registers listeners.
        String processAppName = getAppName(android.os.Process.myPid());
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回

        if (StringUtil.isEmpty(processAppName)
                || !processAppName.equalsIgnoreCase(ContextManager.getContext().getPackageName())) {
            return;
        }
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    // Every message passed here must carry a text body; a body of another type
                    // makes this cast throw ClassCastException.
                    EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                    String info = txtBody.getMessage();
                    dealInfo(info);
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    EMCmdMessageBody cmdBody = (EMCmdMessageBody) message.getBody();
                    // Command messages carry their payload in the action string rather than in a
                    // text body.
                    String info = cmdBody.action();
                    dealInfo(info);
                }
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {

            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {

            }
        });
        EMClient.getInstance().addConnectionListener(new MyConnectionListener());
        // Login is asynchronous. A failed login leaves mIsLoad false, so a later startRegister
        // call tries again.
        EMClient.getInstance().login(userName, userPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                mIsLoad = true;
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                SystemUtil.printlnInfo("登录聊天服务器成功");
            }

            @Override
            public void onError(int i, String s) {
                SystemUtil.printlnInfo("code = %s , error = %s", i, s);
            }

            @Override
            public void onProgress(int i, String s) {
                SystemUtil.printlnInfo("progress = %s , status = %s", i, s);
            }
        });
    }

    /**
     * When checkoutTime(500) returns true, a payload already in the history set is dropped and a
     * new one is added. Otherwise the history is reset to hold only this payload.
     */
    private void dealInfo(String info) {
        if (mTimeUtil.checkoutTime(500)) {
            Iterator<String> iterator = mHistoryData.iterator();
            while (iterator.hasNext()) {
                if (info.equals(iterator.next())) {
                    return;
                }
            }
            mHistoryData.add(info);
        } else {
            mHistoryData.clear();
            mHistoryData.add(info);
        }
        SystemUtil.printlnInfo("获取到推送消息%s", info);
        // The runnable ignores a null model. getExt() must be non-null for the switch.
        final SocketModel model = new MyGson().fromJson(info, SocketModel.class);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.instance == null || model == null) {
                    return;
                }

                // Types "0" and "1" show the in-app reminder. "2" posts a money notification that
                // opens MyMoneyActivity. "3" refreshes grab info. "4" posts a plain notification,
                // which opens MainActivity because the class is null. Any other type does nothing.
                switch (model.getExt().getType()) {
                    case "0":
                    case "1":
                        MainActivity.instance.showRemind(model);
                        return;
                    case "2":
                        NotificationUtil.showNotification(NotificationUtil.NOTIFICATION_MONEY, "核销到账提醒",
                                model.getMessage(), MyMoneyActivity.class);
                        break;
                    case "3": //抢单信息
                        // The ext time is read as epoch milliseconds. Example: an order sent 6
                        // minutes ago gives chatTime 360000, which exceeds 300000 (5 minutes), so
                        // it is ignored. Nothing happens either while the user is not at work.
                        long sendTime = StringUtil.parseLong(model.getExt().getTime());
                        if (!UserInfo.isWork()) {
                            return;
                        }

                        long chatTime = System.currentTimeMillis() - sendTime;

                        if (chatTime > 5 * 60 * 1000) {
                            return;
                        }

                        MainActivity.instance.refreshGrabInfo();
                        MainActivity.instance.play();
                        break;
                    case "4":
                        NotificationUtil.showNotification(NotificationUtil.NOTIFICATION_OTHER, "通知",
                                model.getMessage(), null);
                        break;
                }
            }
        });
    }

    /**
     * The flag is cleared before logout runs, so a later startRegister can log in again. Logout
     * runs on a new thread, and callBack receives its result.
     */
    public void loginOut(final EMCallBack callBack) {
        mIsLoad = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMClient.getInstance().logout(true, callBack);
            }
        }).start();
    }

    /**
     * Scans the running app processes for a matching pid and returns that process name, or null if
     * none matches.
     */
    private String getAppName(int pid) {
        String processName = null;
        ActivityManager activityManager = (ActivityManager) ContextManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List l = activityManager.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pid) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Only logs the reason for a disconnect, telling a removed account apart from a login on
     * another device.
     */
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int error) {
            if (error == EMError.USER_REMOVED) {
                SystemUtil.printlnInfo("显示帐号已经被移除");
            } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                SystemUtil.printlnInfo("显示帐号在其他设备登录");
            } else {
                SystemUtil.printlnInfo("error = %s", error);
            }
        }
    }

}
