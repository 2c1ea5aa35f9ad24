/*
 * Part of the stand-in payment server (see PayServer): payments and what is read from them - pay,
 * pays, opay, state, states, state_id1, cancel, lock, unlock, payments_id1, search/search_new,
 * statp, encash, get_cbc_by_id_payment and dealer-fee.
 * A payment is checked against its menu item (sums, limits, the "account_regex" service property)
 * and the dealer's balance plus overdraft (code 13); an accepted one is registered at once (state
 * 60/0) and written off the balance, one the provider refuses waits in error (10/1) for an
 * operator's lock (80/4, money back) or unlock (sent again: 60/0). A cancel gives 60/6 or 80/6 and
 * the money back; its checks fail with verifyingError 1 (other point), 2 (service does not cancel),
 * 3 (date) or 4 (account or sum).
 */
package stubs.server;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.InputElement;

import slat.io.JSonServerHandler;
import slat.model.CashBackCard;
import slat.model.DealerFeeResult;
import slat.model.Encashment;
import slat.model.EncashmentStste;
import slat.model.FormElement;
import slat.model.MenuItem;
import slat.model.MoneyCollection;
import slat.model.MoneyCollectionItem;
import slat.model.PayItem;
import slat.model.Payment;
import slat.model.PaymentState;
import slat.model.Point;
import slat.model.PointStatisticsEntry;
import slat.model.ProcessingResult;
import slat.model.ProcessingResultType;
import slat.model.SearchResponse;
import slat.model.ServiceFlags;
import slat.model.Subagent;

import stubs.server.State.Entry;
import stubs.server.State.Pay;

import static stubs.server.Ops.NO_FUNDS;
import static stubs.server.Ops.OK;
import static stubs.server.Ops.WRONG_DATA;

class PayOps {

    /** Flag of the zero "card updated" payment the app adds after a card write. */
    private static final int ZERO_PAYMENT = 1024;
    private static final int[] NOMINALS = {500000, 100000, 50000, 10000, 5000, 1000, 500, 100};

    private final State s;

    PayOps(State s) {
        this.s = s;
    }

    void pay(Req r, JSonServerHandler h) throws Exception {
        Pay[] out = new Pay[1];
        int code = accept(h.payment(r.str("payment")), false, out);
        if (code == OK) {
            h.process(out[0].id);
        } else {
            h.process(code);
        }
    }

    /** Point payment id -> processing id of every accepted payment of the batch. */
    void pays(Req r, JSonServerHandler h) throws Exception {
        Map<Long, Long> ids = new LinkedHashMap<Long, Long>();
        for (Payment p : h.payments(r.str("payments"))) {
            Pay[] out = new Pay[1];
            if (accept(p, false, out) == OK) {
                ids.put((long) p.getId(), out[0].id);
            }
        }
        h.paymentsId(ids);
    }

    void opay(Req r, JSonServerHandler h) throws Exception {
        Pay[] out = new Pay[1];
        int code = accept(h.payment(r.str("payment")), true, out);
        if (code != OK) {
            h.process(code);
            return;
        }
        Pay x = out[0];
        if (x.state != 60) {
            h.processOnlinePayment(new ProcessingResult(ProcessingResultType.Error, x.id, null));
            return;
        }
        List<InputElement> items = new ArrayList<InputElement>();
        items.add(new InputElement("transaction", "Provider transaction", "T" + x.id));
        MenuItem mi = s.services.get(x.serviceId);
        if (mi.getServicePropertie("card_handler") != null) {
            // the card keeps what it holds: the stand-in does not write credit into card formats
            String data = value(x.form, "data-to-card");
            data = data != null ? data : value(x.form, "data-from-card");
            items.add(new InputElement("data-to-card", "data-to-card", data == null ? "" : data.replace(" ", "")));
            items.add(new InputElement("next-step", "next-step", "done"));
        }
        if ("simplecreditcard".equals(mi.getProvider())) {
            items.add(new InputElement("simplecc-redirect-url", "3-D Secure",
                    "https://" + r.host + "/3ds?operation=" + x.id));
        }
        h.processOnlinePayment(new ProcessingResult(ProcessingResultType.Ok, x.id, items));
    }

    /** Checks and records a payment; the record (also a resent one) goes to out[0]. */
    private int accept(Payment p, boolean online, Pay[] out) {
        if (p == null || p.getDate() == null || p.getForm() == null || p.getForm().isEmpty()) {
            return WRONG_DATA;
        }
        for (Pay x : s.payments) {
            if (x.pointId == s.pointId && x.pointPayId == p.getId() && x.created == p.getDate().getTime()) {
                out[0] = x;
                return OK;
            }
        }
        MenuItem mi = s.services.get(p.getServiceId());
        if (mi == null || p.getSumOutcome() < 0 || p.getSumComm() < 0
                || p.getSumIncome() != p.getSumOutcome() + p.getSumComm()) {
            return WRONG_DATA;
        }
        boolean zero = p.getSumOutcome() == 0
                && ((p.getFlag() & ZERO_PAYMENT) != 0 || (mi.getFlags() & ServiceFlags.FLAG_ZERO_AMOUNT) != 0);
        if (!zero && (p.getSumOutcome() < mi.getMin() || (mi.getMax() > 0 && p.getSumOutcome() > mi.getMax()))) {
            return WRONG_DATA;
        }
        if (p.getSumOutcome() > s.balance + s.overdraft) {
            return NO_FUNDS;
        }
        long now = System.currentTimeMillis();
        Pay x = new Pay();
        x.id = s.nextPayId++;
        x.pointId = s.pointId;
        x.pointPayId = p.getId();
        x.serviceId = p.getServiceId();
        x.serviceName = mi.getName();
        x.form = p.getForm();
        x.account = id1(p.getForm());
        x.sumIncome = p.getSumIncome();
        x.sumOutcome = p.getSumOutcome();
        x.sumComm = p.getSumComm();
        x.sumProv = p.getSumProv();
        x.doc = p.getDoc();
        x.created = p.getDate().getTime();
        String regex = mi.getServicePropertie("account_regex");
        boolean accepted = (regex == null || x.account.matches(regex)) && !blocked(x.serviceId, x.account);
        if (accepted) {
            x.state = 60;
            x.finalDate = now;
        } else if (online) {
            x.state = 80;
            x.substate = 5;
            x.finalDate = now;
        } else {
            x.state = 10;
            x.substate = 1;
            x.errorCode = WRONG_DATA;
        }
        if (x.state != 80) {
            s.balance -= x.sumOutcome;
            s.book(now, s.accountId, Entry.WRITEOFF, -x.sumOutcome);
        }
        s.lastPayment.put(s.pointId, now);
        Point pt = s.point(s.pointId);
        pt.setCashCount(pt.getCashCount() + 1);
        pt.setCashSum(pt.getCashSum() + x.sumIncome);
        s.payments.add(x);
        out[0] = x;
        return OK;
    }

    private boolean blocked(short sid, String account) {
        JsonElement list = s.advanced.getAsJsonObject("accounts").get(Short.toString(sid));
        if (list != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (account.equals(e.getAsJsonObject().get("account").getAsString())) {
                    return e.getAsJsonObject().has("blocked");
                }
            }
        }
        return false;
    }

    void state(Req r, JSonServerHandler h) {
        Pay x = find(r.lng("ext-id"));
        if (x == null) {
            h.process(WRONG_DATA);
        } else {
            h.process(state(x, null));
        }
    }

    void states(Req r, JSonServerHandler h) throws Exception {
        List<PaymentState> res = new ArrayList<PaymentState>();
        for (Object id : h.paymentsIds(r.str("ids"))) {
            Pay x = find(((Number) id).longValue());
            if (x != null) {
                res.add(state(x, null));
            }
        }
        h.paymentsIds(res);
    }

    void stateById1(Req r, JSonServerHandler h) {
        List<PaymentState> res = new ArrayList<PaymentState>();
        for (Pay x : s.payments) {
            if (x.pointId == s.pointId && x.account.contains(r.str("id"))) {
                res.add(state(x, null));
            }
        }
        h.processPaymentsStateById(res);
    }

    void cancel(Req r, JSonServerHandler h) {
        Pay x = find(r.lng("ext-id"));
        if (x == null) {
            h.process(WRONG_DATA);
            return;
        }
        long now = System.currentTimeMillis();
        Integer verifying = null;
        if (x.pointId != s.pointId) {
            verifying = 1;
        } else if ("false".equals(s.services.get(x.serviceId).getServicePropertie("cancel"))) {
            verifying = 2;
        } else if (!format(x.created).equals(r.str("date")) || now - x.created > State.DAY) {
            verifying = 3;
        } else if (!x.account.equals(r.opt("id1")) || x.sumOutcome != r.integer("sum-out-payment")) {
            verifying = 4;
        } else if (!x.failed() && (x.state == 60 || x.state == 10 || x.state == 40)) {
            x.state = (short) (x.state == 60 ? 60 : 80);
            x.substate = 6;
            x.finalDate = now;
            giveBack(x, now);
        }
        h.process(state(x, verifying));
    }

    void lock(Req r, JSonServerHandler h) {
        Pay x = find(r.lng("id"));
        if (x == null || x.state != 10) {
            h.process(WRONG_DATA);
            return;
        }
        long now = System.currentTimeMillis();
        x.state = 80;
        x.substate = 4;
        x.finalDate = now;
        giveBack(x, now);
        h.process(state(x, null));
    }

    void unlock(Req r, JSonServerHandler h) {
        Pay x = find(r.lng("id"));
        if (x == null || x.state != 10) {
            h.process(WRONG_DATA);
            return;
        }
        x.state = 60;
        x.substate = 0;
        x.errorCode = 0;
        x.finalDate = System.currentTimeMillis();
        h.process(state(x, null));
    }

    private void giveBack(Pay x, long now) {
        int account = s.accountOfPoint(x.pointId);
        if (account == s.accountId) {
            s.balance += x.sumOutcome;
        } else {
            s.subagentByAccount(account).setBalance(s.subagentByAccount(account).getBalance() + x.sumOutcome);
        }
        s.book(now, account, Entry.RETURN, x.sumOutcome);
    }

    void paymentsById1(Req r, JSonServerHandler h) {
        List<PayItem> res = new ArrayList<PayItem>();
        for (Pay x : s.payments) {
            if (x.pointId == s.pointId && x.account.contains(r.str("id"))) {
                res.add(item(x));
            }
        }
        h.processPaymentsById(res);
    }

    /** The payments of the search's points, period, states and account; a "total" row ends the list. */
    void search(Req r, JSonServerHandler h) throws Exception {
        SearchResponse q = h.search(r.str("response"));
        List<PayItem> res = new ArrayList<PayItem>();
        int in = 0, out = 0, comm = 0, prov = 0;
        s.refreshPoints(System.currentTimeMillis());
        for (Pay x : s.payments) {
            if (!matches(q, x) || !status(q.getStatusArray(), x.state)
                    || (q.getId1() != null && !q.getId1().isEmpty() && !x.account.contains(q.getId1()))) {
                continue;
            }
            res.add(item(x));
            in += x.sumIncome;
            out += x.sumOutcome;
            comm += x.sumComm;
            prov += x.sumProv;
        }
        res.add(new PayItem(0, System.currentTimeMillis(), (short) 0, "total", "", in, out, comm, prov, (short) 0,
                new PaymentState(0, (short) 0, (short) 0, (short) 0, null, null), in, 0, 0, "", false));
        h.processPaymentsById(res);
    }

    /** Period, point, legal (subagent) and point type of a search; without a legal, own points unless showSub. */
    private boolean matches(SearchResponse q, Pay x) {
        if (x.created < q.getBedinDate() || x.created > q.getEndDate()
                || (q.getPointId() > 0 && q.getPointId() != x.pointId)) {
            return false;
        }
        Point p = s.point(x.pointId);
        String agent = p == null ? s.legalName : p.getAgent();
        if (q.getIdLegal() > 0) {
            Subagent sub = s.subagent(q.getIdLegal());
            if (!agent.equals(q.getIdLegal() == s.legalId ? s.legalName : sub == null ? null : sub.getName())) {
                return false;
            }
        } else if (!q.isShowSub() && !s.legalName.equals(agent)) {
            return false;
        }
        if (q.getPointTypes() != null && p != null) {
            for (int t : q.getPointTypes()) {
                if (t == p.getPointType()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private static boolean status(String[] states, short state) {
        if (states == null || states.length == 0) {
            return true;
        }
        for (String st : states) {
            if (st == null || st.isEmpty() || "-1".equals(st) || Short.toString(state).equals(st.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Per service of this point in the period: count, cash taken, commission, sum sent on. */
    void statistics(Req r, JSonServerHandler h) {
        long from = r.lng("date_start"), to = r.lng("date_end");
        Map<Short, long[]> sums = new LinkedHashMap<Short, long[]>();
        for (Pay x : s.payments) {
            if (x.pointId != s.pointId || x.created < from || x.created > to || x.failed()) {
                continue;
            }
            long[] v = sums.get(x.serviceId);
            if (v == null) {
                v = new long[4];
                sums.put(x.serviceId, v);
            }
            v[0]++;
            v[1] += x.sumIncome;
            v[2] += x.sumComm;
            v[3] += x.sumOutcome;
        }
        List<PointStatisticsEntry> res = new ArrayList<PointStatisticsEntry>();
        for (Map.Entry<Short, long[]> e : sums.entrySet()) {
            long[] v = e.getValue();
            res.add(new PointStatisticsEntry(s.services.get(e.getKey()).getName(), (int) v[0], e.getKey(), v[1], v[2], v[3]));
        }
        h.processStatistics(res);
    }

    /** A terminal's encashment becomes a money collection of its point; the cash box starts again. */
    void encash(Req r, JSonServerHandler h) throws Exception {
        Encashment e = h.encashment(r.str("encashment"));
        com.google.gson.JsonObject o = s.tree(e);
        String key = o.get("id").getAsString() + "/" + Ops.str(o, "date");
        Integer id = s.encashments.get(key);
        if (id == null) {
            Point p = s.point(s.pointId);
            int amount = o.get("amount").getAsInt();
            if (amount <= 0) {
                h.process(WRONG_DATA);
                return;
            }
            id = s.collections.size() + 1;
            MoneyCollection mc = new MoneyCollection();
            mc.setId(id);
            mc.setTime(s.gson.fromJson(o.get("date"), Date.class));
            mc.setPointId(p.getId());
            mc.setPointName(p.getName());
            mc.setPointType(p.getPointType());
            mc.setPersonName(s.login);
            mc.setDeviceClass(MoneyCollection.DEVICE_CASH_ACCEPTOR);
            mc.setSum(amount);
            mc.setCalcSum((int) p.getCashSum());
            s.collections.add(mc);
            List<MoneyCollectionItem> items = new ArrayList<MoneyCollectionItem>();
            int rest = amount;
            for (int n : NOMINALS) {
                if (rest / n > 0) {
                    items.add(new MoneyCollectionItem(n, rest / n));
                    rest %= n;
                }
            }
            s.collectionItems.put(id, items);
            boolean partial = o.has("partial") && o.get("partial").getAsBoolean();
            p.setCashSum(partial ? Math.max(0, p.getCashSum() - amount) : 0);
            p.setCashCount(partial ? p.getCashCount() : 0);
            s.encashments.put(key, id);
        }
        h.processEncashment(new EncashmentStste(id));
    }

    void cashBackCards(Req r, JSonServerHandler h) {
        Pay x = find(r.lng("id"));
        h.processCashBackCard(x == null || x.cards == null ? new ArrayList<CashBackCard>() : x.cards);
    }

    /**
     * Per service of the search: the dealer's fee is "dealer_fee" percent of the sum sent on plus
     * "fee_comm" percent of the commission (service properties); the rest of the commission is the
     * payment system's. A "total" row ends the list.
     */
    void dealerFee(Req r, JSonServerHandler h) throws Exception {
        SearchResponse q = h.search(r.str("response"));
        Map<Short, long[]> sums = new LinkedHashMap<Short, long[]>();
        for (Pay x : s.payments) {
            if (!matches(q, x) || x.failed() || x.state != 60) {
                continue;
            }
            MenuItem mi = s.services.get(x.serviceId);
            long[] v = sums.get(x.serviceId);
            if (v == null) {
                v = new long[6];
                sums.put(x.serviceId, v);
            }
            v[0]++;
            v[1] += x.sumIncome;
            v[2] += x.sumOutcome;
            v[3] += x.sumComm;
            v[4] += Math.round(x.sumOutcome * percent(mi, "dealer_fee") / 100);
            v[5] += Math.round(x.sumComm * percent(mi, "fee_comm") / 100);
        }
        List<DealerFeeResult> res = new ArrayList<DealerFeeResult>();
        long[] t = new long[6];
        for (Map.Entry<Short, long[]> e : sums.entrySet()) {
            long[] v = e.getValue();
            res.add(fee(s.services.get(e.getKey()).getName(), v));
            for (int i = 0; i < t.length; i++) {
                t[i] += v[i];
            }
        }
        res.add(fee("total", t));
        h.processDealerFee(res);
    }

    private DealerFeeResult fee(String service, long[] v) {
        return s.make(DealerFeeResult.class, "service", service, "cnt", v[0], "sumIncome", v[1], "sumOutcome", v[2],
                "sumComm", v[3], "sumFee", v[4], "sumFeeComm", v[5], "sumCommPs", v[3] - v[5], "totalFee", v[4] + v[5]);
    }

    private static double percent(MenuItem mi, String key) {
        String v = mi.getServicePropertie(key);
        return v == null ? 0 : Double.parseDouble(v);
    }

    // ----- helpers

    private Pay find(long id) {
        for (Pay x : s.payments) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    private static PaymentState state(Pay x, Integer verifying) {
        return new PaymentState(x.id, x.state, x.substate, x.errorCode,
                x.finalDate == null ? null : new Date(x.finalDate), verifying);
    }

    private PayItem item(Pay x) {
        Point p = s.point(x.pointId);
        return new PayItem(x.id, x.created, x.serviceId, x.serviceName, x.account, x.sumIncome, x.sumOutcome,
                x.sumComm, x.sumProv, x.doc, state(x, null), x.sumIncome, 0, x.pointId,
                p == null ? "" : p.getName(), x.cards != null && !x.cards.isEmpty());
    }

    /** The "id1" value of a form, or its first value (as the app's QueueUtils.getId1). */
    private String id1(List<FormElement> form) {
        String v = value(form, "id1");
        return v != null ? v : Ops.str(s.tree(form.get(0)), "value");
    }

    private String value(List<FormElement> form, String key) {
        for (FormElement fe : form) {
            com.google.gson.JsonObject o = s.tree(fe);
            if (key.equals(Ops.str(o, "key"))) {
                return Ops.str(o, "value");
            }
        }
        return null;
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
