// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
// The body of a message: text or command.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
