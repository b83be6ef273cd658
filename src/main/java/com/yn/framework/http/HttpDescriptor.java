package com.yn.framework.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yn.framework.R;
import com.yn.framework.data.JSON;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A request or jump descriptor: a {@code <string-array>} in res/values whose items are
 * {@code key=value} (split at the first '='; unknown keys are ignored; defaults in brackets):
 * <ul>
 * <li>{@code url} path relative to the host (no leading '/'), or an absolute http:// URL.</li>
 * <li>{@code method} GET | POST [GET]; GET sends the parameters in the query, POST as a
 * form-urlencoded body.</li>
 * <li>{@code keys} comma-separated {@code name} or {@code name:source}. Key i takes the caller's
 * value i when it exists and is not null, else its source: {@code ${path}} = the bound data (row of
 * a list, or the data of the enclosing YNLinearLayout) read with JSON.getStrings(path), falling back
 * to the host activity's intent extra {@code path}; {@code #idName} = trimmed text of the
 * TextView/EditText with that id in the host activity; anything else = the literal. No source: "".</li>
 * <li>{@code success} / {@code error} public methods taking one String on a YNController's target.</li>
 * <li>{@code loading} true|false [false]: the host's progress dialog while it runs.</li>
 * <li>{@code toast} true|false [true]: toast the failure message.</li>
 * <li>{@code page} true|false [true]: a YNListView sends {@code page} (from 1) and {@code size} (20)
 * and loads the next page at the end of the list while fewer than {@code total} rows are loaded.</li>
 * <li>{@code activity} class name: a click action opens it with the keys as String extras; with a
 * {@code url} too, it is opened after the request succeeded. {@code requestCode}: open for a result.</li>
 * </ul>
 */
public class HttpDescriptor {

    private static final Map<Integer, HttpDescriptor> CACHE = new HashMap<>();

    public String url;
    public boolean post;
    public String[] keys = new String[0];
    public String[] sources = new String[0];
    public String success, error, activity;
    public boolean loading, toast = true, page = true;
    public int requestCode;

    public static synchronized HttpDescriptor get(Context context, int arrayId) {
        HttpDescriptor d = CACHE.get(arrayId);
        if (d == null) {
            d = new HttpDescriptor();
            for (String item : context.getResources().getStringArray(arrayId)) {
                int i = item.indexOf('=');
                if (i > 0) {
                    d.set(item.substring(0, i).trim(), item.substring(i + 1).trim());
                }
            }
            CACHE.put(arrayId, d);
        }
        return d;
    }

    private void set(String key, String value) {
        switch (key) {
            case "url": url = value; break;
            case "method": post = "POST".equalsIgnoreCase(value); break;
            case "success": success = value; break;
            case "error": error = value; break;
            case "loading": loading = "true".equals(value); break;
            case "toast": toast = !"false".equals(value); break;
            case "page": page = !"false".equals(value); break;
            case "activity": activity = value; break;
            case "requestCode": requestCode = StringUtil.parseInt(value); break;
            case "keys":
                String[] items = value.isEmpty() ? new String[0] : value.split(",");
                keys = new String[items.length];
                sources = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    int c = items[i].indexOf(':');
                    keys[i] = (c < 0 ? items[i] : items[i].substring(0, c)).trim();
                    sources[i] = c < 0 ? null : items[i].substring(c + 1).trim();
                }
                break;
        }
    }

    /** The values of keys with these sources (null sources: given values or ""). */
    public static String[] fill(String[] given, String[] sources, String data, Activity activity) {
        String[] values = new String[sources.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = given != null && i < given.length && given[i] != null ? given[i] : source(sources[i], data, activity);
        }
        return values;
    }

    private static String source(String source, String data, Activity activity) {
        if (source == null) {
            return "";
        }
        if (source.startsWith("${") && source.endsWith("}")) {
            String path = source.substring(2, source.length() - 1);
            String value = data == null ? "" : new JSON(data).getStrings(path);
            if (StringUtil.isEmpty(value) && activity != null && activity.getIntent().getExtras() != null) {
                Object extra = activity.getIntent().getExtras().get(path);
                value = extra == null ? "" : String.valueOf(extra);
            }
            return value;
        }
        if (source.startsWith("#")) {
            try {
                View view = activity.findViewById(R.id.class.getField(source.substring(1)).getInt(null));
                return view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
            } catch (Exception e) {
                return "";
            }
        }
        return source;
    }

    public HttpExecute.NetworkTask task(String[] keys, String[] values) {
        HttpExecute.NetworkTask task = new HttpExecute.NetworkTask();
        task.url = url.startsWith("http") ? url : BuildConfig.getHost(0) + url;
        task.post = post;
        task.keys = keys;
        task.values = values;
        return task;
    }

    /** Opens {@code activity} with keys[i] = values[i] as String extras. */
    public void open(Activity from, String[] keys, String[] values) {
        Intent intent;
        try {
            intent = new Intent(from, Class.forName(activity));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        if (requestCode != 0) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }
}
