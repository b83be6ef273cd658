// Stand-in for the Hyphenate (Easemob) chat SDK: its only served build needs native libraries.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
