package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the scheduler server (the app's ApiService, under https://api.inspections.example/scheduler), one
 * schedule per inspector, the inspector being the one the Bearer token names (401 without one):
 * GET schedules/calendar answers the inspections booked between start_date and end_date; POST schedules books one
 * (or moves it, by its order's public_id) and DELETE schedules/{public_id} cancels it, as the office would;
 * inspector-unavailabilities keeps what the app sends: GET (those ending on or after min_date), POST (409 for an id
 * already kept), PUT and DELETE by id (404 for an unknown one). Kept in memory.
 */
final class SchedulerServer implements HttpHandler {

    /** Per token: bookings by public_id, unavailabilities by id. */
    private final Map<String, Map<String, JsonObject>> bookings = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> unavailabilities = new LinkedHashMap<>();

    static void register(Map<String, HttpHandler> hosts) {
        hosts.put("api.inspections.example", new SchedulerServer());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
            ServerReplacement.reply(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}");
            return;
        }
        Map<String, JsonObject> booked = bookings.computeIfAbsent(auth, k -> new LinkedHashMap<>());
        Map<String, JsonObject> kept = unavailabilities.computeIfAbsent(auth, k -> new LinkedHashMap<>());
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/scheduler", "");
        Map<String, String> query = ServerReplacement.params(exchange.getRequestURI().getRawQuery());
        String id = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        JsonArray answer = null;
        try {
            if (path.equals("/schedules/calendar") && method.equals("GET")) {
                answer = new JsonArray();
                for (JsonObject item : booked.values()) {
                    String date = item.getAsJsonObject("schedule").getAsJsonObject("when").get("date").getAsString();
                    if (date.compareTo(query.get("start_date")) >= 0 && date.compareTo(query.get("end_date")) <= 0) answer.add(item);
                }
            } else if (path.equals("/schedules") && method.equals("POST")) {
                JsonObject item = body(exchange);
                booked.put(item.getAsJsonObject("order").get("public_id").getAsString(), item);
                status = 201;
            } else if (path.startsWith("/schedules/") && method.equals("DELETE")) {
                status = booked.remove(id) != null ? 200 : 404;
            } else if (path.equals("/inspector-unavailabilities") && method.equals("GET")) {
                // Dates are "yyyy-MM-dd HH:mm:ss": their first ten characters compare as days.
                answer = new JsonArray();
                for (JsonObject unavailability : kept.values()) {
                    if (unavailability.get("end").getAsString().substring(0, 10).compareTo(query.get("min_date")) >= 0) answer.add(unavailability);
                }
            } else if (path.equals("/inspector-unavailabilities") && method.equals("POST")) {
                JsonObject unavailability = body(exchange);
                status = kept.putIfAbsent(unavailability.get("id").getAsString(), unavailability) == null ? 201 : 409;
            } else if (path.startsWith("/inspector-unavailabilities/") && method.equals("PUT")) {
                JsonObject unavailability = body(exchange);
                if (kept.containsKey(id)) kept.put(id, unavailability);
                else status = 404;
            } else if (path.startsWith("/inspector-unavailabilities/") && method.equals("DELETE")) {
                status = kept.remove(id) != null ? 200 : 404;
            } else {
                status = 404;
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = null;
        }
        ServerReplacement.reply(exchange, status, "application/json", answer == null ? "" : answer.toString());
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(ServerReplacement.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
