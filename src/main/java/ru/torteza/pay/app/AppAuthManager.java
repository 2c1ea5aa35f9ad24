package ru.torteza.pay.app;

import android.content.SharedPreferences;

import ru.torteza.pay.srv.AuthManager;

/**
 * Reads the credentials stored by the login confirmation ("login", "password"). A missing value
 * is an empty string, because a null request parameter fails the request.
 */
public class AppAuthManager implements AuthManager {
    private final SharedPreferences sp;

    public AppAuthManager(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public String getLogin() {
        return sp.getString("login", "");
    }

    @Override
    public String getPassword() {
        return sp.getString("password", "");
    }
}
