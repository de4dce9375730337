/*
 * Starts an HTTP server on a free loopback port whose single handler catches every path, records
 * the request's method, URI, User-Agent, Content-Type and body in volatile fields, and answers
 * with the configured status and reply text. Tests point a client at url(path), read the recorded
 * fields after the call returns, and call stop() in a finally block. The received latch opens on
 * the first request only, and hold lets a test keep the handler waiting after the request has been
 * recorded.
 */
package me.ele.omniknight.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** An HTTP server on 127.0.0.1 that records the last request and answers with a set reply. */
class LoopbackServer {
    final HttpServer server;
    volatile String method;
    volatile String uri;
    volatile String userAgent;
    volatile String contentType;
    volatile String body;
    volatile int status = 200;
    volatile String reply = "";
    /** When set, each request waits for it after counting down {@link #received}. */
    volatile CountDownLatch hold;
    final CountDownLatch received = new CountDownLatch(1);

    LoopbackServer() throws IOException {
        // Port 0 lets the system choose a free port, so url() must read the bound port back from
        // the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        uri = exchange.getRequestURI().toString();
        userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        body = read(exchange.getRequestBody());
        // The count-down comes before waiting on hold, so a test learns the request has arrived
        // while the reply is still being held back.
        received.countDown();
        try {
            if (hold != null) {
                // The wait is capped at 10 seconds and its result is ignored, so the handler
                // replies anyway once that time passes.
                hold.await(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer that no body follows, which a HEAD reply requires; an
        // empty reply also takes -1, because a length of 0 would select chunked encoding.
        boolean empty = "HEAD".equals(method) || bytes.length == 0;
        exchange.sendResponseHeaders(status, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    void stop() {
        server.stop(0);
    }
}
