/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
 * that answers from its data file (stubs/backend/data.json):
 *   POST (any path), JSON with the api key: op "streams" (each station's live address), op
 *     "alert" (the configured alert, or none), op "url" (what a shared link points at);
 *   GET /podcasts/KEY: the station's podcast list, gzip-compressed JSON;
 *   GET /live/KEY: an endless stream carrying ICY "StreamTitle" metadata (the show on air). The
 *     bytes are not audio: nothing decodes them.
 * Start: java stub.Backend [port [data file]] with Gson on the class path (see README).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class Backend {
    public static final int DEFAULT_PORT = 8088;
    static final int META_INTERVAL = 8192;

    /** The data file's content; answers are computed from it on each request. */
    public final JsonObject data;
    /** The ops received, in order. */
    public final List<String> ops = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public Backend(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                Paths.get(args.length > 1 ? args[1] : "stubs/backend/data.json"));
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        System.out.println(exchange.getRequestMethod() + " " + path);
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                answerJson(exchange, request, base);
            } else if (path.startsWith("/podcasts/") && station(path) != null) {
                byte[] list = podcastList(station(path), base).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/gzip");
                exchange.sendResponseHeaders(200, 0);
                try (GZIPOutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                    out.write(list);
                }
            } else if (path.startsWith("/live/") && station(path) != null) {
                stream(exchange, station(path));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (IOException | RuntimeException e) {
            // A listener that hangs up ends its stream.
        } finally {
            exchange.close();
        }
    }

    private void answerJson(HttpExchange exchange, JsonObject request, String base) throws IOException {
        String op = request.has("op") ? request.get("op").getAsString() : "";
        ops.add(op);
        if (!request.has("key") || request.get("key").getAsString().isEmpty()) {
            exchange.sendResponseHeaders(403, -1);
            return;
        }
        JsonObject reply = new JsonObject();
        if (op.equals("streams")) {
            for (Map.Entry<String, JsonElement> station : stations().entrySet())
                reply.addProperty(station.getKey(), base + station.getValue().getAsJsonObject().get("live").getAsString());
        } else if (op.equals("alert")) {
            String alert = data.has("alert") ? data.get("alert").getAsString() : "";
            if (!alert.isEmpty())
                reply.addProperty("message", alert);
        } else if (op.equals("url")) {
            String link = request.has("url") ? URI.create(request.get("url").getAsString()).getPath() : "";
            for (Map.Entry<String, JsonElement> station : stations().entrySet()) {
                JsonObject s = station.getValue().getAsJsonObject();
                for (JsonElement p : s.getAsJsonArray("podcasts")) {
                    JsonObject podcast = p.getAsJsonObject();
                    if (link.equals(mediaPath(podcast))) {
                        reply.addProperty("url", base + mediaPath(podcast));
                        reply.addProperty("radioname", s.get("number").getAsInt());
                        reply.addProperty("title", podcast.get("show").getAsString());
                        reply.addProperty("subtitle", podcast.get("subtitle").getAsString());
                    }
                }
            }
        } else {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /**
     * The list in the shape the app reads: the titles of the shows, then of the group of all
     * podcasts, which comes first in order, newest first; index maps each title to its podcasts.
     */
    JsonObject podcastList(String key, String base) {
        JsonArray podcasts = stations().getAsJsonObject(key).getAsJsonArray("podcasts");
        Map<String, List<Integer>> shows = new LinkedHashMap<>();
        List<Integer> all = new ArrayList<>();
        JsonArray listed = new JsonArray();
        for (int i = 0; i < podcasts.size(); i++) {
            JsonObject podcast = podcasts.get(i).getAsJsonObject();
            shows.computeIfAbsent(podcast.get("show").getAsString(), show -> new ArrayList<>()).add(i);
            all.add(i);
        }
        all.sort((a, b) -> Long.compare(time(podcasts, b), time(podcasts, a)));
        List<String> titles = new ArrayList<>(shows.keySet());
        JsonObject index = new JsonObject();
        JsonArray order = new JsonArray();
        order.add(titles.size());
        index.add(String.valueOf(titles.size()), new Gson().toJsonTree(all));
        for (int t = 0; t < titles.size(); t++) {
            order.add(t);
            index.add(String.valueOf(t), new Gson().toJsonTree(shows.get(titles.get(t))));
        }
        for (JsonElement p : podcasts) {
            JsonObject podcast = p.getAsJsonObject().deepCopy();
            podcast.addProperty("url", base + mediaPath(podcast));
            podcast.addProperty("title", titles.indexOf(podcast.remove("show").getAsString()));
            listed.add(podcast);
        }
        titles.add("Tous les podcasts");
        JsonObject list = new JsonObject();
        list.add("index", index);
        list.add("order", order);
        list.add("titles", new Gson().toJsonTree(titles));
        list.add("podcasts", listed);
        return list;
    }

    /** Endless: blocks of bytes, each followed by the ICY metadata naming the show on air. */
    private void stream(HttpExchange exchange, String key) throws IOException {
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        if (icy)
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(META_INTERVAL));
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        String onAir = stations().getAsJsonObject(key).get("onAir").getAsString().replace("'", "");
        byte[] title = ("StreamTitle='" + onAir + "';").getBytes(StandardCharsets.UTF_8);
        byte[] metadata = new byte[1 + (title.length + 15) / 16 * 16];
        metadata[0] = (byte) ((metadata.length - 1) / 16);
        System.arraycopy(title, 0, metadata, 1, title.length);
        while (true) {
            out.write(new byte[META_INTERVAL]);
            if (icy)
                out.write(metadata);
            out.flush();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private JsonObject stations() {
        return data.getAsJsonObject("stations");
    }

    private String station(String path) {
        String key = path.substring(path.lastIndexOf('/') + 1);
        return stations().has(key) ? key : null;
    }

    private static String mediaPath(JsonObject podcast) {
        return "/media/" + podcast.get("id").getAsString() + ".mp3";
    }

    private static long time(JsonArray podcasts, int i) {
        return podcasts.get(i).getAsJsonObject().get("time").getAsLong();
    }
}
