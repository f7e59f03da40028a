/*
 * Stands in for the app's content server (the service at the config's service_url): serves the
 * files of a data folder by URL path (the query is ignored), 404 when absent. The URL layout the
 * app asks for is in ConfigManager's class comment. Likes and comments are kept in memory:
 * likes/<controller>/<guid>.plist answers {count, liked} for the form value or query parameter
 * user, and a POST toggles that user's like; comments/<controller>/<guid>.plist answers the
 * comments as rows {comment}, and a POST with the form value text adds one. JDK only; runs alone too:
 *   java stubs/contentserver/ContentServer.java DATA_DIR PORT
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContentServer {
    private final File dataDir;
    private final HttpServer server;
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, List<String>> comments = new HashMap<>();

    /** Port 0 picks a free port; see getPort(). */
    public ContentServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(this.dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(this.dataDir.getPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/likes/", exchange -> {
            String user = form(exchange).getOrDefault("user", "");
            String body;
            synchronized (likes) {
                Set<String> users = likes.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new HashSet<>());
                if ("POST".equals(exchange.getRequestMethod()) && !users.remove(user)) {
                    users.add(user);
                }
                body = "<key>count</key><integer>" + users.size() + "</integer><key>liked</key><"
                        + users.contains(user) + "/>";
            }
            reply(exchange, body);
        });
        server.createContext("/comments/", exchange -> {
            String text = form(exchange).get("text");
            StringBuilder rows = new StringBuilder("<key>rows</key><array>");
            synchronized (comments) {
                List<String> list = comments.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new ArrayList<>());
                if ("POST".equals(exchange.getRequestMethod())) {
                    list.add(text == null ? "" : text);
                }
                for (String comment : list) {
                    rows.append("<dict><key>comment</key><string>").append(comment.replace("&", "&amp;")
                            .replace("<", "&lt;")).append("</string></dict>");
                }
            }
            reply(exchange, rows.append("</array>").toString());
        });
    }

    /** The query's and the form body's values. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> values = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    /** Answers an XML plist dict holding the given entries. */
    private static void reply(HttpExchange exchange, String entries) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + entries
                + "</dict></plist>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = new ContentServer(new File(args[0]), Integer.parseInt(args[1])).start();
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + s.getPort());
    }
}
