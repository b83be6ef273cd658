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
 * reads "" or text into number fields leniently. Malformed input gives null.
 */
public class MyGson {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(String.class, new StringAdapter())
            .registerTypeAdapter(int.class, new NumberAdapter(0))
            .registerTypeAdapter(Integer.class, new NumberAdapter(0))
            .registerTypeAdapter(long.class, new NumberAdapter(1))
            .registerTypeAdapter(Long.class, new NumberAdapter(1))
            .registerTypeAdapter(double.class, new NumberAdapter(2))
            .registerTypeAdapter(Double.class, new NumberAdapter(2))
            .create();

    public <T> T fromJson(String json, Class<T> cls) {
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
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                JsonElement element = new JsonParser().parse(in);
                return element.toString();
            }
            return token == JsonToken.BOOLEAN ? String.valueOf(in.nextBoolean()) : in.nextString();
        }
    }

    /** kind 0 int, 1 long, 2 double. */
    private static class NumberAdapter extends TypeAdapter<Number> {
        private final int mKind;

        NumberAdapter(int kind) {
            mKind = kind;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = in.peek() == JsonToken.BOOLEAN ? (in.nextBoolean() ? "1" : "0") : in.nextString();
            return mKind == 0 ? (Number) StringUtil.parseInt(text)
                    : mKind == 1 ? (Number) StringUtil.parseLong(text) : (Number) StringUtil.parseDouble(text);
        }
    }
}
