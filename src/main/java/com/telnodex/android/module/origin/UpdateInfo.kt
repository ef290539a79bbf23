/*
 * Mutable holder for an update's changelog text, link and version, all empty by default.
 */
package com.telnodex.android.module.origin

data class UpdateInfo(
        var changelog: String = "",
        var link: String = "",
        var version: String = ""
)
