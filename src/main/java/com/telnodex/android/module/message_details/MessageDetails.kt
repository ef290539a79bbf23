/*
 * One thread message as the presenter parses it from JSON; all fields default.
 */
package com.telnodex.android.module.message_details

data class MessageDetails(
	var avatar: String = "",
	var date: String = "",
	var id: Int = 0,
	var name: String = "",
	var sender: Boolean = false,
	var text: String = "",
	var title: String = ""
)
