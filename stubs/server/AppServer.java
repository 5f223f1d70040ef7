// Replacement for the app's server, which can't be had here: a small HTTP server (com.sun.net.httpserver)
// on this machine that keeps its data in memory, stores what the app sends and answers from it.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Okio;

/**
 * Each call is a path ("exr/list") with a handler; a part registers its handlers from its own file
 * with one line in the constructor. Answers are JSON: {header:{STATUS_CODE}, body} with SUCCESS or a
 * failure's code; a handler that throws gives HTTP 500, an unknown path 404.
 */
public final class AppServer {
    public static final String SUCCESS = "20000";
    public static final String BAD_REQUEST = "40000";
    public static final String NOT_FOUND = "40400";

    public interface Call {
        Object answer(Request request) throws Exception;
    }

    /** A request: its JSON body, and its fields (the body's, or multipart text parts and files). */
    public static final class Request {
        public final JsonElement body;
        public final JsonObject params;
        public final String host;

        Request(HttpExchange exchange) throws IOException {
            host = exchange.getRequestHeaders().getFirst("Host");
            MediaType type = MediaType.parse(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            if (type != null && "multipart".equals(type.type())) {
                body = params = new JsonObject();
                readParts(new MultipartReader(Okio.buffer(Okio.source(exchange.getRequestBody())), type.parameter("boundary")));
                return;
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement json;
            try {
                json = JsonParser.parseString(text);
            } catch (JsonParseException e) {
                json = new JsonPrimitive(text);
            }
            body = json;
            params = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        /** Text parts become fields; file parts go into an array under their name as {NAME, SIZE}. */
        private void readParts(MultipartReader reader) throws IOException {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                String name = attribute(disposition, "name"), file = attribute(disposition, "filename");
                if (file == null) {
                    params.addProperty(name, part.body().readUtf8());
                    continue;
                }
                JsonObject stored = new JsonObject();
                stored.addProperty("NAME", URLDecoder.decode(file, "UTF-8"));
                stored.addProperty("SIZE", part.body().readByteArray().length);
                if (!params.has(name)) params.add(name, new JsonArray());
                params.getAsJsonArray(name).add(stored);
            }
        }

        private static String attribute(String disposition, String key) {
            Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(String.valueOf(disposition));
            return m.find() ? m.group(1) : null;
        }

        /** A field as text, "" when absent. */
        public String get(String key) {
            return text(params, key);
        }
    }

    /** A row's field as text, "" when absent. */
    public static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private final HttpServer http;
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final Gson gson = new Gson();

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        // The parts' calls, one line each.
        AppCalls.register(this);
        StaffCalls.register(this);
        TodoCalls.register(this);
        DocumentCalls.register(this);
        ChatBotCalls.register(this);
    }

    /** Starts a server on a free loopback port. */
    public static AppServer start() throws IOException {
        AppServer server = new AppServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app's setting DB_KEY_APP_SERVER_URL takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void on(String path, Call call) {
        calls.put(path, call);
    }

    /** The stored rows of one kind, oldest first. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new CopyOnWriteArrayList<>());
    }

    /** The stored rows of one kind that pass filter, oldest first. */
    public List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return table(table).stream().filter(filter).collect(Collectors.toList());
    }

    /** Stores a row given as JSON text, e.g. add("noti", "{\"TYPE\":\"WAIT_OTW\",\"IS_CONFIRM\":\"N\"}"). */
    public void add(String table, String json) {
        table(table).add(JsonParser.parseString(json).getAsJsonObject());
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static JsonObject ok(JsonElement body) {
        JsonObject answer = fail(SUCCESS);
        answer.add("body", body);
        return answer;
    }

    public static JsonObject fail(String code) {
        JsonObject header = new JsonObject();
        header.addProperty("STATUS_CODE", code);
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        return answer;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** A body holding the rows as an array under key. */
    public static JsonObject body(String key, List<JsonObject> rows) {
        JsonObject body = new JsonObject();
        body.add(key, array(rows));
        return body;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = calls.get(exchange.getRequestURI().getPath().substring(1));
        int status = call == null ? 404 : 200;
        byte[] out;
        try {
            out = call == null ? new byte[0] : gson.toJson(call.answer(new Request(exchange))).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }
}
