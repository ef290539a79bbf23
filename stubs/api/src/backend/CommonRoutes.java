// Stand-in for the app's REST server (used by ./run and the tests): the start's lookups.
// common/appinfo (UpdateInfo), common/searchConfig (SearchInfo), common/supportInfo (SupportInfo).
package backend;

import com.google.gson.JsonObject;

final class CommonRoutes {
    static void register(ApiServer s) {
        Store st = s.store;
        s.on("GET", "common/appinfo", r -> st.appInfo);
        s.on("GET", "common/searchConfig", r -> {
            JsonObject o = new JsonObject();
            o.add("property_features", st.features);
            o.add("property_meterage", st.meterages);
            o.add("property_types", st.types);
            o.add("areas", st.areas);
            return o;
        });
        s.on("GET", "common/supportInfo", r -> st.support);
    }
}
