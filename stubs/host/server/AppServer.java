/*
 * Stand-in for the app's server (http://app.service.example/, and the download and page hosts
 * the code names): an in-process HTTP server on 127.0.0.1 made with the JDK's
 * com.sun.net.httpserver. The app reaches it through the JVM's standard proxy setting
 * (http.proxyHost/http.proxyPort), so the fixed host names in the code stay as written.
 *
 * Replies use the app's envelope {"code":…,"msg":…,"data":…}: code 0 success, 1 failure with
 * a message, 2 session timed out. One session cookie is kept per login. Each area adds its
 * endpoints in a class of its own (register(AppServer)), listed in AREAS below; every reply is
 * computed from what the request sent and what the server holds.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final Gson GSON = new Gson();

    /** One request as an endpoint sees it. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];
        /** Files of a multipart body, by field name. */
        public final Map<String, byte[]> files = new HashMap<>();
        /** Id of the user whose session cookie came with the request, or null. */
        public String userId;

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A reply: an envelope, or raw bytes of a file or page. */
    public static class Reply {
        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        byte[] body;
        final Map<String, String> headers = new HashMap<>();
        /** When set, the body stops after holdAt bytes until this opens (a stalled link). */
        public java.util.concurrent.CountDownLatch hold;
        public int holdAt;

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    /** The area classes whose register(AppServer) adds their endpoints. */
    private static final String[] AREAS = {
            "server.CoreEndpoints",
            "server.LoginEndpoints",
            "server.SettingsEndpoints",
            "server.DownloadEndpoints",
            "server.HomeEndpoints",
            "server.WeatherEndpoints",
            "server.NewsEndpoints",
            "server.AppStoreEndpoints",
    };

    private static AppServer instance;

    private final HttpServer http;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Every request served, newest last, as "host/path". */
    public final List<String> log = new ArrayList<>();
    /** Area state kept by name (users, comments, …), cleared by reset(). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        for (String area : AREAS) {
            try {
                Class.forName(area).getMethod("register", AppServer.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + area, e);
            }
        }
    }

    /** Starts the server once, and points the JVM's HTTP proxy at it. */
    public static synchronized AppServer start() {
        if (instance == null) {
            try {
                instance = new AppServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Forgets sessions, area state and the log (between tests). */
    public synchronized void reset() {
        sessions.clear();
        state.clear();
        log.clear();
    }

    /** Adds an endpoint at a path of the app's host, e.g. "appnews/getNews2.do". */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Adds an endpoint at a path of another host, e.g. ("app.download.example", "uploadfiles/…"). */
    public void route(String host, String pathPrefix, Endpoint endpoint) {
        routes.put(host + "/" + pathPrefix, endpoint);
    }

    @SuppressWarnings("unchecked")
    public <T> T state(String name, java.util.function.Supplier<T> initial) {
        return (T) state.computeIfAbsent(name, k -> initial.get());
    }

    /** Starts a session for a user; the reply's Set-Cookie carries it. */
    public Reply login(Reply reply, String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return reply.header("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/");
    }

    /** Ends the session the request came with. */
    public void logout(Request request) {
        String token = cookie(request.headers.get("cookie"));
        if (token != null) {
            sessions.remove(token);
        }
    }

    public static Reply ok(Object data) {
        return envelope(0, "成功", data);
    }

    public static Reply fail(String msg) {
        return envelope(1, msg, null);
    }

    public static Reply timedOut() {
        return envelope(2, "登录超时，请重新登录", null);
    }

    public static Reply envelope(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", GSON.toJsonTree(data));
        Reply reply = new Reply();
        reply.body = json.toString().getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        Reply reply = new Reply();
        reply.status = status;
        reply.contentType = contentType;
        reply.body = body;
        return reply;
    }

    /** The bytes of a data file of stubs/data, or null when there is none. */
    public static byte[] file(String name) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Reads a data file of stubs/data as the given type. */
    public static <T> T data(String name, Class<T> type) {
        try (Reader in = new InputStreamReader(AppServer.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        try {
            request.method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            request.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            request.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            request.body = exchange.getRequestBody().readAllBytes();
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            String type = request.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(request.body, StandardCharsets.UTF_8), request.params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type, request);
            }
            String token = cookie(request.headers.get("cookie"));
            request.userId = token == null ? null : sessions.get(token);
            synchronized (this) {
                log.add(request.host + "/" + request.path);
            }
            Endpoint endpoint = find(request);
            Reply reply = endpoint == null
                    ? bytes(404, "text/plain", ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8))
                    : endpoint.handle(request);
            send(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, bytes(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            exchange.close();
        }
    }

    private Endpoint find(Request request) {
        String key = request.host + "/" + request.path;
        Endpoint best = null;
        int bestLength = -1;
        for (Map.Entry<String, Endpoint> route : routes.entrySet()) {
            String k = route.getKey();
            if (key.startsWith(k) && k.length() > bestLength) {
                best = route.getValue();
                bestLength = k.length();
            }
        }
        return best != null ? best : routes.get(request.path);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                int at = reply.hold == null ? 0 : reply.holdAt;
                out.write(body, 0, at);
                out.flush();
                if (reply.hold != null) {
                    try {
                        reply.hold.await(10, java.util.concurrent.TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                out.write(body, at, body.length - at);
            }
        }
    }

    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                return kv[1];
            }
        }
        return null;
    }


    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Splits a multipart body into text fields (params) and files. */
    private static void parseMultipart(String contentType, Request request) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replace("\"", "");
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4).replaceFirst("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] value = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                request.files.put(name.group(1), value);
            } else {
                request.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }
}
