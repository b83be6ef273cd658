/*
 * Parses JSON through one shared Gson with custom adapters for String and primitive int targets.
 * Both fromJson overloads end in the Type version, which turns any runtime failure into a printed
 * stack trace and a null result.
 */
package com.yn.framework.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.yn.framework.system.StringUtil;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Gson that reads any JSON value into a String field (objects and arrays as their JSON text) and
 * reads "" or text into int fields leniently. Malformed input gives null.
 */
public class MyGson {

    /**
     * Built once and reused; Gson is thread-safe. The int.class registration covers primitive int
     * fields only, so Integer fields keep Gson's default handling.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(String.class, new StringAdapter())
            .registerTypeAdapter(int.class, new IntAdapter())
            .create();

    public <T> T fromJson(String json, Class<T> cls) {
        // The cast selects the Type overload rather than calling this method again.
        return fromJson(json, (Type) cls);
    }

    public <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class StringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) {
            // Consumes exactly one complete value, so the reader is left on the next field.
            JsonElement e = new JsonParser().parse(in);
            // Example: {"a":1} gives the text {"a":1}, 5 gives "5", and JSON null gives null.
            return e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private static class IntAdapter extends TypeAdapter<Integer> {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            out.value(value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // nextString accepts both 7 and "7" as text; an object, array or boolean throws
            // IllegalStateException, which fromJson catches and turns into null.
            return StringUtil.parseInt(in.nextString());
        }
    }
}
