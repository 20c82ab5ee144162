/*
 * Stand-in for the maker's wallpaper API and picture storage, which can't be had here: an HTTP
 * server on a free loopback port. From the settings and data in stubs/server/wallpaper-api.properties
 * it answers the config request, the category API ("?category=N" and "?popular=1") and the
 * storage's pictures, each a JPEG in one solid colour of its own; anything else is a 404.
 */
package net.norvadex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WallpaperApiServer {
    public static final String DATA_FILE = "stubs/server/wallpaper-api.properties";
    private static final String STORAGE_PATH = "/storage/";
    private static final String CATEGORY_PATH = "/category_list";
    private static final List<String> SIZE_DIRS =
            Arrays.asList("mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi", "1200_1920", "1600_2560");
    private static final Pattern PICTURE =
            Pattern.compile(STORAGE_PATH + "([^/]+)/(?:wallpaper/wallpaper(\\d+)|thumb/wallpaper(\\d+)_thumb)\\.jpg");

    /** The settings and data, read from DATA_FILE; a change shows in the next answer. */
    public final Properties data = new Properties();
    private final HttpServer server;

    public WallpaperApiServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL that Globals.API_URL takes to reach this server. */
    public String getConfigUrl() {
        return getBaseUrl() + data.getProperty("config.path") + "?" + data.getProperty("config.query");
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        Matcher picture = PICTURE.matcher(path);

        if (path.equals(data.getProperty("config.path")) && query.equals(data.getProperty("config.query"))) {
            respond(exchange, "text/plain", config().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(CATEGORY_PATH) && query.equals("popular=1")) {
            respond(exchange, "text/plain", data.getProperty("popular", "").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(CATEGORY_PATH) && query.startsWith("category=")) {
            String ids = data.getProperty("category." + query.substring("category=".length()), "");
            respond(exchange, "text/plain", ids.getBytes(StandardCharsets.UTF_8));
        } else if (picture.matches() && SIZE_DIRS.contains(picture.group(1))) {
            boolean isThumb = picture.group(3) != null;
            int id = Integer.parseInt(isThumb ? picture.group(3) : picture.group(2));
            if (id < number("wallpaperStartId") || id > number("wallpaperNum")) {
                respond(exchange, null, null);
            } else {
                respond(exchange, "image/jpeg", jpeg(id, isThumb));
            }
        } else {
            respond(exchange, null, null);
        }
    }

    private String config() {
        return String.join(", ",
                data.getProperty("wallpaperNum"),
                data.getProperty("wallpaperStartId"),
                getBaseUrl() + STORAGE_PATH,
                data.getProperty("useDiskCache"),
                getBaseUrl() + CATEGORY_PATH,
                data.getProperty("intersAdFrequency"),
                data.getProperty("intersAdMax"),
                data.getProperty("reviewCount"));
    }

    private int number(String key) {
        return Integer.parseInt(data.getProperty(key));
    }

    /** The colour of a wallpaper's picture: its hue turns with the id. */
    public static Color colorOf(int id) {
        return Color.getHSBColor((id * 0.137f) % 1f, 0.7f, 0.85f);
    }

    private static byte[] jpeg(int id, boolean isThumb) throws IOException {
        BufferedImage image = isThumb
                ? new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(180, 320, BufferedImage.TYPE_INT_RGB);
        int rgb = colorOf(id).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A null body answers 404. */
    private static void respond(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
