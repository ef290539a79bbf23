// Stand-in for the app's REST server (used by ./run and the tests): accounts. Sign-up sends a random
// code (printed, and read by tests through ApiServer.lastCode); verify → scheme.User with its token;
// sign-in with the +98 phone → scheme.User; a forgotten password is replaced by a new one "sent" like
// a code; account info/update; photos (multipart parts "avatar" and "id") are kept and served.
package backend;

import backend.ApiServer.ApiError;

import static backend.ApiServer.msg;

final class AccountRoutes {
    static void register(ApiServer s) {
        Store st = s.store;

        s.on("GET", "user/account/info", r -> st.auth(r).json());

        s.on("POST", "user/signup", r -> {
            String phone = Store.phone(r.f("phone"));
            if (!phone.matches("09\\d{9}")) throw new ApiError(422, "Enter a valid mobile number");
            if (blank(r.f("first_name")) || blank(r.f("last_name"))) throw new ApiError(422, "First and last name are required");
            if (r.f("password") == null || r.f("password").length() < 4) throw new ApiError(422, "The password needs at least 4 characters");
            Store.User u = st.userByPhone(phone);
            if (u != null && u.verified) throw new ApiError(409, "This mobile number is already registered");
            if (u == null) {
                u = new Store.User();
                u.id = st.id();
                st.users.put(u.id, u);
            }
            u.first_name = r.f("first_name");
            u.last_name = r.f("last_name");
            u.email = r.f("email");
            u.phone = phone;
            u.password = r.f("password");
            send(st, phone, "verification code", Store.code(5));
            return msg("A verification code was sent to " + r.f("phone"));
        });

        s.on("POST", "user/resend", r -> {
            Store.User u = pending(st, r);
            send(st, u.phone, "verification code", Store.code(5));
            return msg("A new code was sent");
        });

        s.on("POST", "user/verify", r -> {
            Store.User u = pending(st, r);
            if (!String.valueOf(r.f("code")).trim().equals(st.codes.get(u.phone))) throw new ApiError(422, "The verification code is wrong");
            u.verified = true;
            u.token = Store.newToken();
            u.pkgExpire = Store.now() + 30L * 86400;
            st.thread(0, u.id, "Welcome", "Welcome " + u.first_name + "! Write to us here whenever you need help.");
            return u.json();
        });

        s.on("POST", "user/signin", r -> {
            Store.User u = st.userByPhone(r.f("phone"));
            if (u == null || !u.password.equals(r.f("password"))) throw new ApiError(403, "Wrong mobile number or password");
            if (!u.verified) throw new ApiError(403, "This number is not verified yet");
            return u.json();
        });

        s.on("POST", "user/forgotpassword", r -> {
            Store.User u = st.userByPhone(r.f("phone"));
            if (u == null || !u.verified) throw new ApiError(404, "No account has this mobile number");
            u.password = Store.code(6);
            send(st, u.phone, "new password", u.password);
            return msg("A new password was sent by SMS");
        });

        s.on("POST", "user/account/update", r -> {
            Store.User u = st.auth(r);
            String phone = r.f("phone") == null ? u.phone : Store.phone(r.f("phone"));
            Store.User other = st.userByPhone(phone);
            if (other != null && other != u) throw new ApiError(409, "This mobile number belongs to another account");
            if (r.f("new_password") != null) {
                if (!u.password.equals(r.f("old_password"))) throw new ApiError(403, "The current password is wrong");
                if (r.f("new_password").length() < 4) throw new ApiError(422, "The password needs at least 4 characters");
                u.password = r.f("new_password");
            }
            if (!blank(r.f("first_name"))) u.first_name = r.f("first_name");
            if (!blank(r.f("last_name"))) u.last_name = r.f("last_name");
            u.phone = phone;
            u.email = r.f("email"); // the app leaves out what the user emptied
            u.national_code = r.f("national_code");
            u.payment_address = r.f("payment_address");
            u.payment_info = r.f("payment_info");
            return u.json();
        });

        s.on("POST", "user/account/uploadPhotos", r -> {
            Store.User u = st.auth(r);
            Req.Part avatar = r.part("avatar"), id = r.part("id");
            if (avatar == null && id == null) throw new ApiError(422, "No image was sent");
            if (avatar != null) u.avatar = st.saveFile(avatar);
            if (id != null) u.id_card_image = st.saveFile(id);
            return u.json();
        });
    }

    private static Store.User pending(Store st, Req r) {
        Store.User u = st.userByPhone(r.f("phone"));
        if (u == null || u.verified) throw new ApiError(404, "No sign-up is waiting for this number");
        return u;
    }

    /** Stands for the SMS: kept for lastCode and printed on the console. */
    private static void send(Store st, String phone, String what, String code) {
        st.codes.put(phone, code);
        System.out.println("[backend] " + what + " for " + phone + ": " + code);
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
}
