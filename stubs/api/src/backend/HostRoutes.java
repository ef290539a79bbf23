// Stand-in for the app's REST server (used by ./run and the tests): a host's homes.
// My homes (array of host_houses/UserHome), publish/stop, featured, delete, and the add/edit wizard:
// newResort (JSON AEStepOne → {"resort_id"}), then each step's get/edit pair (AEStepOne, AEStepTow,
// AEStepThree images with multipart upload, AEStepFour, AEStepFive, AEStepSix features). A home is
// published when created, so it is searchable with whatever the wizard has saved.
package backend;

import backend.ApiServer.ApiError;
import backend.Store.Home;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class HostRoutes {
    static final String TWO = "{allowance:'0',allowance_days:'0',cleaning_fee:'0',cleaning_type:0,extra_price_per_guest:'0',"
            + "guest_overload:'0',min_days:'0',price:'0',price_after_month:'0',price_after_week:'0',"
            + "price_per_guest_from_one:'0',security_deposit:'0',weekend_price:'0'}";
    static final String FOUR = "{additional_people:'',bathrooms:'0',bedrooms:'0',cancellation:'',check_in:'',check_out:'',"
            + "optional_features:'',outdoor_features:'',property_size:'',rooms:'0',visit:''}";
    static final String FIVE = "{address:'',lat:'',long:'',state:''}";

    static void register(ApiServer s) {
        Store st = s.store;

        s.on("GET", "resorts/myResorts", r -> {
            User u = st.auth(r);
            List<Home> l = new ArrayList<>();
            for (Home h : st.homes.values()) if (h.owner == u.id && h.status >= 0) l.add(0, h);
            JsonArray a = new JsonArray();
            for (Home h : Store.page(l, r)) {
                JsonObject o = new JsonObject(), d = HomeRoutes.details(st, h, u);
                o.addProperty("id", h.id);
                o.addProperty("image", st.image(h));
                o.addProperty("title", Store.str(h.one, "title"));
                o.addProperty("status", h.status);
                o.addProperty("featured", h.featured);
                for (String k : new String[]{"meterage_list", "type_list", "area_list", "city_list", "allowance", "allowance_days"})
                    o.add(k, d.get(k));
                a.add(o);
            }
            return a;
        });

        s.on("PATCH", "resorts/resortStatus", r -> {
            Home h = own(st, r);
            String disabled = r.h("disabled");
            if (!"true".equals(disabled) && !"false".equals(disabled)) throw new ApiError(400, "disabled must be true or false");
            h.status = "true".equals(disabled) ? 0 : 1;
            return AccountRoutes.message(h.status == 1 ? "The home is published" : "The home is no longer published");
        });

        s.on("POST", "resorts/setResortFeatured", r -> {
            User u = st.auth(r);
            Home h = st.ownHome(u, Req.num(r.h("resort_id"), "resort_id"));
            if (!h.featured && st.myPackage(u).get("remaining_featured").getAsInt() == 0)
                throw new ApiError(403, "Your package has no featured places left");
            h.featured = true;
            return AccountRoutes.message("The home is featured");
        });

        s.on("DELETE", "resorts/deleteResort", r -> {
            Home h = own(st, r);
            for (Store.Reservation res : st.reservations.values())
                if (res.home == h.id && (res.status == 3 || res.status == 4 || res.status == 0) && res.checkOut > Store.now())
                    throw new ApiError(409, "This home has open reservations");
            h.status = -1; // deleted: kept only for the old reservations that name it
            return AccountRoutes.message("The home was deleted");
        });

        s.on("POST", "resorts/newResort", r -> {
            User u = st.auth(r);
            if (st.myPackage(u).get("remaining_normal").getAsInt() == 0) throw new ApiError(403, "Your package has no room for another home");
            Home h = new Home();
            h.id = st.id();
            h.owner = u.id;
            h.one = stepOne(r.json());
            h.two = JsonParser.parseString(TWO).getAsJsonObject();
            h.four = JsonParser.parseString(FOUR).getAsJsonObject();
            h.five = JsonParser.parseString(FIVE).getAsJsonObject();
            st.homes.put(h.id, h);
            JsonObject o = new JsonObject();
            o.addProperty("resort_id", h.id);
            return o;
        });

        s.on("GET", "resorts/getEditResortData", r -> ownQ(st, r).one);
        s.on("POST", "resorts/editResort", r -> {
            own(st, r).one = stepOne(r.json());
            return AccountRoutes.message("Saved");
        });

        s.on("GET", "resorts/getEditResortPriceData", r -> ownQ(st, r).two);
        s.on("POST", "resorts/editResortPrice", r -> {
            Home h = own(st, r);
            if (r.contentType().startsWith("application/x-www-form-urlencoded")) { // the quick price edit
                for (String k : new String[]{"price", "weekend_price", "extra_price_per_guest", "allowance", "allowance_days"})
                    if (r.f(k) != null) h.two.addProperty(k, r.f(k));
            } else h.two = merge(TWO, r.json());
            return AccountRoutes.message("Saved");
        });

        s.on("GET", "resorts/getResortImages", r -> ApiServer.GSON.toJsonTree(ownQ(st, r).images));
        s.on("POST", "resorts/addResortImage", r -> {
            Home h = own(st, r);
            Req.Part p = r.part("image");
            if (p == null || p.data.length == 0) throw new ApiError(422, "No image was sent");
            Store.Image i = new Store.Image();
            i.id = st.id();
            i.image = st.saveFile(p);
            i.featured = h.images.isEmpty();
            h.images.add(i);
            return i;
        });
        s.on("DELETE", "resorts/deleteResortImage", r -> {
            Home h = own(st, r);
            Store.Image i = image(h, r);
            h.images.remove(i);
            st.files.remove(i.image);
            if (i.featured && !h.images.isEmpty()) h.images.get(0).featured = true;
            return AccountRoutes.message("The image was deleted");
        });
        s.on("PATCH", "resorts/setFeaturedImage", r -> {
            Home h = own(st, r);
            Store.Image i = image(h, r);
            for (Store.Image x : h.images) x.featured = x == i;
            return AccountRoutes.message("Saved");
        });

        s.on("GET", "resorts/getEditResortDetailsData", r -> ownQ(st, r).four);
        s.on("POST", "resorts/editResortDetails", r -> {
            own(st, r).four = merge(FOUR, r.json());
            return AccountRoutes.message("Saved");
        });

        s.on("GET", "resorts/getEditResortLocationData", r -> ownQ(st, r).five);
        s.on("POST", "resorts/editResortLocation", r -> {
            own(st, r).five = merge(FIVE, r.json());
            return AccountRoutes.message("Saved");
        });

        s.on("GET", "resorts/getEditResortFeaturesData", r -> {
            Home h = ownQ(st, r);
            JsonArray a = new JsonArray();
            for (JsonElement f : st.features) {
                JsonObject o = new JsonObject();
                String id = f.getAsJsonObject().get("id").getAsString();
                o.addProperty("id", id);
                o.addProperty("value", h.features.contains(id));
                a.add(o);
            }
            return a;
        });
        s.on("POST", "resorts/editResortFeatures", r -> {
            Home h = own(st, r);
            if (r.f("features") == null) throw new ApiError(400, "features is missing");
            h.features.clear();
            for (String id : r.f("features").split(","))
                if (!id.trim().isEmpty()) {
                    if (Store.lookup(st.features, id.trim()).isEmpty()) throw new ApiError(422, "Unknown feature " + id.trim());
                    h.features.add(id.trim());
                }
            return AccountRoutes.message("Saved");
        });
    }

    /** The caller's home named by the resort_id header (writes) or query (reads). */
    private static Home own(Store st, Req r) {
        return st.ownHome(st.auth(r), Req.num(r.h("resort_id"), "resort_id"));
    }

    private static Home ownQ(Store st, Req r) {
        return st.ownHome(st.auth(r), Req.num(r.q("resort_id"), "resort_id"));
    }

    private static Store.Image image(Home h, Req r) {
        int id = Req.num(r.h("image_id"), "image_id");
        for (Store.Image i : h.images) if (i.id == id) return i;
        throw new ApiError(404, "image not found");
    }

    /** AEStepOne, checked as the wizard checks it. */
    private static JsonObject stepOne(JsonObject b) {
        JsonObject one = merge("{city:'',description:'',guests:0,instant_reservation:0,meterage:0,title:'',type:0}", b);
        if (Store.str(one, "title").trim().isEmpty()) throw new ApiError(422, "The title is required");
        if (Store.str(one, "city").trim().isEmpty()) throw new ApiError(422, "The city is required");
        if (Store.num(one, "type") <= 0 || Store.num(one, "meterage") <= 0) throw new ApiError(422, "Choose the type and the size");
        if (Store.num(one, "guests") <= 0) throw new ApiError(422, "The number of guests is required");
        return one;
    }

    /** The template's keys, taking the body's values where it has them. */
    private static JsonObject merge(String template, JsonObject body) {
        JsonObject o = JsonParser.parseString(template).getAsJsonObject();
        for (String k : o.keySet().toArray(new String[0]))
            if (body.has(k) && !body.get(k).isJsonNull()) o.add(k, body.get(k));
        return o;
    }
}
