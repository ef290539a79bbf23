// Stand-in for the app's REST server (used by ./run and the tests): a host's homes. My homes (array of
// host_houses/UserHome), publish/stop, featured, delete, and the add/edit wizard: newResort (JSON
// AEStepOne → {"resort_id"}), then each step's get/edit pair (AEStepOne, AEStepTow, AEStepThree images
// with multipart upload, AEStepFour, AEStepFive, AEStepSix features). Writes name the home in the
// resort_id header, reads in the query. A new home is published at once, searchable as far as saved.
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

import static backend.ApiServer.msg;
import static backend.ApiServer.obj;
import static backend.Store.num;

final class HostRoutes {
    static final String ONE = "{city:'',description:'',guests:0,instant_reservation:0,meterage:0,title:'',type:0}";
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
                JsonObject d = HomeRoutes.details(st, h, u);
                a.add(obj("id", h.id, "image", Store.image(h), "title", d.get("title"), "status", h.status, "featured", h.featured,
                        "meterage_list", d.get("meterage_list"), "type_list", d.get("type_list"), "area_list", d.get("area_list"),
                        "city_list", d.get("city_list"), "allowance", d.get("allowance"), "allowance_days", d.get("allowance_days")));
            }
            return a;
        });

        s.on("PATCH", "resorts/resortStatus", r -> {
            Home h = own(st, r, r.h("resort_id"));
            if (!"true".equals(r.h("disabled")) && !"false".equals(r.h("disabled"))) throw new ApiError(400, "disabled must be true or false");
            h.status = "true".equals(r.h("disabled")) ? 0 : 1;
            return msg(h.status == 1 ? "The home is published" : "The home is no longer published");
        });

        s.on("POST", "resorts/setResortFeatured", r -> {
            Home h = own(st, r, r.h("resort_id"));
            if (!h.featured && st.myPackage(st.auth(r)).get("remaining_featured").getAsInt() == 0)
                throw new ApiError(403, "Your package has no featured places left");
            h.featured = true;
            return msg("The home is featured");
        });

        s.on("DELETE", "resorts/deleteResort", r -> {
            Home h = own(st, r, r.h("resort_id"));
            for (Store.Reservation res : st.reservations.values())
                if (res.home == h.id && (res.status == 3 || res.status == 4 || res.status == 0) && res.checkOut > Store.now())
                    throw new ApiError(409, "This home has open reservations");
            h.status = -1; // kept for the old reservations that name it
            return msg("The home was deleted");
        });

        s.on("POST", "resorts/newResort", r -> {
            User u = st.auth(r);
            if (st.myPackage(u).get("remaining_normal").getAsInt() == 0) throw new ApiError(403, "Your package has no room for another home");
            Home h = new Home();
            h.one = stepOne(r.json());
            h.id = st.id();
            h.owner = u.id;
            h.two = merge(TWO, new JsonObject());
            h.four = merge(FOUR, new JsonObject());
            h.five = merge(FIVE, new JsonObject());
            st.homes.put(h.id, h);
            return obj("resort_id", h.id);
        });

        s.on("GET", "resorts/getEditResortData", r -> own(st, r, r.q("resort_id")).one);
        s.on("POST", "resorts/editResort", r -> {
            own(st, r, r.h("resort_id")).one = stepOne(r.json());
            return msg("Saved");
        });

        s.on("GET", "resorts/getEditResortPriceData", r -> own(st, r, r.q("resort_id")).two);
        s.on("POST", "resorts/editResortPrice", r -> { // the wizard sends JSON, the quick price edit form fields
            Home h = own(st, r, r.h("resort_id"));
            if (!r.isForm()) h.two = merge(TWO, r.json());
            else for (String k : new String[]{"price", "weekend_price", "extra_price_per_guest", "allowance", "allowance_days"})
                if (r.f(k) != null) h.two.addProperty(k, r.f(k));
            return msg("Saved");
        });

        s.on("GET", "resorts/getResortImages", r -> own(st, r, r.q("resort_id")).images);
        s.on("POST", "resorts/addResortImage", r -> {
            Home h = own(st, r, r.h("resort_id"));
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
            Home h = own(st, r, r.h("resort_id"));
            Store.Image i = image(h, r);
            h.images.remove(i);
            st.files.remove(i.image);
            if (i.featured && !h.images.isEmpty()) h.images.get(0).featured = true;
            return msg("The image was deleted");
        });
        s.on("PATCH", "resorts/setFeaturedImage", r -> {
            Home h = own(st, r, r.h("resort_id"));
            Store.Image i = image(h, r);
            for (Store.Image x : h.images) x.featured = x == i;
            return msg("Saved");
        });

        s.on("GET", "resorts/getEditResortDetailsData", r -> own(st, r, r.q("resort_id")).four);
        s.on("POST", "resorts/editResortDetails", r -> {
            own(st, r, r.h("resort_id")).four = merge(FOUR, r.json());
            return msg("Saved");
        });

        s.on("GET", "resorts/getEditResortLocationData", r -> own(st, r, r.q("resort_id")).five);
        s.on("POST", "resorts/editResortLocation", r -> {
            own(st, r, r.h("resort_id")).five = merge(FIVE, r.json());
            return msg("Saved");
        });

        s.on("GET", "resorts/getEditResortFeaturesData", r -> {
            Home h = own(st, r, r.q("resort_id"));
            JsonArray a = new JsonArray();
            for (JsonElement f : st.features) {
                String id = f.getAsJsonObject().get("id").getAsString();
                a.add(obj("id", id, "value", h.features.contains(id)));
            }
            return a;
        });
        s.on("POST", "resorts/editResortFeatures", r -> { // "3,7", or "," when none is ticked
            Home h = own(st, r, r.h("resort_id"));
            if (r.f("features") == null) throw new ApiError(400, "features is missing");
            h.features.clear();
            for (String id : r.f("features").split(","))
                if (!id.trim().isEmpty()) {
                    if (Store.names(st.features, id.trim()).isEmpty()) throw new ApiError(422, "Unknown feature " + id.trim());
                    h.features.add(id.trim());
                }
            return msg("Saved");
        });
    }

    private static Home own(Store st, Req r, String resortId) { return st.ownHome(st.auth(r), Req.num(resortId, "resort_id")); }

    private static Store.Image image(Home h, Req r) {
        int id = Req.num(r.h("image_id"), "image_id");
        for (Store.Image i : h.images) if (i.id == id) return i;
        throw new ApiError(404, "image not found");
    }

    /** AEStepOne, checked as the wizard checks it. */
    private static JsonObject stepOne(JsonObject body) {
        JsonObject one = merge(ONE, body);
        if (Store.str(one, "title").trim().isEmpty()) throw new ApiError(422, "The title is required");
        if (Store.str(one, "city").trim().isEmpty()) throw new ApiError(422, "The city is required");
        if (num(one, "type") <= 0 || num(one, "meterage") <= 0) throw new ApiError(422, "Choose the type and the size");
        if (num(one, "guests") <= 0) throw new ApiError(422, "The number of guests is required");
        return one;
    }

    /** The step's keys, with the body's values where it has them. */
    private static JsonObject merge(String template, JsonObject body) {
        JsonObject o = JsonParser.parseString(template).getAsJsonObject();
        for (String k : o.keySet().toArray(new String[0])) if (body.has(k) && !body.get(k).isJsonNull()) o.add(k, body.get(k));
        return o;
    }
}
