// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
// The app has no groups; loading them does nothing.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
