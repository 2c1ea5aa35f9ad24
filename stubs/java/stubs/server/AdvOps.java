/*
 * Part of the stand-in payment server (see PayServer): the "advanced" operation, the service
 * functions that scenarios and the pre-payment check call (adv-data = RequestData: service id,
 * function, params). Functions: adv-check (VerifyPaymentDataTask), check/verify (account data and
 * debt), card-info (utility card data), cc-info (bank card to top up from); the accounts, cards
 * and card issuers they know are in advanced.json. Service errors: 1 not found or not valid,
 * 2 closed or not served; server errors: 1 unknown service, 2 unknown function.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.request.Response;

import slat.io.JSonServerHandler;
import slat.model.MenuItem;

class AdvOps {

    private final State s;

    AdvOps(State s) {
        this.s = s;
    }

    void advanced(Req r, JSonServerHandler h) throws Exception {
        JsonObject rd = s.tree(h.advanced(r.str("adv-data")));
        String function = Ops.str(rd, "function");
        JsonObject params = rd.has("params") ? rd.getAsJsonObject("params") : new JsonObject();
        MenuItem mi = rd.has("idService") ? s.services.get(rd.get("idService").getAsShort()) : null;
        if (mi == null) {
            h.process(reply(1, 0, "Unknown service", null));
        } else if ("adv-check".equals(function) || "check".equals(function) || "verify".equals(function)) {
            check(mi, params, "adv-check".equals(function), h);
        } else if ("card-info".equals(function)) {
            cardInfo(params, h);
        } else if ("cc-info".equals(function)) {
            bankCard(Ops.str(params, "id1"), h);
        } else {
            h.process(reply(2, 0, "Unknown function " + function, null));
        }
    }

    /** Looks the account up in the service's list, or checks it against "account_regex" when the service has none. */
    private void check(MenuItem mi, JsonObject params, boolean preCheck, JSonServerHandler h) {
        String account = Ops.str(params, "id1") != null ? Ops.str(params, "id1") : Ops.str(params, "account");
        if (account == null && !params.entrySet().isEmpty()) {
            account = params.entrySet().iterator().next().getValue().getAsString();
        }
        JsonElement list = s.advanced.getAsJsonObject("accounts").get(Short.toString(mi.getSid()));
        if (account == null) {
            h.process(reply(0, 1, "Account is not given", null));
        } else if (list == null) {
            String regex = mi.getServicePropertie("account_regex");
            if (regex != null && !account.matches(regex) || !preCheck) {
                h.process(reply(0, 1, "Account " + account + " is not served", null));
            } else {
                h.process(reply(0, 0, null, null));
            }
        } else {
            JsonObject found = null;
            for (JsonElement e : list.getAsJsonArray()) {
                if (account.equals(e.getAsJsonObject().get("account").getAsString())) {
                    found = e.getAsJsonObject();
                }
            }
            if (found == null) {
                h.process(reply(0, 1, "Account " + account + " not found", null));
            } else if (found.has("blocked")) {
                h.process(reply(0, 2, "Account " + account + " is closed", null));
            } else {
                h.process(reply(0, 0, null, data(found, "name", "Name", "address", "Address", "debt", "Debt")));
            }
        }
    }

    /**
     * A utility card is known by its "el" (meter) code, its account (id1); a Baylan card sends no
     * "el" and is known by its number, bytes 4 to 7 of its content. The content goes back to be
     * written as it is.
     */
    private void cardInfo(JsonObject params, JSonServerHandler h) {
        String el = Ops.str(params, "el");
        String content = Ops.str(params, "data-from-card");
        if ((el == null || el.isEmpty()) && content != null && content.replace(" ", "").length() >= 16) {
            el = content.replace(" ", "").substring(8, 16);
        }
        JsonObject found = null;
        if (el != null) {
            for (JsonElement e : s.advanced.getAsJsonArray("cards")) {
                if (e.getAsJsonObject().get("el").getAsString().equalsIgnoreCase(el.replace(" ", ""))) {
                    found = e.getAsJsonObject();
                }
            }
        }
        if (found == null || content == null) {
            h.process(reply(0, 1, "The card is not registered", null));
            return;
        }
        JsonObject d = data(found, "name", "Name", "address", "Address", "debt", "Debt");
        d.getAsJsonArray("elements").add(element("data-to-card", "data-to-card", content.replace(" ", "")));
        d.getAsJsonArray("elements").add(element("id1", "Card", found.get("el").getAsString()));
        h.process(reply(0, 0, null, d));
    }

    /** A bank card number must pass the Luhn check and belong to a known issuer. */
    private void bankCard(String number, JSonServerHandler h) {
        if (number == null || !number.matches("\\d{16}") || !luhn(number)) {
            h.process(reply(0, 1, "The card number is not valid", null));
            return;
        }
        for (JsonElement e : s.advanced.getAsJsonArray("bankCards")) {
            JsonObject bank = e.getAsJsonObject();
            if (number.startsWith(bank.get("bin").getAsString())) {
                JsonArray items = new JsonArray();
                items.add(element("title", "Card", number.substring(0, 4) + " **** **** " + number.substring(12)));
                items.add(element("bank", "Bank", bank.get("bank").getAsString()));
                items.add(element("amount-real", "Limit", bank.get("limit").getAsString()));
                JsonObject d = new JsonObject();
                d.add("elements", items);
                h.process(reply(0, 0, null, d));
                return;
            }
        }
        h.process(reply(0, 2, "Top-ups from this card issuer are not served", null));
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Data of the given fields (key, title pairs) of a record; its debt, when above zero, is the sum to pay. */
    private static JsonObject data(JsonObject record, String... keys) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < keys.length; i += 2) {
            if (record.has(keys[i])) {
                items.add(element(keys[i], keys[i + 1], record.get(keys[i]).getAsString()));
            }
        }
        JsonObject d = new JsonObject();
        d.add("elements", items);
        if (record.has("debt") && Float.parseFloat(record.get("debt").getAsString()) > 0) {
            JsonObject sum = new JsonObject();
            sum.addProperty("sum", Float.parseFloat(record.get("debt").getAsString()));
            d.add("sum", sum);
        }
        return d;
    }

    private static JsonObject element(String key, String title, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("keyTitle", title);
        o.addProperty("value", value);
        return o;
    }

    private Response<Data> reply(int serverError, int serviceError, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("serverError", serverError);
        o.addProperty("serviceError", serviceError);
        if (message != null) {
            o.addProperty("message", message);
        }
        if (data == null) {
            data = new JsonObject();
            data.add("elements", new JsonArray());
        }
        o.add("data", data);
        return s.gson.fromJson(o, new TypeToken<Response<Data>>() { }.getType());
    }
}
