package com.yn.framework.data;

import com.yn.framework.system.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Lenient reader/writer over org.json. Holds an object or an array (anything else reads as empty).
 * Missing keys read as "", JSON null as "null", nested values as their JSON text; keys may be dotted
 * paths ("a.b.c"). On an array, next() moves a cursor and the readers, put and toString work on the
 * current element.
 */
public class JSON {

    private JSONObject mObject;
    private JSONArray mArray;
    private int mIndex = -1;

    public JSON(String text) {
        if (text == null) {
            return;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject) {
                mObject = (JSONObject) value;
            } else if (value instanceof JSONArray) {
                mArray = (JSONArray) value;
            }
        } catch (JSONException e) {
            // not JSON: stays empty
        }
    }

    public JSON(String[] keys, String[] values) {
        this(Arrays.asList(keys), Arrays.asList(values));
    }

    public JSON(List<String> keys, List<String> values) {
        mObject = new JSONObject();
        for (int i = 0; i < keys.size(); i++) {
            put(keys.get(i), values.get(i));
        }
    }

    /** The object read and written: the wrapped object, or the array element under the cursor. */
    private JSONObject current() {
        if (mArray != null) {
            return mIndex >= 0 ? mArray.optJSONObject(mIndex) : null;
        }
        return mObject;
    }

    /** Raw value at key or dotted path; null when missing. */
    private Object value(String path) {
        JSONObject object = current();
        if (object == null || path == null) {
            return null;
        }
        if (object.has(path)) {
            return object.opt(path);
        }
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            object = object.optJSONObject(keys[i]);
            if (object == null) {
                return null;
            }
        }
        return object.opt(keys[keys.length - 1]);
    }

    public String getString(String key) {
        return getStrings(key);
    }

    public String getStrings(String path) {
        Object value = value(path);
        return value == null ? "" : value.toString();
    }

    public int getInt(String key) {
        return (int) getItemDouble(key);
    }

    public double getItemDouble(String key) {
        return StringUtil.parseDouble(getStrings(key));
    }

    public Object getItemObject(String key) {
        return value(key);
    }

    public Object getStringObject(String key) {
        return value(key);
    }

    public JSONArray getArray(String key) {
        Object value = value(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /** Element i of the wrapped array as text ("" when absent). */
    public String getArrayIndex(int i) {
        Object value = mArray == null ? null : mArray.opt(i);
        return value == null ? "" : value.toString();
    }

    public int size() {
        return mArray == null ? 0 : mArray.length();
    }

    /** Moves the cursor to the next array element; false when there is none. */
    public boolean next() {
        if (mArray == null) {
            return false;
        }
        if (mIndex < mArray.length()) {
            mIndex++;
        }
        return mIndex < mArray.length();
    }

    /** Sets key (a List becomes a JSON array, null removes it). */
    public JSON put(String key, Object value) {
        JSONObject object = current();
        if (object == null && mArray == null) {
            object = mObject = new JSONObject();
        }
        if (object != null) {
            try {
                object.put(key, value == null ? null : JSONObject.wrap(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public void remove(String key) {
        JSONObject object = current();
        if (object != null) {
            object.remove(key);
        }
    }

    /** Appends each top-level key and its text value to the lists. */
    public void toKeyAndValue(List<String> keys, List<String> values) {
        JSONObject object = current();
        if (object == null) {
            return;
        }
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            keys.add(key);
            values.add(String.valueOf(object.opt(key)));
        }
    }

    @Override
    public String toString() {
        if (mArray != null) {
            return mIndex >= 0 && mIndex < mArray.length() ? String.valueOf(mArray.opt(mIndex)) : mArray.toString();
        }
        return mObject == null ? "" : mObject.toString();
    }
}
