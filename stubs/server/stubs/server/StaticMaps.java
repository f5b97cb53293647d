package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the static-map image service (GET /maps/api/staticmap): a PNG of the asked size times the scale,
 * a plain map background with the marker at its centre, where the map is centred when only markers are given.
 * No map data is drawn.
 */
final class StaticMaps implements HttpHandler {

    static void register(Map<String, HttpHandler> hosts) {
        hosts.put("maps.googleapis.com", new StaticMaps());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = ServerReplacement.params(exchange.getRequestURI().getRawQuery());
        String size = query.getOrDefault("size", "");
        if (!exchange.getRequestURI().getPath().equals("/maps/api/staticmap") || query.getOrDefault("key", "").isEmpty()
                || !size.matches("\\d+x\\d+")) {
            ServerReplacement.reply(exchange, 400, "text/plain", "key and size (WxH) are required");
            return;
        }
        int scale = Integer.parseInt(query.getOrDefault("scale", "1"));
        String[] wh = size.split("x");
        int width = Integer.parseInt(wh[0]) * scale;
        int height = Integer.parseInt(wh[1]) * scale;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8EAED));
        g.fillRect(0, 0, width, height);
        if (query.containsKey("markers")) {
            int r = 8 * scale;
            g.setColor(new Color(0xEA4335));
            g.fillOval(width / 2 - r, height / 2 - 2 * r, 2 * r, 2 * r);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ServerReplacement.reply(exchange, 200, "image/png", png.toByteArray());
    }
}
