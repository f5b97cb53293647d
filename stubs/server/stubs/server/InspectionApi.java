/*
 * Keeps one account's estate record, device names and inspections in memory and serves each
 * request under one lock, since handle is synchronized. Any Authorization header value is
 * accepted; a request without one gets 401. A device is remembered, under the name taken from its
 * User-Agent, the first time it lists or posts on its inspections path, so only such devices
 * appear in the pending count, which counts their inspections with allowdownload true. Inspection
 * ids are stored upper-cased and device codes are compared ignoring case, so "ab1" and "AB1" name
 * one inspection. A POST starts or restarts an inspection as IN_PROGRESS, and a PUT maps form
 * fields onto the stored record.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the inspection API that VistoriaServer calls (one account): the real estate record
 * (GET /estate; PUT /estate sets it, as the account's administrator would), the devices that hold
 * inspections, and each device's inspections, kept as they are posted and returned as the app reads them.
 */
final class InspectionApi implements HttpHandler {

    private static final Pattern INSPECTIONS = Pattern.compile("/devices/([^/]+)/inspections(?:/([^/]+))?/?");

    /** Inspections by id, in the fields the app reads back (remoteid, deviceremoteid, progressstatus …). */
    private final Map<String, JSONObject> inspections = new LinkedHashMap<>();
    private final Map<String, String> deviceNames = new LinkedHashMap<>();
    private JSONObject estate = new JSONObject();

    static void register(Map<String, HttpHandler> hosts) {
        InspectionApi api = new InspectionApi();
        hosts.put("api.beta-inspect.example", api);
        hosts.put("api.alpha-inspect.example", api);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            ServerReplacement.reply(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}");
            return;
        }
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(ServerReplacement.body(exchange), StandardCharsets.UTF_8);
        try {
            if (path.equals("/estate")) {
                if (method.equals("PUT")) estate = new JSONObject(body);
                json(exchange, 200, estate);
            } else if (path.equals("/devices/with-pending-inspections-count") && method.equals("GET")) {
                json(exchange, 200, devices());
            } else {
                Matcher m = INSPECTIONS.matcher(path);
                if (!m.matches()) {
                    json(exchange, 404, new JSONObject().put("error", "not found"));
                } else if (m.group(2) == null) {
                    deviceNames.putIfAbsent(m.group(1), deviceName(exchange));
                    if (method.equals("POST")) post(exchange, m.group(1), ServerReplacement.params(body));
                    else json(exchange, 200, list(m.group(1)));
                } else {
                    inspection(exchange, method, m.group(1), m.group(2), ServerReplacement.params(body));
                }
            }
        } catch (JSONException e) {
            ServerReplacement.reply(exchange, 400, "application/json", JSONObject.quote(e.getMessage()));
        }
    }

    /** The device's description in the app's User-Agent ("App/1.0 (Maker Model; Android …)"). */
    private static String deviceName(HttpExchange exchange) {
        String agent = String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent"));
        Matcher m = Pattern.compile("\\(([^;)]+)").matcher(agent);
        return m.find() ? m.group(1) : agent;
    }

    private JSONObject devices() throws JSONException {
        JSONObject devices = new JSONObject();
        for (Map.Entry<String, String> device : deviceNames.entrySet()) {
            int pending = 0;
            for (JSONObject inspection : inspections.values()) {
                if (inspection.getString("deviceremoteid").equalsIgnoreCase(device.getKey())
                        && inspection.optBoolean("allowdownload")) pending++;
            }
            devices.put(device.getKey(), new JSONObject().put("code", device.getKey())
                    .put("name", device.getValue()).put("pending_inspections", pending));
        }
        return devices;
    }

    private JSONArray list(String device) {
        JSONArray list = new JSONArray();
        for (JSONObject inspection : inspections.values()) {
            if (inspection.optString("deviceremoteid").equalsIgnoreCase(device)) list.put(inspection);
        }
        return list;
    }

    /** A device starts an upload; another device's inspection of the same id is not overwritten. */
    private void post(HttpExchange exchange, String device, Map<String, String> form) throws IOException, JSONException {
        String id = form.get("inspectionid");
        if (id == null) {
            json(exchange, 400, new JSONObject().put("error", "inspectionid missing"));
            return;
        }
        JSONObject inspection = inspections.get(id.toUpperCase());
        if (inspection != null && !inspection.getString("deviceremoteid").equalsIgnoreCase(device)) {
            json(exchange, 200, new JSONObject().put("uploadallowed", false));
            return;
        }
        if (inspection == null) inspection = new JSONObject().put("remoteid", id.toUpperCase());
        inspection.put("deviceremoteid", device).put("progressstatus", "IN_PROGRESS").put("allowdownload", false)
                .put("inspectiontype", form.get("inspectiontype")).put("templateid", form.get("templateid"))
                .put("enddate", date(form.get("inspectionenddate")));
        inspections.put(id.toUpperCase(), inspection);
        json(exchange, 201, new JSONObject().put("uploadallowed", true).put("inspection", inspection));
    }

    private void inspection(HttpExchange exchange, String method, String device, String id, Map<String, String> form)
            throws IOException, JSONException {
        JSONObject inspection = inspections.get(id.toUpperCase());
        if (inspection == null || !inspection.getString("deviceremoteid").equalsIgnoreCase(device)) {
            json(exchange, 404, new JSONObject().put("error", "inspection not found"));
        } else if (method.equals("DELETE")) {
            inspections.remove(id.toUpperCase());
            json(exchange, 200, inspection);
        } else if (method.equals("PUT")) {
            for (Map.Entry<String, String> field : form.entrySet()) {
                switch (field.getKey()) {
                    case "isavailableons3": inspection.put("allowdownload", field.getValue().equals("1")); break;
                    case "inspectionenddate": inspection.put("enddate", date(field.getValue())); break;
                    case "inspectiondisplaydate": inspection.put("displaydate", date(field.getValue())); break;
                    case "size": inspection.put("devicesize", Long.parseLong(field.getValue())); break;
                    default: inspection.put(field.getKey(), field.getValue());
                }
            }
            json(exchange, 200, inspection);
        } else {
            json(exchange, 200, inspection);
        }
    }

    /** Seconds since the epoch as the API writes dates: "yyyy-MM-dd HH:mm:ss", UTC. */
    private static Object date(String seconds) {
        if (seconds == null) return JSONObject.NULL;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(Long.parseLong(seconds) * 1000));
    }

    private static void json(HttpExchange exchange, int status, Object json) throws IOException {
        ServerReplacement.reply(exchange, status, "application/json", json.toString());
    }
}
