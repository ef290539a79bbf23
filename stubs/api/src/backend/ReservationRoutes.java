// Stand-in for the app's REST server (used by ./run and the tests): booking as a guest. calculatePrice
// (module/book/ReserveFee), reserve (status 3, waiting for the host), my reservations (array of
// module/reserved/Reserved), cancel, review (→ a comment on the home), the user's invoice, the text
// behind an invoice's `pdf` link, and payment/pay: the page the app opens in a browser; opening it pays
// the invoice and confirms the stay (status 0).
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

import static backend.ApiServer.msg;
import static backend.ApiServer.obj;
import static backend.Store.num;

final class ReservationRoutes {
    static final int TAX_PERCENT = 9;

    static void register(ApiServer s) {
        Store st = s.store;

        s.on("POST", "resorts/calculatePrice", r -> {
            st.auth(r);
            return quote(st, st.home(Req.num(r.f("resort_id"), "resort_id")), Req.num(r.f("guests"), "guests"),
                    Req.lng(r.f("check_in"), "check_in"), Req.lng(r.f("check_out"), "check_out"));
        });

        s.on("POST", "resorts/reserve", r -> {
            User u = st.auth(r);
            Home h = st.home(Req.num(r.f("resort_id"), "resort_id"));
            int guests = Req.num(r.f("guests"), "guests");
            long in = Req.lng(r.f("check_in"), "check_in"), out = Req.lng(r.f("check_out"), "check_out");
            if (h.owner == u.id) throw new ApiError(403, "You cannot reserve your own home");
            if (h.status != 1) throw new ApiError(409, "This home is not taking reservations");
            if (guests < 1) throw new ApiError(422, "At least one guest is needed");
            quote(st, h, guests, in, out);
            if (st.busy(h, in, out, 0)) throw new ApiError(409, "These dates are not available");
            st.reserve(h, u.id, guests, in, out);
            return msg("Your request was sent to the host");
        });

        s.on("GET", "reservations/list", r -> {
            User u = st.auth(r);
            List<Reservation> l = new ArrayList<>();
            for (Reservation res : st.reservations.values()) if (res.guest == u.id) l.add(0, res);
            JsonArray a = new JsonArray();
            for (Reservation res : Store.page(l, r)) {
                User host = st.user(st.homes.get(res.home).owner);
                a.add(stay(st, res, "owner_avatar", host.avatar, "owner_mobile", host.phone, "owner_name", host.name(),
                        "reviewed", res.reviewed, "total_price", "" + res.total));
            }
            return a;
        });

        s.on("PATCH", "reservations/cancel", r -> {
            Reservation res = mine(st, r, r.h("booking_id"));
            if (res.status == 0 || res.status == 6) throw new ApiError(409, "This reservation cannot be cancelled");
            st.cancel(res);
            return msg("Reservation cancelled");
        });

        s.on("POST", "reservations/review", r -> {
            Reservation res = mine(st, r, r.f("booking_id"));
            if (res.status != 0) throw new ApiError(409, "Only a paid stay can be reviewed");
            if (res.reviewed) throw new ApiError(409, "This stay has already been reviewed");
            Store.Comment c = new Store.Comment();
            c.id = st.id();
            c.home = res.home;
            c.user = res.guest;
            c.comment = r.f("text") == null ? "" : r.f("text");
            c.ratings = new double[6];
            String[] keys = {"accuracy", "communication", "cleanliness", "location", "check_in", "value"};
            for (int i = 0; i < 6; i++) c.ratings[i] = Math.max(0, Math.min(5, Req.num(r.f(keys[i]), keys[i])));
            st.comments.put(c.id, c);
            res.reviewed = true;
            return msg("Thank you for your review");
        });

        s.on("GET", "invoices/getUserInvoice", r -> {
            Reservation res = mine(st, r, r.q("booking_id"));
            Store.Invoice i = st.invoices.get(res.invoice);
            if (i == null) throw new ApiError(404, "No invoice has been issued for this booking yet");
            Home h = st.homes.get(res.home);
            return obj("id", i.id, "biling_type", "online", "invoice_type", i.type, "subject", i.subject, "title", Store.str(h.one, "title"),
                    "city", Store.str(h.one, "city"), "host", st.user(h.owner).name(), "from_date", Store.date(res.checkIn),
                    "to_date", Store.date(res.checkOut), "nights", "" + nights(res.checkIn, res.checkOut), "issue_date", Store.date(i.date),
                    "price", "" + i.price, "status", res.status, "reference_id", i.reference, "pdf", "invoices/pdf?id=" + i.id);
        });

        // The `pdf` link of both invoice dialogs (opened in a browser as api + pdf): the invoice as text.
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

    /** The fields Booking and Reserved share, plus the given ones. */
    static JsonObject stay(Store st, Reservation res, Object... more) {
        Home h = st.homes.get(res.home);
        return ApiServer.with(obj(more), "id", res.id, "booking_from_date", Store.date(res.checkIn), "booking_to_date", Store.date(res.checkOut),
                "guests", "" + res.guests, "image", Store.image(h), "invoice_id", res.invoice == 0 ? "" : "" + res.invoice,
                "resort_id", res.home, "resort_title", Store.str(h.one, "title"), "status", res.status);
    }

    private static Reservation mine(Store st, Req r, String bookingId) {
        User u = st.auth(r);
        Reservation res = st.reservation(Req.num(bookingId, "booking_id"));
        if (res.guest != u.id) throw new ApiError(403, "This reservation is not yours");
        return res;
    }

    static long nights(long in, long out) { return ChronoUnit.DAYS.between(Store.day(in), Store.day(out)); }

    /** ReserveFee from the home's prices (AEStepTow): each night at the nightly price (the weekend price on
     * Thursday and Friday nights, a calendar price where one is set, the weekly/monthly price for long
     * stays); guests over the home's base (every guest when price_per_guest_from_one) at
     * extra_price_per_guest a night; cleaning once (per night when cleaning_type is 1); allowance % off
     * nights and guests when the stay has at least allowance_days nights; tax; the deposit apart. */
    static JsonObject quote(Store st, Home h, int guests, long in, long out) {
        JsonObject two = h.two;
        long n = nights(in, out), base = num(h.one, "guests");
        if (n < 1) throw new ApiError(422, "The check-out date must be after the check-in date");
        if (n < num(two, "min_days")) throw new ApiError(422, "The minimum stay is " + num(two, "min_days") + " nights");
        if (guests < 0) throw new ApiError(422, "The number of guests cannot be negative");
        if (guests > base && num(two, "guest_overload") != 1) throw new ApiError(422, "This home takes at most " + base + " guests");
        long price = num(two, "price"), weekend = num(two, "weekend_price"), inter = 0;
        if (n >= 30 && num(two, "price_after_month") > 0) price = num(two, "price_after_month");
        else if (n >= 7 && num(two, "price_after_week") > 0) price = num(two, "price_after_week");
        int weekendNights = 0;
        LocalDate d = Store.day(in);
        for (int i = 0; i < n; i++, d = d.plusDays(1)) {
            boolean isWeekend = d.getDayOfWeek() == DayOfWeek.THURSDAY || d.getDayOfWeek() == DayOfWeek.FRIDAY;
            if (isWeekend) weekendNights++;
            long night = isWeekend && weekend > 0 ? weekend : price;
            for (Store.Timing t : st.timings.values())
                if (t.home == h.id && t.type == 2 && !d.isBefore(Store.day(t.from)) && !d.isAfter(Store.day(t.to))) night = t.price;
            inter += night;
        }
        long forGuests = (num(two, "price_per_guest_from_one") == 1 ? guests : Math.max(0, guests - base)) * num(two, "extra_price_per_guest") * n;
        long cleaning = num(two, "cleaning_fee") * (num(two, "cleaning_type") == 1 ? n : 1);
        long discount = num(two, "allowance") > 0 && n >= num(two, "allowance_days") ? (inter + forGuests) * num(two, "allowance") / 100 : 0;
        long tax = (inter + forGuests + cleaning - discount) * TAX_PERCENT / 100;
        return obj("days", n, "has_weekend", weekendNights, "price_per_day", "" + price, "inter_price", "" + inter,
                "price_for_guests", "" + forGuests, "cleaning_fee", "" + cleaning, "discount", "" + discount, "tax", tax,
                "security_deposit", num(two, "security_deposit"), "total_price", "" + (inter + forGuests + cleaning - discount + tax));
    }
}
