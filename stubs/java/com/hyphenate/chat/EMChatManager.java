// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
// Keeps the message listeners; receiveText(String) and receiveCmd(String) play the chat server's
// part and hand a text or command message to every listener on the main thread, while a user is
// logged in.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> mListeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        mListeners.add(listener);
    }

    public void loadAllConversations() {
    }

    public void receiveText(String text) {
        receive(new EMMessage(new EMTextMessageBody(text)), false);
    }

    public void receiveCmd(String action) {
        receive(new EMMessage(new EMCmdMessageBody(action)), true);
    }

    private void receive(EMMessage message, final boolean cmd) {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            return;
        }
        final List<EMMessage> messages = Collections.singletonList(message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener l : mListeners) {
                    if (cmd) {
                        l.onCmdMessageReceived(messages);
                    } else {
                        l.onMessageReceived(messages);
                    }
                }
            }
        });
    }
}
