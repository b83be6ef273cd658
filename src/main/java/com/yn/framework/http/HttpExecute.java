package com.yn.framework.http;

import android.os.Handler;
import android.os.Looper;

import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNHost;
import com.yn.framework.system.StringUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The transport: runs requests (HttpURLConnection, so the JVM proxy settings apply) and other
 * background jobs on a worker pool, and hands their results to the main looper.
 * Every request carries the stored login token as parameter "token"; a "token" in a JSON answer is
 * stored. HTTP 200 is success; anything else fails with the answer's "msg" or "网络连接失败".
 */
public class HttpExecute {

    /** A prepared request; keys/values are parallel and keys may repeat. */
    public static class NetworkTask {
        public String url;
        public boolean post;
        public String[] keys = new String[0];
        public String[] values = new String[0];
    }

    /** Results of send(), on the main thread. */
    public interface Callback {
        void onSuccess(String body);

        void onFail(String msg);
    }

    /** A background job: background() on a worker, then done(result) on the main thread. */
    public abstract static class Job {
        protected abstract Object background();

        protected abstract void done(Object result);
    }

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "y-http");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger RUNNING = new AtomicInteger();

    /** Jobs and requests started but not finished yet (0 = idle; tests idle the main looper until then). */
    public static int running() {
        return RUNNING.get();
    }

    public static void run(final Job job) {
        RUNNING.incrementAndGet();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = job.background();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final Object r = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            job.done(r);
                        } finally {
                            RUNNING.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends task; loading shows host's progress dialog meanwhile, toast shows the failure message.
     * The host's progress dialog is closed when the request ends. Callable from any thread.
     */
    public static void send(final NetworkTask task, final YNHost host, boolean loading, final boolean toast, final Callback callback) {
        if (loading && host != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    host.showProgressDialog();
                }
            });
        }
        run(new Job() {
            @Override
            protected Object background() {
                return execute(task);
            }

            @Override
            protected void done(Object result) {
                String[] answer = (String[]) result;
                try {
                    if ("200".equals(answer[0])) {
                        callback.onSuccess(answer[1]);
                    } else {
                        String msg = new JSON(answer[1]).getString("msg");
                        msg = StringUtil.isEmpty(msg) ? "网络连接失败" : msg;
                        if (toast) {
                            ToastUtil.showNormalMessage(msg);
                        }
                        callback.onFail(msg);
                    }
                } finally {
                    if (host != null) {
                        host.closeProgressDialog();
                    }
                }
            }
        });
    }

    /** Blocking request: {status code ("-1" without connection), body}. */
    private static String[] execute(NetworkTask task) {
        StringBuilder params = new StringBuilder();
        String token = UserSharePreferences.getToken();
        try {
            for (int i = 0; i < task.keys.length; i++) {
                add(params, task.keys[i], task.values[i]);
            }
            if (!StringUtil.isEmpty(token)) {
                add(params, "token", token);
            }
            String url = task.url;
            if (!task.post && params.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + params;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (task.post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.toString().getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            connection.disconnect();
            String text = body.toString("UTF-8");
            saveToken(text);
            return new String[]{String.valueOf(code), text};
        } catch (Exception e) {
            return new String[]{"-1", ""};
        }
    }

    private static void add(StringBuilder params, String key, String value) throws Exception {
        if (params.length() > 0) {
            params.append('&');
        }
        params.append(URLEncoder.encode(key, "UTF-8")).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    private static void saveToken(String body) {
        try {
            Object token = new JSONObject(body).opt("token");
            if (token instanceof String && !((String) token).isEmpty()) {
                UserSharePreferences.saveToken((String) token);
            }
        } catch (Exception ignored) {
            // not a JSON object
        }
    }
}
