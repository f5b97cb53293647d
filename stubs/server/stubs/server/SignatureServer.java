/*
 * Serves one in-memory JSON store behind a single synchronized handler, which routes on the
 * slash-trimmed path segments and method. Envelopes must first be stored with PUT before any other
 * envelope route answers anything but 404. Signee and term lookups scan arrays linearly by "id" or
 * "identifier". Keys are stored per second, so two key requests within the same second leave only
 * the later key on record.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the signature server (the app's SignatureService, https://signature.example): envelopes with their
 * signees (version 1) or terms with signees (later versions), kept in memory as JSON. PUT /envelopes/{id} puts an
 * envelope as the back office would; GET /envelopes/{id} returns it; POST .../signees adds a signee (409 when its id
 * is there); PUT .../signees/{id} replaces one with what is sent (signature and photos included, 404 when unknown);
 * PUT .../terms/{id}/infos sets a term's filled-in fields; GET /timestamp-key hands out a new random key with the
 * second it was made, which the app puts into its verification codes.
 */
public final class SignatureServer implements HttpHandler {
    private final Map<String, JsonObject> envelopes = new LinkedHashMap<>();
    private final Map<Long, String> keys = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static void register(Map<String, HttpHandler> hosts) {
        hosts.put("signature.example", new SignatureServer());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        String method = exchange.getRequestMethod();
        if (path.length == 1 && path[0].equals("timestamp-key") && method.equals("GET")) {
            long second = System.currentTimeMillis() / 1000;
            byte[] key = new byte[32];
            random.nextBytes(key);
            keys.put(second, HexFormat.of().formatHex(key));
            JsonObject answer = new JsonObject();
            answer.addProperty("timestamp", second);
            answer.addProperty("key", keys.get(second));
            json(exchange, 200, answer);
            return;
        }
        if (path.length < 2 || !path[0].equals("envelopes")) {
            json(exchange, 404, null);
            return;
        }
        JsonObject envelope = envelopes.get(path[1]);
        if (path.length == 2 && method.equals("PUT")) {
            envelopes.put(path[1], body(exchange).getAsJsonObject());
            json(exchange, 200, null);
        } else if (envelope == null) {
            json(exchange, 404, null);
        } else if (path.length == 2 && method.equals("GET")) {
            json(exchange, 200, envelope);
        } else if (path.length == 5 && path[2].equals("terms") && path[4].equals("infos") && method.equals("PUT")) {
            JsonObject term = term(envelope, path[3]);
            if (term != null) term.add("infos", body(exchange));
            json(exchange, term == null ? 404 : 200, null);
        } else {
            // envelopes/{id}/signees[/{signee}] or envelopes/{id}/terms/{term}/signees[/{signee}]
            boolean inTerm = path.length > 3 && path[2].equals("terms");
            JsonObject owner = inTerm ? term(envelope, path[3]) : envelope;
            int at = inTerm ? 4 : 2;
            if (owner == null || path.length <= at || !path[at].equals("signees")) {
                json(exchange, 404, null);
                return;
            }
            if (!owner.has("signees") || !owner.get("signees").isJsonArray()) owner.add("signees", new JsonArray());
            JsonArray signees = owner.getAsJsonArray("signees");
            JsonObject signee = body(exchange).getAsJsonObject();
            int index = indexOf(signees, path.length > at + 1 ? path[at + 1] : signee.get("id").getAsString());
            if (path.length == at + 1 && method.equals("POST")) {
                if (index < 0) signees.add(signee);
                json(exchange, index < 0 ? 201 : 409, null);
            } else if (path.length == at + 2 && method.equals("PUT") && index >= 0) {
                signees.set(index, signee);
                json(exchange, 200, null);
            } else {
                json(exchange, 404, null);
            }
        }
    }

    private static JsonObject term(JsonObject envelope, String id) {
        if (!envelope.has("terms") || !envelope.get("terms").isJsonArray()) return null;
        for (JsonElement term : envelope.getAsJsonArray("terms")) {
            if (term.getAsJsonObject().get("identifier").getAsString().equals(id)) return term.getAsJsonObject();
        }
        return null;
    }

    private static int indexOf(JsonArray signees, String id) {
        for (int i = 0; i < signees.size(); i++) {
            if (signees.get(i).getAsJsonObject().get("id").getAsString().equals(id)) return i;
        }
        return -1;
    }

    private static JsonElement body(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(ServerReplacement.body(exchange), StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        ServerReplacement.reply(exchange, status, "application/json", answer == null ? "" : answer.toString());
    }
}
