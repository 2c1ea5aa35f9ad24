package ru.torteza.pay.gui.pay;

/**
 * Provider kinds of a menu item. toString gives the value of MenuItem.getProvider(), which is
 * what callers compare against.
 */
public enum ProviderTypes {
    MOBILE("mobile"), UNIVERSAL("universal"), ADVANCED("advanced"), SIMPLE_CREDIT_CARD("simplecreditcard");

    private String name;

    ProviderTypes(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
