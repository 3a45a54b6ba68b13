// STAND-IN: not the real IPTV panel. A small local replacement for a panel's player_api.php,
// serving on 127.0.0.1 what a catalogue file (JSON) holds, for the runs and tests of panel
// profiles. Catalogue: users [{username, password, status, exp_date, is_trial, active_cons,
// created_at, max_connections}], live_categories, vod_categories, series_categories,
// live_streams, vod_streams, series (rows as the panel gives them), series_info {series_id:
// {seasons, info, episodes}}, vod_info {vod_id: {info, movie_data}}.
// Start: java app.stub.PanelServer CATALOGUE.json [PORT]   (PORT 0 or none = a free port)
package app.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class PanelServer {
    private final JsonObject catalogue;
    private final HttpServer server;

    private PanelServer(JsonObject catalogue, int port) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/player_api.php", this::handle);
        server.start();
    }

    /** Serves the catalogue file on 127.0.0.1:port (0 = a free port). */
    public static PanelServer start(File catalogueFile, int port) throws IOException {
        String json = new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8);
        return new PanelServer(JsonParser.parseString(json).getAsJsonObject(), port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What a profile saves as its server URL. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject user = findUser(query.get("username"), query.get("password"));
        String action = query.get("action");
        JsonElement answer;
        if (user == null) {
            // A refused login, whatever was asked.
            JsonObject refused = new JsonObject();
            refused.addProperty("auth", 0);
            JsonObject wrapper = new JsonObject();
            wrapper.add("user_info", refused);
            answer = wrapper;
        } else if (action == null || action.isEmpty()) {
            answer = login(user, exchange);
        } else if (!"Active".equals(text(user, "status"))) {
            // Only an active account gets content; others get the login answer with their status.
            answer = login(user, exchange);
        } else {
            answer = content(action, query);
        }
        if (answer == null) {
            send(exchange, 404, "{}");
            return;
        }
        send(exchange, 200, new Gson().toJson(answer));
    }

    private JsonObject findUser(String username, String password) {
        if (username == null || password == null || !catalogue.has("users")) {
            return null;
        }
        for (JsonElement e : catalogue.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (username.equals(text(u, "username")) && password.equals(text(u, "password"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject login(JsonObject user, HttpExchange exchange) {
        JsonObject userInfo = user.deepCopy();
        userInfo.addProperty("auth", 1);
        JsonObject serverInfo = new JsonObject();
        // The host the client asked for, and the port this server listens on.
        String host = exchange.getRequestHeaders().getFirst("Host");
        serverInfo.addProperty("url", host == null ? "127.0.0.1" : host.replaceAll(":\\d+$", ""));
        serverInfo.addProperty("port", String.valueOf(port()));
        serverInfo.addProperty("server_protocol", "http");
        serverInfo.addProperty("timestamp_now", System.currentTimeMillis() / 1000);
        JsonObject answer = new JsonObject();
        answer.add("user_info", userInfo);
        answer.add("server_info", serverInfo);
        return answer;
    }

    /** Looks the action up in the catalogue; null for an unknown action. */
    private JsonElement content(String action, Map<String, String> query) {
        switch (action) {
            case "get_live_categories":
                return list("live_categories", null);
            case "get_vod_categories":
                return list("vod_categories", null);
            case "get_series_categories":
                return list("series_categories", null);
            case "get_live_streams":
                return list("live_streams", query.get("category_id"));
            case "get_vod_streams":
                return list("vod_streams", query.get("category_id"));
            case "get_series":
                return list("series", query.get("category_id"));
            case "get_series_info":
                return entry("series_info", query.get("series_id"));
            case "get_vod_info":
                return entry("vod_info", query.get("vod_id"));
            default:
                return null;
        }
    }

    private JsonArray list(String key, String categoryId) {
        JsonArray result = new JsonArray();
        if (!catalogue.has(key)) {
            return result;
        }
        for (JsonElement e : catalogue.getAsJsonArray(key)) {
            if (categoryId == null || categoryId.equals(text(e.getAsJsonObject(), "category_id"))) {
                result.add(e);
            }
        }
        return result;
    }

    /** One series' or movie's details; an unknown id gives an empty object. */
    private JsonElement entry(String key, String id) {
        if (id == null || !catalogue.has(key) || !catalogue.getAsJsonObject(key).has(id)) {
            return new JsonObject();
        }
        return catalogue.getAsJsonObject(key).get(id);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PanelServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("panel stand-in at " + server.url() + "/player_api.php");
    }
}
