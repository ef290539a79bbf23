/*
 * Lists eighteen identifiers as a plain enum, so inserting or reordering constants shifts their
 * ordinals.
 */
package com.telnodex.android.common.enums

enum class ViewID {
    SEARCH,
    CITIES,
    H_HOUSES,
    ABOUT,
    CONTACT,
    COMMENT,
    FEATURES,
    PROFILE,
    RESERVED,
    FAVORITE,
    INVOICE,
    INVOICE_DETAILS,
    BOOKING,
    PACKAGE,
    BOOK,
    MESSAGES,
    MESSAGE_DETAILS,
    TIMING,
}
