// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);
}
