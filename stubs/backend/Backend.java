/*
 * Stand-in for the app's server, which is not part of this project: an HTTP server on the JDK's
 * com.sun.net.httpserver, started in-process by the start and by the tests. It answers every address the app asks
 * (utils.Address, and the streamsite video-info API that com.calvelia.sdk asks on port 80), computing each answer
 * from the request and from a small store seeded from one data file (stubs/seed.json); writes change the store for
 * the rest of the run. Each group of endpoints registers its routes in its own class (UserApi, ...).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    /** Answers one request: a JSON-able object, or a Reply for other content. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A request's path and its parameters, from the query string and the form body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String text(String name) {
            return params.get(name);
        }

        public int number(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
        }
    }

    /** Non-JSON content. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Backend instance;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private JSONObject store;

    /** Starts the backend once for this process (the address comes from the setting yuxinyun.server). */
    public static synchronized Backend start() throws IOException {
        if (instance == null) {
            Backend backend = new Backend();
            backend.reset();
            UserApi.register(backend);
            backend.route("/static/", Backend::picture);
            PlayApi.register(backend);
            AccountApi.register(backend);
            CourseApi.register(backend);
            MediaApi.register(backend);
            WalletApi.register(backend);
            CodeApi.register(backend);
            LiveApi.register(backend);
            TeamApi.register(backend);
            URI base = URI.create(System.getProperty("yuxinyun.server", "http://localhost:8095/"));
            backend.listen("127.0.0.1", base.getPort());
            try {
                backend.listen(System.getProperty("streamsite.address", "127.0.0.1"), 80);
            } catch (IOException e) {
                System.out.println("backend: streamsite port not available: " + e);
            }
            instance = backend;
        }
        return instance;
    }

    private void listen(String address, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::serve);
        server.start();
        servers.add(server);
    }

    /** Puts the store back to the seed data. */
    public synchronized void reset() throws IOException {
        String seed = System.getProperty("yuxinyun.seed", "stubs/seed.json");
        store = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
    }

    /** A small one-colour PNG, its colour taken from the path: the pictures under /static/ (course, teacher, live
     * course and avatar images). */
    static Reply picture(Request request) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((request.path.hashCode() & 0xFF) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** A path ending in "/" answers every path under it (the longest such prefix wins). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public synchronized JSONArray table(String name) {
        return store.getJSONArray(name);
    }

    /** The first row of the table whose key has the value, or null. */
    public synchronized JSONObject find(String table, String key, Object value) {
        for (Object row : table(table)) {
            if (String.valueOf(((JSONObject) row).get(key)).equals(String.valueOf(value))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    public static JSONObject ok(Object entity) {
        JSONObject result = new JSONObject();
        result.put("success", true);
        result.put("message", "");
        result.put("entity", entity);
        return result;
    }

    public static JSONObject fail(String message) {
        JSONObject result = new JSONObject();
        result.put("success", false);
        result.put("message", message);
        return result;
    }

    /** One page of rows under listKey, with page.totalPageSize, as the list screens read them. */
    public static JSONObject page(List<?> rows, int currentPage, int pageSize, String listKey) {
        int from = Math.min(Math.max(currentPage - 1, 0) * pageSize, rows.size());
        JSONObject entity = new JSONObject();
        entity.put(listKey, new ArrayList<>(rows.subList(from, Math.min(from + pageSize, rows.size()))));
        JSONObject page = new JSONObject();
        page.put("currentPage", currentPage);
        page.put("totalPageSize", (rows.size() + pageSize - 1) / pageSize);
        entity.put("page", page);
        return entity;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(path);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
        Handler handler = routes.get(path);
        String longest = "";
        for (String prefix : routes.keySet()) {
            if (!routes.containsKey(path) && prefix.endsWith("/") && path.startsWith(prefix) && prefix.length() > longest.length()) {
                handler = routes.get(longest = prefix);
            }
        }
        Reply reply;
        try {
            Object answer;
            synchronized (this) {
                answer = handler == null ? new Reply(404, "text/plain", "not found".getBytes()) : handler.handle(request);
            }
            reply = answer instanceof Reply ? (Reply) answer
                    : new Reply(200, "application/json;charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
