/*
 * Base of the stand-ins for retired web services: an HTTP server on the loopback address.
 */
package com.daltevex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class LoopbackHttpServer {

    protected final HttpServer server;

    /**
     * Starts a server on 127.0.0.1 at the port, or at a free port if it is 0.
     */
    protected LoopbackHttpServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /**
     * @return the URL of the server, without a slash at its end
     */
    public String getURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * @return the parameters of the request's query and of its form body
     */
    protected static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        final Map<String, String> parameters = new HashMap<String, String>();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        final String query = exchange.getRequestURI().getRawQuery();
        for (String pairs : new String[]{query, body.toString(StandardCharsets.UTF_8)}) {
            if (pairs != null && pairs.length() > 0) {
                for (String pair : pairs.split("&")) {
                    final int i = pair.indexOf('=');
                    parameters.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    protected static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
