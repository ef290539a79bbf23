// Stand-in for the app's REST server (used by ./run and the tests): the start's lookups.
// common/appinfo (UpdateInfo), common/searchConfig (SearchInfo), common/supportInfo (SupportInfo).
package backend;

final class CommonRoutes {
    static void register(ApiServer s) {
        Store st = s.store;
        s.on("GET", "common/appinfo", r -> st.appInfo);
        s.on("GET", "common/searchConfig", r -> ApiServer.obj("property_features", st.features, "property_meterage", st.meterages,
                "property_types", st.types, "areas", st.areas));
        s.on("GET", "common/supportInfo", r -> st.support);
    }
}
