/*
 * Part of the stand-in payment server (see PayServer): monitoring of the dealer's points - mon2,
 * mon_all_state, mon_all_state_all_point_type, pl, mcl, mcd, new_cmd. A point's problems follow
 * from its state: printer or cash acceptor errors, no connection for "networkMinutes", no payment
 * for "idleHours", a nearly full cash box, day limits (points.json).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import slat.io.JSonServerHandler;
import slat.model.Command;
import slat.model.MoneyCollection;
import slat.model.MoneyCollectionItem;
import slat.model.Point;
import slat.model.Snapshot;

import static stubs.server.Ops.OK;
import static stubs.server.Ops.WRONG_DATA;

class PointOps {

    private final State s;

    PointOps(State s) {
        this.s = s;
    }

    /** The dealer's points (with the subagents' when sagents), all types or terminals only; mon2 by problem mask. */
    void problemPoints(Req r, JSonServerHandler h) {
        Snapshot snap = snapshot(r.bool("sagents"), "mon_all_state_all_point_type".equals(r.opt("method")));
        if ("mon2".equals(r.opt("method"))) {
            snap.setPoints(snap.getPointsByProblem(Integer.parseInt(r.str("condition").trim())));
        }
        h.process(snap);
    }

    /** Points to choose from in a report's parameters. */
    void agentPoints(Req r, JSonServerHandler h) {
        h.process(snapshot(true, r.bool("all_point_type")));
    }

    private Snapshot snapshot(boolean withSubagents, boolean allTypes) {
        s.refreshPoints(System.currentTimeMillis());
        List<Point> res = new ArrayList<Point>();
        for (Point p : s.points) {
            if ((withSubagents || s.ownPoint(p)) && (allTypes || p.getPointType() == Point.TPO)) {
                res.add(p);
            }
        }
        Snapshot snap = new Snapshot();
        snap.setPoints(res);
        return snap;
    }

    /** Collections of the last period ("2days", "12hours"). */
    void collections(Req r, JSonServerHandler h) {
        String period = r.opt("period") == null ? "2days" : r.opt("period");
        long n = Long.parseLong(period.replaceAll("\\D.*", ""));
        long from = System.currentTimeMillis() - n * (period.contains("hour") ? State.HOUR : State.DAY);
        List<MoneyCollection> res = new ArrayList<MoneyCollection>();
        for (MoneyCollection mc : s.collections) {
            if (mc.getTime().getTime() >= from) {
                res.add(mc);
            }
        }
        h.processMoneyCollections(res);
    }

    void collectionDetails(Req r, JSonServerHandler h) {
        List<MoneyCollectionItem> items = s.collectionItems.get(r.integer("mc-id"));
        if (items == null) {
            h.process(WRONG_DATA);
        } else {
            h.processCollectionDetail(items);
        }
    }

    /** Queues a command (status 0, new) for the point it names. */
    void newCommand(Req r, JSonServerHandler h) throws Exception {
        Command c = h.command(r.str("cmd"));
        Point p = s.point(s.tree(c).get("point").getAsInt());
        if (p == null || c.getExecuteTill() == null) {
            h.process(WRONG_DATA);
            return;
        }
        if (p.getCommandList() == null) {
            p.setCommandList(new ArrayList<Command>());
        }
        p.getCommandList().add(c);
        h.process(OK);
    }
}
