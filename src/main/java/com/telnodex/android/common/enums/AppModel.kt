/*
 * Defines two AppModel constants, each carrying an explicit integer index: HOST 0, PASSENGER 1.
 */
package com.telnodex.android.common.enums

enum class AppModel(val index: Int) {
    HOST(0),
    PASSENGER(1)
}
