/*
 * Collects constants shared across the app: asset and file names, HTTP header values, fallback
 * receipt templates, time units, PIN limits, a Bluetooth RFCOMM UUID, and small enums that map
 * queue element types, print states and printer makers to int or string codes. The private
 * constructor keeps it from being instantiated.
 */
package ru.torteza.pay.app;

import java.util.UUID;

public final class Constants {

    private Constants(){}

    public static final String USER_AGREEMENT = "agreement.txt";
    public static final String MOBILE_SRV_TYPE = "mobile_srv_type";
    public static final String UPDATER_LIST = "list.xml";
    public static final int DEFAULT_PIN_COUNT = 0;
    public static final String BANK_URL = "simplecc-redirect-url";

    public static final String CONTENT_TYPE = "Content-Type";
    public static final String ENCODE_UTF_8 = "UTF-8";
    public static final String JSON_UTF_8 = "application/json; charset=utf-8";
    public static final String TEMPLATE_EXTENSION = ".vm";
    /**
     * Uses Velocity syntax (matching TEMPLATE_EXTENSION ".vm"). Amounts come in hundredths and are
     * divided by 100.0 to print them; for example, sumIncome 12345 prints "Accepted: 123.45". The
     * #foreach loop prints one line per form entry.
     */
    public static final String DEFAULT_PAY_TEMPLATE = "Agent:$dealer.name\n" +
            "Terminal ID$point.id\n" +
            "Terminal location:$point.address\n" +
            "Receipt number:$payment_item.doc\n" +
            "Date:$payment_item.created\n"+
            "Service:<b>$payment_item.serviceName</b>\n" +
            "#foreach($key in $payment_item.form)\n" +
            "$key.keyTitle:$key.valueTitle\n" +
            "#end\n" +
            "#set($sum1=($payment_item.sumIncome) / 100.0)\n"+
            "Accepted: $sum1\n"+
            "#set($sum2=($payment_item.sumComm) / 100.0)\n"+
            "Commission: $sum2\n"+
            "#set($sum3=($payment_item.sumOutcome) / 100.0)\n"+
            "Transacted: $sum3\n\n"+
            "<b>Customer Service:</b> $dealer.support\n"+
            "Please keep the receipt until the payment is confirmed!\n"+
            "Thank You for using our services!";

    /**
     * Follows the same scheme for encashment receipts; for example, amount 5000 prints "Amount:
     * 50.0" and rest 250 prints "Rest: 2.5".
     */
    public static final String DEFAULT_ENCASHMENT_TEMPLATE = "Agent:$dealer.name\n" +
            "Terminal ID$point.id\n" +
            "Terminal location:$point.address\n" +
            "Date:$encashment_item.date\n" +
            "#set($sum1=($encashment_item.amount) / 100.0)\n"+
            "Amount: $sum1\n"+
            "#set($sum2=($encashment_item.rest) / 100.0)\n"+
            "Rest: $sum2\n\n";

    public static final long QUEUE_TIME_CLEAR = 1L;
    public static final int TIME_REFRESH_PAYMENTS = 5;

    public static final float HUNDRED_DELIVER = 100.0F;
    public static final float DEF_FONT_SCALE = 1.0F;

    public static final int SRV_TIMEOUT = 30_000;

    /**
     * 10e-9 is 1.0E-8, not 1.0E-9.
     */
    public static final double EPS = 10e-9;

    public static final int SC_OK = 200;
    public static final int MAX_PIN_TRY_COUNT = 3;
    public static final int MAX_PIN_LOCK_COUNT = 3;
    public static final int MAX_PIN_LOCK_SECONDS = 30;
    /**
     * Millisecond-based units built from one another: SEC 1000, MINUTE 60000, HOUR 3600000, DAY
     * 86400000, all typed long.
     */
    public static final long SEC = 1000;
    public static final long MINUTE = 60 * SEC;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;

    public static final String DEF_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    /**
     * Parsed once when the class loads, so every caller shares this single UUID instance instead
     * of parsing DEF_UUID again.
     */
    public static final UUID UUID_RFCOMM_GENERIC = UUID.fromString(DEF_UUID);

    /**
     * getType exposes the int code for each kind: PAY is 0 and ENCASHMENT is 1.
     */
    public enum QueueElementsType{
        PAY(0),
        ENCASHMENT(1);


        private final int type;

        QueueElementsType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * getState returns 0 when printing has finished, 1 when it has started and -1 on error.
     */
    public enum PrintStates{
        FINISH_PRINT(0),
        START_PRINT(1),
        ERROR_PRINT(-1);

        private final int state;

        PrintStates(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * getManufacturer returns the stored string exactly as written, including the mixed-case
     * "BlueTooth", so any string comparison must match that casing.
     */
    public enum PrintersManufacturer{
        DEVISE_GOODCHIP("goodchip"),
        DEVISE_ALPS("alps"),
        DEVISE_BLUETOOTH("BlueTooth");

        private final String name;

        PrintersManufacturer(String name) {
            this.name = name;
        }

        public String getManufacturer() {
            return name;
        }
    }
}
