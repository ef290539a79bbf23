/*
 * Writes any value's string form, followed by a newline, to the Android error log under the given
 * tag.
 */
package app.log

import android.util.Log

fun Any.logError(tag: String = "KTX ERROR LOG ->") {
    Log.e(tag, "$this\n")
}
