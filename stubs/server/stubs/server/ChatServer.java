package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the chat server (the app's ChatService): POST /device registers a device, POST /chat/{channel}
 * stores the posted messages in the channel (a message id already stored answers 409), GET /chat/{channel} returns
 * the channel's messages after the one named by the RV-Last-Message header (all of them for an unknown id or "0").
 * Messages are kept as the JSON the app sends, in arrival order, in memory.
 */
public final class ChatServer implements HttpHandler {
    static void register(Map<String, HttpHandler> hosts) {
        hosts.put("chat.inspections.example", new ChatServer());
    }

    private final Map<String, List<JsonObject>> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (path.equals("/device") && method.equals("POST")) {
                JsonObject device = JsonParser.parseReader(reader(exchange)).getAsJsonObject();
                synchronized (this) {
                    devices.put(device.get("name").getAsString(), device);
                }
                respond(exchange, 200, null);
            } else if (path.startsWith("/chat/") && method.equals("POST")) {
                JsonArray posted = JsonParser.parseReader(reader(exchange)).getAsJsonArray();
                int code = 200;
                for (JsonElement element : posted) {
                    if (!post(path.substring(6), element.getAsJsonObject())) code = 409;
                }
                respond(exchange, code, null);
            } else if (path.startsWith("/chat/") && method.equals("GET")) {
                String last = exchange.getRequestHeaders().getFirst("RV-Last-Message");
                respond(exchange, 200, messagesAfter(path.substring(6), last).toString());
            } else {
                respond(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            respond(exchange, 400, null);
        }
    }

    /** Stores a message in a channel; false when a message with its id is already there. */
    private synchronized boolean post(String channel, JsonObject message) {
        List<JsonObject> list = channels.computeIfAbsent(channel, k -> new ArrayList<>());
        String id = message.get("id").getAsString();
        for (JsonObject stored : list) {
            if (stored.get("id").getAsString().equals(id)) return false;
        }
        list.add(message);
        return true;
    }

    private synchronized JsonArray messagesAfter(String channel, String lastMessageId) {
        List<JsonObject> list = channels.getOrDefault(channel, new ArrayList<>());
        int start = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("id").getAsString().equals(lastMessageId)) start = i + 1;
        }
        JsonArray result = new JsonArray();
        for (JsonObject message : list.subList(start, list.size())) result.add(message);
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
