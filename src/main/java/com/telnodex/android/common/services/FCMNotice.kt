/*
 * Lets FCMService read just the type before parsing a type-specific notice.
 */
package com.telnodex.android.common.services

data class FCMNotice(
    var type: String = "",
)
