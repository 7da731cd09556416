// Stand-in for the school portal's JSON scripts that Clerksms calls, as the real portal can't be had.
// It serves them from stubs/clerks.csv (one clerk a line: group,mobile): clerknames.php lists the groups,
// clerksms.php prints the message once per clerk of the chosen group, as the SMS gateway (not rebuilt) would send it.
// Start from the project's root: java stubs/portal/Portal.java 8080
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Portal {

    public static void main(String[] args) throws IOException {
        System.out.println("Portal stand-in at http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/clerknames.php", ex -> {
            List<String> sections = new ArrayList<>();
            for (String group : clerks().keySet()) {
                sections.add("{\"class_title\":\"" + group + "\"}");
            }
            reply(ex, "{\"Section\":[" + String.join(",", sections) + "]}");
        });
        server.createContext("/clerksms.php", ex -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
            }
            String message = form.getOrDefault("message", "").trim(), group = form.get("select");
            List<String> mobiles = clerks().get(group);
            if (message.isEmpty() || mobiles == null) {
                reply(ex, message.isEmpty() ? "Error: the message is empty" : "Error: no clerks in group " + group);
                return;
            }
            for (String mobile : mobiles) {
                System.out.println("SMS to " + mobile + ": " + message);
            }
            reply(ex, "SMS sent to " + mobiles.size() + " clerks of " + group);
        });
        server.start();
        return server;
    }

    static Map<String, List<String>> clerks() throws IOException {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/clerks.csv"))) {
            String[] clerk = line.split(",");
            groups.computeIfAbsent(clerk[0], g -> new ArrayList<>()).add(clerk[1]);
        }
        return groups;
    }

    static void reply(HttpExchange ex, String text) throws IOException {
        byte[] body = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
