package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Server replacement: stands in for the outside servers the app talks to (the inspection API, S3, the static-map
 * service, and the servers other areas add), doing their work on this machine. One HTTPS server listens on port 443
 * of a loopback address of its own (127.x.y.z, so that test runs in several checkouts do not collide) and hands each
 * request to the stand-in registered for its Host header. The URLs in the app stay as written: the JVM's host mapping
 * (surefire's argLine: -Djdk.net.hosts.file=target/server-replacement.hosts, written here) names every registered host
 * with that address, and the trust store (-Djavax.net.ssl.trustStore=stubs/server/tls/server.p12) holds the server's
 * certificate. Port 443 needs root or CAP_NET_BIND_SERVICE (CI runs as root).
 *
 * A test, or ProgramStart, calls {@link #start()} first; it starts the server once per JVM (a Robolectric sandbox
 * loads its own copy of this class, so the guard is a system property). State lives in the server: tests reach it
 * through the app's own code or over HTTPS, never through these classes.
 *
 * Each area's stand-in is one file in this package with a static register(Map) that puts its handler under each host
 * name it serves; add its call to {@link #register}. The certificate (tls/server.p12, password "replacement") names
 * the hosts below; a host outside them needs the certificate made again:
 * keytool -genkeypair -alias server -keyalg EC -groupname secp256r1 -startdate 2000/01/01 -validity 54000
 *   -dname "CN=Server replacement (tests)" -ext "SAN=dns:*.beta-inspect.example,dns:*.alpha-inspect.example,
 *   dns:*.inspections.example,dns:*.examplecorp.example,dns:*.auth.examplecorp.example,dns:*.s.examplecorp.example,dns:*.sample-app.example,
 *   dns:*.company.example,dns:signature.example,dns:chat.example,dns:mainserver.example,dns:maps.googleapis.com,
 *   dns:s3.amazonaws.com,dns:*.s3.amazonaws.com,dns:s3.us-east-1.amazonaws.com"
 *   -keystore server.p12 -storetype PKCS12 -storepass replacement
 */
public final class ServerReplacement {

    private static final String ADDRESS = "server.replacement.address";

    private ServerReplacement() {
    }

    /** The stand-ins, one file per area. */
    private static void register(Map<String, HttpHandler> hosts) {
        InspectionApi.register(hosts);
        ObjectStore.register(hosts);
        StaticMaps.register(hosts);
        LicenceServer.register(hosts);
        SignatureServer.register(hosts);
        OAuthServer.register(hosts);
        ChatServer.register(hosts);
        SchedulerServer.register(hosts);
    }

    /** Starts the server (once per JVM) and names its hosts in the JVM's host mapping. */
    public static synchronized void start() {
        if (System.getProperty(ADDRESS) != null) return;
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null)
            throw new IllegalStateException("run with -Djdk.net.hosts.file=... (surefire's argLine in pom.xml)");
        Map<String, HttpHandler> hosts = new LinkedHashMap<>();
        register(hosts);
        try {
            HttpsServer server = bind();
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.createContext("/", exchange -> dispatch(hosts, exchange));
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "server-replacement");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            String address = server.getAddress().getAddress().getHostAddress();
            StringBuilder lines = new StringBuilder("127.0.0.1 localhost\n");
            for (String host : hosts.keySet()) lines.append(address).append(' ').append(host).append('\n');
            Files.writeString(Path.of(hostsFile), lines);
            System.setProperty(ADDRESS, address);
        } catch (Exception e) {
            throw new IllegalStateException("server replacement did not start", e);
        }
    }

    private static HttpsServer bind() throws IOException {
        long pid = ProcessHandle.current().pid();
        Random random = new Random(pid);
        int[] octets = {(int) (pid >> 16) & 255, (int) (pid >> 8) & 255, (int) pid & 255};
        for (int attempt = 0; ; attempt++) {
            try {
                InetAddress address = InetAddress.getByAddress(new byte[]{127, (byte) (octets[0] | 64),
                        (byte) octets[1], (byte) octets[2]});
                return HttpsServer.create(new InetSocketAddress(address, 443), 0);
            } catch (BindException e) {
                if (attempt == 20) throw e;
                octets = new int[]{random.nextInt(256), random.nextInt(256), 1 + random.nextInt(254)};
            }
        }
    }

    /** The first TLS provider (Robolectric puts Conscrypt first: the JDK's own then fails on its EC parameters). */
    private static SSLContext tls() throws Exception {
        char[] password = "replacement".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(Map<String, HttpHandler> hosts, HttpExchange exchange) {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"))
                    .replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            HttpHandler handler = hosts.get(host);
            if (handler == null) reply(exchange, 404, "text/plain", "no stand-in for host " + host);
            else handler.handle(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(exchange, 500, "text/plain", String.valueOf(e));
            } catch (IOException ignored) {
                // the reply had begun
            }
        } finally {
            exchange.close();
        }
    }

    /** The request body. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    /** Parameters of a query string or of a form-encoded body (a=b&c=d). */
    public static Map<String, String> params(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        reply(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the status, the content type and the body (none for HEAD). */
    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
