/*
 * Part of the stand-in payment server (see PayServer): its whole state, kept in memory and seeded
 * from the plain JSON files in stubs/data/server (terminal.json: the login, balance and update
 * store account; references.json: dealer, point and service menu in the wire format; agents.json:
 * subagents and transfers; points.json: monitored points and money collections; payments.json:
 * payment history; advanced.json: what the scenario functions look up). Times in the seed files
 * are relative: "now-2h" (a date), "day+1d" (a day), "ms:now-3d" (milliseconds) and "ago": "5h".
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import slat.io.JsonUtils;
import slat.model.BalanceHeader;
import slat.model.CashBackCard;
import slat.model.FormElement;
import slat.model.Group;
import slat.model.MenuItem;
import slat.model.MoneyCollection;
import slat.model.MoneyCollectionItem;
import slat.model.Point;
import slat.model.References;
import slat.model.Subagent;
import slat.model.Transfer;

class State {

    static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    final Gson gson = JsonUtils.createGson();

    // terminal.json
    final String login, password, pin, minVersion, legalName, updateLogin, updatePassword;
    final short requestId;
    final int pointId, accountId, legalId;
    long balance, overdraft;
    final long notifyBelow;
    final Properties params = new Properties();
    final Map<String, Set<String>> tokens = new HashMap<String, Set<String>>();
    final Map<String, Integer> registrations = new HashMap<String, Integer>();

    // references.json
    final References refs;
    final Map<Short, MenuItem> services = new HashMap<Short, MenuItem>();

    // agents.json
    final List<Subagent> subagents;
    final List<Transfer> transfers;

    // points.json
    final long idleMillis, networkMillis;
    final List<Point> points;
    final Map<Integer, Long> lastConnection = new HashMap<Integer, Long>();
    final Map<Integer, Long> lastPayment = new HashMap<Integer, Long>();
    final List<MoneyCollection> collections;
    final Map<Integer, List<MoneyCollectionItem>> collectionItems;

    // payments.json, advanced.json
    final List<Pay> payments = new ArrayList<Pay>();
    final JsonObject advanced;

    /** Every change of an account's money, for the account flow report. */
    final List<Entry> ledger = new ArrayList<Entry>();
    /** Terminal encashment id + date -> money collection id, so a resent one is not counted twice. */
    final Map<String, Integer> encashments = new HashMap<String, Integer>();
    long nextPayId = 700001;
    int events;

    State(File dir) throws IOException {
        JsonObject t = read(dir, "terminal.json").getAsJsonObject();
        login = t.get("login").getAsString();
        password = t.get("password").getAsString();
        pin = t.get("pin").getAsString();
        requestId = t.get("requestId").getAsShort();
        minVersion = t.get("minVersion").getAsString();
        pointId = t.get("pointId").getAsInt();
        accountId = t.get("accountId").getAsInt();
        legalId = t.get("legalId").getAsInt();
        legalName = t.get("legalName").getAsString();
        balance = t.get("balance").getAsLong();
        overdraft = t.get("overdraft").getAsLong();
        notifyBelow = t.get("notifyBelow").getAsLong();
        updateLogin = t.get("updateLogin").getAsString();
        updatePassword = t.get("updatePassword").getAsString();
        for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("params").entrySet()) {
            params.setProperty(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement r : t.getAsJsonArray("registrations")) {
            registrations.put(r.getAsJsonObject().get("pin").getAsString(), r.getAsJsonObject().get("status").getAsInt());
        }

        refs = gson.fromJson(read(dir, "references.json"), References.class);
        collect(refs.getMenu().getGroup());

        JsonObject a = read(dir, "agents.json").getAsJsonObject();
        subagents = gson.fromJson(a.get("subagents"), new TypeToken<List<Subagent>>() { }.getType());
        transfers = gson.fromJson(a.get("transfers"), new TypeToken<List<Transfer>>() { }.getType());

        JsonObject p = read(dir, "points.json").getAsJsonObject();
        idleMillis = p.get("idleHours").getAsLong() * HOUR;
        networkMillis = p.get("networkMinutes").getAsLong() * MIN;
        points = gson.fromJson(p.get("points"), new TypeToken<List<Point>>() { }.getType());
        long now = System.currentTimeMillis();
        for (Point pt : points) {
            // the seed gives seconds since the last connection/payment
            lastConnection.put(pt.getId(), now - pt.getLastConnection() * 1000);
            lastPayment.put(pt.getId(), now - pt.getLastPayment() * 1000);
        }
        collections = gson.fromJson(p.get("collections"), new TypeToken<List<MoneyCollection>>() { }.getType());
        collectionItems = gson.fromJson(p.get("collectionItems"),
                new TypeToken<Map<Integer, List<MoneyCollectionItem>>>() { }.getType());

        for (JsonElement e : read(dir, "payments.json").getAsJsonArray()) {
            seedPayment(e.getAsJsonObject(), now);
        }
        for (Transfer tr : transfers) {
            bookTransfer(tr, tr.getTimeOperation());
            if (tr.isOverdraftBack()) {
                book(tr.getTimeOverdraftBack(), tr.getSupplierAccountId(), Entry.OVERDRAFT_BACK, tr.getTransferSum());
            }
        }
        advanced = read(dir, "advanced.json").getAsJsonObject();
    }

    private void collect(Group g) {
        if (g.getMenuItems() != null) {
            for (MenuItem mi : g.getMenuItems()) {
                services.put(mi.getSid(), mi);
            }
        }
        for (Group sub : g.getGroups()) {
            collect(sub);
        }
    }

    private void seedPayment(JsonObject o, long now) {
        Pay p = new Pay();
        p.id = nextPayId++;
        p.pointId = o.get("point").getAsInt();
        p.serviceId = o.get("sid").getAsShort();
        MenuItem mi = services.get(p.serviceId);
        p.serviceName = mi.getName();
        p.account = o.get("account").getAsString();
        p.form = new ArrayList<FormElement>();
        p.form.add(new FormElement("id1", "Account", p.account, null));
        p.sumIncome = o.get("in").getAsInt();
        p.sumOutcome = o.get("out").getAsInt();
        p.sumComm = o.get("comm").getAsInt();
        p.doc = o.get("doc").getAsShort();
        p.created = now - ago(o.get("ago").getAsString());
        p.state = o.get("state").getAsShort();
        p.substate = o.get("sub").getAsShort();
        p.errorCode = o.has("err") ? o.get("err").getAsShort() : 0;
        if (p.state == 60 || p.state == 80) {
            p.finalDate = p.created + MIN;
        }
        if (o.has("cards")) {
            p.cards = gson.fromJson(o.get("cards"), new TypeToken<List<CashBackCard>>() { }.getType());
        }
        payments.add(p);
        book(p.created, accountOfPoint(p.pointId), Entry.WRITEOFF, -p.sumOutcome);
        if (p.state == 80) {
            book(p.finalDate, accountOfPoint(p.pointId), Entry.RETURN, p.sumOutcome);
        }
    }

    // ----- money

    void book(long time, int account, int kind, long amount) {
        ledger.add(new Entry(time, account, kind, amount));
    }

    /** Books a transfer's movement: the sender pays, the receiver gets it (an overdraft only raises its limit). */
    void bookTransfer(Transfer tr, long time) {
        if (tr.getType() == 2) {
            book(time, tr.getSupplierAccountId(), Entry.OVERDRAFT_I, -tr.getTransferSum());
        } else {
            book(time, tr.getSupplierAccountId(), Entry.POPOLN_I, -tr.getTransferSum());
            book(time, tr.getAccountId(), Entry.POPOLN_ME, tr.getTransferSum());
        }
    }

    BalanceHeader balanceHeader() {
        return new BalanceHeader(balance, overdraft);
    }

    /** Point balance-lock level (PointParams): 1 within limits, 2 below the notify level, 3 nothing left to pay with. */
    int balanceLock() {
        if (balance + overdraft <= 0) {
            return 3;
        }
        return balance < notifyBelow ? 2 : 1;
    }

    Subagent subagent(int id) {
        for (Subagent s : subagents) {
            if (s.getId() == id) {
                return s;
            }
        }
        return null;
    }

    Subagent subagentByName(String name) {
        for (Subagent s : subagents) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    int accountOfPoint(int id) {
        Point p = point(id);
        Subagent s = p == null ? null : subagentByName(p.getAgent());
        return s == null ? accountId : s.getIdAccount();
    }

    /** The money the account has now: ours or a subagent's. */
    long accountBalance(int account) {
        if (account == accountId) {
            return balance;
        }
        for (Subagent s : subagents) {
            if (s.getIdAccount() == account) {
                return s.getBalance();
            }
        }
        return 0;
    }

    /** Planned overdrafts whose return time has passed come back to the dealer. */
    void returnOverdrafts(long now) {
        for (Transfer tr : transfers) {
            if (tr.getType() == 2 && !tr.isOverdraftBack() && tr.getTimeOverdraftBack() <= now) {
                overdraftBack(tr, now);
            }
        }
    }

    void overdraftBack(Transfer tr, long now) {
        tr.setOverdraftBack(true);
        tr.setTimeOverdraftBack(new Timestamp(now));
        Subagent s = subagentByAccount(tr.getAccountId());
        if (s != null) {
            s.setOverdraft(s.getOverdraft() - tr.getTransferSum());
        }
        balance += tr.getTransferSum();
        book(now, tr.getSupplierAccountId(), Entry.OVERDRAFT_BACK, tr.getTransferSum());
    }

    Subagent subagentByAccount(int account) {
        for (Subagent s : subagents) {
            if (s.getIdAccount() == account) {
                return s;
            }
        }
        return null;
    }

    // ----- points

    Point point(int id) {
        for (Point p : points) {
            if (p.getId() == id) {
                return p;
            }
        }
        return null;
    }

    /** Fills the derived fields of every point (timeouts in seconds, today's cash, problems) for a reply. */
    void refreshPoints(long now) {
        long today = dayStart(now);
        for (Point p : points) {
            long lc = lastConnection.get(p.getId());
            long lp = lastPayment.get(p.getId());
            p.setLastConnection((now - lc) / 1000);
            p.setLastPayment((now - lp) / 1000);
            long cash = 0;
            for (Pay pay : payments) {
                if (pay.pointId == p.getId() && pay.created >= today && !pay.failed()) {
                    cash += pay.sumIncome;
                }
            }
            if (cash > 0 || p.getId() == pointId) {
                p.setDayCashToday(cash);
            }
            int problems = Point.MON_PROBLEM_OK;
            if (p.getPrinterState() != Point.PRN_STATE_OK) {
                problems |= Point.MON_PRINTER;
            }
            if (p.getValidatorState() != 0) {
                problems |= Point.MON_CASH_ACCEPTOR;
            }
            if (now - lc > networkMillis) {
                problems |= Point.MON_NETWORK;
            }
            if (now - lp > idleMillis) {
                problems |= Point.MON_IDLE;
            }
            if ((p.getStateFlags() & Point.FLAG_CASHBOX_NEAR_FILL) != 0) {
                problems |= Point.MON_CASH_BOX_FILL;
            }
            if ((p.getStateFlags() & (Point.FLAG_SUM_DAY_LIMIT_ERROR | Point.FLAG_SUM_DAY_LIMIT_WARNING)) != 0) {
                problems |= Point.MON_DAY_LIMIT;
            }
            p.setProblems(problems);
        }
    }

    boolean ownPoint(Point p) {
        return legalName.equals(p.getAgent());
    }

    // ----- helpers

    static long dayStart(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** "90m", "5h", "2d", "30s" as milliseconds. */
    static long ago(String s) {
        long n = Long.parseLong(s.substring(0, s.length() - 1));
        switch (s.charAt(s.length() - 1)) {
            case 'd':
                return n * DAY;
            case 'h':
                return n * HOUR;
            case 'm':
                return n * MIN;
            default:
                return n * 1000;
        }
    }

    private static final Pattern TIME = Pattern.compile("^(now|day|ms:now)([+-]\\d+[smhd])?$");

    private JsonElement read(File dir, String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return relative(JsonParser.parseString(text), System.currentTimeMillis());
    }

    /** Replaces the relative time strings of a seed file by the wire form of the time they name. */
    private JsonElement relative(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                f.setValue(relative(f.getValue(), now));
            }
        } else if (e.isJsonArray()) {
            JsonArray arr = e.getAsJsonArray();
            for (int i = 0; i < arr.size(); i++) {
                arr.set(i, relative(arr.get(i), now));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TIME.matcher(e.getAsString());
            if (m.matches()) {
                String d = m.group(2);
                long t = now + (d == null ? 0 : (d.charAt(0) == '-' ? -1 : 1) * ago(d.substring(1)));
                if ("ms:now".equals(m.group(1))) {
                    return new JsonPrimitive(t);
                }
                return "day".equals(m.group(1)) ? gson.toJsonTree(new java.sql.Date(t)) : gson.toJsonTree(new Date(t));
            }
        }
        return e;
    }

    /** A payment as the server keeps it. */
    static class Pay {
        long id;
        int pointId;
        int pointPayId;
        short serviceId;
        String serviceName;
        String account;
        List<FormElement> form;
        int sumIncome, sumOutcome, sumComm, sumProv;
        short doc;
        long created;
        short state, substate, errorCode;
        Long finalDate;
        List<CashBackCard> cards;

        /** Ended in an error or cancelled: its money went back. */
        boolean failed() {
            return state == 80 || (state == 60 && substate == 6);
        }
    }

    /** One movement of money on an account. */
    static class Entry {
        static final int WRITEOFF = 1, RETURN = 2, POPOLN_ME = 3, POPOLN_I = 4, OVERDRAFT_I = 5, OVERDRAFT_BACK = 6;
        final long time;
        final int account, kind;
        final long amount;

        Entry(long time, int account, int kind, long amount) {
            this.time = time;
            this.account = account;
            this.kind = kind;
            this.amount = amount;
        }
    }

    JsonObject tree(Object o) {
        return gson.toJsonTree(o).getAsJsonObject();
    }

    /** A model object with only a getter side, built from field name/value pairs. */
    <T> T make(Class<T> c, Object... fields) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            o.add((String) fields[i], gson.toJsonTree(fields[i + 1]));
        }
        return gson.fromJson(o, c);
    }

    Set<String> tokens(String login) {
        Set<String> s = tokens.get(login);
        if (s == null) {
            s = new HashSet<String>();
            tokens.put(login, s);
        }
        return s;
    }
}
