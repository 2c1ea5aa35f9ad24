/*
 * Turns numeric state, error and device codes into display text from the messages resource bundle.
 * Each method builds a key from the code and, when the key is missing, falls back to an unknown
 * text, usually with the code appended. The DeviceState overloads only unpack the class, error and
 * warning fields and call the int versions.
 */
package ru.torteza.pay.db;

import java.util.ResourceBundle;

import slat.model.DeviceState;

public class MessageExtractor {

    /**
     * Loaded once when the class is first used; if the bundle is missing, getBundle throws and the
     * class fails to initialize.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("res.raw.messages");

    private MessageExtractor() {
    }

    /**
     * Code 3 looks up localstate.3; a missing key gives the text of localstate.unknown.
     */
    public static String getLocalState(final int code) {
        String result;
        try {
            result = bundle.getString(String.format("localstate.%d", code));
        } catch (Exception e) {
            result = bundle.getString("localstate.unknown");
        }
        return result;
    }

    /**
     * Unlike the other lookups, a missing key returns the key itself, for example
     * localstate.error.7.
     */
    public static String getLocalStateError(final short code) {
        String result;
        try {
            result = bundle.getString("localstate.error." + code);
        } catch (Exception e) {
            result = "localstate.error." + code;
        }
        return result;
    }

    public static String getSrvState(final int code) {
        String result;
        try {
            result = bundle.getString(String.format("state.%d", code));
        } catch (Exception e) {
            result = bundle.getString("state.unknown");
        }
        return result;
    }

    /**
     * The key uses the sum of both codes: 40 and 3 give substate.43.
     */
    public static String getSrvSubState(final int code, final int code2) {
        String result;
        try {
            result = bundle.getString(String.format("substate.%d", code
                    + code2));
        } catch (Exception e) {
            result = bundle.getString("substate.unknown");
        }
        return result;
    }

    /**
     * A missing key gives the unknown text followed by the code, as in "...: 12".
     */
    public static String getError(final int code) {
        String result;
        try {
            result = bundle.getString(String.format("error.%d", code));
        } catch (Exception e) {
            result = bundle.getString("error.unknown") + ": " + code;
        }
        return result;
    }

    /**
     * Falls back to the text of point.os.0 followed by the code.
     */
    public static String getPointOs(final int code) {
        String result;
        try {
            result = bundle.getString(String.format("point.os.%d", code));
        } catch (Exception e) {
            result = bundle.getString("point.os.0") + ": " + code;
        }
        return result;
    }

    public static String getDeviceName(final int code) {
        String result;
        try {
            result = bundle.getString(String.format("device.name.%d", code));
        } catch (Exception e) {
            result = bundle.getString("point.os.0") + ": " + code;
        }
        return result;
    }

    private static final String DEVICE_ERROR_UNKNOWN = "device.error.unknown";

    /**
     * A zero or negative error is looked up without the device class; a positive one uses both, so
     * class 2 with error 5 gives device.error.2.5. A missing warning key throws inside the same
     * try, so the whole result becomes the unknown text with the error code.
     */
    public static String getDeviceState(int deviceClass, int error, int warning) {
        String result;
        if (error <= 0) {
            try {
                result = bundle.getString(String.format("device.error.%d", error));
            } catch (Exception e) {
                result = bundle.getString(DEVICE_ERROR_UNKNOWN) + ": " + error;
            }
        } else {
            try {
                result = bundle.getString(String.format("device.error.%d.%d", deviceClass, error));
                if (warning != 0 ) {
                    result += "[" + bundle.getString(String.format("flag.%d.%d", deviceClass, warning)) + "]";
                }
            } catch (Exception e) {
                result = bundle.getString(DEVICE_ERROR_UNKNOWN) + ": " + error;
            }
        }
        return result;
    }

    /**
     * Error text is added only for zero or negative errors, so error 3 with warning 0 returns an
     * empty string; the warning is appended on its own, after a space, in brackets.
     */
    public static String getFullDeviceState(int deviceClass, int error, int warning) {
        String result = "";
        if (error <= 0) {
            try {
                result += bundle.getString(String.format("device.error.%d", error));
            } catch (Exception e) {
                result += bundle.getString(DEVICE_ERROR_UNKNOWN) + ": " + error;
            }
        }
        if (warning != 0 ) {
            try {
                result +=  " [" + bundle.getString(String.format("flag.%d.%d", deviceClass, warning)) + "]";
            } catch (Exception e) {
                // A missing flag key appends the unknown text followed by the warning code.
                result += bundle.getString(DEVICE_ERROR_UNKNOWN) + ": " + warning;
            }
        }
        return result;
    }

    public static String getDeviceState(final DeviceState state) {
        return getDeviceState(state.getDeviceClass(), state.getError(), state.getWarning());
    }

    public static String getFullDeviceState(DeviceState element) {
        return getFullDeviceState(element.getDeviceClass(), element.getError(), element.getWarning());
    }

}
