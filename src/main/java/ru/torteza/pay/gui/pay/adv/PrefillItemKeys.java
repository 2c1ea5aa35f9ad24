/*
 * Keys for prefilled items. toString returns the dotted key, such as "user.ip" for IP.
 */
package ru.torteza.pay.gui.pay.adv;

public enum PrefillItemKeys {
    IP("user.ip"), LOGIN("user.login");

    private String name;

    PrefillItemKeys(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
