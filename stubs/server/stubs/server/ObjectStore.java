/*
 * Holds each bucket as a sorted map from key to an object that carries its bytes, MD5 ETag,
 * content type and storing time. The Host header or the first path segment picks the bucket, and
 * the rest of the path is the key. Requests on one bucket run one at a time under that bucket's
 * map lock. A PUT whose x-amz-content-sha256 starts with STREAMING- has its chunk framing stripped
 * before it is stored.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Amazon S3: an object store in memory for what the AWS SDK sends, bucket in the host name
 * ({bucket}.s3.amazonaws.com) or in the path (s3.amazonaws.com/{bucket}): PUT, GET (with a byte range), HEAD and
 * DELETE of an object, and GET of a bucket's listing (prefix, marker, max-keys). Signatures are not checked.
 */
public final class ObjectStore implements HttpHandler {

    /** The bucket the tests hand the app (AuthServer.s3BucketName): its host name is in the host mapping. */
    public static final String BUCKET = "vistorias-tests";

    private static final String S3 = ".s3.amazonaws.com";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static final class StoredObject {
        final byte[] data;
        final String etag;
        final String contentType;
        final Date lastModified = new Date();

        StoredObject(byte[] data, String contentType) throws IOException {
            this.data = data;
            this.contentType = contentType == null ? "application/octet-stream" : contentType;
            try {
                this.etag = '"' + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data)) + '"';
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
        }
    }

    private final Map<String, NavigableMap<String, StoredObject>> buckets = new ConcurrentHashMap<>();

    static void register(Map<String, HttpHandler> hosts) {
        ObjectStore store = new ObjectStore();
        hosts.put("s3.amazonaws.com", store);
        hosts.put("s3.us-east-1.amazonaws.com", store);
        hosts.put(BUCKET + S3, store);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = exchange.getRequestURI().getPath();
        String bucket;
        String key;
        if (host.endsWith(S3) && !host.equals("s3.us-east-1.amazonaws.com")) {
            bucket = host.substring(0, host.length() - S3.length());
            key = path.substring(1);
        } else {
            int slash = path.indexOf('/', 1);
            bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
            key = slash < 0 ? "" : path.substring(slash + 1);
        }
        // Any bucket name comes into being here, so an unknown bucket lists as empty or gives
        // NoSuchKey, where S3 answers NoSuchBucket.
        NavigableMap<String, StoredObject> objects = buckets.computeIfAbsent(bucket, b -> new TreeMap<>());
        String method = exchange.getRequestMethod();
        synchronized (objects) {
            if (key.isEmpty() && method.equals("GET")) list(exchange, bucket, objects);
            else if (method.equals("PUT")) put(exchange, objects, key);
            else if (method.equals("DELETE")) {
                objects.remove(key);
                ServerReplacement.reply(exchange, 204, "application/xml", new byte[0]);
            } else get(exchange, objects.get(key));
        }
    }

    private static void put(HttpExchange exchange, Map<String, StoredObject> objects, String key) throws IOException {
        byte[] data = ServerReplacement.body(exchange);
        String contentSha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
        if (contentSha != null && contentSha.startsWith("STREAMING-")) data = unchunk(data);
        StoredObject object = new StoredObject(data, exchange.getRequestHeaders().getFirst("Content-Type"));
        objects.put(key, object);
        exchange.getResponseHeaders().set("ETag", object.etag);
        ServerReplacement.reply(exchange, 200, "application/xml", new byte[0]);
    }

    /** The payload of an aws-chunked body: chunks of "{hex size};chunk-signature=…\r\n{data}\r\n", the last empty. */
    private static byte[] unchunk(byte[] body) throws IOException {
        InputStream in = new ByteArrayInputStream(body);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            StringBuilder header = new StringBuilder();
            for (int c; (c = in.read()) != '\n'; ) {
                if (c < 0) throw new IOException("aws-chunked body ends early");
                header.append((char) c);
            }
            int size = Integer.parseInt(header.toString().split(";")[0].trim(), 16);
            if (size == 0) return out.toByteArray();
            out.write(in.readNBytes(size));
            in.skip(2);
        }
    }

    private static void get(HttpExchange exchange, StoredObject object) throws IOException {
        if (object == null) {
            ServerReplacement.reply(exchange, 404, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
            return;
        }
        exchange.getResponseHeaders().set("ETag", object.etag);
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                ZonedDateTime.ofInstant(object.lastModified.toInstant(), ZoneOffset.UTC)));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        // A suffix range such as bytes=-100 does not match, so the whole object comes back with
        // 200, where S3 sends the last 100 bytes.
        if (m != null && m.matches()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? object.data.length - 1 : Math.min(Integer.parseInt(m.group(2)), object.data.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + object.data.length);
            ServerReplacement.reply(exchange, 206, object.contentType, Arrays.copyOfRange(object.data, from, to + 1));
        } else {
            ServerReplacement.reply(exchange, 200, object.contentType, object.data);
        }
    }

    private static void list(HttpExchange exchange, String bucket, NavigableMap<String, StoredObject> objects)
            throws IOException {
        // A delimiter parameter is ignored, so no CommonPrefixes are listed as S3 would give them,
        // and a max-keys above 1000 is honoured where S3 stops at 1000.
        Map<String, String> query = ServerReplacement.params(exchange.getRequestURI().getRawQuery());
        String prefix = query.getOrDefault("prefix", "");
        String marker = query.getOrDefault("marker", "");
        int maxKeys = Integer.parseInt(query.getOrDefault("max-keys", "1000"));
        boolean url = "url".equals(query.get("encoding-type"));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Name>" + bucket + "</Name>"
                + "<Prefix>" + text(prefix, url) + "</Prefix><Marker>" + text(marker, url) + "</Marker>"
                + "<MaxKeys>" + maxKeys + "</MaxKeys>" + (url ? "<EncodingType>url</EncodingType>" : ""));
        int count = 0;
        boolean truncated = false;
        for (Map.Entry<String, StoredObject> entry : objects.tailMap(marker, false).entrySet()) {
            if (!entry.getKey().startsWith(prefix)) continue;
            if (count++ == maxKeys) {
                truncated = true;
                break;
            }
            StoredObject object = entry.getValue();
            xml.append("<Contents><Key>").append(text(entry.getKey(), url)).append("</Key><LastModified>")
                    .append(iso.format(object.lastModified)).append("</LastModified><ETag>").append(text(object.etag, false))
                    .append("</ETag><Size>").append(object.data.length).append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
        }
        xml.append("<IsTruncated>").append(truncated).append("</IsTruncated></ListBucketResult>");
        ServerReplacement.reply(exchange, 200, "application/xml", xml.toString());
    }

    /** A key or prefix as S3 writes it in a listing: URL-encoded when asked, XML-escaped. */
    private static String text(String value, boolean urlEncoded) {
        if (urlEncoded) value = URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
