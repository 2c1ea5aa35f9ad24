package ru.torteza.pay.gui.pay;

/**
 * Pre-payment check of a service, by MenuItem.getVerifyType(): NO skips the online check,
 * VERIFY needs result 0, HALF_ONLINE refuses only result 1, OPTIONAL goes on whatever the result.
 */
public enum VerifyType {
    NO(0), VERIFY(1), HALF_ONLINE(2), OPTIONAL(3);

    private int id;

    VerifyType(int id) {
        this.id = id;
    }

    /**
     * Returns null for an unknown id.
     */
    public static VerifyType getTypeById(int id) {
        for (VerifyType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
