package slat.model;

import java.io.Serializable;

/**
 * State of one device of a monitored point (Point.getDeviceStates, keyed by device id): its class
 * and the error and warning codes MessageExtractor turns into text.
 */
public class DeviceState implements Serializable {

    static final long serialVersionUID = 1L;

    private int deviceClass;
    private int error;
    private int warning;

    public DeviceState(int deviceClass, int error, int warning) {
        this.deviceClass = deviceClass;
        this.error = error;
        this.warning = warning;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public int getError() {
        return error;
    }

    public int getWarning() {
        return warning;
    }
}
