// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
// A received message carries a text body only.
package com.hyphenate.chat;

public class EMMessage {
    private final EMTextMessageBody mBody;

    EMMessage(EMTextMessageBody body) {
        mBody = body;
    }

    public EMTextMessageBody getBody() {
        return mBody;
    }
}
