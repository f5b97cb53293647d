package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the licence server (AuthServer: /authorize.php, /user/{id}, /user/{id}/devices/{uuid},
 * /register_push.php): it refuses every request, so no device is ever authorized.
 */
final class LicenceServer implements HttpHandler {

    static void register(Map<String, HttpHandler> hosts) {
        hosts.put("v1.auth.examplecorp.example", new LicenceServer());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ServerReplacement.reply(exchange, 403, "application/json",
                "{\"error\":403,\"message\":\"Este aparelho não tem licença.\"}");
    }
}
