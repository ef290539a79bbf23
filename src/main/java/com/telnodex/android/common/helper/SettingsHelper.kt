/*
 * Exposes app settings as properties backed by a SerializablePrefs store built on the application
 * context. Each getter reads its key on every access and falls back to a default when nothing is
 * stored. Setters write straight through, so there is no caching and no shared state beyond the
 * store. api, web and limit are computed values that are never stored.
 */
package com.telnodex.android.common.helper

import com.telnodex.android.common.core.AppHome
import com.telnodex.android.common.enums.AppModel
import app.prefs.SerializablePrefs

class SettingsHelper {

    /**
     * This is resolved at construction, so AppHome.component must be ready before any
     * SettingsHelper is created.
     */
    private val appContext = AppHome.component.provideContext()
    private val prefs = SerializablePrefs(appContext)

    var mode: Int
        get() {
            // The mode is stored as an Int index, and it is PASSENGER's index until something
            // writes another value.
            return prefs.get("app_model", AppModel.PASSENGER.index)
        }
        set(value) {
            prefs.put("app_model", value)
        }

    var supportEmail: String
        get() {
            return prefs.get("support_email", "info@rentals.example")
        }
        set(value) {
            prefs.put("support_email", value)
        }

    var supportReportEmail: String
        get() {
            return prefs.get("support_report_email", "support@rentals.example")
        }
        set(value) {
            prefs.put("support_report_email", value)
        }

    var supportTelephone: String
        get() {
            return prefs.get("support_telephone", "02100000000")
        }
        set(value) {
            prefs.put("support_telephone", value)
        }

    var supportAddress: String
        get() {
            // With nothing stored, the address reads as an empty string.
            return prefs.get("support_address", "")
        }
        set(value) {
            prefs.put("support_address", value)
        }

    var token: String
        get() {
            // The token and isLoginUser are stored under separate keys, and neither setter updates
            // the other. A stored token does not make isLoginUser true.
            return prefs.get("token", "")
        }
        set(value) {
            prefs.put("token", value)
        }

    var isLoginUser: Boolean
        get() {
            return prefs.get("is_login", false)
        }
        set(value) {
            prefs.put("is_login", value)
        }

    /**
     * api, web and limit are never read from the store. api and web keep these defaults unless the
     * Java system properties "api" and "web" name another server.
     */
    val api: String
        get() {
            return System.getProperty("api", "https://api.rentals.example/")
        }

    val web: String
        get() {
            return System.getProperty("web", "https://rentals.example/")
        }

    val limit: Int
        get() {
            return 20
        }
}
