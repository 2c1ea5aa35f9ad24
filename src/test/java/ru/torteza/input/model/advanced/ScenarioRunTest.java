/*
 * Plays sample scenarios step by step against a recording environment. Each step looks up the
 * current screen's action by type and runs its sequence over the model merged with the values
 * entered on that screen. The environment's callbacks record shown screens, dialogs, errors,
 * opened services, server requests and smart card calls. Server replies come from the answer
 * field, set before each step. A shown screen updates current and adds its data to model, so later
 * steps see earlier replies.
 */
package ru.torteza.input.model.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.actions.ActionContext;
import ru.torteza.input.model.advanced.actions.ContextHelper;
import ru.torteza.input.model.advanced.actions.dialog.DialogAction;
import ru.torteza.input.model.advanced.actions.hdw.CardDispenserHandler;
import ru.torteza.input.model.advanced.actions.hdw.CardReaderHandler;
import ru.torteza.input.model.advanced.actions.hdw.HardwareException;
import ru.torteza.input.model.advanced.actions.hdw.SmartCardHandler;
import ru.torteza.input.model.advanced.actions.hdw.WebcamHandler;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.input.model.advanced.actions.request.Response;
import ru.torteza.input.model.advanced.actions.request.ServerConnector;
import ru.torteza.parser.adv.ScenarioStore;

/**
 * Runs the sample scenarios the way AdvancedProviderController does: the current screen's action
 * in an ActionContext over the model data merged with the screen's values.
 */
public class ScenarioRunTest {
    /**
     * Scenarios are read from the sample data directory by their service code, as start does with
     * 401 and 402.
     */
    private static final ScenarioStore STORE = new ScenarioStore(new File("stubs/data/update/forms/advanced"), new File(""));

    /**
     * Every request sent through the connector, in order, so a test can check the service id,
     * function and parameters.
     */
    private final List<RequestData> requests = new ArrayList<>();
    /**
     * One entry per callback, in call order: the screen id, "dialog " plus the message, "error "
     * plus the exception message, or "service " plus the id.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Each smart card call, written as its function name followed by the parameter map's text,
     * like "read{}".
     */
    private final List<String> cardCalls = new ArrayList<>();
    /**
     * Returned to every request; when it is null, the connector throws IOException "offline"
     * instead.
     */
    private Response<Data> answer;
    private DialogAction dialog;
    private Scenario scenario;
    private String current;
    /**
     * Accumulates the data of every shown screen; fire merges it with the step's local values.
     */
    private final Map<String, Object> model = new HashMap<>();

    private final SimpleEnvironment env = new SimpleEnvironment() {
        @Override
        public void showScreen(String screenId, Map<String, Object> data) {
            log.add(screenId);
            model.putAll(data);
            current = screenId;
        }

        @Override
        public void showDialog(DialogAction d) {
            log.add("dialog " + d.getMessage());
            dialog = d;
        }

        @Override
        public void showError(Exception ex) {
            log.add("error " + ex.getMessage());
        }

        @Override
        public void openService(short serviceId, Map<String, Object> data) {
            log.add("service " + serviceId);
        }

        @Override
        public ServerConnector getConnector() {
            // A new connector is made per call, but all of them share requests and answer, so the
            // test sees every call.
            return new ServerConnector() {
                @Override
                public Response<Data> request(RequestData rd) throws Exception {
                    requests.add(rd);
                    if (answer == null) {
                        throw new IOException("offline");
                    }
                    return answer;
                }
            };
        }

        @Override
        public String getOffer(String code) {
            return "";
        }

        @Override
        public Map<String, String> getPointParams() {
            return new HashMap<>();
        }

        @Override
        public AdvancedHardwareApi getHardwareApi() {
            return new AdvancedHardwareApi() {
                @Override
                public SmartCardHandler getSmartCardHandler() {
                    return new SmartCardHandler() {
                        @Override
                        public Data execute(String function, Map<String, String> params) throws HardwareException {
                            cardCalls.add(function + params);
                            // Only "read" returns card contents: three elements, including one
                            // keyed "#card-type". Any other function, such as write, gets empty
                            // Data.
                            if ("read".equals(function)) {
                                return new Data(Arrays.asList(el("data-from-card", "A1B2"), el("el", "77"), el("#card-type", "baylan")));
                            }
                            return new Data();
                        }

                        @Override
                        public String getCardCompanyName() {
                            return "azersu";
                        }
                    };
                }

                // Only the smart card handler is provided; each other device getter returns null.
                @Override
                public CardReaderHandler getCardReaderHandler() {
                    return null;
                }

                @Override
                public Printer getPrinter() {
                    return null;
                }

                @Override
                public CardDispenserHandler getCardDispenserHandler() {
                    return null;
                }

                @Override
                public WebcamHandler getWebcamHandler() {
                    return null;
                }
            };
        }
    };

    private static InputElement el(String key, String value) {
        return new InputElement(key, key, value);
    }

    private void start(int code) throws Exception {
        scenario = STORE.getScenario(code, null);
        // A run starts on the scenario's begin screen; fire always acts on whichever screen
        // current names.
        current = scenario.getBegin();
    }

    private void fire(String type, Map<String, Object> local, int sid) {
        // Finds the action of the given type on the current screen and runs its sequence, with the
        // service id narrowed to short. A screen id missing from the map fails here with
        // NullPointerException.
        new ActionContext(env, null, scenario.getScreens().get(current).getActionMap().getActionByType(type).getSequence(),
                ContextHelper.mergeData(model, local), (short) sid).execute();
    }

    private Map<String, Object> entered(String key, String value) {
        Map<String, Object> local = new HashMap<>();
        local.put(key, el(key, value));
        return local;
    }

    @Test
    public void fromBeginScreenThroughServerRequestAndDialogToPay() throws Exception {
        start(401);
        assertEquals("login", scenario.getPrefillItem().get("user.login").getKey());
        assertEquals("digital", scenario.getScreens().get(current).getDescription().getType());
        answer = new Response<>(0, 0, null, new Data(Arrays.asList(el("name", "Ivanov"), el("debt", "12.50"))));

        fire("next", entered("id1", "1234567"), 401);
        RequestData rd = requests.get(0);
        assertEquals(401, rd.getIdService());
        assertEquals("check", rd.getFunction());
        assertEquals("1234567", rd.getParams().get("id1"));
        assertEquals("confirm", current);
        assertEquals("Ivanov", ((InputElement) model.get("name")).getValue());

        // Log index 0 is the confirm screen, so the dialog is the second entry.
        fire("next", null, 401);
        assertEquals("dialog Debt of Ivanov: 12.50", log.get(1));
        assertEquals(3, dialog.getActionMap().getActions().size());
        // Choosing "other" opens service 301, and the same dialog then still accepts "pay", which
        // shows the pay screen.
        dialog.onSelectAction("other");
        assertEquals("service 301", log.get(2));
        dialog.onSelectAction("pay");
        assertEquals(Arrays.asList("confirm", "dialog Debt of Ivanov: 12.50", "service 301", "pay"), log);
    }

    @Test
    public void serverErrorsStopTheRun() throws Exception {
        start(401);
        // A reply with a nonzero second code and a message shows that message in a dialog. One
        // with a nonzero first code and no message shows "Error 3/0". A failing connector goes to
        // showError.
        answer = new Response<>(0, 5, "No such subscriber", null);
        fire("next", entered("id1", "1"), 401);
        answer = new Response<>(3, 0, null, null);
        fire("next", entered("id1", "1"), 401);
        answer = null;
        fire("next", entered("id1", "1"), 401);
        assertEquals(Arrays.asList("dialog No such subscriber", "dialog Error 3/0", "error offline"), log);
        // None of the three failures calls showScreen, so current is still the begin screen.
        assertEquals("account", current);
        assertNull(dialog.getActionMap());
    }

    @Test
    public void smartCardIsReadSentAndWrittenOnCardInsert() throws Exception {
        start(402);
        assertEquals(1, scenario.getFeatures());
        assertEquals("azersu", scenario.getCardHandler());
        assertEquals(0, scenario.getScreens().get(current).getEventsMap().get(0).getEvent().getType());
        answer = new Response<>(0, 0, null, new Data(Arrays.asList(el("data-to-card", "C3D4"), el("title", "Card 77"))));

        // Runs the action named by the begin screen's first event, instead of a typed button
        // action.
        fire(scenario.getScreens().get(current).getEventsMap().get(0).getActionId(), null, 402);
        // The card's elements become request parameters, with the leading '#' dropped from
        // "#card-type". A TreeMap sorts them so the text does not depend on hash order.
        assertEquals("{card-type=baylan, data-from-card=A1B2, el=77}", new java.util.TreeMap<>(requests.get(0).getParams()).toString());
        // The reply's data-to-card value is written back to the card after the read.
        assertEquals(Arrays.asList("read{}", "write{data-to-card=C3D4}"), cardCalls);
        assertEquals("confirm", current);
        fire("next", null, 402);
        assertEquals("pay", current);
        assertTrue(model.containsKey("title"));
    }
}
