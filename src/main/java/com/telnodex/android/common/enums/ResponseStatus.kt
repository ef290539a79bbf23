/*
 * Lists four response outcomes as a plain enum holding no extra data.
 */
package com.telnodex.android.common.enums

enum class ResponseStatus {
    SUCCESSFUL,
    UNSUCCESSFUL,
    WARNING,
    ERROR,
}
