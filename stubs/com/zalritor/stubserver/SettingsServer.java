/*
 * Stand-in for the ad-settings and cross-promotion servers that SettingsLoader and CrossAdLoader
 * fetch from, which are not served here. Answers, from files in a folder:
 *   GET /android/ads/config2.php?app=NAME  ->  FOLDER/config2/NAME
 *   GET /android/ads/cross.php?app=NAME    ->  FOLDER/cross/NAME
 * and 404 for a missing file or any other path. The app sends NAME URL-encoded ("." as "%2E"),
 * so the query value is decoded. Requests arrive through an HTTP proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so the request line carries the absolute URL;
 * only its path and query are used. Listens on 127.0.0.1 only. JDK only.
 *
 * Run:  java stubs/com/zalritor/stubserver/SettingsServer.java PORT FOLDER
 * Or from a test:  HttpServer server = SettingsServer.start(0, folder);
 *                  int port = server.getAddress().getPort(); ... server.stop(0);
 */
package com.zalritor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class SettingsServer {
    private static final String CONFIG_PATH = "/android/ads/config2.php";
    private static final String CROSS_PATH = "/android/ads/cross.php";

    private SettingsServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java SettingsServer.java PORT FOLDER");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path folder = Paths.get(args[1]);
        HttpServer server = start(port, folder);
        System.out.println("SettingsServer listening on 127.0.0.1:" + server.getAddress().getPort()
                + ", serving " + folder.toAbsolutePath().normalize());
    }

    /**
     * Starts the server on 127.0.0.1:port (0 = any free port; read it back with
     * server.getAddress().getPort()) answering from folder. Stop it with server.stop(0).
     */
    public static HttpServer start(int port, Path folder) throws IOException {
        final Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, root));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path root) throws IOException {
        try {
            if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, "method not allowed\n");
                return;
            }
            // Through a proxy the URI is absolute (http://host/path?query): use only path and query.
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            String subfolder;
            if (CONFIG_PATH.equals(path)) {
                subfolder = "config2";
            } else if (CROSS_PATH.equals(path)) {
                subfolder = "cross";
            } else {
                send(exchange, 404, "not found\n");
                return;
            }
            String app = queryValue(uri.getRawQuery(), "app");
            Path file = resolve(root.resolve(subfolder), app);
            if (file == null || !Files.isRegularFile(file)) {
                send(exchange, 404, "not found\n");
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "error\n");
        } finally {
            exchange.close();
        }
    }

    /** The decoded value of the first name=value pair in a raw query, or null. */
    private static String queryValue(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(URLDecoder.decode(key, StandardCharsets.UTF_8))) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** dir/name, or null when name is empty or would leave dir. */
    private static Path resolve(Path dir, String name) {
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\")
                || name.equals(".") || name.equals("..") || name.indexOf('\0') >= 0) {
            return null;
        }
        Path file = dir.resolve(name).normalize();
        return file.getParent() != null && file.getParent().equals(dir) ? file : null;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
