/*
 * Holds one message entry; every field is mutable and has a default, so an instance can be built
 * with no arguments.
 */
package com.telnodex.android.module.message

data class Message(
    var avatar: String = "",
    var date: String = "",
    var id: Int = 0,
    var name: String = "",
    var read: Boolean = false,
    var sender: Boolean = false,
    var title: String = ""
)
