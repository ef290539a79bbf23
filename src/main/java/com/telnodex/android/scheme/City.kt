/*
 * Immutable record of a city's id, image string and name.
 */
package com.telnodex.android.scheme

data class City(val id: Int,
                val image: String,
                val name: String )
