package com.yn.framework.imageLoader;

import com.yn.framework.system.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image file in the background: a local file as it is, a URL from the cache or else
 * downloaded into it through HttpURLConnection (which honours the JVM proxy settings). Then the
 * task's callback gets the local path on the worker thread; nothing is called on failure.
 */
public class AccessNetwork {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "y-image");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void startLoadImage(final NetworkPhotoTask task) {
        if (task.isGetImageFromSdCard ? StringUtil.isEmpty(task.fileName) : StringUtil.isEmpty(task.url)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String path = task.isGetImageFromSdCard ? task.fileName : download(task.url);
                if (path != null && task.onLoaderImageCallback != null) {
                    task.onLoaderImageCallback.onCallback(path);
                }
            }
        });
    }

    /** The cached file of url, downloaded first when missing; null on failure. */
    private static String download(String url) {
        File file = BitmapDealManager.cacheFile(url);
        if (file.exists()) {
            return file.getPath();
        }
        File temp = new File(file.getPath() + "." + Thread.currentThread().getId());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BitmapDealManager.fullUrl(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                BitmapDealManager.copy(in, out);
            }
            return temp.renameTo(file) || file.exists() ? file.getPath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
