/*
 * Part of the stand-in payment server (see PayServer): the dealer's subagents and money between
 * them - subagents, al, transfers, replenish_new, rmtransfer, updtransfer, account-flow.
 * A priority top-up (type 1) moves money from the dealer's balance to the subagent's; a planned one
 * (type 2) lends it as overdraft until its return date (then, or on rmtransfer, it comes back);
 * incoming top-ups of the dealer are type 8.
 */
package stubs.server;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import slat.io.JSonServerHandler;
import slat.model.AccountFlowResult;
import slat.model.SearchResponse;
import slat.model.Subagent;
import slat.model.Transfer;

import stubs.server.State.Entry;
import stubs.server.State.Pay;

import static stubs.server.Ops.NO_FUNDS;
import static stubs.server.Ops.OK;
import static stubs.server.Ops.WRONG_DATA;

class AgentOps {

    private final State s;

    AgentOps(State s) {
        this.s = s;
    }

    /** The subagents; the report lists ("al") also name the dealer itself. */
    void subagents(Req r, JSonServerHandler h) {
        List<Subagent> res = new ArrayList<Subagent>();
        if (r.opt("target") != null) {
            res.add(new Subagent((short) s.legalId, s.legalName, s.accountId, s.balance, s.overdraft));
        }
        res.addAll(s.subagents);
        h.processSubagents(res);
    }

    /** Direction 1: the dealer's transfers to its subagents; 2: top-ups the dealer received. */
    void transfers(Req r, JSonServerHandler h) throws Exception {
        int direction = r.integer("direction");
        List<Transfer> res = new ArrayList<Transfer>();
        for (Transfer t : s.transfers) {
            if (direction == 2 ? t.getType() == 8 && t.getAccountId() == s.accountId
                    : t.getType() != 8 && t.getSupplierAccountId() == s.accountId) {
                res.add(t);
            }
        }
        h.processTransfers(res);
    }

    void replenish(Req r, JSonServerHandler h) throws Exception {
        int type = r.integer("type");
        Subagent sub = s.subagent(r.integer("dealer"));
        long sum = r.lng("sum");
        long now = System.currentTimeMillis();
        long back = r.lng("date");
        if (sub == null || sum <= 0 || (type != 1 && type != 2) || (type == 2 && back <= now)) {
            h.process(WRONG_DATA);
            return;
        }
        if (sum > s.balance + s.overdraft) {
            h.process(NO_FUNDS);
            return;
        }
        int id = 1;
        for (Transfer t : s.transfers) {
            id = Math.max(id, t.getId() + 1);
        }
        String comment = r.opt("comment");
        Transfer t = new Transfer(id, type, sum, sub.getName(), s.legalName,
                comment != null ? comment : (type == 1 ? "Priority top-up" : "Planned overdraft"),
                now, type == 2 ? back : 0, false, sub.getIdAccount(), s.accountId);
        s.balance -= sum;
        if (type == 1) {
            sub.setBalance(sub.getBalance() + sum);
        } else {
            sub.setOverdraft(sub.getOverdraft() + sum);
        }
        s.bookTransfer(t, now);
        s.transfers.add(t);
        h.processTransfers(Collections.singletonList(t));
    }

    /** Takes a priority top-up back (if the subagent still has it) or ends a planned overdraft now. */
    void remove(Req r, JSonServerHandler h) {
        Transfer t = find(r.integer("id"));
        long now = System.currentTimeMillis();
        if (t == null) {
            h.process(WRONG_DATA);
        } else if (t.getType() == 1) {
            Subagent sub = s.subagentByAccount(t.getAccountId());
            if (sub.getBalance() < t.getTransferSum()) {
                h.process(NO_FUNDS);
                return;
            }
            sub.setBalance(sub.getBalance() - t.getTransferSum());
            s.balance += t.getTransferSum();
            s.book(now, t.getSupplierAccountId(), Entry.POPOLN_I, t.getTransferSum());
            s.book(now, t.getAccountId(), Entry.POPOLN_ME, -t.getTransferSum());
            s.transfers.remove(t);
            h.process(OK);
        } else if (t.getType() == 2 && !t.isOverdraftBack()) {
            s.overdraftBack(t, now);
            h.process(OK);
        } else {
            h.process(WRONG_DATA);
        }
    }

    /** A new return date for a planned overdraft still out. */
    void update(Req r, JSonServerHandler h) {
        Transfer t = find(r.integer("id"));
        long date = r.lng("date");
        if (t == null || t.getType() != 2 || t.isOverdraftBack() || date <= System.currentTimeMillis()) {
            h.process(WRONG_DATA);
            return;
        }
        t.setTimeOverdraftBack(new Timestamp(date));
        h.process(OK);
    }

    private Transfer find(int id) {
        for (Transfer t : s.transfers) {
            if (t.getId() == id && t.getSupplierAccountId() == s.accountId) {
                return t;
            }
        }
        return null;
    }

    /**
     * One row per day of the period for the dealer's (or the chosen subagent's) account: the
     * balance at the day's start and end and what moved it, then a TOTAL row.
     */
    void accountFlow(Req r, JSonServerHandler h) throws Exception {
        SearchResponse q = h.search(r.str("response"));
        Subagent sub = q.getIdLegal() > 0 && q.getIdLegal() != s.legalId ? s.subagent(q.getIdLegal()) : null;
        int account = sub != null ? sub.getIdAccount() : s.accountId;
        String agent = sub != null ? sub.getName() : s.legalName;
        long now = System.currentTimeMillis();
        long end = Math.min(q.getEndDate(), now);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<AccountFlowResult> res = new ArrayList<AccountFlowResult>();
        long[] total = new long[10];
        long first = State.dayStart(q.getBedinDate());
        for (long d = first; d <= end; d = State.dayStart(d + State.DAY + State.HOUR)) {
            long next = Math.min(State.dayStart(d + State.DAY + State.HOUR), now);
            long[] v = new long[10];
            v[0] = balanceAt(account, d);
            v[1] = balanceAt(account, next);
            for (Entry e : s.ledger) {
                if (e.account == account && e.time >= d && e.time < next) {
                    boolean out = e.kind == Entry.WRITEOFF || e.kind == Entry.POPOLN_I || e.kind == Entry.OVERDRAFT_I;
                    v[1 + e.kind] += out ? -e.amount : e.amount;
                }
            }
            for (Pay p : s.payments) {
                String pointAgent = s.point(p.pointId) == null ? s.legalName : s.point(p.pointId).getAgent();
                if (agent.equals(pointAgent) && p.created >= d && p.created < next) {
                    v[8] += p.failed() ? 0 : p.sumComm;
                    v[9] += p.state == 10 ? p.sumOutcome : 0;
                }
            }
            res.add(row(day.format(new Date(d)), v));
            for (int i = 2; i < v.length; i++) {
                total[i] += v[i];
            }
            total[0] = d == first ? v[0] : total[0];
            total[1] = v[1];
        }
        res.add(row(AccountFlowResult.TOTAL, total));
        h.processAccountFlow(res);
    }

    private long balanceAt(int account, long time) {
        long b = s.accountBalance(account);
        for (Entry e : s.ledger) {
            if (e.account == account && e.time >= time) {
                b -= e.amount;
            }
        }
        return b;
    }

    private AccountFlowResult row(String legal, long[] v) {
        return s.make(AccountFlowResult.class, "legal", legal, "totalStart", v[0], "totalEnd", v[1],
                "sumWriteoff", v[1 + Entry.WRITEOFF], "sumReturn", v[1 + Entry.RETURN],
                "transferPopolnMe", v[1 + Entry.POPOLN_ME], "transferPopolnI", v[1 + Entry.POPOLN_I],
                "transferOverdraftI", v[1 + Entry.OVERDRAFT_I], "transferOverdraftBack", v[1 + Entry.OVERDRAFT_BACK],
                "sumCommPs", v[8], "sumWriteoffError", v[9]);
    }
}
