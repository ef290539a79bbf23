// Stand-in for the app's REST server (the real one at SettingsHelper.api cannot be had), used by ./run
// and the tests. JDK HttpServer + Gson on 127.0.0.1; all state in memory (Store), seeded from seed.json.
// Routes live per area in *Routes.java; a route returns an object sent as JSON, or throws
// ApiError(status, message), sent as {"message": "..."} (the app reads scheme.Body). Uploaded files are
// served under the same base (the app loads images from `web` + path); seed image paths answer 404.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A non-JSON answer: a served file or the HTML page of a payment link. */
    static final class Raw {
        final byte[] data;
        final String type;

        Raw(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }

        static Raw html(String title, String text) {
            return new Raw(("<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) { return with(new JsonObject(), kv); }

    static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject msg(String text) { return obj("message", text); }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Handler> routes = new java.util.concurrent.ConcurrentHashMap<>();
    volatile Store store = new Store();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        register();
    }

    private void register() {
        CommonRoutes.register(this);
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        ReservationRoutes.register(this);
        HostRoutes.register(this);
        BookingRoutes.register(this);
        MessageRoutes.register(this);
    }

    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String base() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println("backend stand-in listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
    }

    // ---- test hooks ----

    /** Back to the seed data, as a freshly started server. */
    public synchronized void reset() {
        store = new Store();
        routes.clear();
        register();
    }

    /** The last verification code (or reset password) sent to this phone (09… or +989… form). */
    public String lastCode(String phone) {
        synchronized (store) { return store.codes.get(Store.phone(phone)); }
    }

    /** The version common/appinfo reports. */
    public void setAppVersion(String version) {
        synchronized (store) { store.appInfo.addProperty("version", version); }
    }

    /** The user with this phone: scheme.User fields plus id, fcm_token, verified; null if none. */
    public JsonObject findUser(String phone) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            if (u == null) return null;
            JsonObject o = u.json();
            o.addProperty("id", u.id);
            o.addProperty("fcm_token", u.fcm);
            o.addProperty("verified", u.verified);
            return o;
        }
    }

    /** A stored home: owner, status, featured, the wizard's steps one/two/four/five, features, images. */
    public JsonObject findHome(int id) {
        synchronized (store) {
            Store.Home h = store.homes.get(id);
            return h == null ? null : GSON.toJsonTree(h).getAsJsonObject();
        }
    }

    // ---- routing ----

    void on(String method, String path, Handler h) { routes.put(method + " " + path, h); }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), ex.getRequestBody().readAllBytes());
            Handler h = routes.get(r.method + " " + path);
            synchronized (store) {
                if (h != null) out = h.handle(r);
                else if (r.method.equals("GET") && store.files.containsKey(path)) out = store.files.get(path);
                else throw new ApiError(404, "no such endpoint: " + r.method + " " + path);
            }
        } catch (ApiError e) {
            status = e.status;
            out = msg(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = msg("server error: " + e);
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.data.length == 0 ? -1 : raw.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.data);
        }
    }
}
