/*
 * Keeps per-user values in the "y_user" preferences file through YNSharedPreferences. Token and
 * password use fixed keys, and get/set reach any other key in the same file.
 */
package com.yn.framework.data;

/**
 * The per-user store (login token, code, user data), wiped by clear() on logout.
 */
public class UserSharePreferences {

    private static final String FILE = "y_user";
    private static final String TOKEN = "y_token";
    private static final String PWD = "y_pwd";

    public static String get(String key) {
        return YNSharedPreferences.getInfo(key, FILE);
    }

    public static void set(String key, String value) {
        YNSharedPreferences.saveInfo(key, value, FILE);
    }

    public static String getToken() {
        return get(TOKEN);
    }

    public static void saveToken(String token) {
        set(TOKEN, token);
    }

    public static void savePwd(String pwd) {
        set(PWD, pwd);
    }

    /**
     * Removes every key in the file, including token and password; apply writes asynchronously.
     */
    public static void clear() {
        YNSharedPreferences.get(FILE).edit().clear().apply();
    }
}
