// Stand-in for the Qiniu upload SDK: the served SDK only reaches Qiniu's own https servers.
// The app passes only an empty progress handler; the stand-in's upload uses none of the options.
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
    }
}
