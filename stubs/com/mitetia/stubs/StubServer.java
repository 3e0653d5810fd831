// Stand-in for the SDK's servers (stubs/): not SDK code. One small local HTTP server on the JDK's
// com.sun.net.httpserver that tests and the example start on 127.0.0.1 (port 0) and point the SDK's server URLs at
// (StubUrls). It records every request and answers each one through the route that matches it; an endpoint is one
// route(method, pathPrefix, handler) call. Requests that no route takes get 404.
package com.mitetia.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class StubServer implements AutoCloseable {

    /** A request as the SDK sent it; a gzip body (Content-Encoding: gzip) is kept gunzipped. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        /** Header names as sent; looked up regardless of case. */
        public final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] body;
        /** The status the stand-in answered with. */
        public volatile int status;

        Request(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers.putAll(headers);
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The decoded value of a query parameter, or null when the request has none of that name. */
        public String queryParameter(String name) {
            return parameters(query).get(name);
        }

        /**
         * The decoded name=value pairs of a query or a form body (null gives none); a name without a value gets "",
         * and the first pair of a name wins.
         */
        public static Map<String, String> parameters(String encoded) {
            Map<String, String> parameters = new LinkedHashMap<>();
            if (encoded != null) {
                for (String pair : encoded.split("&")) {
                    String[] nameAndValue = pair.split("=", 2);
                    parameters.putIfAbsent(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
                            nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
                }
            }
            return parameters;
        }

        /** The path's segments after the route's prefix are the route's business; this gives the last ones. */
        public String[] lastPathSegments(int count) {
            String[] segments = path.split("/");
            if (segments.length < count) {
                return null;
            }
            String[] last = new String[count];
            System.arraycopy(segments, segments.length - count, last, 0, count);
            return last;
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + " -> " + status + " headers=" + headers
                    + (body.length > 0 ? " body=" + bodyText() : "");
        }
    }

    public static class Response {
        public final int status;
        public final byte[] body;
        public final Headers headers = new Headers();

        public Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public Response(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.add(name, value);
            return this;
        }
    }

    public interface Route {
        Response handle(Request request) throws IOException;
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** The base URL to give the SDK, e.g. http://127.0.0.1:41234 . */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds an endpoint: requests of this method whose path is pathPrefix or lies under it; the longest prefix wins. */
    public StubServer route(String method, String pathPrefix, Route route) {
        routes.put(method + " " + pathPrefix, route);
        return this;
    }

    /** Every request received so far, in order. */
    public List<Request> requests() {
        return requests;
    }

    private Route find(String method, String path) {
        Route found = null;
        int foundLength = -1;
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String[] methodAndPrefix = entry.getKey().split(" ", 2);
            String prefix = methodAndPrefix[1];
            boolean under = path.equals(prefix) || path.startsWith(prefix.endsWith("/") ? prefix : prefix + "/");
            if (methodAndPrefix[0].equals(method) && under && prefix.length() > foundLength) {
                found = entry.getValue();
                foundLength = prefix.length();
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                    body = in.readAllBytes();
                }
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body);
            requests.add(request);

            Route route = find(request.method, request.path);
            Response response;
            try {
                response = route != null ? route.handle(request) : new Response(404, "No endpoint for " + request.path);
            } catch (Exception e) {
                response = new Response(500, String.valueOf(e));
            }

            request.status = response.status;
            exchange.getResponseHeaders().putAll(response.headers);
            boolean noBody = response.body.length == 0 || response.status == 304 || response.status == 204;
            exchange.sendResponseHeaders(response.status, noBody ? -1 : response.body.length);
            if (!noBody) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }
}
