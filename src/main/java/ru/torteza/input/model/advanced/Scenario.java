package ru.torteza.input.model.advanced;

import java.io.Serializable;
import java.util.Map;

import ru.torteza.input.model.PrefillItem;

/**
 * A service's scenario: the screen it begins with (beginProcess when data came along, may be
 * null), the devices it needs (features: 0 none, else the card reader), the company of its smart
 * cards (may be null), the values prefilled by the terminal ("user.ip", "user.login") and its
 * screens by id.
 */
public class Scenario implements Serializable {
    private final String begin;
    private final String beginProcess;
    private final int features;
    private final String cardHandler;
    private final Map<String, PrefillItem> prefillItem;
    private final Map<String, ScenarioScreen> screens;

    public Scenario(String begin, String beginProcess, int features, String cardHandler,
                    Map<String, PrefillItem> prefillItem, Map<String, ScenarioScreen> screens) {
        this.begin = begin;
        this.beginProcess = beginProcess;
        this.features = features;
        this.cardHandler = cardHandler;
        this.prefillItem = prefillItem;
        this.screens = screens;
    }

    public String getBegin() {
        return begin;
    }

    public String getBeginProcess() {
        return beginProcess;
    }

    public int getFeatures() {
        return features;
    }

    public String getCardHandler() {
        return cardHandler;
    }

    public Map<String, PrefillItem> getPrefillItem() {
        return prefillItem;
    }

    public Map<String, ScenarioScreen> getScreens() {
        return screens;
    }

    @Override
    public String toString() {
        return "Scenario(begin=" + begin + ", screens=" + screens.values() + ")";
    }
}
