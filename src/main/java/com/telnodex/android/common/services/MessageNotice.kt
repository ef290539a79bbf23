/*
 * Chat payload; FCMService uses only name as the title and message as the text.
 */
package com.telnodex.android.common.services

data class MessageNotice(
    val chat_id: Int,
    val message: String,
    val name: String,
    val avatar: String
)
