// Stand-in for the Qiniu upload SDK: the served SDK only reaches Qiniu's own https servers.
// put() posts the file's bytes to https://upload.qiniup.com/?key=..&token=.. (the JVM proxy routes it
// to the stub backend) on a worker thread, then calls the handler on the main looper with the status
// (the app reads nothing else, so no JSON answer is handed over).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("https://upload.qiniup.com/?key="
                            + URLEncoder.encode(key, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/octet-stream");
                    try (InputStream in = new FileInputStream(filePath); OutputStream out = c.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    status = c.getResponseCode();
                    c.disconnect();
                } catch (Exception e) {
                    status = -1;
                }
                final ResponseInfo info = new ResponseInfo(status);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, null);
                    }
                });
            }
        }).start();
    }
}
