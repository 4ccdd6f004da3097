// Stand-in for the servers the app calls (promo feed, caller-name directory, number info, DND
// registry): one JDK HttpServer on the loopback address, answering from the files in servers/data.
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Starts the servers once per JVM. The request path starts with the host the app asked for
 * (HostRouting puts it there), which picks the service. Settings (system properties):
 * servers.port (default: a free port), servers.data (default: stubs/servers/data, relative to the
 * working directory); start() sets servers.address to "host:port".
 */
public class LocalServers {

    /**
     * Starts the server and installs the host routing, unless servers.address shows they already
     * run in this JVM (possibly started from another class loader). Returns the address.
     */
    public static synchronized String start() {
        String address = System.getProperty("servers.address");
        if (address != null) {
            return address;
        }
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress(
                    InetAddress.getLoopbackAddress(), Integer.getInteger("servers.port", 0)), 0);
            server.createContext("/ads.example/artwork_apps/", LocalServers::promo);
            server.createContext("/redirector.whosthat.mobi/whosthat/batchsearch", LocalServers::directory);
            server.createContext("/mobileinfo.p.mashape.com/", LocalServers::numberInfo);
            server.createContext("/dnd.registry.example/api/dnd", LocalServers::dnd);
            // The dispatcher thread takes its daemon state from the thread that starts the server.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            InetSocketAddress bound = server.getAddress();
            address = bound.getAddress().getHostAddress() + ":" + bound.getPort();
            System.setProperty("servers.address", address);
            URL.setURLStreamHandlerFactory(new HostRouting());
            return address;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Feed: the feed file for any package; images: a solid PNG whose colour comes from the name. */
    static void promo(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/ads.example/artwork_apps/api/AdvertiseNewApplications/")) {
            reply(exchange, 200, "application/json", Files.readAllBytes(data("feed.json")));
        } else if (path.startsWith("/ads.example/artwork_apps/images/") && path.endsWith(".png")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
            int[] pixels = new int[120 * 120];
            Arrays.fill(pixels, rgb);
            image.setRGB(0, 0, 120, 120, pixels, 0, 120);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, 200, "image/png", png.toByteArray());
        } else {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Directory: e164=+<digits>; names.csv lines are "+<digits>,Name". */
    static void directory(HttpExchange exchange) throws IOException {
        String number = query(exchange, "e164");
        JsonObject status = new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        status.addProperty("code", "1");
        for (String line : Files.readAllLines(data("names.csv"), StandardCharsets.UTF_8)) {
            String[] fields = line.split(",", 2);
            if (fields.length == 2 && fields[0].trim().equals(number)) {
                status.addProperty("code", "0");
                JsonObject entry = new JsonObject();
                entry.addProperty("title", fields[1].trim());
                entry.addProperty("e164", number);
                JsonArray list = new JsonArray();
                list.add(entry);
                answer.add("data", list);
                break;
            }
        }
        replyJson(exchange, answer);
    }

    /**
     * Number info: POST {"mobile":N}. The series is the first 4 digits of the 10-digit number;
     * series.csv lines are "series,operator,circle,lat,lon".
     */
    static void numberInfo(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String mobile = JsonParser.parseString(body).getAsJsonObject().get("mobile").getAsString();
        String digits = mobile.length() > 10 ? mobile.substring(mobile.length() - 10) : mobile;
        JsonObject answer = new JsonObject();
        for (String line : Files.readAllLines(data("series.csv"), StandardCharsets.UTF_8)) {
            String[] fields = line.split(",");
            if (fields.length == 5 && digits.length() == 10 && digits.startsWith(fields[0].trim())) {
                answer.addProperty("mobile", digits);
                answer.addProperty("operator", fields[1].trim());
                answer.addProperty("circle", fields[2].trim());
                answer.addProperty("lat", fields[3].trim());
                answer.addProperty("lon", fields[4].trim());
                break;
            }
        }
        if (answer.size() == 0) {
            answer.addProperty("error", "No information for " + mobile);
        }
        replyJson(exchange, answer);
    }

    /** DND registry: number=<10 digits>; dnd.txt lists the registered numbers, one a line. */
    static void dnd(HttpExchange exchange) throws IOException {
        String number = query(exchange, "number");
        List<String> registered = Files.readAllLines(data("dnd.txt"), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        answer.addProperty("number", number);
        answer.addProperty("registered", registered.contains(number));
        replyJson(exchange, answer);
    }

    /** The decoded value of one query parameter, "" when absent. */
    static String query(HttpExchange exchange, String key) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8").trim();
                }
            }
        }
        return "";
    }

    static Path data(String name) {
        return Paths.get(System.getProperty("servers.data", "stubs/servers/data"), name);
    }

    static void replyJson(HttpExchange exchange, JsonObject answer) throws IOException {
        reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
