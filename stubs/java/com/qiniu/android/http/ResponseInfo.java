// Stand-in for the Qiniu upload SDK: the served SDK only reaches Qiniu's own https servers.
// statusCode is the HTTP status of the upload, or negative when none was received
// (-1 network error, -2 cancelled, -3 file unreadable), as in the SDK.
package com.qiniu.android.http;

public class ResponseInfo {
    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }
}
