// Stand-in for the Qiniu upload SDK: the served SDK only reaches Qiniu's own https servers.
// put() posts the file's bytes to http://upload.qiniup.com/?key=..&token=.. (the JVM proxy routes it
// to the stub backend) on a worker thread, then calls the handlers on the main looper with the
// status and the parsed JSON answer (null when there is none).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                JSONObject answer = null;
                File file = new File(filePath);
                if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    status = -2;
                } else if (!file.isFile()) {
                    status = -3;
                } else {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL("http://upload.qiniup.com/?key="
                                + URLEncoder.encode(key, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", options != null && options.mimeType != null
                                ? options.mimeType : "application/octet-stream");
                        try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                            copy(in, out);
                        }
                        if (options != null && options.progressHandler != null) {
                            final UpProgressHandler progress = options.progressHandler;
                            mMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.progress(key, 1.0);
                                }
                            });
                        }
                        status = c.getResponseCode();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                        if (in != null) {
                            copy(in, body);
                            in.close();
                        }
                        try {
                            answer = new JSONObject(body.toString("UTF-8"));
                        } catch (Exception e) {
                            // not a JSON object: no answer
                        }
                    } catch (Exception e) {
                        status = -1;
                    }
                }
                final ResponseInfo info = new ResponseInfo(status);
                final JSONObject response = answer;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, response);
                    }
                });
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
