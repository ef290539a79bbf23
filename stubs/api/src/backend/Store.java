// Stand-in for the app's REST server (used by ./run and the tests): the in-memory state.
// Users, homes (kept as the wizard's step objects), reservations, invoices, calendar entries,
// comments, message threads, packages and uploaded files; loaded from seed.json, never written to disk.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

final class Store {
    static final ZoneId ZONE = ZoneId.of("Asia/Tehran");
    static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        int id, pkg;
        String first_name = "", last_name = "", email, phone = "", password = "", avatar = "", id_card_image = "";
        String national_code, payment_address, payment_info, token = "", fcm = "";
        boolean verified;
        long pkgExpire;
        final LinkedHashSet<Integer> favourites = new LinkedHashSet<>();

        String name() { return (first_name + " " + last_name).trim(); }

        /** The scheme.User shape the app parses. */
        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            o.addProperty("first_name", first_name);
            o.addProperty("last_name", last_name);
            o.addProperty("email", email);
            o.addProperty("phone", phone);
            o.addProperty("avatar", avatar);
            o.addProperty("id_card_image", id_card_image);
            o.addProperty("national_code", national_code);
            o.addProperty("payment_address", payment_address);
            o.addProperty("payment_info", payment_info);
            return o;
        }
    }

    static final class Image {
        int id;
        String image;
        boolean featured;
    }

    /** A home: `one`, `two`, `four`, `five` are the wizard's AEStepOne/Tow/Four/Five objects as saved. */
    static final class Home {
        int id, owner, status = 1, area;
        boolean featured;
        JsonObject one, two, four, five;
        LinkedHashSet<String> features = new LinkedHashSet<>();
        List<Image> images = new ArrayList<>();
    }

    static final class Reservation {
        int id, home, guest, guests, status, invoice;
        long checkIn, checkOut, total;
        boolean reviewed;
    }

    static final class Invoice {
        int id, owner, reservation, status;
        long price, date;
        String subject = "", type = "", billing = "", reference = "";
    }

    /** scheme.Timing; `type` 0 = reserved by a guest, 1 = closed, 2 = own price. */
    static final class Timing {
        int id;
        String uuid;
        int type;
        String start_date, end_date;
        Integer price;
        transient int home;
        transient long from, to;
    }

    static final class Comment {
        int id, home, user;
        String comment = "";
        double[] ratings; // accuracy, communication, cleanliness, location, check_in, value; null = no review
    }

    static final class Post {
        int id, user;
        String title, text;
        long date;
    }

    static final class Thread {
        int id, from, to; // user ids; 0 = support
        String title;
        final List<Post> posts = new ArrayList<>();
        final Set<Integer> readBy = new HashSet<>();
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Home> homes = new LinkedHashMap<>();
    final Map<Integer, Reservation> reservations = new LinkedHashMap<>();
    final Map<Integer, Invoice> invoices = new LinkedHashMap<>();
    final Map<Integer, Timing> timings = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Thread> threads = new LinkedHashMap<>();
    final Map<String, ApiServer.Raw> files = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(); // phone → last code sent
    final JsonObject appInfo, support;
    final JsonArray cities, types, meterages, features, areas, packages;
    private int nextId = 1000;

    Store() {
        JsonObject seed = loadSeed();
        appInfo = seed.getAsJsonObject("appinfo");
        support = seed.getAsJsonObject("support");
        cities = seed.getAsJsonArray("cities");
        types = seed.getAsJsonArray("property_types");
        meterages = seed.getAsJsonArray("property_meterage");
        features = seed.getAsJsonArray("property_features");
        areas = seed.getAsJsonArray("areas");
        packages = seed.getAsJsonArray("packages");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = ApiServer.GSON.fromJson(e, User.class);
            u.phone = phone(u.phone);
            u.verified = true;
            u.token = newToken();
            u.pkgExpire = now() + 365L * 86400;
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("homes")) {
            Home h = ApiServer.GSON.fromJson(e, Home.class);
            homes.put(h.id, h);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            Comment c = ApiServer.GSON.fromJson(e, Comment.class);
            c.id = id();
            comments.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            Thread t = thread(m.get("from").getAsInt(), m.get("to").getAsInt(), m.get("title").getAsString(), m.get("text").getAsString());
            if (m.has("reply")) post(t, t.to, t.title, m.get("reply").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("reservations")) {
            JsonObject o = e.getAsJsonObject();
            long day = LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond();
            Reservation r = new Reservation();
            r.id = id();
            r.home = o.get("home").getAsInt();
            r.guest = o.get("guest").getAsInt();
            r.guests = o.get("guests").getAsInt();
            r.checkIn = day + o.get("from_days").getAsLong() * 86400;
            r.checkOut = day + o.get("to_days").getAsLong() * 86400;
            r.total = ReservationRoutes.quote(this, homes.get(r.home), r.guests, r.checkIn, r.checkOut).get("total_price").getAsLong();
            reservations.put(r.id, r);
            r.status = 3;
            if (o.get("status").getAsInt() != 3) issueInvoice(r);
            if (o.get("status").getAsInt() == 0) pay(invoices.get(r.invoice));
        }
    }

    private static JsonObject loadSeed() {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return JsonParser.parseString(Files.readString(Path.of("stubs/api/src/backend/seed.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    // ---- small helpers ----------------------------------------------------------------------

    int id() { return ++nextId; }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    static String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    /** Phones are kept in the local 09… form; the app sends +989… . */
    static String phone(String p) {
        if (p == null) return "";
        p = p.trim();
        if (p.startsWith("+98")) return "0" + p.substring(3);
        if (p.startsWith("0098")) return "0" + p.substring(4);
        return p;
    }

    static LocalDate day(long epochSeconds) { return Instant.ofEpochSecond(epochSeconds).atZone(ZONE).toLocalDate(); }

    static String date(long epochSeconds) { return day(epochSeconds).toString(); }

    static String dateTime(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static long num(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? Math.round(Double.parseDouble(o.get(key).getAsString().trim())) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** offset/limit paging as the app sends it; limit -1 (bookings, reservations) means all. */
    static <T> List<T> page(List<T> all, Req r) {
        Integer off = Req.opt(r.q("offset"), "offset"), lim = Req.opt(r.q("limit"), "limit");
        int from = off == null || off < 0 ? 0 : Math.min(off, all.size());
        int to = lim == null || lim < 0 ? all.size() : Math.min(all.size(), from + lim);
        return new ArrayList<>(all.subList(from, to));
    }

    static String lookup(JsonArray table, Object id) {
        for (JsonElement e : table)
            if (e.getAsJsonObject().get("id").getAsString().equals(String.valueOf(id)))
                return e.getAsJsonObject().get("name").getAsString();
        return "";
    }

    static List<String> list(String... items) {
        List<String> l = new ArrayList<>();
        for (String s : items) if (s != null && !s.isEmpty()) l.add(s);
        return l;
    }

    // ---- users and auth ---------------------------------------------------------------------

    User userByPhone(String p) {
        String n = phone(p);
        for (User u : users.values()) if (u.phone.equals(n)) return u;
        return null;
    }

    /** The caller named by the access_token header; unknown or missing → 401 (the app's expiry path). */
    User auth(Req r) {
        return authToken(r.h("access_token"));
    }

    User authToken(String token) {
        if (token != null && !token.isEmpty())
            for (User u : users.values()) if (u.verified && u.token.equals(token)) return u;
        throw new ApiError401();
    }

    /** For calls a guest may make logged out (search, details): an empty token is anonymous. */
    User optUser(Req r) {
        String t = r.h("access_token");
        return t == null || t.isEmpty() ? null : auth(r);
    }

    static final class ApiError401 extends ApiServer.ApiError {
        ApiError401() { super(401, "Your session has expired, please log in again"); }
    }

    User user(int id) {
        User u = users.get(id);
        if (u != null) return u;
        User support = new User();
        support.first_name = "Support";
        return support;
    }

    // ---- homes ------------------------------------------------------------------------------

    Home home(int id) {
        Home h = homes.get(id);
        if (h == null || h.status < 0) throw new ApiServer.ApiError(404, "home not found");
        return h;
    }

    /** A home of the caller, for the host's calls. */
    Home ownHome(User u, int id) {
        Home h = home(id);
        if (h.owner != u.id) throw new ApiServer.ApiError(403, "this home is not yours");
        return h;
    }

    String image(Home h) {
        for (Image i : h.images) if (i.featured) return i.image;
        return h.images.isEmpty() ? "" : h.images.get(0).image;
    }

    List<Comment> reviews(Home h) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments.values()) if (c.home == h.id) l.add(c);
        return l;
    }

    /** Averages of the six ratings (Rating in module/details) and the overall `rating`. */
    JsonObject rating(Home h) {
        String[] keys = {"accuracy", "communication", "cleanliness", "location", "check_in", "value"};
        double[] sum = new double[6];
        int n = 0;
        for (Comment c : reviews(h))
            if (c.ratings != null) {
                n++;
                for (int i = 0; i < 6; i++) sum[i] += c.ratings[i];
            }
        JsonObject o = new JsonObject();
        double all = 0;
        for (int i = 0; i < 6; i++) {
            double avg = n == 0 ? 0 : sum[i] / n;
            all += avg;
            o.addProperty(keys[i], (float) avg);
        }
        o.addProperty("rating", (float) (all / 6));
        return o;
    }

    /** The scheme.Home list row. */
    JsonObject homeItem(Home h, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", h.id);
        o.addProperty("image", image(h));
        o.addProperty("price", String.valueOf(num(h.two, "price")));
        o.addProperty("title", str(h.one, "title"));
        o.add("type_list", ApiServer.GSON.toJsonTree(list(lookup(types, num(h.one, "type")))));
        o.addProperty("allowance", String.valueOf(num(h.two, "allowance")));
        o.addProperty("allowance_days", String.valueOf(num(h.two, "allowance_days")));
        o.addProperty("featured", h.featured);
        o.addProperty("bookmarked", viewer != null && viewer.favourites.contains(h.id));
        return o;
    }

    JsonArray homeItems(List<Home> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Home h : list) a.add(homeItem(h, viewer));
        return a;
    }

    /** Published homes, newest first. */
    List<Home> published() {
        List<Home> l = new ArrayList<>();
        for (Home h : homes.values()) if (h.status == 1) l.add(0, h);
        return l;
    }

    /** True when a guest stay [checkIn, checkOut) meets a closed or reserved day or a paid stay. */
    boolean busy(Home h, long checkIn, long checkOut, int exceptReservation) {
        LocalDate in = day(checkIn), out = day(checkOut);
        for (Timing t : timings.values())
            if (t.home == h.id && t.type != 2 && day(t.from).isBefore(out) && !day(t.to).isBefore(in)) return true;
        for (Reservation r : reservations.values())
            if (r.home == h.id && r.id != exceptReservation && r.status == 0 && day(r.checkIn).isBefore(out) && in.isBefore(day(r.checkOut)))
                return true;
        return false;
    }

    // ---- reservations, invoices, calendar ---------------------------------------------------

    Reservation reservation(int id) {
        Reservation r = reservations.get(id);
        if (r == null) throw new ApiServer.ApiError(404, "booking not found");
        return r;
    }

    /** The host confirms a request (status 3): an unpaid invoice is issued and the stay awaits payment (4). */
    Invoice issueInvoice(Reservation r) {
        Home h = homes.get(r.home);
        Invoice i = new Invoice();
        i.id = id();
        i.owner = h.owner;
        i.reservation = r.id;
        i.price = r.total;
        i.date = now();
        i.status = 4;
        i.subject = "Reservation of " + str(h.one, "title");
        i.type = "reserve";
        i.billing = "online";
        invoices.put(i.id, i);
        r.invoice = i.id;
        r.status = 4;
        return i;
    }

    /** Paying an invoice confirms the stay (status 0) and marks its nights reserved in the calendar. */
    void pay(Invoice i) {
        i.status = 0;
        i.reference = code(10);
        Reservation r = reservations.get(i.reservation);
        if (r == null) return;
        r.status = 0;
        Timing t = timing(r.home, 0, r.checkIn, r.checkOut - 86400, null);
        t.uuid = "reservation-" + r.id;
    }

    Timing timing(int home, int type, long from, long to, Integer price) {
        Timing t = new Timing();
        t.id = id();
        t.uuid = UUID.randomUUID().toString();
        t.home = home;
        set(t, type, from, to, price);
        timings.put(t.id, t);
        return t;
    }

    static void set(Timing t, int type, long from, long to, Integer price) {
        t.type = type;
        t.from = from;
        t.to = to;
        t.start_date = date(from);
        t.end_date = date(to);
        t.price = price;
    }

    /** A cancelled paid stay frees its nights again. */
    void cancel(Reservation r) {
        r.status = 6;
        timings.values().removeIf(t -> ("reservation-" + r.id).equals(t.uuid));
    }

    // ---- packages ---------------------------------------------------------------------------

    JsonObject pkg(int id) {
        for (JsonElement e : packages) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw new ApiServer.ApiError(404, "package not found");
    }

    /** pkg/MyPackage: counts from the user's package; -1 means unlimited. */
    JsonObject myPackage(User u) {
        JsonObject p = pkg(u.pkg);
        boolean unlimited = p.get("unlimited_resorts").getAsBoolean();
        int normal = unlimited ? -1 : p.get("normal_resorts").getAsInt(), featured = p.get("featured_resorts").getAsInt();
        int own = 0, ownFeatured = 0;
        for (Home h : homes.values())
            if (h.owner == u.id && h.status >= 0) {
                own++;
                if (h.featured) ownFeatured++;
            }
        JsonObject o = new JsonObject();
        o.addProperty("allowed_featured", String.valueOf(featured));
        o.addProperty("allowed_normal", normal);
        o.addProperty("current_pack", u.pkg);
        o.addProperty("expire", date(u.pkgExpire));
        o.addProperty("package_name", p.get("name").getAsString());
        o.addProperty("remaining_featured", featured < 0 ? -1 : Math.max(0, featured - ownFeatured));
        o.addProperty("remaining_normal", unlimited ? -1 : Math.max(0, normal - own));
        o.addProperty("unlimited", unlimited);
        return o;
    }

    // ---- messages ---------------------------------------------------------------------------

    Thread thread(int from, int to, String title, String text) {
        Thread t = new Thread();
        t.id = id();
        t.from = from;
        t.to = to;
        t.title = title;
        threads.put(t.id, t);
        post(t, from, title, text);
        return t;
    }

    Post post(Thread t, int user, String title, String text) {
        Post p = new Post();
        p.id = id();
        p.user = user;
        p.title = title;
        p.text = text;
        p.date = now();
        t.posts.add(p);
        t.readBy.clear();
        t.readBy.add(user);
        return p;
    }

    // ---- files ------------------------------------------------------------------------------

    /** Keeps an uploaded file and returns the path it is served under. */
    String saveFile(Req.Part p) {
        String name = p.filename == null ? "" : p.filename.toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : name.endsWith(".gif") ? ".gif" : ".jpg";
        String path = "uploads/" + id() + ext;
        String type = p.type == null || p.type.isEmpty() || p.type.contains("*") ? "image/" + ext.substring(1).replace("jpg", "jpeg") : p.type;
        files.put(path, new ApiServer.Raw(p.data, type));
        return path;
    }

    /** Seed images are not stored: any images/… path gets a small generated PNG of one colour. */
    ApiServer.Raw placeholder(String path) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new ApiServer.Raw(out.toByteArray(), "image/png");
    }
}
