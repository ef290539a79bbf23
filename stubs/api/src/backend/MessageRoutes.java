// Stand-in for the app's REST server (used by ./run and the tests): messages and the push token.
// messages/get (array of module/message/Message, a row per thread; `sender` = the caller started it),
// messages/getMessage (array of MessageDetails; marks the thread read), messages/delete (own threads
// only), messages/reply (one MessageDetails), user/account/updatefcmtoken (kept on the user).
package backend;

import backend.ApiServer.ApiError;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.ApiServer.msg;
import static backend.ApiServer.obj;

import java.util.ArrayList;
import java.util.List;

final class MessageRoutes {
    static void register(ApiServer s) {
        Store st = s.store;

        s.on("POST", "user/account/updatefcmtoken", r -> {
            User u = st.auth(r);
            if (AccountRoutes.blank(r.f("token"))) throw new ApiError(400, "token is missing");
            u.fcm = r.f("token");
            return msg("Saved");
        });

        s.on("GET", "messages/get", r -> {
            User u = st.auth(r);
            List<Store.Thread> l = new ArrayList<>();
            for (Store.Thread t : st.threads.values()) if (t.from == u.id || t.to == u.id) l.add(0, t);
            l.sort((a, b) -> Long.compare(last(b).date, last(a).date));
            JsonArray a = new JsonArray();
            for (Store.Thread t : Store.page(l, r)) {
                User other = st.user(t.from == u.id ? t.to : t.from);
                a.add(obj("id", t.id, "name", other.name(), "avatar", other.avatar, "title", t.title, "date", Store.dateTime(last(t).date),
                        "read", t.readBy.contains(u.id), "sender", t.from == u.id));
            }
            return a;
        });

        s.on("GET", "messages/getMessage", r -> {
            User u = st.auth(r);
            Store.Thread t = thread(st, u, Req.num(r.q("message_id"), "message_id"));
            t.readBy.add(u.id);
            JsonArray a = new JsonArray();
            for (Store.Post p : t.posts) a.add(post(st, u, p));
            return a;
        });

        s.on("DELETE", "messages/delete", r -> {
            User u = st.auth(r);
            Store.Thread t = thread(st, u, Req.num(r.h("message_id"), "message_id"));
            if (t.from != u.id) throw new ApiError(403, "You can delete only your own messages");
            st.threads.remove(t.id);
            return msg("Deleted");
        });

        s.on("POST", "messages/reply", r -> {
            User u = st.auth(r);
            Store.Thread t = thread(st, u, Req.num(r.f("message_id"), "message_id"));
            if (AccountRoutes.blank(r.f("text"))) throw new ApiError(422, "Write a message first");
            String title = AccountRoutes.blank(r.f("title")) ? t.title : r.f("title");
            return post(st, u, st.post(t, u.id, title, r.f("text")));
        });
    }

    private static Store.Thread thread(Store st, User u, int id) {
        Store.Thread t = st.threads.get(id);
        if (t == null || t.from != u.id && t.to != u.id) throw new ApiError(404, "message not found");
        return t;
    }

    private static Store.Post last(Store.Thread t) { return t.posts.get(t.posts.size() - 1); }

    private static JsonObject post(Store st, User viewer, Store.Post p) {
        User author = st.user(p.user);
        return obj("id", p.id, "name", author.name(), "avatar", author.avatar, "date", Store.dateTime(p.date), "title", p.title,
                "text", p.text, "sender", p.user == viewer.id);
    }
}
