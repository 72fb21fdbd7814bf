/*
 * Stand-in for the remote servers the app and its libraries call (collector, firmware, weather):
 * a small HTTP server on this machine that answers each path with the status and body the run
 * gives it, and records the requests it gets.
 */
package com.prileren.android.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    public final List<String[]> requests = new CopyOnWriteArrayList<>();

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            requests.add(new String[]{exchange.getRequestMethod(), path, new String(body, StandardCharsets.UTF_8)});
            Object[] answer = answers.getOrDefault(path, new Object[]{404, new byte[0]});
            byte[] reply = (byte[]) answer[1];
            exchange.sendResponseHeaders((Integer) answer[0], reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public LocalServer answer(String path, int status, String body) {
        return answer(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public LocalServer answer(String path, int status, byte[] body) {
        answers.put(path, new Object[]{status, body});
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public int count(String path) {
        int n = 0;
        for (String[] request : requests) if (request[1].equals(path)) n++;
        return n;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
