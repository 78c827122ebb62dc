// Plain stand-in for the game's log/ad-configuration server: a small HTTP server on this machine
// that answers post_android.php with a user id and the ad configuration it was given, and serves
// the image files it was given.
package stubs.logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogServer {
    /** The system property the game's WebClient reads for its BASE_URL. */
    public static final String PROPERTY = "drbrain.logserver";

    private final String adConfig;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Map<String, String>> posts = new ArrayList<>();
    private int nextUser = 1;
    private String host;

    /** adConfig: the HOUSEAD/AD/ICONAD XML answered after the USERID; {host} becomes "127.0.0.1:port". */
    public LogServer(String adConfig) {
        this.adConfig = adConfig;
    }

    /** A GET of path answers 200 with body as image/png. */
    public void serveFile(String path, byte[] body) {
        files.put(path, body.clone());
    }

    /** Starts the server, points the game at it through PROPERTY and returns "127.0.0.1:port". */
    public String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LogServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, "http://" + host + "/");
        return host;
    }

    /** The decoded forms posted to /post_android.php, in order. */
    public List<Map<String, String>> posts() {
        synchronized (posts) {
            return new ArrayList<>(posts);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/post_android.php") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = decodeForm(readAll(exchange.getRequestBody()));
                String id;
                synchronized (posts) {
                    posts.add(form);
                    id = form.containsKey("id") ? form.get("id") : "user" + nextUser++;
                }
                String reply = "<USERID>" + id + "</USERID>" + adConfig.replace("{host}", host);
                send(exchange, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(path) && exchange.getRequestMethod().equals("GET")) {
                send(exchange, 200, "image/png", files.get(path));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> decodeForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
