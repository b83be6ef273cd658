// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
