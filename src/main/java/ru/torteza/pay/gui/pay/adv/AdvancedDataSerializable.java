package ru.torteza.pay.gui.pay.adv;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the scenario data of one service to the next one through an Intent or Bundle. The map
 * may be null; its values must be Serializable.
 */
public class AdvancedDataSerializable implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
