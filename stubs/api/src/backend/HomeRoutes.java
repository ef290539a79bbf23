// Stand-in for the app's REST server (used by ./run and the tests): finding homes. Home-screen lists
// and cities (JSON arrays of scheme.Home / scheme.City), common/search with the filters, sort codes and
// offset/limit paging SearchContract sends, resorts/get (HomeDetails), comments and favourites.
package backend;

import backend.ApiServer.ApiError;
import backend.Store.Home;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.function.Predicate;

import static backend.ApiServer.msg;
import static backend.ApiServer.obj;
import static backend.Store.num;
import static backend.Store.str;

final class HomeRoutes {
    static void register(ApiServer s) {
        Store st = s.store;

        s.on("GET", "resorts/latestAll", r -> st.homeItems(Store.page(st.published(), r), null));
        s.on("GET", "resorts/featuredResortsWithAllowance", r ->
                st.homeItems(Store.page(filter(st, h -> h.featured && num(h.two, "allowance") > 0), r), null));
        s.on("GET", "resorts/resortsWithAllowance", r -> st.homeItems(filter(st, h -> num(h.two, "allowance") > 0), null));

        s.on("GET", "cities/featured", r -> cities(st, true));
        s.on("GET", "cities/list", r -> Store.page(cities(st, false), r));

        s.on("GET", "common/search", r -> search(st, r));

        s.on("GET", "resorts/get", r -> {
            User viewer = st.optUser(r);
            Home h = st.home(Req.num(r.q("id"), "id"));
            if (h.status != 1 && (viewer == null || viewer.id != h.owner)) throw new ApiError(404, "home not found");
            return details(st, h, viewer);
        });

        s.on("GET", "resorts/getComments", r -> {
            List<Store.Comment> l = st.reviews(st.home(Req.num(r.q("id"), "id")));
            Collections.reverse(l);
            JsonArray a = new JsonArray();
            for (Store.Comment c : Store.page(l, r)) {
                User u = st.user(c.user);
                a.add(obj("id", c.id, "avatar", u.avatar, "comment", c.comment, "first_name", u.first_name, "last_name", u.last_name));
            }
            return a;
        });

        s.on("POST", "resorts/favorites/add", r -> {
            st.auth(r).favourites.add(st.home(Req.num(r.f("resort_id"), "resort_id")).id);
            return msg("Added to favourites");
        });
        s.on("DELETE", "resorts/favorites/remove", r -> {
            if (!st.auth(r).favourites.remove(Req.num(r.h("resort_id"), "resort_id"))) throw new ApiError(404, "This home is not in your favourites");
            return msg("Removed from favourites");
        });
        s.on("GET", "resorts/favorites/list", r -> {
            User u = st.auth(r);
            List<Home> l = new ArrayList<>();
            for (int id : u.favourites) if (st.homes.get(id).status >= 0) l.add(0, st.homes.get(id));
            return st.homeItems(Store.page(l, r), u);
        });
    }

    private static List<Home> filter(Store st, Predicate<Home> keep) {
        List<Home> l = st.published();
        l.removeIf(keep.negate());
        return l;
    }

    private static List<JsonElement> cities(Store st, boolean featuredOnly) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : st.cities) {
            JsonObject c = e.getAsJsonObject();
            if (!featuredOnly || c.get("featured").getAsBoolean()) l.add(obj("id", c.get("id"), "image", c.get("image"), "name", c.get("name")));
        }
        return l;
    }

    /** Every filter the app sends narrows the published homes; sort 0 dearest, 1 biggest discount,
     * 2 best rated, 3 cheapest, none newest. */
    private static JsonArray search(Store st, Req r) {
        User viewer = st.optUser(r);
        String query = r.q("query") == null ? "" : r.q("query").trim().toLowerCase();
        Integer guests = Req.opt(r.q("guests"), "guests"), meterage = Req.opt(r.q("meterage"), "meterage"),
                min = Req.opt(r.q("price_min"), "price_min"), max = Req.opt(r.q("price_max"), "price_max"),
                sort = Req.opt(r.q("sort"), "sort"), area = Req.opt(r.q("area"), "area");
        Long in = r.q("check_in") == null ? null : Req.lng(r.q("check_in"), "check_in");
        Long out = r.q("check_out") == null ? null : Req.lng(r.q("check_out"), "check_out");
        Set<String> types = ids(r.q("type")), features = ids(r.q("features"));
        List<Home> l = filter(st, h -> {
            long price = num(h.two, "price");
            for (String k : new String[]{"rooms", "bedrooms", "bathrooms"})
                if (Req.opt(r.q(k), k) != null && num(h.four, k) < Req.opt(r.q(k), k)) return false;
            return (query.isEmpty() || str(h.one, "city").toLowerCase().contains(query) || str(h.one, "title").toLowerCase().contains(query))
                    && (guests == null || num(h.one, "guests") >= guests || num(h.two, "guest_overload") == 1)
                    && (in == null || out == null || !st.busy(h, in, out, 0))
                    && (types.isEmpty() || types.contains("" + num(h.one, "type")))
                    && (meterage == null || num(h.one, "meterage") == meterage)
                    && h.features.containsAll(features)
                    && (min == null || price >= min) && (max == null || price <= max)
                    && (area == null || h.area == area)
                    && (!"1".equals(r.q("only_allowance")) || num(h.two, "allowance") > 0);
        });
        if (sort != null && sort == 0) l.sort(Comparator.comparingLong((Home h) -> num(h.two, "price")).reversed());
        if (sort != null && sort == 1) l.sort(Comparator.comparingLong((Home h) -> num(h.two, "allowance")).reversed());
        if (sort != null && sort == 2) l.sort(Comparator.comparingDouble((Home h) -> st.rating(h).get("rating").getAsDouble())
                .thenComparingInt(h -> st.reviews(h).size()).reversed());
        if (sort != null && sort == 3) l.sort(Comparator.comparingLong((Home h) -> num(h.two, "price")));
        return st.homeItems(Store.page(l, r), viewer);
    }

    private static Set<String> ids(String csv) {
        Set<String> s = new HashSet<>();
        if (csv != null) for (String p : csv.split(",")) if (!p.trim().isEmpty()) s.add(p.trim());
        return s;
    }

    /** module/details/HomeDetails, from the wizard's steps. */
    static JsonObject details(Store st, Home h, User viewer) {
        JsonObject o = obj("id", h.id, "title", str(h.one, "title"), "text", str(h.one, "description"), "guests", "" + num(h.one, "guests"),
                "type_list", Store.names(st.types, num(h.one, "type")), "meterage_list", Store.names(st.meterages, num(h.one, "meterage")),
                "city_list", List.of(str(h.one, "city")), "area_list", Store.names(st.areas, h.area), "country", List.of("Iran"),
                "overload_guest", "" + num(h.two, "guest_overload"), "prepay_price", "" + num(h.two, "security_deposit"),
                "cleaning_fee_per_day", "" + num(h.two, "cleaning_type"), "taxes", "" + ReservationRoutes.TAX_PERCENT,
                "meterage", str(h.four, "property_size"), "check_in_hour", str(h.four, "check_in"), "check_out_hour", str(h.four, "check_out"),
                "outdoor_facilities", str(h.four, "outdoor_features"), "optional_services", str(h.four, "optional_features"),
                "late_check_in", str(h.four, "visit"), "cancellation", str(h.four, "cancellation"), "extra_people_rule", str(h.four, "additional_people"),
                "state", str(h.five, "state"), "address", str(h.five, "address"), "latitude", str(h.five, "lat"), "longitude", str(h.five, "long"),
                "postal_code", "", "html_video", "", "featured", "" + h.featured, "status", "" + h.status,
                "rating", st.rating(h), "comments", st.reviews(h).size(), "bookmarked", viewer != null && viewer.favourites.contains(h.id));
        for (String k : new String[]{"price", "allowance", "allowance_days", "cleaning_fee", "min_days", "extra_price_per_guest"})
            o.addProperty(k, "" + num(h.two, k));
        for (String k : new String[]{"rooms", "bedrooms", "bathrooms"}) o.addProperty(k, "" + num(h.four, k));
        List<String> images = new ArrayList<>();
        for (Store.Image i : h.images) images.add(i.featured ? 0 : images.size(), i.image);
        o.add("images", ApiServer.GSON.toJsonTree(images));
        JsonArray features = new JsonArray();
        for (JsonElement f : st.features)
            features.add(obj("has", h.features.contains(f.getAsJsonObject().get("id").getAsString()), "name", f.getAsJsonObject().get("name")));
        o.add("features", features);
        return o;
    }
}
