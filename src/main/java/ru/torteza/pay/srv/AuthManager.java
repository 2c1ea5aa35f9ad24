package ru.torteza.pay.srv;

/**
 * Supplies the credentials sent with every request.
 */
public interface AuthManager {

    String getLogin();

    String getPassword();
}
