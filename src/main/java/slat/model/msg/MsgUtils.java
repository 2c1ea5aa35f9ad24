package slat.model.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the result codes the server replies with (Response.getResult) and the app stores as a
 * payment's local error.
 */
public final class MsgUtils {

    private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

    static {
        MESSAGES.put(0, "No error");
        MESSAGES.put(2, "Authentication error");
        MESSAGES.put(7, "Wrong payment data");
        MESSAGES.put(10, "Internal server error");
        MESSAGES.put(13, "Insufficient funds");
        MESSAGES.put(15, "Response checksum (CRC) is not correct");
        MESSAGES.put(16, "The application is too old, please update it");
        MESSAGES.put(18, "Registration error");
        MESSAGES.put(19, "Incorrect pin code");
        MESSAGES.put(20, "Unknown error");
    }

    private MsgUtils() {
    }

    /**
     * The text of a code; a code without one gives "Error &lt;code&gt;".
     */
    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        return message != null ? message : "Error " + code;
    }
}
