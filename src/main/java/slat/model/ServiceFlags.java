/*
 * Defines service option bits, each a distinct power of two, so several options fit in one int
 * with | and are tested with &; for example FLAG_SHOW_CONFIRM_SCREEN | FLAG_DISABLE_BTN_BACK gives
 * 0x9.
 */
package slat.model;

public final class ServiceFlags {

    public static int FLAG_SHOW_CONFIRM_SCREEN = 0x1;
    public static int FLAG_SHOW_BTN_CBC = 0x2;
    public static int FLAG_CHOSE_PAY_SCHEME = 0x4;
    public static int FLAG_DISABLE_BTN_BACK = 0x8;
    public static int FLAG_USE_FOR_DELIVERY = 0x10;
    public static int FLAG_AUTO_CANCEL_PAYMENT = 0x20;
    public static int FLAG_DOUBLE_PAYMENT = 0x40;
    public static int FLAG_COLLECT_PHONE_MAILING = 0x80;
    public static int FLAG_FISCAL_SERVICE = 0x100;
    public static int FLAG_NO_FISCAL_PYMENT = 0x200;
    public static int FLAG_USE_KEEPER = 0x400;
    public static int FLAG_SHOW_ADV_CHECK_DATA = 0x800;
    public static int FLAG_ZERO_AMOUNT = 0x200000;
}
