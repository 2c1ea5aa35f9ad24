/*
 * Static helpers for the server layer. One stores balance figures in the default
 * SharedPreferences; two overloads render a request as a loggable string with any password masked.
 */
package ru.torteza.pay.srv;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;

import slat.model.BalanceHeader;

public class SrvUtils {

    private SrvUtils() {
    }

    /**
     * Writes balance, overdraft and their sum can_use as decimal strings. For balance 1500 and
     * overdraft 500, can_use becomes "2000". A null balance or any exception falls through to
     * fixed fallback values.
     */
    public static void updateBalance(BalanceHeader balance, BaseApplication application) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(application);
        SharedPreferences.Editor edt = sp.edit();
        boolean ok = false;
        if (balance != null) {
            try {
                edt.putString("balance", Long.toString(balance.getBalance()));
                edt.putString("overdraft", Long.toString(balance.getOverdraft()));
                edt.putString("can_use", Long.toString(balance.getBalance() + balance.getOverdraft()));
                // apply writes asynchronously; the fallback below uses commit, which writes
                // synchronously.
                edt.apply();
                Logger.w("Balance update success! \nBalance = " + balance.getBalance() + ", Overdraft = " + balance.getOverdraft());
                ok = true;
            } catch (Exception e) {
                Logger.e("Error on update balance", e);
            }
        } else {
            Logger.e("Balance is null");
        }
        // Reuses the same editor, so any keys put before an exception are overwritten here. The
        // can_use value of -1 differs from the 0 that 0 plus 0 would give.
        if (!ok) {
            Logger.e("Can't update balance! Set balance 0");
            edt.putString("balance", "0");
            edt.putString("overdraft", "0");
            edt.putString("can_use", "-1");
            edt.commit();
        }
    }

    /**
     * Возвращает url запроса в виде string.
     * Если в параметрах есть пароль меняем его на *
     *
     * @param nvps массив параметров запроса
     * @param url url запроса на серевер
     * @return Строка в виде запроса
     */
    public static String getHttpRequest(List<NameValuePair> nvps, String url) {
        // Gives an empty string when either argument is null, and an empty list gives the url
        // followed by "?". Values are appended without URL encoding. For url "u" and params
        // login=a, password=x, the result is "u?login=a&password=******".
        String request = "";
        if (nvps != null && url != null) {
            request = url + "?";
            for (int i = 0; i < nvps.size(); i++) {
                String value;
                if ("password".equals(nvps.get(i).getName())) {
                    value = "******";
                    request += nvps.get(i).getName() + "=" + value;
                } else {
                    request += nvps.get(i).getName() + "=" + nvps.get(i).getValue();
                }
                if (i != nvps.size() - 1) {
                    request += "&";
                }
            }
        }
        return request;
    }

    /**
     * Аналогичная вышестоящему методу,
     * но если в параметрах есть пароль меняем его на *
     *
     * @param nvps массив параметров запроса
     * @param url url запроса на серевер
     * @return Строка в виде запроса
     */
    public static String getHttpRequest(Map<String, String> nvps, String url) {
        String request = "";
        if (nvps != null && url != null) {
            // "json?" is appended directly to the url, so the url must already end with its
            // separator. Parameter order follows the map's iteration order.
            request = url + "json?";
            int i = 0;
            for (Map.Entry<String, String> param : nvps.entrySet()) {
                String value;
                if ("password".equals(param.getKey())) {
                    value = "******";
                    request += param.getKey() + "=" + value;
                } else {
                    request += param.getKey() + "=" + param.getValue();
                }
                // A Map has no index, so i counts the entries in order to leave the separator off
                // the last one.
                if (i != nvps.size() - 1) {
                    request += "&";
                }
                i++;
            }
        }
        return request;
    }


}
