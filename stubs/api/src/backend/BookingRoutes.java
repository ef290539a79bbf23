// Stand-in for the app's REST server (used by ./run and the tests): hosting business. The host's
// bookings (array of module/booking/Booking) and what the host does with them (issue the invoice 3 → 4,
// remove it 4 → 3, refuse a request 3 → 6, cancel → 6), the owner's invoices, packages with the purchase
// page the app opens in a browser (token in the query), and the calendar (scheme.Timing).
package backend;

import backend.ApiServer.ApiError;
import backend.ApiServer.Raw;
import backend.Store.Home;
import backend.Store.Reservation;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.ApiServer.msg;
import static backend.ApiServer.obj;

final class BookingRoutes {
    static void register(ApiServer s) {
        Store st = s.store;

        s.on("GET", "bookings/list", r -> {
            User u = st.auth(r);
            List<Reservation> l = new ArrayList<>();
            for (Reservation res : st.reservations.values()) if (st.homes.get(res.home).owner == u.id) l.add(0, res);
            JsonArray a = new JsonArray();
            for (Reservation res : Store.page(l, r)) {
                User guest = st.user(res.guest);
                a.add(ReservationRoutes.stay(st, res, "title", Store.str(st.homes.get(res.home).one, "title"), "buyer_mobile", guest.phone,
                        "buyer_name", guest.name(), "buyer_avatar", guest.avatar, "passed", res.checkOut < Store.now(), "price", "" + res.total));
            }
            return a;
        });

        s.on("POST", "bookings/issueInvoice", r -> {
            Reservation res = hosted(st, r, 3, "Only a request waiting for you can be confirmed");
            if (st.busy(st.homes.get(res.home), res.checkIn, res.checkOut, res.id)) throw new ApiError(409, "These dates are already taken");
            st.issueInvoice(res);
            return msg("The invoice was sent to the guest");
        });
        s.on("DELETE", "bookings/deleteInvoice", r -> {
            Reservation res = hosted(st, r, 4, "Only an unpaid invoice can be removed");
            st.invoices.remove(res.invoice);
            res.invoice = 0;
            res.status = 3;
            return msg("The invoice was removed");
        });
        s.on("DELETE", "bookings/delete", r -> {
            hosted(st, r, 3, "Only a request waiting for you can be refused").status = 6;
            return msg("The request was refused");
        });
        s.on("PATCH", "bookings/cancel", r -> {
            Reservation res = hosted(st, r, -1, null);
            if (res.status == 6) throw new ApiError(409, "This booking is already cancelled");
            st.cancel(res);
            return msg("The booking was cancelled");
        });

        s.on("GET", "invoices/getOwnerInvoices", r -> {
            User u = st.auth(r);
            List<Store.Invoice> l = new ArrayList<>();
            for (Store.Invoice i : st.invoices.values()) if (i.owner == u.id) l.add(0, i);
            JsonArray a = new JsonArray();
            for (Store.Invoice i : Store.page(l, r))
                a.add(obj("id", i.id, "biling_type", "online", "date", Store.date(i.date), "invoice_type", i.type, "price", "" + i.price,
                        "status", i.status, "subject", i.subject));
            return a;
        });
        s.on("GET", "invoices/getOwnerInvoice", r -> {
            User u = st.auth(r);
            Store.Invoice i = st.invoices.get(Req.num(r.q("invoice_id"), "invoice_id"));
            if (i == null) throw new ApiError(404, "invoice not found");
            if (i.owner != u.id) throw new ApiError(403, "This invoice is not yours");
            Reservation res = st.reservations.get(i.reservation);
            if (res == null) // a package the user bought
                return obj("buyer_mobile", u.phone, "buyer_name", u.name(), "resorts_name", i.subject, "from_date", Store.date(i.date),
                        "to_date", Store.date(i.date), "nights", "0", "pdf", "invoices/pdf?id=" + i.id);
            User guest = st.user(res.guest);
            return obj("buyer_mobile", guest.phone, "buyer_name", guest.name(), "resorts_name", Store.str(st.homes.get(res.home).one, "title"),
                    "from_date", Store.date(res.checkIn), "to_date", Store.date(res.checkOut),
                    "nights", "" + ReservationRoutes.nights(res.checkIn, res.checkOut), "pdf", "invoices/pdf?id=" + i.id);
        });

        s.on("GET", "pkg/mypackage", r -> st.myPackage(st.auth(r)));
        s.on("GET", "pkg/list", r -> {
            st.auth(r);
            List<JsonElement> l = new ArrayList<>();
            st.packages.forEach(l::add);
            return Store.page(l, r);
        });
        s.on("GET", "payment/purchasePackage", r -> {
            User u;
            JsonObject p;
            try {
                u = st.authToken(r.q("access_token"));
                p = st.pkg(Req.num(r.q("package_id"), "package_id"));
            } catch (ApiError e) {
                return Raw.html("Payment failed", e.getMessage());
            }
            u.pkg = p.get("id").getAsInt();
            u.pkgExpire = Store.now() + 86400L * p.get("duration").getAsInt() * new int[]{1, 7, 30, 365}[Math.min(3, p.get("billing_type").getAsInt())];
            Store.Invoice i = st.invoice(u.id, Store.num(p, "price"), "Package " + p.get("name").getAsString(), "package");
            i.reference = Store.code(10);
            return Raw.html("Payment done", "Your package is now " + p.get("name").getAsString() + ", reference " + i.reference + ". You can return to the app.");
        });

        s.on("GET", "resorts/calendar/get", r -> {
            Home h = st.ownHome(st.auth(r), Req.num(r.q("resort_id"), "resort_id"));
            List<Store.Timing> l = new ArrayList<>();
            for (Store.Timing t : st.timings.values()) if (t.home == h.id) l.add(t);
            l.sort(Comparator.comparingLong(t -> t.from));
            return Store.page(l, r);
        });
        s.on("POST", "resorts/calendar/set", r -> {
            Home h = st.ownHome(st.auth(r), Req.num(r.f("resort_id"), "resort_id"));
            int type = Req.num(r.f("type"), "type");
            long from = Req.lng(r.f("start_date"), "start_date"), to = Req.lng(r.f("end_date"), "end_date");
            return st.timing(h.id, type, from, to, checkEntry(type, from, to, Req.opt(r.f("price"), "price")));
        });
        s.on("POST", "resorts/calendar/update", r -> {
            Store.Timing t = entry(st, r, r.f("resort_id"), r.f("uuid"));
            int type = Req.num(r.f("type"), "type");
            long from = Req.lng(r.f("start_date"), "start_date"), to = Req.lng(r.f("end_date"), "end_date");
            Store.set(t, type, from, to, checkEntry(type, from, to, Req.opt(r.f("price"), "price")));
            return t;
        });
        s.on("DELETE", "resorts/calendar/delete", r -> {
            st.timings.remove(entry(st, r, r.h("resort_id"), r.h("uuid")).id);
            return msg("The entry was deleted");
        });
    }

    /** A booking (booking_id header) on one of the caller's homes, in the given status (-1 = any). */
    private static Reservation hosted(Store st, Req r, int status, String refusal) {
        User u = st.auth(r);
        Reservation res = st.reservation(Req.num(r.h("booking_id"), "booking_id"));
        if (st.homes.get(res.home).owner != u.id) throw new ApiError(403, "This booking is not on your home");
        if (status >= 0 && res.status != status) throw new ApiError(409, refusal);
        return res;
    }

    /** The host closes days (type 1) or prices them (type 2); reserved days (0) come from paid stays. */
    private static Integer checkEntry(int type, long from, long to, Integer price) {
        if (type != 1 && type != 2) throw new ApiError(422, "An entry closes days or sets their price");
        if (to < from) throw new ApiError(422, "The end date must not be before the start date");
        if (type == 2 && (price == null || price <= 0)) throw new ApiError(422, "Enter the price for these days");
        return type == 2 ? price : null;
    }

    private static Store.Timing entry(Store st, Req r, String resortId, String uuid) {
        Home h = st.ownHome(st.auth(r), Req.num(resortId, "resort_id"));
        for (Store.Timing t : st.timings.values())
            if (t.home == h.id && t.uuid.equals(uuid)) {
                if (t.type == 0) throw new ApiError(403, "Days reserved by a guest cannot be changed here");
                return t;
            }
        throw new ApiError(404, "calendar entry not found");
    }
}
