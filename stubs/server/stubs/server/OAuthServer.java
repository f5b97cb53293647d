/*
 * Tokens are random UUID pairs, each mapped to the other, so a logout by access token also drops
 * its refresh token, and a refresh token is spent when it is used. Every path other than
 * /oauth/token needs a live Bearer access token.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain stand-in for the OAuth sign-in and account service (api.Authorization): any authorization code signs in
 * the one inspector account; its tokens, their refresh and logout are kept in memory, as is the device the account
 * is connected on (another device gets 409 unless it forces the connection).
 */
final class OAuthServer implements HttpHandler {

    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private volatile String connectedDevice;

    static void register(Map<String, HttpHandler> hosts) {
        hosts.put("auth.examplecorp.example", new OAuthServer());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String bearer = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
        if (path.equals("/oauth/token")) {
            Map<String, String> form = ServerReplacement.params(new String(ServerReplacement.body(exchange), StandardCharsets.UTF_8));
            boolean granted = "authorization_code".equals(form.get("grant_type")) && !form.getOrDefault("code", "").isEmpty()
                    || "refresh_token".equals(form.get("grant_type")) && refreshTokens.remove(form.getOrDefault("refresh_token", "")) != null;
            if (!granted) {
                ServerReplacement.reply(exchange, 401, "application/json", "{\"error\":\"invalid_grant\"}");
                return;
            }
            String access = UUID.randomUUID().toString();
            String refresh = UUID.randomUUID().toString();
            accessTokens.put(access, refresh);
            refreshTokens.put(refresh, access);
            // Nothing expires a token after the stated 3600 seconds, unlike a standard OAuth
            // server; a token lives until logout.
            ServerReplacement.reply(exchange, 200, "application/json", "{\"token_type\":\"Bearer\",\"expires_in\":3600,"
                    + "\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh + "\"}");
        } else if (!accessTokens.containsKey(bearer)) {
            ServerReplacement.reply(exchange, 401, "application/json", "{\"error\":\"invalid_token\"}");
        } else if (path.equals("/oauth/logout")) {
            refreshTokens.remove(accessTokens.remove(bearer));
            ServerReplacement.reply(exchange, 200, "application/json", "{}");
        } else if (path.equals("/account/profile")) {
            ServerReplacement.reply(exchange, 200, "application/json", "{\"identifier\":\"inspetor-1\",\"role\":\"ROLE_INSPECTOR\","
                    + "\"status\":\"enabled\",\"unique_id\":\"inspetor-1\",\"profile\":{\"username\":\"inspetor\","
                    + "\"name\":\"Inspetor\",\"auth_code\":\"INSPETOR00001\",\"device_name\":\"Aparelho do inspetor\"}}");
        } else if (path.matches("/account/devices/[^/]+/connect")) {
            String device = path.split("/")[3];
            boolean force = new String(ServerReplacement.body(exchange), StandardCharsets.UTF_8).contains("true");
            if (connectedDevice != null && !connectedDevice.equals(device) && !force) {
                ServerReplacement.reply(exchange, 409, "application/json", "{\"error\":\"connected on another device\"}");
                return;
            }
            connectedDevice = device;
            ServerReplacement.reply(exchange, 200, "application/json", "{}");
        } else {
            ServerReplacement.reply(exchange, 404, "application/json", "{}");
        }
    }
}
