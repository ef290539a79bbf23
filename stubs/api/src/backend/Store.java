// Stand-in for the app's REST server (used by ./run and the tests): the in-memory state, loaded from
// seed.json and never written to disk. Homes are kept as the wizard's step objects (AEStepOne, Tow,
// Four, Five). Reservation statuses (str_reserved_status_N): 3 waiting for the host, 4 invoice issued /
// awaiting payment, 0 paid and confirmed, 6 cancelled.
package backend;

import backend.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static backend.ApiServer.GSON;
import static backend.ApiServer.obj;

final class Store {
    static final ZoneId ZONE = ZoneId.of("Asia/Tehran");
    static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        int id, pkg = 1;
        String first_name = "", last_name = "", email, phone = "", password = "", avatar = "", id_card_image = "";
        String national_code, payment_address, payment_info, token = "", fcm = "";
        boolean verified;
        long pkgExpire;
        LinkedHashSet<Integer> favourites = new LinkedHashSet<>();

        String name() { return (first_name + " " + last_name).trim(); }

        /** scheme.User */
        JsonObject json() {
            return obj("token", token, "first_name", first_name, "last_name", last_name, "email", email, "phone", phone,
                    "avatar", avatar, "id_card_image", id_card_image, "national_code", national_code,
                    "payment_address", payment_address, "payment_info", payment_info);
        }
    }

    /** scheme.AEStepThree */
    static final class Image {
        int id;
        String image;
        boolean featured;
    }

    static final class Home {
        int id, owner, status = 1, area; // status 1 published, 0 stopped, -1 deleted
        boolean featured;
        JsonObject one, two, four, five;
        LinkedHashSet<String> features = new LinkedHashSet<>();
        List<Image> images = new ArrayList<>();
    }

    static final class Reservation {
        int id, home, guest, guests, status = 3, invoice;
        long checkIn, checkOut, total;
        boolean reviewed;
    }

    static final class Invoice {
        int id, owner, reservation, status; // owner: the host, or the buyer of a package (reservation 0)
        long price, date = now();
        String subject, type, reference = "";
    }

    /** scheme.Timing; type 0 reserved by a guest, 1 closed, 2 own price. */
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
        double[] ratings; // accuracy, communication, cleanliness, location, check_in, value
    }

    static final class Post {
        int id, user;
        String title, text;
        long date = now();
    }

    static final class Thread {
        int id, from, to; // user ids, 0 = support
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
            User u = GSON.fromJson(e, User.class);
            u.verified = true;
            u.token = newToken();
            u.pkgExpire = now() + 365L * 86400;
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("homes")) {
            Home h = GSON.fromJson(e, Home.class);
            homes.put(h.id, h);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            Comment c = GSON.fromJson(e, Comment.class);
            c.id = id();
            comments.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            Thread t = thread(m.get("from").getAsInt(), m.get("to").getAsInt(), m.get("title").getAsString(), m.get("text").getAsString());
            if (m.has("reply")) post(t, t.to, t.title, m.get("reply").getAsString());
        }
        long today = LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond();
        for (JsonElement e : seed.getAsJsonArray("reservations")) {
            JsonObject o = e.getAsJsonObject();
            Reservation r = reserve(homes.get(o.get("home").getAsInt()), o.get("guest").getAsInt(), o.get("guests").getAsInt(),
                    today + o.get("from_days").getAsLong() * 86400, today + o.get("to_days").getAsLong() * 86400);
            if (o.get("status").getAsInt() != 3) issueInvoice(r);
            if (o.get("status").getAsInt() == 0) pay(invoices.get(r.invoice));
        }
    }

    private static JsonObject loadSeed() {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : Files.readString(Path.of("stubs/api/src/backend/seed.json"));
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    // ---- helpers ----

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
        p = p == null ? "" : p.trim();
        return p.startsWith("+98") ? "0" + p.substring(3) : p;
    }

    static LocalDate day(long epochSeconds) { return Instant.ofEpochSecond(epochSeconds).atZone(ZONE).toLocalDate(); }

    static String date(long epochSeconds) { return day(epochSeconds).toString(); }

    static String dateTime(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** A step field as a number ("" or text → 0). */
    static long num(JsonObject o, String key) {
        try {
            return Math.round(Double.parseDouble(o.get(key).getAsString().trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** offset/limit paging as the app sends it; -1 (bookings, reservations) means everything. */
    static <T> List<T> page(List<T> all, Req r) {
        Integer off = Req.opt(r.q("offset"), "offset"), lim = Req.opt(r.q("limit"), "limit");
        int from = off == null || off < 0 ? 0 : Math.min(off, all.size());
        int to = lim == null || lim < 0 ? all.size() : Math.min(all.size(), from + lim);
        return new ArrayList<>(all.subList(from, to));
    }

    /** The name of a lookup row (types, meterages, features, areas) as a one-item list, empty if none. */
    static List<String> names(JsonArray table, Object id) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : table)
            if (e.getAsJsonObject().get("id").getAsString().equals(String.valueOf(id))) l.add(e.getAsJsonObject().get("name").getAsString());
        return l;
    }

    // ---- users ----

    User userByPhone(String p) {
        for (User u : users.values()) if (u.phone.equals(phone(p))) return u;
        return null;
    }

    /** The caller named by the access_token header; unknown or missing → 401 (the app's expiry path). */
    User auth(Req r) { return authToken(r.h("access_token")); }

    User authToken(String token) {
        for (User u : users.values()) if (u.verified && u.token.equals(token)) return u;
        throw new ApiError(401, "Your session has expired, please log in again");
    }

    /** For calls the app makes logged out too (search, details): an empty token is anonymous. */
    User optUser(Req r) {
        String t = r.h("access_token");
        return t == null || t.isEmpty() ? null : auth(r);
    }

    /** A user, or the support desk (id 0) that writes the welcome messages. */
    User user(int id) {
        User u = users.getOrDefault(id, new User());
        if (id == 0) u.first_name = "Support";
        return u;
    }

    // ---- homes ----

    Home home(int id) {
        Home h = homes.get(id);
        if (h == null || h.status < 0) throw new ApiError(404, "home not found");
        return h;
    }

    Home ownHome(User u, int id) {
        Home h = home(id);
        if (h.owner != u.id) throw new ApiError(403, "This home is not yours");
        return h;
    }

    static String image(Home h) {
        for (Image i : h.images) if (i.featured) return i.image;
        return h.images.isEmpty() ? "" : h.images.get(0).image;
    }

    List<Comment> reviews(Home h) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments.values()) if (c.home == h.id) l.add(c);
        return l;
    }

    /** module/details/Rating: the six averages and the overall rating. */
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
            o.addProperty(keys[i], (float) (n == 0 ? 0 : sum[i] / n));
            all += n == 0 ? 0 : sum[i] / n;
        }
        o.addProperty("rating", (float) (all / 6));
        return o;
    }

    /** scheme.Home, the list row. */
    JsonArray homeItems(List<Home> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Home h : list)
            a.add(obj("id", h.id, "image", image(h), "price", "" + num(h.two, "price"), "title", str(h.one, "title"),
                    "type_list", names(types, num(h.one, "type")), "allowance", "" + num(h.two, "allowance"),
                    "allowance_days", "" + num(h.two, "allowance_days"), "featured", h.featured,
                    "bookmarked", viewer != null && viewer.favourites.contains(h.id)));
        return a;
    }

    /** Published homes, newest first. */
    List<Home> published() {
        List<Home> l = new ArrayList<>();
        for (Home h : homes.values()) if (h.status == 1) l.add(0, h);
        return l;
    }

    /** Whether the nights [checkIn, checkOut) meet a closed or reserved day or another paid stay. */
    boolean busy(Home h, long checkIn, long checkOut, int exceptReservation) {
        LocalDate in = day(checkIn), out = day(checkOut);
        for (Timing t : timings.values())
            if (t.home == h.id && t.type != 2 && day(t.from).isBefore(out) && !day(t.to).isBefore(in)) return true;
        for (Reservation r : reservations.values())
            if (r.home == h.id && r.id != exceptReservation && r.status == 0 && day(r.checkIn).isBefore(out) && in.isBefore(day(r.checkOut)))
                return true;
        return false;
    }

    // ---- reservations, invoices, calendar ----

    Reservation reservation(int id) {
        Reservation r = reservations.get(id);
        if (r == null) throw new ApiError(404, "booking not found");
        return r;
    }

    /** A guest's request: waiting for the host (3), priced by ReservationRoutes.quote. */
    Reservation reserve(Home h, int guest, int guests, long in, long out) {
        Reservation r = new Reservation();
        r.id = id();
        r.home = h.id;
        r.guest = guest;
        r.guests = guests;
        r.checkIn = in;
        r.checkOut = out;
        r.total = ReservationRoutes.quote(this, h, guests, in, out).get("total_price").getAsLong();
        reservations.put(r.id, r);
        return r;
    }

    /** The host confirms: an unpaid invoice is issued and the stay awaits payment (4). */
    void issueInvoice(Reservation r) {
        Invoice i = invoice(homes.get(r.home).owner, r.total, "Reservation of " + str(homes.get(r.home).one, "title"), "reserve");
        i.reservation = r.id;
        i.status = r.status = 4;
        r.invoice = i.id;
    }

    Invoice invoice(int owner, long price, String subject, String type) {
        Invoice i = new Invoice();
        i.id = id();
        i.owner = owner;
        i.price = price;
        i.subject = subject;
        i.type = type;
        invoices.put(i.id, i);
        return i;
    }

    /** Paying confirms the stay (0) and marks its nights reserved (a type-0 calendar entry). */
    void pay(Invoice i) {
        i.status = 0;
        i.reference = code(10);
        Reservation r = reservations.get(i.reservation);
        if (r == null) return;
        r.status = 0;
        timing(r.home, 0, r.checkIn, r.checkOut - 86400, null).uuid = "reservation-" + r.id;
    }

    void cancel(Reservation r) {
        r.status = 6;
        timings.values().removeIf(t -> ("reservation-" + r.id).equals(t.uuid));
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

    // ---- packages ----

    JsonObject pkg(int id) {
        for (JsonElement e : packages) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw new ApiError(404, "package not found");
    }

    /** pkg/MyPackage: what the user's package allows and what is left; -1 means unlimited. */
    JsonObject myPackage(User u) {
        JsonObject p = pkg(u.pkg);
        boolean unlimited = p.get("unlimited_resorts").getAsBoolean();
        int normal = p.get("normal_resorts").getAsInt(), featured = p.get("featured_resorts").getAsInt(), own = 0, ownFeatured = 0;
        for (Home h : homes.values())
            if (h.owner == u.id && h.status >= 0) {
                own++;
                if (h.featured) ownFeatured++;
            }
        return obj("allowed_featured", "" + featured, "allowed_normal", unlimited ? -1 : normal, "current_pack", u.pkg,
                "expire", date(u.pkgExpire), "package_name", p.get("name").getAsString(),
                "remaining_featured", Math.max(0, featured - ownFeatured), "remaining_normal", unlimited ? -1 : Math.max(0, normal - own),
                "unlimited", unlimited);
    }

    // ---- messages ----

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
        t.posts.add(p);
        t.readBy.clear();
        t.readBy.add(user);
        return p;
    }

    // ---- files ----

    /** Keeps an uploaded image and returns the path it is served under. */
    String saveFile(Req.Part p) {
        String ext = p.filename.toLowerCase().endsWith(".png") ? "png" : "jpg";
        String path = "uploads/" + id() + "." + ext;
        files.put(path, new ApiServer.Raw(p.data, p.type.startsWith("image/") && !p.type.contains("*") ? p.type : "image/" + ext));
        return path;
    }
}
