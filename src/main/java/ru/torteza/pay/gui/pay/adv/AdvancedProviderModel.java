/*
 * Holds the state of a scenario run and carries it between Android components as a Parcelable.
 * Every screen lookup goes through currentId into the scenario's screen map, and each helper
 * passes a null screen on as null. The sum getters read the data elements under MIN, MAX and SUM
 * and parse their value as a float. The parcel carries only data, scenario and currentId, so a
 * model read from a parcel has a null environment until setEnvironment is called.
 */
package ru.torteza.pay.gui.pay.adv;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.advanced.Scenario;
import ru.torteza.input.model.advanced.ScenarioScreen;
import ru.torteza.input.model.advanced.SimpleEnvironment;
import ru.torteza.input.model.advanced.actions.ActionMap;
import ru.torteza.input.model.screen.EventRule;
import ru.torteza.input.model.screen.description.ScreenDescription;

/**
 * State of a scenario run: the scenario, the data collected so far, the screen shown and the
 * environment actions run against. The limits and the fixed sum of the pay screen are the data
 * elements "#min", "#max" and "#sum" (major units, e.g. "12.5"), as a scenario or its server
 * answers set them. The environment is not parcelled.
 */
public class AdvancedProviderModel implements Parcelable {

    public static final String MIN = "#min";
    public static final String MAX = "#max";
    public static final String SUM = "#sum";

    private Map<String, Object> data;
    private Scenario scenario;
    private SimpleEnvironment environment;
    private String currentId;

    public AdvancedProviderModel() {
    }

    protected AdvancedProviderModel(Parcel in) {
        // The reads follow the write order in writeToParcel (data, scenario, currentId), so both
        // sides must change together. The map cast is unchecked.
        data = (Map<String, Object>) in.readSerializable();
        scenario = (Scenario) in.readSerializable();
        currentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Copying into a HashMap makes the written object a Serializable map whatever Map type was
        // set. A null map is written as null. Every value in the map must itself be Serializable,
        // or writing fails.
        dest.writeSerializable(data == null ? null : new HashMap<>(data));
        dest.writeSerializable(scenario);
        dest.writeString(currentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds the Parcelable factory through this public static CREATOR field; it delegates
     * to the Parcel constructor.
     */
    public static final Creator<AdvancedProviderModel> CREATOR = new Creator<AdvancedProviderModel>() {
        @Override
        public AdvancedProviderModel createFromParcel(Parcel in) {
            return new AdvancedProviderModel(in);
        }

        @Override
        public AdvancedProviderModel[] newArray(int size) {
            return new AdvancedProviderModel[size];
        }
    };

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public SimpleEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(SimpleEnvironment environment) {
        this.environment = environment;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    /**
     * Requires a scenario to be set.
     */
    public boolean isScreenByIdExist(String id) {
        return scenario.getScreens().containsKey(id);
    }

    /**
     * The screen of the current id; null before any screen was shown.
     */
    public ScenarioScreen getCurrentScreen() {
        // A currentId that is not a key of the scenario's screens also gives null.
        return currentId == null ? null : scenario.getScreens().get(currentId);
    }

    public ScreenDescription getCurrentScreenDescription() {
        ScenarioScreen screen = getCurrentScreen();
        return screen == null ? null : screen.getDescription();
    }

    public String getCurrentScreenDescriptionType() {
        ScreenDescription description = getCurrentScreenDescription();
        return description == null ? null : description.getType();
    }

    public ActionMap getCurrentActionMap() {
        ScenarioScreen screen = getCurrentScreen();
        return screen == null ? null : screen.getActionMap();
    }

    public List<EventRule> getCurrentEventsMap() {
        ScenarioScreen screen = getCurrentScreen();
        return screen == null ? null : screen.getEventsMap();
    }

    public TransactionSum getMin() {
        return getSum(MIN);
    }

    public TransactionSum getMax() {
        return getSum(MAX);
    }

    public TransactionSum getSum() {
        return getSum(SUM);
    }

    /**
     * Null when the element is absent or its value is no number.
     */
    private TransactionSum getSum(String key) {
        // Gives null when the data is null, when the value is not an InputElement, or when its
        // value is null.
        Object value = data == null ? null : data.get(key);
        if (value instanceof InputElement && ((InputElement) value).getValue() != null) {
            try {
                // Commas become dots, so a decimal comma is accepted: "12,5" becomes "12.5" and
                // then TransactionSum(12.5f). A value like "abc" fails to parse and gives null.
                return new TransactionSum(Float.parseFloat(((InputElement) value).getValue().replace(',', '.')));
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }
}
