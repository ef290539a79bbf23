/*
 * Topic broadcast payload; sound toggles the ring, and link is opened when type isn't text.
 */
package com.telnodex.android.common.services

data class GlobalNotice(
    var link: String = "",
    var sound: Boolean = false,
    var text: String = "",
    var title: String = "",
    var type: String = "",
)
