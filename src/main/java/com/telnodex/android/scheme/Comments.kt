/*
 * Immutable comment record with author names and avatar; only id defaults, to zero.
 */
package com.telnodex.android.scheme

data class Comments(val id: Int = 0,
                    val avatar: String,
                    val comment: String,
                    val first_name: String,
                    val last_name: String )
