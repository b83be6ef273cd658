// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }
}
