/*
 * Stand-in for the wallpaper backend and its media host, which can't be had here. It answers the
 * app's four API calls from the data files in stubs/data and serves stubs/media under /img, on a
 * free port of this machine. Run by the tests and by StartApp.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class BackendServer {

    /** Catalog for /v1/getWalls and config for /v1/getConfig, read on every request. */
    public Path walls, config;
    /** Folder that /img/... is served from. */
    public Path media;
    /** What /v1/saveDeviceId and /v1/saveFeedback received, in order. */
    public final List<JsonObject> deviceIds = new CopyOnWriteArrayList<>();
    public final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();
    /** Paths of the media requests, in order. */
    public final List<String> mediaRequests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    public BackendServer(Path stubs) throws IOException {
        walls = stubs.resolve("data/walls.json");
        config = stubs.resolve("data/config.json");
        media = stubs.resolve("media");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/v1/getWalls", exchange -> answer(exchange, result(walls)));
        server.createContext("/v1/getConfig", exchange -> answer(exchange, result(config)));
        server.createContext("/v1/saveDeviceId", exchange -> {
            JsonObject body = store(exchange, deviceIds);
            answer(exchange, status("Device id " + text(body, "dev_id") + " stored"));
        });
        server.createContext("/v1/saveFeedback", exchange -> {
            JsonObject body = store(exchange, feedbacks);
            answer(exchange, status("Feedback from " + text(body, "name") + " stored"));
        });
        server.createContext("/img/", this::serveMedia);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonObject result(Path file) throws IOException {
        JsonObject reply = status("ok");
        reply.add("Result", JsonParser.parseString(Files.readString(file)));
        return reply;
    }

    private static JsonObject status(String message) {
        JsonObject status = new JsonObject();
        status.addProperty("message", message);
        status.addProperty("value", "1");
        JsonObject reply = new JsonObject();
        reply.add("Status", status);
        return reply;
    }

    private static JsonObject store(HttpExchange exchange, List<JsonObject> received) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            received.add(body);
            return body;
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void answer(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Sends the file with its Content-Length in chunks of 8 KB, 20 ms apart, as a slow network
     * would; 404 when there is no such file.
     */
    private void serveMedia(HttpExchange exchange) throws IOException {
        mediaRequests.add(exchange.getRequestURI().getPath());
        Path file = media.resolve(exchange.getRequestURI().getPath().substring(1));
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (InputStream in = Files.newInputStream(file); OutputStream out = exchange.getResponseBody()) {
            byte[] chunk = new byte[8192];
            for (int read; (read = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, read);
                out.flush();
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
