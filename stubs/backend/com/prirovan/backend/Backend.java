// Stand-in for the lender's backend: a small HTTP server (JDK com.sun.net.httpserver) that answers
// the paths the app calls, keeps what it is sent in memory and reads master lists from masters.json.
package com.prirovan.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    /** One path's handler: returns a JsonObject (sent as JSON) or a Raw (page, file, redirect). */
    public interface Api {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by handlers to answer {"status": status, "message": message} (HTTP 200). */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A non-JSON answer. */
    static final class Raw {
        final int code;
        final String type;
        final byte[] body;
        final String location;

        Raw(int code, String type, byte[] body, String location) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    static final Gson GSON = new Gson();
    private static Backend instance;

    final Store store = new Store();
    final Data data = Data.load();
    private final Map<String, Api> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService workers;
    private int port;

    private Backend(int port) throws IOException {
        LoginArea.register(this);
        HomeArea.register(this);
        FormArea.register(this);
        AddressArea.register(this);
        DocumentsArea.register(this);
        BankingArea.register(this);
        PaymentsArea.register(this);
        listen(port);
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        workers = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(workers);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** Starts the stand-in once per JVM on 127.0.0.1 with a free port; after stop() it listens again on the same port. */
    public static synchronized Backend start() {
        try {
            if (instance == null) instance = new Backend(0);
            else if (instance.server == null) instance.listen(instance.port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return instance;
    }

    /** Stops listening (what the app sees as an unreachable server); the kept data stays. */
    public static synchronized void stop() {
        if (instance != null && instance.server != null) {
            instance.server.stop(0);
            instance.workers.shutdown();
            instance.server = null;
        }
    }

    public int port() {
        return port;
    }

    /** Base URL, e.g. http://127.0.0.1:PORT (starts the stand-in if needed). */
    public static String url() {
        return "http://127.0.0.1:" + current().port;
    }

    private static synchronized Backend current() {
        return instance != null ? instance : start();
    }

    /** Test hook: the latest code issued under key (mobile for OTPs, Aadhaar number, captcha session, Finbit user id, e-mail for a temporary password). */
    public static String lastOtp(String key) {
        Backend b = current();
        synchronized (b.store) {
            return b.store.codes.get(key);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Store.printCodes = true;
        synchronized (Backend.class) {
            instance = new Backend(port);
        }
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }

    /** Registers a path; a path ending in "/" also takes every path below it. */
    void on(String path, Api api) {
        routes.put(path, api);
    }

    private Api route(String path) {
        Api api = routes.get(path);
        for (int i = path.lastIndexOf('/'); api == null && i > 0; i = path.lastIndexOf('/', i - 1)) {
            api = routes.get(path.substring(0, i + 1));
        }
        return api;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            Req r = new Req(ex);
            Api api = route(r.path);
            if (api == null) {
                code = 404;
                out = fail(0, "Not found: " + r.path);
            } else {
                synchronized (store) {
                    out = api.handle(r);
                    Flow.settle(this);
                }
            }
        } catch (Fail f) {
            out = fail(f.status, f.getMessage());
        } catch (Exception e) {
            code = 500;
            out = fail(0, "Error: " + e);
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (out instanceof Raw) {
            Raw raw = (Raw) out;
            code = raw.code;
            type = raw.type;
            body = raw.body;
            if (raw.location != null) ex.getResponseHeaders().set("Location", raw.location);
        } else {
            body = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // Reply helpers

    static JsonObject ok(String message, Object... kv) {
        return put(obj("status", 1, "message", message), kv);
    }

    static JsonObject fail(int status, String message, Object... kv) {
        return put(obj("status", status, "message", message), kv);
    }

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(json(item));
        return a;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        return GSON.toJsonTree(v);
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body style=\"font-family:sans-serif;padding:16px\"><h2>"
                + title + "</h2>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
    }

    static Raw redirect(String location) {
        return new Raw(302, "text/plain", new byte[0], location);
    }

    /** The lead named by lead_id (or leadId), or a failure answer. */
    Store.Lead lead(Req r) {
        String id = r.s("lead_id").isEmpty() ? r.s("leadId") : r.s("lead_id");
        Store.Lead lead = store.leads.get(id);
        if (lead == null) throw new Fail(0, "Unknown lead");
        return lead;
    }

    Store.Student student(String id) {
        Store.Student s = store.students.get(id);
        if (s == null) throw new Fail(0, "Unknown user");
        return s;
    }
}
