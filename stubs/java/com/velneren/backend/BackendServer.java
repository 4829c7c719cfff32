// Stand-in for the app's backend and its key worker, which can't be had here: a small HTTP server
// that serves the files of a data folder (events.json, playlists.json, servers.json, update.json,
// media), redirects GET /playlistapk?id=X to the url of playlist X in playlists.json and answers
// every POST to /worker with a refusal.
package com.velneren.backend;

import com.google.gson.JsonElement;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendServer {
    private final File dataDir;
    private final HttpServer server;
    /** Each request as "METHOD /path" with its headers, oldest first. */
    public final List<Map.Entry<String, Map<String, List<String>>>> requests = new CopyOnWriteArrayList<>();

    public BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(Map.entry(exchange.getRequestMethod() + " " + path, Map.copyOf(exchange.getRequestHeaders())));
        if ("POST".equals(exchange.getRequestMethod())) {
            exchange.getRequestBody().readAllBytes();
            byte[] refusal = "{\"success\":false,\"error\":\"Key refused\"}".getBytes(StandardCharsets.UTF_8);
            send(exchange, path.equals("/worker") ? 403 : 405, "application/json", refusal);
            return;
        }
        if (path.equals("/playlistapk")) {
            String url = playlistUrl(exchange.getRequestURI().getQuery());
            if (url != null) {
                exchange.getResponseHeaders().set("Location", url);
                send(exchange, 302, "text/plain", new byte[0]);
                return;
            }
        }
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.toPath().startsWith(dataDir.toPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    /** The url of the playlists.json entry whose id is the query's id, or null. */
    private String playlistUrl(String query) throws IOException {
        File playlists = new File(dataDir, "playlists.json");
        if (query == null || !playlists.isFile()) return null;
        for (String param : query.split("&")) {
            if (!param.startsWith("id=")) continue;
            String id = URLDecoder.decode(param.substring(3), StandardCharsets.UTF_8);
            for (JsonElement entry : JsonParser.parseString(Files.readString(playlists.toPath())).getAsJsonArray()) {
                JsonElement entryId = entry.getAsJsonObject().get("id");
                JsonElement url = entry.getAsJsonObject().get("url");
                if (entryId != null && id.equals(entryId.getAsString()) && url != null) return url.getAsString();
            }
        }
        return null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (name.endsWith(".mpd")) return "application/dash+xml";
        if (name.endsWith(".ts")) return "video/mp2t";
        if (name.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Usage: BackendServer DATA_FOLDER [PORT]; PORT defaults to 8089. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        BackendServer backend = new BackendServer(new File(args[0]), port).start();
        System.out.println("Serving " + backend.dataDir + " on http://127.0.0.1:" + backend.port() + "/");
    }
}
