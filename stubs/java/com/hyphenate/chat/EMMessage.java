// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
// A received message carries a text or a command body.
package com.hyphenate.chat;

public class EMMessage {
    private final EMMessageBody mBody;

    EMMessage(EMMessageBody body) {
        mBody = body;
    }

    public EMMessageBody getBody() {
        return mBody;
    }
}
