// Stand-in for the Qiniu upload SDK: the served SDK only reaches Qiniu's own https servers.
// statusCode is the HTTP status of the upload, or -1 when none was received (as in the SDK).
package com.qiniu.android.http;

public class ResponseInfo {
    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }
}
