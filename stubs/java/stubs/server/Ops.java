/*
 * Part of the stand-in payment server (see PayServer): the dispatcher from the "method" parameter
 * to the operations, the login check, and the session, reference and system operations (ping,
 * auth, confirm, reg, reg-state, params, event, refs, menu, upd_url, balance). Payments, agents and
 * points are in PayOps, AgentOps and PointOps, scenario functions in AdvOps.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import slat.io.JSonServerHandler;
import slat.model.Auth;
import slat.model.AuthState;
import slat.model.Balance;
import slat.model.Confirm;
import slat.model.References;
import slat.model.Registration;
import slat.model.RegistrationState;
import slat.model.UpdSystemParams;
import slat.utils.VersionUtils;

class Ops {

    static final int OK = 0, AUTH = 2, WRONG_DATA = 7, INTERNAL = 10, NO_FUNDS = 13, TOO_OLD = 16,
            REG_ERROR = 18, BAD_PIN = 19, UNKNOWN = 20;

    interface Op {
        void run(Req r, JSonServerHandler h) throws Exception;
    }

    /** Operations a terminal may call before it has a login. */
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("auth", "confirm", "reg", "reg-state", "params"));

    private final State s;
    private final Map<String, Op> ops = new HashMap<String, Op>();
    /** login -> PIN of every login the server knows; auth request id -> login. */
    private final Map<String, String> logins = new HashMap<String, String>();
    private final Map<Short, String> requests = new HashMap<Short, String>();

    Ops(State s) {
        this.s = s;
        logins.put(s.login, s.pin);
        requests.put(s.requestId, s.login);
        PayOps pay = new PayOps(s);
        AgentOps agents = new AgentOps(s);
        PointOps points = new PointOps(s);
        AdvOps adv = new AdvOps(s);
        ops.put("ping", this::ping);
        ops.put("event", (r, h) -> {
            h.event(r.str("event"));
            s.events++;
            h.process(OK);
        });
        ops.put("auth", this::auth);
        ops.put("confirm", this::confirm);
        ops.put("reg", this::reg);
        ops.put("reg-state", (r, h) -> {
            Integer status = s.registrations.get(r.str("pin"));
            if (status == null) {
                h.process(WRONG_DATA);
            } else {
                h.registrationState(new RegistrationState(status));
            }
        });
        ops.put("params", (r, h) -> h.processSystemProperty(s.params));
        ops.put("refs", (r, h) -> h.processReferences(r.lng("ref_version") >= s.refs.getMaxVersion()
                ? new References() : s.refs));
        ops.put("menu", (r, h) -> h.process(s.refs.getMenu()));
        ops.put("upd_url", (r, h) -> h.processUpdateURL(new UpdSystemParams(
                "https://" + r.host + UpdateFiles.PATH, s.updateLogin, s.updatePassword)));
        ops.put("balance", (r, h) -> h.process(new Balance(s.balance, s.overdraft, s.legalId, s.legalName,
                s.balance + s.overdraft <= 0 ? 2 : (s.balance < s.notifyBelow ? 1 : 0))));
        ops.put("advanced", adv::advanced);

        ops.put("pay", pay::pay);
        ops.put("pays", pay::pays);
        ops.put("opay", pay::opay);
        ops.put("state", pay::state);
        ops.put("states", pay::states);
        ops.put("state_id1", pay::stateById1);
        ops.put("cancel", pay::cancel);
        ops.put("lock", pay::lock);
        ops.put("unlock", pay::unlock);
        ops.put("payments_id1", pay::paymentsById1);
        ops.put("search", pay::search);
        ops.put("search_new", pay::search);
        ops.put("statp", pay::statistics);
        ops.put("encash", pay::encash);
        ops.put("get_cbc_by_id_payment", pay::cashBackCards);
        ops.put("dealer-fee", pay::dealerFee);

        ops.put("subagents", agents::subagents);
        ops.put("al", agents::subagents);
        ops.put("transfers", agents::transfers);
        ops.put("replenish_new", agents::replenish);
        ops.put("rmtransfer", agents::remove);
        ops.put("updtransfer", agents::update);
        ops.put("account-flow", agents::accountFlow);

        ops.put("mon2", points::problemPoints);
        ops.put("mon_all_state", points::problemPoints);
        ops.put("mon_all_state_all_point_type", points::problemPoints);
        ops.put("pl", points::agentPoints);
        ops.put("mcl", points::collections);
        ops.put("mcd", points::collectionDetails);
        ops.put("new_cmd", points::newCommand);
    }

    void run(String method, Req r, JSonServerHandler h) throws Exception {
        Op op = method == null ? null : ops.get(method);
        if (op == null) {
            h.process(UNKNOWN);
            return;
        }
        if (!OPEN.contains(method)) {
            String login = r.opt("login");
            String pass = r.opt("password");
            if (login == null || !logins.containsKey(login)
                    || !(s.login.equals(login) && s.password.equals(pass) || s.tokens(login).contains(pass))) {
                h.process(AUTH);
                return;
            }
            long now = System.currentTimeMillis();
            s.lastConnection.put(s.pointId, now);
            s.returnOverdrafts(now);
        }
        op.run(r, h);
    }

    private void ping(Req r, JSonServerHandler h) {
        String version = r.opt("version");
        h.process(version != null && VersionUtils.compareVersion(version, s.minVersion) < 0 ? TOO_OLD : OK);
    }

    /**
     * A known login goes on to confirm (0) with its request id; an unknown one is asked to
     * register (5), and when it registers it gets a request id (1) whose PIN is the dealer's.
     */
    private void auth(Req r, JSonServerHandler h) throws Exception {
        Auth a = h.auth(r.str("auth"));
        JsonObject o = s.tree(a);
        String login = str(o, "login");
        if (login == null || login.isEmpty()) {
            h.process(new AuthState(3, null));
            return;
        }
        for (Map.Entry<Short, String> e : requests.entrySet()) {
            if (e.getValue().equals(login)) {
                h.process(new AuthState(0, e.getKey()));
                return;
            }
        }
        if (!r.bool("is_reg")) {
            h.process(new AuthState(5, null));
            return;
        }
        String sub = str(o, "subagent");
        if (sub != null && !sub.isEmpty() && s.subagentByName(sub) == null && !isSubagentId(sub)) {
            h.process(new AuthState(4, null));
            return;
        }
        short id = (short) (s.requestId + requests.size());
        requests.put(id, login);
        logins.put(login, s.pin);
        h.process(new AuthState(1, id));
    }

    private boolean isSubagentId(String sub) {
        return sub.matches("\\d{1,4}") && s.subagent(Integer.parseInt(sub)) != null;
    }

    /** The reply's data is the confirm code (0 ok, 2 unknown login, 19 wrong PIN, 20 no token);
     * the terminal's own login also takes its password (the login form of builds without PIN_AUTH). */
    private void confirm(Req r, JSonServerHandler h) throws Exception {
        Confirm c = h.confirm(r.str("confirm"));
        JsonObject o = s.tree(c);
        String login = o.has("idDealerRequest") ? requests.get(o.get("idDealerRequest").getAsShort()) : str(o, "login");
        int code;
        if (login == null || !logins.containsKey(login)) {
            code = AUTH;
        } else if (!logins.get(login).equals(str(o, "pin")) && !(s.login.equals(login) && s.password.equals(str(o, "pin")))) {
            code = BAD_PIN;
        } else if (str(o, "password") == null || str(o, "password").isEmpty()) {
            code = UNKNOWN;
        } else {
            s.tokens(login).add(str(o, "password"));
            code = OK;
        }
        h.process((long) code);
    }

    private void reg(Req r, JSonServerHandler h) throws Exception {
        String info = r.str("info");
        if (info.isEmpty()) {
            h.process(REG_ERROR);
            return;
        }
        Registration reg = h.registrationInfo(info);
        JsonObject o = s.tree(reg);
        if (str(o, "name") == null || str(o, "phone") == null) {
            h.process(WRONG_DATA);
            return;
        }
        String pin = String.format("R-%04d", s.registrations.size() + 1);
        s.registrations.put(pin, 0);
        h.registrationResult(pin);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
