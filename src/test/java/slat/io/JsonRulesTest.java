/*
 * Checks the JSON rules by writing replies with JSonServerHandler into a StringBuilder and reading
 * them back with JsonUtils.createGson. The rules cover a fixed date pattern for Date, sql dates
 * and times, Short and Long map keys, enums by name with unknown names read as null, Properties,
 * and a bare result code for errors. It also checks that JSonClientHandler parses the balance
 * header and that malformed input raises WrongFormatException. Through the send helper and the
 * Sender interface, each test passes one handler call as an anonymous class.
 */
package slat.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import slat.model.BalanceHeader;
import slat.model.Command;
import slat.model.DeviceState;
import slat.model.PaymentState;
import slat.model.Point;
import slat.model.ProcessingResult;
import slat.model.ProcessingResultType;
import slat.model.Response;
import slat.model.Snapshot;

/**
 * The wire rules app and server share: replies written by JSonServerHandler read back with the
 * Gson of JsonUtils (as the app's Retrofit converter does), and the balance header.
 */
public class JsonRulesTest {

    private final Gson gson = JsonUtils.createGson();

    /**
     * The handler writes its reply into out; the listener is null because these tests do not check
     * notifications.
     */
    private String send(Sender sender) throws Exception {
        StringBuilder out = new StringBuilder();
        sender.send(new JSonServerHandler(out, null));
        return out.toString();
    }

    private interface Sender {
        void send(JSonServerHandler handler) throws Exception;
    }

    @Test
    public void balanceHeaderIsReadFromHeaderJson() throws Exception {
        ClientHandler handler = new JSonClientHandler();
        // The header is a plain JSON object whose numbers come back as longs.
        BalanceHeader header = handler.getBalanceHeader("{\"balance\":150000,\"overdraft\":5000}");
        assertEquals(150000L, header.getBalance());
        assertEquals(5000L, header.getOverdraft());
        // An absent header gives null, which makes SrvUtils reset the stored balance.
        assertNull(handler.getBalanceHeader(null));
        // Truncated header text must raise WrongFormatException; any other exception fails the
        // test as well.
        try {
            handler.getBalanceHeader("{balance:");
            fail();
        } catch (WrongFormatException expected) {
        }
    }

    @Test
    public void datesAreWrittenInFixedPatternAndReadBack() throws Exception {
        final Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 10:20:30");
        String json = send(new Sender() {
            public void send(JSonServerHandler h) {
                // State 60 and a null last argument, which come back through getState and
                // getVerifyingError.
                h.process(new PaymentState(7L, (short) 60, (short) 6, (short) 0, date, null));
            }
        });
        // The date must appear as text in exactly this pattern, with a space between date and
        // time.
        assertTrue(json, json.contains("\"finalStateDate\":\"2026-12-17 10:20:30\""));
        Type type = new TypeToken<Response<PaymentState>>() { }.getType();
        Response<PaymentState> res = gson.fromJson(json, type);
        assertEquals(0, res.getResult());
        // The value has no milliseconds, so reading the pattern back must give an equal Date.
        assertEquals(date, res.getData().getFinalStateDate());
        assertEquals(60, res.getData().getState());
        assertNull(res.getData().getVerifyingError());
    }

    @Test
    public void snapshotKeepsShortKeysAndSqlDates() throws Exception {
        Command command = new Command();
        // executeTill is a java.sql.Date and must be written as the date alone.
        command.setExecuteTill(java.sql.Date.valueOf("2026-12-31"));
        Map<Short, DeviceState> devices = new HashMap<Short, DeviceState>();
        // Gson writes map keys as strings, so reading back must turn "3" into short 3 for
        // get((short) 3) to find the entry.
        devices.put((short) 3, new DeviceState(3, 2, 0));
        Point point = new Point();
        point.setCommandList(Collections.singletonList(command));
        point.setDeviceStates(devices);
        final Snapshot snapshot = new Snapshot();
        snapshot.setPoints(Collections.singletonList(point));
        String json = send(new Sender() {
            public void send(JSonServerHandler h) {
                h.process(snapshot);
            }
        });
        assertTrue(json, json.contains("\"executeTill\":\"2026-12-31\""));
        Response<Snapshot> res = gson.fromJson(json, new TypeToken<Response<Snapshot>>() { }.getType());
        Point read = res.getData().getPoints().get(0);
        assertEquals(java.sql.Date.valueOf("2026-12-31"), read.getCommandList().get(0).getExecuteTill());
        // DeviceState(3, 2, 0) must come back with error 2.
        assertEquals(2, read.getDeviceStates().get((short) 3).getError());
    }

    @Test
    public void sqlTimeIsTimeOfDay() {
        java.sql.Time time = java.sql.Time.valueOf("08:30:00");
        // A Time is written as quoted HH:mm:ss with no date part and parses back to an equal
        // value.
        assertEquals("\"08:30:00\"", gson.toJson(time));
        assertEquals(time, gson.fromJson("\"08:30:00\"", java.sql.Time.class));
    }

    @Test
    public void enumsGoByNameAndUnknownNamesReadAsNull() throws Exception {
        String json = send(new Sender() {
            public void send(JSonServerHandler h) {
                // Type Error, operation id 42 and a null third field.
                h.processOnlinePayment(new ProcessingResult(ProcessingResultType.Error, 42L, null));
            }
        });
        assertTrue(json, json.contains("\"type\":\"Error\""));
        Type type = new TypeToken<Response<ProcessingResult>>() { }.getType();
        Response<ProcessingResult> res = gson.fromJson(json, type);
        assertEquals(ProcessingResultType.Error, res.getData().getType());
        // QueueUtils treats a null type as Unknown.
        res = gson.fromJson(json.replace("\"Error\"", "\"Declined\""), type);
        assertNull(res.getData().getType());
        assertEquals(42L, res.getData().getIdOperation());
    }

    @Test
    public void longMapAndPropertiesRoundTrip() throws Exception {
        final Map<Long, Long> ids = new HashMap<Long, Long>();
        // 5000000000 is above the int range (2147483647), so the key must travel and parse back as
        // a Long.
        ids.put(5000000000L, 17L);
        String json = send(new Sender() {
            public void send(JSonServerHandler h) throws Exception {
                h.paymentsId(ids);
            }
        });
        Response<Map<Long, Long>> map = gson.fromJson(json, new TypeToken<Response<Map<Long, Long>>>() { }.getType());
        assertEquals(ids, map.getData());

        final Properties props = new Properties();
        // Properties values are strings and are read back with getProperty.
        props.setProperty("update_period", "12");
        json = send(new Sender() {
            public void send(JSonServerHandler h) {
                h.processSystemProperty(props);
            }
        });
        Response<Properties> res = gson.fromJson(json, new TypeToken<Response<Properties>>() { }.getType());
        assertEquals("12", res.getData().getProperty("update_period"));
    }

    @Test
    public void errorReplyCarriesOnlyTheCodeAndListenerGetsItsText() throws Exception {
        // Slot 0 gets the JSON the listener is handed, slot 1 the readable text.
        final String[] heard = new String[2];
        StringBuilder out = new StringBuilder();
        new JSonServerHandler(out, new ServerHandlerListener() {
            public void onResponse(String json, String text) {
                heard[0] = json;
                heard[1] = text;
            }
        }).process(13);
        // An error reply holds only the result code and no data field, so reading it as any
        // Response type gives null data.
        assertEquals("{\"result\":13}", out.toString());
        assertEquals(out.toString(), heard[0]);
        // The listener's text equals toString of a Response built with the same code.
        assertEquals(new Response<Object>(13).toString(), heard[1]);
        Response<Long> res = gson.fromJson(out.toString(), new TypeToken<Response<Long>>() { }.getType());
        assertEquals(13, res.getResult());
        assertNull(res.getData());
    }

    @Test(expected = WrongFormatException.class)
    public void malformedRequestIsWrongFormat() throws Exception {
        // A truncated request body.
        new JSonServerHandler(new StringBuilder(), null).payment("{\"sumIncome\":");
    }
}
