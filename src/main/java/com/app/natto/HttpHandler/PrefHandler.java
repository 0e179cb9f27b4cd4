/*
 * Stores the login flag and the user id under two keys of the private "natto" preferences file.
 * Every instance opens that file by name, so values written through one instance are read back by
 * any other. The getters fall back to false and an empty string when nothing is stored.
 */
package com.app.natto.HttpHandler;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in painter's id and the login flag in SharedPreferences.
 */
public class PrefHandler {

    private final SharedPreferences pref;

    public PrefHandler(Context context) {
        pref = context.getSharedPreferences("natto", Context.MODE_PRIVATE);
    }

    public boolean getIsLogin() {
        return pref.getBoolean("is_login", false);
    }

    public void setIsLogin(boolean isLogin) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get that follows sees the new value.
        pref.edit().putBoolean("is_login", isLogin).apply();
    }

    public String getUserId() {
        return pref.getString("user_id", "");
    }

    public void setUserId(String userId) {
        pref.edit().putString("user_id", userId).apply();
    }
}
