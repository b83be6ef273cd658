// Stand-in for the Qiniu upload SDK: the served SDK only reaches Qiniu's own https servers.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
