// Stand-in for the game's server, which can't be had here. It serves the ad config of each format
// from a JSON file (ad_config.json beside this file), and records and prints each behavior report
// with the device headers it came with. JDK only: `java stubs/gameserver/GameServer.java PORT`.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameServer {
    public static final Path DEFAULT_CONFIG = Path.of("stubs", "gameserver", "ad_config.json");
    private static final String[] DEVICE_HEADERS = {"User-Agent", "X-Android-Id", "X-Brand", "X-Model-Os"};

    private final HttpServer server;
    private final Path configFile;
    /** Each request received: its path, its parameters and the device headers. */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    private GameServer(int port, Path configFile) throws IOException {
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad/config", exchange -> handle(exchange, this::adConfig));
        server.createContext("/behavior/report", exchange -> handle(exchange, params -> envelope(0, "ok", "null")));
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static GameServer start(int port, Path configFile) throws IOException {
        return new GameServer(port, configFile);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private interface Answer {
        String body(Map<String, String> params) throws IOException;
    }

    private void handle(HttpExchange exchange, Answer answer) throws IOException {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("path", exchange.getRequestURI().getPath());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        request.putAll(params);
        for (String header : DEVICE_HEADERS) {
            request.put(header, exchange.getRequestHeaders().getFirst(header));
        }
        received.add(request);
        System.out.println("[GameServer] received " + request);

        byte[] body = answer.body(params).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The config of the asked format: its flat object in the config file, keyed by the format. */
    private String adConfig(Map<String, String> params) throws IOException {
        String type = params.getOrDefault("type", "");
        String json = Files.readString(configFile);
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(type) + "\"\\s*:\\s*(\\{[^{}]*})").matcher(json);
        if (!matcher.find()) {
            return envelope(404, "no ad config for type " + type.replaceAll("[^A-Za-z0-9_]", "?"), "null");
        }
        return envelope(0, "ok", matcher.group(1));
    }

    private static String envelope(int code, String message, String data) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\",\"data\":" + data + "}";
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        GameServer server = start(port, args.length > 1 ? Path.of(args[1]) : DEFAULT_CONFIG);
        System.out.println("[GameServer] listening on " + server.url());
    }
}
