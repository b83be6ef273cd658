/*
 * uploadZip sets mRunning and starts a worker thread. That thread writes a header line and the
 * logcat dump into log.zip in the cache folder. The outcome is posted to the main thread, which
 * either hands the file to UploadImage or calls error. UploadImage reports back through success or
 * error. Both callbacks clear mRunning, delete the zip and show a toast.
 */
package com.app.antmechanic.util.image;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a dump of this process's logcat on a worker thread and uploads the zip through UploadImage.
 */
public class UploadLogManager implements UploadImage.OnUploadBack {
    /**
     * The same file name is used on every run, and each run overwrites it.
     */
    private final File mZip;
    private final UploadImage mUploadImage = new UploadImage();
    /**
     * Cleared only in success or error; if neither is called, every later uploadZip is ignored.
     */
    private boolean mRunning;

    public UploadLogManager(Context context) {
        mZip = new File(context.getCacheDir(), "log.zip");
        mUploadImage.setUploadBack(this);
    }

    public void uploadZip() {
        // One upload at a time; a second tap while it runs is ignored.
        if (mRunning) {
            return;
        }
        mRunning = true;
        ToastUtil.showNormalMessage("正在上传日志...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because starting logcat and reading its output can
                // block.
                final boolean ok = zip();
                // The upload and the error toast run on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            mUploadImage.upload(mZip.getPath());
                        } else {
                            error();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean zip() {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mZip))) {
            out.putNextEntry(new ZipEntry("logcat.txt"));
            // A header line of app version, device model, SDK level and time in milliseconds comes
            // before the log.
            out.write(("version=" + SystemUtil.getProjectVersion() + " device=" + Build.MODEL + " sdk="
                    + Build.VERSION.SDK_INT + " time=" + System.currentTimeMillis() + "\n").getBytes("UTF-8"));
            try {
                // -d dumps the current log and exits, so the read loop reaches the end of the
                // stream.
                InputStream in = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"}).getInputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A logcat failure still gives a zip holding the message, and zip() still returns
                // true.
                out.write(("logcat: " + e.getMessage()).getBytes("UTF-8"));
            }
            return true;
        } catch (IOException e) {
            // Only a failure to create or write the zip itself reports false.
            return false;
        }
    }

    @Override
    public void success(String key) {
        mRunning = false;
        mZip.delete();
        ToastUtil.showNormalMessage("日志上传成功");
    }

    @Override
    public void error() {
        mRunning = false;
        mZip.delete();
        ToastUtil.showFailMessage("日志上传失败");
    }
}
