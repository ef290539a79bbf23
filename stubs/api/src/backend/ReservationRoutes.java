// Stand-in for the app's REST server (used by ./run and the tests): booking as a guest.
// calculatePrice (ReserveFee), reserve (status 3, waiting for the host), reservations list/cancel/review,
// the user's invoice, the invoice text behind its `pdf` link, and payment/pay: the page the app opens in
// a browser; opening it pays the invoice and confirms the stay (status 0).
// Statuses (str_reserved_status_N): 3 waiting for the host, 4 invoice issued / awaiting payment,
// 0 paid and confirmed, 6 cancelled.
package backend;

import backend.ApiServer.ApiError;
import backend.Store.Home;
import backend.Store.Reservation;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class ReservationRoutes {
    static final int TAX_PERCENT = 9;

    static void register(ApiServer s) {
        Store st = s.store;

        s.on("POST", "resorts/calculatePrice", r -> {
            st.auth(r);
            Home h = st.home(Req.num(r.f("resort_id"), "resort_id"));
            return quote(st, h, Req.num(r.f("guests"), "guests"), Req.lng(r.f("check_in"), "check_in"), Req.lng(r.f("check_out"), "check_out"));
        });

        s.on("POST", "resorts/reserve", r -> {
            User u = st.auth(r);
            Home h = st.home(Req.num(r.f("resort_id"), "resort_id"));
            int guests = Req.num(r.f("guests"), "guests");
            long in = Req.lng(r.f("check_in"), "check_in"), out = Req.lng(r.f("check_out"), "check_out");
            if (h.owner == u.id) throw new ApiError(403, "You cannot reserve your own home");
            if (h.status != 1) throw new ApiError(409, "This home is not taking reservations");
            if (guests < 1) throw new ApiError(422, "At least one guest is needed");
            JsonObject fee = quote(st, h, guests, in, out);
            if (st.busy(h, in, out, 0)) throw new ApiError(409, "These dates are not available");
            Reservation res = new Reservation();
            res.id = st.id();
            res.home = h.id;
            res.guest = u.id;
            res.guests = guests;
            res.checkIn = in;
            res.checkOut = out;
            res.total = fee.get("total_price").getAsLong();
            res.status = 3;
            st.reservations.put(res.id, res);
            return AccountRoutes.message("Your request was sent to the host");
        });

        s.on("GET", "reservations/list", r -> {
            User u = st.auth(r);
            List<Reservation> l = new ArrayList<>();
            for (Reservation res : st.reservations.values()) if (res.guest == u.id) l.add(0, res);
            JsonArray a = new JsonArray();
            for (Reservation res : Store.page(l, r)) {
                Home h = st.homes.get(res.home);
                User host = st.user(h.owner);
                JsonObject o = stay(st, res);
                o.addProperty("owner_avatar", host.avatar);
                o.addProperty("owner_mobile", host.phone);
                o.addProperty("owner_name", host.name());
                o.addProperty("reviewed", res.reviewed);
                o.addProperty("total_price", String.valueOf(res.total));
                a.add(o);
            }
            return a;
        });

        s.on("PATCH", "reservations/cancel", r -> {
            User u = st.auth(r);
            Reservation res = mine(st, u, Req.num(r.h("booking_id"), "booking_id"));
            if (res.status == 0 || res.status == 6) throw new ApiError(409, "This reservation cannot be cancelled");
            st.cancel(res);
            return AccountRoutes.message("Reservation cancelled");
        });

        s.on("POST", "reservations/review", r -> {
            User u = st.auth(r);
            Reservation res = mine(st, u, Req.num(r.f("booking_id"), "booking_id"));
            if (res.status != 0) throw new ApiError(409, "Only a paid stay can be reviewed");
            if (res.reviewed) throw new ApiError(409, "This stay has already been reviewed");
            Store.Comment c = new Store.Comment();
            c.id = st.id();
            c.home = res.home;
            c.user = u.id;
            c.comment = r.f("text") == null ? "" : r.f("text");
            c.ratings = new double[6];
            String[] keys = {"accuracy", "communication", "cleanliness", "location", "check_in", "value"};
            for (int i = 0; i < 6; i++) c.ratings[i] = Math.max(0, Math.min(5, Req.num(r.f(keys[i]), keys[i])));
            st.comments.put(c.id, c);
            res.reviewed = true;
            return AccountRoutes.message("Thank you for your review");
        });

        s.on("GET", "invoices/getUserInvoice", r -> {
            User u = st.auth(r);
            Reservation res = mine(st, u, Req.num(r.q("booking_id"), "booking_id"));
            Store.Invoice i = st.invoices.get(res.invoice);
            if (i == null) throw new ApiError(404, "No invoice has been issued for this booking yet");
            Home h = st.homes.get(res.home);
            JsonObject o = new JsonObject();
            o.addProperty("id", i.id);
            o.addProperty("biling_type", i.billing);
            o.addProperty("invoice_type", i.type);
            o.addProperty("subject", i.subject);
            o.addProperty("title", Store.str(h.one, "title"));
            o.addProperty("city", Store.str(h.one, "city"));
            o.addProperty("host", st.user(h.owner).name());
            o.addProperty("from_date", Store.date(res.checkIn));
            o.addProperty("to_date", Store.date(res.checkOut));
            o.addProperty("nights", String.valueOf(nights(res.checkIn, res.checkOut)));
            o.addProperty("issue_date", Store.date(i.date));
            o.addProperty("price", String.valueOf(i.price));
            o.addProperty("status", res.status);
            o.addProperty("reference_id", i.reference);
            o.addProperty("pdf", "invoices/pdf?id=" + i.id);
            return o;
        });

        // The `pdf` link of both invoice dialogs (opened in a browser as api + pdf): a plain-text invoice.
        s.on("GET", "invoices/pdf", r -> {
            Store.Invoice i = st.invoices.get(Req.num(r.q("id"), "id"));
            if (i == null) throw new ApiError(404, "invoice not found");
            String text = "Invoice " + i.id + "\n" + i.subject + "\nDate: " + Store.date(i.date) + "\nAmount: " + i.price
                    + "\nStatus: " + (i.status == 0 ? "paid, reference " + i.reference : "awaiting payment") + "\n";
            return new ApiServer.Raw(text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        });

        s.on("GET", "payment/pay", r -> {
            Store.Invoice i = st.invoices.get(Req.num(r.q("invoice_id"), "invoice_id"));
            Reservation res = i == null ? null : st.reservations.get(i.reservation);
            if (res == null) return ApiServer.Raw.html("Payment failed", "This invoice does not exist.");
            if (i.status == 0) return ApiServer.Raw.html("Already paid", "Invoice " + i.id + " was paid before, reference " + i.reference + ".");
            if (res.status != 4) return ApiServer.Raw.html("Payment failed", "This reservation can no longer be paid.");
            if (st.busy(st.homes.get(res.home), res.checkIn, res.checkOut, res.id))
                return ApiServer.Raw.html("Payment failed", "These dates were taken in the meantime.");
            st.pay(i);
            return ApiServer.Raw.html("Payment done", "Invoice " + i.id + " is paid, reference " + i.reference + ". You can return to the app.");
        });
    }

    /** The fields Booking and Reserved share. */
    static JsonObject stay(Store st, Reservation res) {
        Home h = st.homes.get(res.home);
        JsonObject o = new JsonObject();
        o.addProperty("id", res.id);
        o.addProperty("booking_from_date", Store.date(res.checkIn));
        o.addProperty("booking_to_date", Store.date(res.checkOut));
        o.addProperty("guests", String.valueOf(res.guests));
        o.addProperty("image", st.image(h));
        o.addProperty("invoice_id", res.invoice == 0 ? "" : String.valueOf(res.invoice));
        o.addProperty("resort_id", res.home);
        o.addProperty("resort_title", Store.str(h.one, "title"));
        o.addProperty("status", res.status);
        return o;
    }

    private static Reservation mine(Store st, User u, int id) {
        Reservation res = st.reservation(id);
        if (res.guest != u.id) throw new ApiError(403, "This reservation is not yours");
        return res;
    }

    static long nights(long in, long out) { return ChronoUnit.DAYS.between(Store.day(in), Store.day(out)); }

    /** module/book/ReserveFee from the home's prices (AEStepTow): nights at the nightly price (the weekend
     * price on Thursday and Friday nights, a calendar price where one is set, the weekly/monthly price for
     * long stays), guests over the home's base (or every guest when price_per_guest_from_one), cleaning
     * (per stay, or per night when cleaning_type is 1), the allowance % off when the stay has at least
     * allowance_days nights, tax, and the deposit (shown apart, not in the total). */
    static JsonObject quote(Store st, Home h, int guests, long in, long out) {
        JsonObject two = h.two;
        long n = nights(in, out);
        if (n < 1) throw new ApiError(422, "The check-out date must be after the check-in date");
        if (n < Store.num(two, "min_days")) throw new ApiError(422, "The minimum stay is " + Store.num(two, "min_days") + " nights");
        if (guests < 0) throw new ApiError(422, "The number of guests cannot be negative");
        long base = Store.num(h.one, "guests");
        if (guests > base && Store.num(two, "guest_overload") != 1) throw new ApiError(422, "This home takes at most " + base + " guests");
        long price = Store.num(two, "price"), weekend = Store.num(two, "weekend_price");
        if (n >= 30 && Store.num(two, "price_after_month") > 0) price = Store.num(two, "price_after_month");
        else if (n >= 7 && Store.num(two, "price_after_week") > 0) price = Store.num(two, "price_after_week");
        long inter = 0;
        int weekendNights = 0;
        LocalDate d = Store.day(in);
        for (int i = 0; i < n; i++, d = d.plusDays(1)) {
            boolean isWeekend = d.getDayOfWeek() == DayOfWeek.THURSDAY || d.getDayOfWeek() == DayOfWeek.FRIDAY;
            if (isWeekend) weekendNights++;
            long night = isWeekend && weekend > 0 ? weekend : price;
            for (Store.Timing t : st.timings.values())
                if (t.home == h.id && t.type == 2 && t.price != null && !d.isBefore(Store.day(t.from)) && !d.isAfter(Store.day(t.to)))
                    night = t.price;
            inter += night;
        }
        long payingGuests = Store.num(two, "price_per_guest_from_one") == 1 ? guests : Math.max(0, guests - base);
        long forGuests = payingGuests * Store.num(two, "extra_price_per_guest") * n;
        long cleaning = Store.num(two, "cleaning_fee") * (Store.num(two, "cleaning_type") == 1 ? n : 1);
        long allowance = Store.num(two, "allowance"), allowanceDays = Store.num(two, "allowance_days");
        long discount = allowance > 0 && n >= allowanceDays ? (inter + forGuests) * allowance / 100 : 0;
        long tax = (inter + forGuests + cleaning - discount) * TAX_PERCENT / 100;
        JsonObject o = new JsonObject();
        o.addProperty("days", n);
        o.addProperty("has_weekend", weekendNights);
        o.addProperty("price_per_day", String.valueOf(price));
        o.addProperty("inter_price", String.valueOf(inter));
        o.addProperty("price_for_guests", String.valueOf(forGuests));
        o.addProperty("cleaning_fee", String.valueOf(cleaning));
        o.addProperty("discount", String.valueOf(discount));
        o.addProperty("tax", tax);
        o.addProperty("security_deposit", Store.num(two, "security_deposit"));
        o.addProperty("total_price", String.valueOf(inter + forGuests + cleaning - discount + tax));
        return o;
    }
}
