// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
// Keeps the message listeners; receiveText(String) plays the chat server's part and hands a text
// message to every listener on the main thread, while a user is logged in.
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
        if (!EMClient.getInstance().isLoggedInBefore()) {
            return;
        }
        final List<EMMessage> messages = Collections.singletonList(new EMMessage(new EMTextMessageBody(text)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener l : mListeners) {
                    l.onMessageReceived(messages);
                }
            }
        });
    }
}
