// STAND-IN for the movie database's web API (TMDB v3), which cannot be reached here. Not the real
// service: a small local server on 127.0.0.1 that answers the four calls the app makes
// (search/movie, movie/{id}, movie/{id}/credits, movie/{id}/videos) by looking them up in a
// catalogue file it is started with. Nothing is canned; any api_key is taken, a missing one is 401.
// Start: java -cp <classes + gson> standin.tmdb.MovieDatabaseStandIn catalogue.json [port]
package standin.tmdb;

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
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class MovieDatabaseStandIn {
    /** Fields of a catalogue movie that a search result carries (as TMDB's search does). */
    private static final List<String> SUMMARY = Arrays.asList("id", "title", "original_title", "release_date",
            "vote_average", "vote_count", "overview", "poster_path", "backdrop_path", "popularity",
            "original_language", "adult");

    private final HttpServer server;
    private final List<JsonObject> movies = new ArrayList<>();

    private MovieDatabaseStandIn(File catalogue, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(catalogue.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement movie : JsonParser.parseReader(reader).getAsJsonArray()) {
                movies.add(movie.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the catalogue (a JSON array of movies) on 127.0.0.1; port 0 picks a free one. */
    public static MovieDatabaseStandIn start(File catalogue, int port) throws IOException {
        return new MovieDatabaseStandIn(catalogue, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to put in the app's setting (prefs "tmdb", key "base_url"). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        JsonObject answer;
        int status = 200;
        // Only the api_key query parameter counts here, unlike TMDB, which also accepts a bearer
        // token in the Authorization header; such a request gets 401 here.
        String apiKey = query.get("api_key");
        if (apiKey == null || apiKey.isEmpty()) {
            status = 401;
            answer = error(7, "Invalid API key: You must be granted a valid key.");
        } else if (path.length == 2 && path[0].equals("search") && path[1].equals("movie")) {
            answer = search(query.get("query"));
        } else if (path.length >= 2 && path.length <= 3 && path[0].equals("movie") && find(path[1]) != null) {
            JsonObject movie = find(path[1]);
            answer = path.length == 2 ? details(movie) : path[2].equals("credits") ? credits(movie)
                    : path[2].equals("videos") ? videos(movie) : null;
            if (answer == null) {
                status = 404;
                answer = error(34, "The resource you requested could not be found.");
            }
        } else {
            status = 404;
            answer = error(34, "The resource you requested could not be found.");
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Movies whose title (or original title) contains every word of the query. */
    private JsonObject search(String text) {
        Set<String> wanted = words(text);
        JsonArray results = new JsonArray();
        for (JsonObject movie : movies) {
            Set<String> title = words(string(movie, "title"));
            title.addAll(words(string(movie, "original_title")));
            if (!wanted.isEmpty() && title.containsAll(wanted)) {
                JsonObject result = new JsonObject();
                for (String field : SUMMARY) {
                    if (movie.has(field)) {
                        result.add(field, movie.get(field));
                    }
                }
                if (movie.has("genres")) {
                    JsonArray ids = new JsonArray();
                    for (JsonElement genre : movie.getAsJsonArray("genres")) {
                        ids.add(genre.getAsJsonObject().get("id"));
                    }
                    result.add("genre_ids", ids);
                }
                results.add(result);
            }
        }
        JsonObject answer = new JsonObject();
        // Every match is sent on page 1 with total_pages 1, and any page parameter is ignored,
        // unlike TMDB, which splits search results into pages of 20.
        answer.addProperty("page", 1);
        answer.add("results", results);
        answer.addProperty("total_pages", 1);
        answer.addProperty("total_results", results.size());
        return answer;
    }

    /** The movie without its credits and videos. */
    private static JsonObject details(JsonObject movie) {
        // append_to_response is ignored, so credits and videos never come with the details, unlike
        // TMDB, which adds them when that parameter asks for them.
        JsonObject answer = movie.deepCopy();
        answer.remove("credits");
        answer.remove("videos");
        return answer;
    }

    private static JsonObject credits(JsonObject movie) {
        JsonObject credits = movie.has("credits") ? movie.getAsJsonObject("credits") : new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("id", movie.get("id"));
        answer.add("cast", credits.has("cast") ? credits.get("cast") : new JsonArray());
        answer.add("crew", credits.has("crew") ? credits.get("crew") : new JsonArray());
        return answer;
    }

    private static JsonObject videos(JsonObject movie) {
        JsonObject answer = new JsonObject();
        answer.add("id", movie.get("id"));
        answer.add("results", movie.has("videos") ? movie.get("videos") : new JsonArray());
        return answer;
    }

    private JsonObject find(String id) {
        for (JsonObject movie : movies) {
            if (movie.has("id") && movie.get("id").getAsString().equals(id)) {
                return movie;
            }
        }
        return null;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("status_code", code);
        answer.addProperty("status_message", message);
        return answer;
    }

    private static String string(JsonObject movie, String field) {
        return movie.has(field) && !movie.get(field).isJsonNull() ? movie.get(field).getAsString() : "";
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        if (text != null) {
            for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
        return words;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: MovieDatabaseStandIn catalogue.json [port]");
            System.exit(2);
        }
        MovieDatabaseStandIn standIn = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("movie database stand-in on " + standIn.getBaseUrl());
    }
}
