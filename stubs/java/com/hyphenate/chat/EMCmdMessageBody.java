// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
// A command message's body: its action text.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String mAction;

    public EMCmdMessageBody(String action) {
        mAction = action;
    }

    public String action() {
        return mAction;
    }
}
