package scheduler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the scheduler server (the app's ApiService, under .../scheduler): GET schedules/calendar answers the
 * booked inspections whose date lies between start_date and end_date; inspector-unavailabilities keeps what the app
 * sends: GET (those ending on or after min_date), POST (409 for an id already kept), PUT and DELETE by id (404 for an
 * unknown one). Every call needs an "Authorization: Bearer ..." header (401 without). Kept in memory.
 */
public final class SchedulerServerStub implements HttpHandler {
    private final List<JsonObject> schedules = new ArrayList<>();
    private final Map<String, JsonObject> unavailabilities = new LinkedHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                respond(exchange, 401, null);
            } else if (path.endsWith("/schedules/calendar") && method.equals("GET")) {
                respond(exchange, 200, calendar(query.get("start_date"), query.get("end_date")).toString());
            } else if (path.endsWith("/inspector-unavailabilities") && method.equals("GET")) {
                respond(exchange, 200, unavailabilitiesFrom(query.get("min_date")).toString());
            } else if (path.endsWith("/inspector-unavailabilities") && method.equals("POST")) {
                JsonObject posted = JsonParser.parseReader(reader(exchange)).getAsJsonObject();
                respond(exchange, create(posted) ? 201 : 409, null);
            } else if (path.contains("/inspector-unavailabilities/")) {
                String id = path.substring(path.lastIndexOf('/') + 1);
                boolean found;
                if (method.equals("PUT")) {
                    found = update(id, JsonParser.parseReader(reader(exchange)).getAsJsonObject());
                } else if (method.equals("DELETE")) {
                    found = delete(id);
                } else {
                    respond(exchange, 405, null);
                    return;
                }
                respond(exchange, found ? 200 : 404, null);
            } else {
                respond(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            respond(exchange, 400, null);
        }
    }

    /** Books an inspection: {"order": {...}, "schedule": {"observation", "when": {"date", "start_time", "end_time"}, "flextime"}}. */
    public synchronized void addSchedule(JsonObject item) {
        schedules.add(item);
    }

    public synchronized void cancelSchedule(JsonObject item) {
        schedules.remove(item);
    }

    public synchronized JsonArray calendar(String startDate, String endDate) {
        JsonArray result = new JsonArray();
        for (JsonObject item : schedules) {
            String date = item.getAsJsonObject("schedule").getAsJsonObject("when").get("date").getAsString();
            if (date.compareTo(startDate) >= 0 && date.compareTo(endDate) <= 0) result.add(item);
        }
        return result;
    }

    /** Dates are "yyyy-MM-dd HH:mm:ss", so comparing their first ten characters compares days. */
    public synchronized JsonArray unavailabilitiesFrom(String minDate) {
        JsonArray result = new JsonArray();
        for (JsonObject unavailability : unavailabilities.values()) {
            if (unavailability.get("end").getAsString().substring(0, 10).compareTo(minDate) >= 0) result.add(unavailability);
        }
        return result;
    }

    public synchronized JsonObject unavailability(String id) {
        return unavailabilities.get(id);
    }

    public synchronized boolean create(JsonObject unavailability) {
        return unavailabilities.putIfAbsent(unavailability.get("id").getAsString(), unavailability) == null;
    }

    public synchronized boolean update(String id, JsonObject unavailability) {
        if (!unavailabilities.containsKey(id)) return false;
        unavailabilities.put(id, unavailability);
        return true;
    }

    public synchronized boolean delete(String id) {
        return unavailabilities.remove(id) != null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static InputStreamReader reader(HttpExchange exchange) {
        return new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (body != null) exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
