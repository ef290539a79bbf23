// Stand-in for the app's REST server (used by ./run and the tests): finding homes.
// Home screen lists and cities (JSON arrays of scheme.Home / scheme.City), common/search with the
// filters, sort codes and offset/limit paging SearchContract sends, resorts/get (HomeDetails),
// resorts/getComments (array of scheme.Comments) and the favourites.
package backend;

import backend.ApiServer.ApiError;
import backend.Store.Home;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

final class HomeRoutes {
    static void register(ApiServer s) {
        Store st = s.store;

        s.on("GET", "resorts/latestAll", r -> st.homeItems(Store.page(st.published(), r), null));
        s.on("GET", "resorts/featuredResortsWithAllowance", r -> {
            List<Home> l = new ArrayList<>();
            for (Home h : st.published()) if (h.featured && Store.num(h.two, "allowance") > 0) l.add(h);
            return st.homeItems(Store.page(l, r), null);
        });
        s.on("GET", "resorts/resortsWithAllowance", r -> {
            List<Home> l = new ArrayList<>();
            for (Home h : st.published()) if (Store.num(h.two, "allowance") > 0) l.add(h);
            return st.homeItems(l, null);
        });

        s.on("GET", "cities/featured", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement c : st.cities) if (c.getAsJsonObject().get("featured").getAsBoolean()) a.add(city(c));
            return a;
        });
        s.on("GET", "cities/list", r -> {
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement c : st.cities) all.add(city(c));
            return Store.page(all, r);
        });

        s.on("GET", "common/search", r -> search(st, r));

        s.on("GET", "resorts/get", r -> {
            User viewer = st.optUser(r);
            Home h = st.home(Req.num(r.q("id"), "id"));
            if (h.status != 1 && (viewer == null || viewer.id != h.owner)) throw new ApiError(404, "home not found");
            return details(st, h, viewer);
        });

        s.on("GET", "resorts/getComments", r -> {
            Home h = st.home(Req.num(r.q("id"), "id"));
            List<Store.Comment> l = st.reviews(h);
            Collections.reverse(l);
            JsonArray a = new JsonArray();
            for (Store.Comment c : Store.page(l, r)) {
                User u = st.user(c.user);
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("avatar", u.avatar);
                o.addProperty("comment", c.comment);
                o.addProperty("first_name", u.first_name);
                o.addProperty("last_name", u.last_name);
                a.add(o);
            }
            return a;
        });

        s.on("POST", "resorts/favorites/add", r -> {
            User u = st.auth(r);
            Home h = st.home(Req.num(r.f("resort_id"), "resort_id"));
            u.favourites.add(h.id);
            return AccountRoutes.message("Added to favourites");
        });
        s.on("DELETE", "resorts/favorites/remove", r -> {
            User u = st.auth(r);
            if (!u.favourites.remove(Req.num(r.h("resort_id"), "resort_id"))) throw new ApiError(404, "This home is not in your favourites");
            return AccountRoutes.message("Removed from favourites");
        });
        s.on("GET", "resorts/favorites/list", r -> {
            User u = st.auth(r);
            List<Home> l = new ArrayList<>();
            for (int id : u.favourites) if (st.homes.containsKey(id) && st.homes.get(id).status >= 0) l.add(0, st.homes.get(id));
            return st.homeItems(Store.page(l, r), u);
        });
    }

    private static JsonObject city(JsonElement c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "image", "name"}) o.add(k, c.getAsJsonObject().get(k));
        return o;
    }

    /** common/search: every filter the app sends narrows the published homes; sort 0 dearest, 1 best
     * discount, 2 best rated, 3 cheapest, none = newest. */
    private static JsonArray search(Store st, Req r) {
        User viewer = st.optUser(r);
        String query = r.q("query") == null ? "" : r.q("query").trim().toLowerCase();
        Integer guests = Req.opt(r.q("guests"), "guests"), rooms = Req.opt(r.q("rooms"), "rooms"),
                bedrooms = Req.opt(r.q("bedrooms"), "bedrooms"), bathrooms = Req.opt(r.q("bathrooms"), "bathrooms"),
                meterage = Req.opt(r.q("meterage"), "meterage"), min = Req.opt(r.q("price_min"), "price_min"),
                max = Req.opt(r.q("price_max"), "price_max"), sort = Req.opt(r.q("sort"), "sort"),
                area = Req.opt(r.q("area"), "area"), onlyAllowance = Req.opt(r.q("only_allowance"), "only_allowance");
        Long in = r.q("check_in") == null ? null : Req.lng(r.q("check_in"), "check_in");
        Long out = r.q("check_out") == null ? null : Req.lng(r.q("check_out"), "check_out");
        Set<String> types = ids(r.q("type")), features = ids(r.q("features"));
        List<Home> l = new ArrayList<>();
        for (Home h : st.published()) {
            long price = Store.num(h.two, "price");
            boolean overload = Store.num(h.two, "guest_overload") == 1;
            if (!query.isEmpty() && !Store.str(h.one, "city").toLowerCase().contains(query)
                    && !Store.str(h.one, "title").toLowerCase().contains(query)) continue;
            if (guests != null && !overload && Store.num(h.one, "guests") < guests) continue;
            if (in != null && out != null && st.busy(h, in, out, 0)) continue;
            if (!types.isEmpty() && !types.contains(String.valueOf(Store.num(h.one, "type")))) continue;
            if (rooms != null && Store.num(h.four, "rooms") < rooms) continue;
            if (bedrooms != null && Store.num(h.four, "bedrooms") < bedrooms) continue;
            if (bathrooms != null && Store.num(h.four, "bathrooms") < bathrooms) continue;
            if (meterage != null && Store.num(h.one, "meterage") != meterage) continue;
            if (!h.features.containsAll(features)) continue;
            if (min != null && price < min) continue;
            if (max != null && price > max) continue;
            if (area != null && h.area != area) continue;
            if (onlyAllowance != null && onlyAllowance == 1 && Store.num(h.two, "allowance") <= 0) continue;
            l.add(h);
        }
        Comparator<Home> order = null;
        if (sort != null && sort == 0) order = Comparator.comparingLong((Home h) -> Store.num(h.two, "price")).reversed();
        if (sort != null && sort == 1) order = Comparator.comparingLong((Home h) -> Store.num(h.two, "allowance")).reversed();
        if (sort != null && sort == 2) order = Comparator.comparingDouble((Home h) -> st.rating(h).get("rating").getAsDouble())
                .thenComparingInt(h -> st.reviews(h).size()).reversed();
        if (sort != null && sort == 3) order = Comparator.comparingLong((Home h) -> Store.num(h.two, "price"));
        if (order != null) l.sort(order);
        return st.homeItems(Store.page(l, r), viewer);
    }

    private static Set<String> ids(String csv) {
        Set<String> s = new HashSet<>();
        if (csv != null) for (String p : csv.split(",")) if (!p.trim().isEmpty()) s.add(p.trim());
        return s;
    }

    /** module/details/HomeDetails from the wizard's steps. */
    static JsonObject details(Store st, Home h, User viewer) {
        JsonObject o = new JsonObject(), one = h.one, two = h.two, four = h.four, five = h.five;
        o.addProperty("id", h.id);
        o.addProperty("title", Store.str(one, "title"));
        o.addProperty("text", Store.str(one, "description"));
        o.addProperty("guests", String.valueOf(Store.num(one, "guests")));
        o.add("type_list", ApiServer.GSON.toJsonTree(Store.list(Store.lookup(st.types, Store.num(one, "type")))));
        o.add("meterage_list", ApiServer.GSON.toJsonTree(Store.list(Store.lookup(st.meterages, Store.num(one, "meterage")))));
        o.add("city_list", ApiServer.GSON.toJsonTree(Store.list(Store.str(one, "city"))));
        o.add("area_list", ApiServer.GSON.toJsonTree(Store.list(Store.lookup(st.areas, h.area))));
        o.add("country", ApiServer.GSON.toJsonTree(Store.list("Iran")));
        for (String k : new String[]{"price", "allowance", "allowance_days", "cleaning_fee", "min_days", "extra_price_per_guest"})
            o.addProperty(k, String.valueOf(Store.num(two, k)));
        o.addProperty("overload_guest", String.valueOf(Store.num(two, "guest_overload")));
        o.addProperty("prepay_price", String.valueOf(Store.num(two, "security_deposit")));
        o.addProperty("cleaning_fee_per_day", two.has("cleaning_type") && Store.num(two, "cleaning_type") == 1 ? "1" : "0");
        o.addProperty("extra_people_rule", Store.str(four, "additional_people"));
        o.addProperty("taxes", String.valueOf(ReservationRoutes.TAX_PERCENT));
        for (String k : new String[]{"rooms", "bedrooms", "bathrooms"}) o.addProperty(k, String.valueOf(Store.num(four, k)));
        o.addProperty("meterage", Store.str(four, "property_size"));
        o.addProperty("check_in_hour", Store.str(four, "check_in"));
        o.addProperty("check_out_hour", Store.str(four, "check_out"));
        o.addProperty("outdoor_facilities", Store.str(four, "outdoor_features"));
        o.addProperty("optional_services", Store.str(four, "optional_features"));
        o.addProperty("late_check_in", Store.str(four, "visit"));
        o.addProperty("cancellation", Store.str(four, "cancellation"));
        o.addProperty("state", Store.str(five, "state"));
        o.addProperty("address", Store.str(five, "address"));
        o.addProperty("latitude", Store.str(five, "lat"));
        o.addProperty("longitude", Store.str(five, "long"));
        o.addProperty("postal_code", "");
        o.addProperty("html_video", "");
        o.addProperty("featured", String.valueOf(h.featured));
        o.addProperty("status", String.valueOf(h.status));
        List<String> images = new ArrayList<>();
        for (Store.Image i : h.images) if (i.featured) images.add(0, i.image); else images.add(i.image);
        o.add("images", ApiServer.GSON.toJsonTree(images));
        JsonArray features = new JsonArray();
        for (JsonElement f : st.features) {
            JsonObject x = new JsonObject();
            x.addProperty("has", h.features.contains(f.getAsJsonObject().get("id").getAsString()));
            x.add("name", f.getAsJsonObject().get("name"));
            features.add(x);
        }
        o.add("features", features);
        o.add("rating", st.rating(h));
        o.addProperty("comments", st.reviews(h).size());
        o.addProperty("bookmarked", viewer != null && viewer.favourites.contains(h.id));
        return o;
    }
}
