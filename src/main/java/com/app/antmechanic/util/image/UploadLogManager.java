package com.app.antmechanic.util.image;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the app's log folder (cache/log, with a fresh dump of this process's logcat) on a worker
 * thread and uploads the zip through UploadImage.
 */
public class UploadLogManager implements UploadImage.OnUploadBack {
    private final Context mContext;
    private final UploadImage mUploadImage = new UploadImage();
    private File mZip;
    private boolean mRunning;

    public UploadLogManager(Context context) {
        mContext = context;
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
                final boolean ok = zip();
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
        File dir = new File(mContext.getCacheDir(), "log");
        dir.mkdirs();
        mZip = new File(mContext.getCacheDir(), "log_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mZip))) {
            dumpLogcat(new File(dir, "logcat.txt"));
            for (File file : dir.listFiles()) {
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void dumpLogcat(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(("version=" + SystemUtil.getProjectVersion() + " device=" + Build.MODEL + " sdk="
                    + Build.VERSION.SDK_INT + " time=" + System.currentTimeMillis() + "\n").getBytes("UTF-8"));
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
                copy(process.getInputStream(), out);
            } catch (IOException e) {
                out.write(("logcat: " + e.getMessage() + "\n").getBytes("UTF-8"));
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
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
        if (mZip != null) mZip.delete();
        ToastUtil.showFailMessage("日志上传失败");
    }
}
