/*
 * Event that carries a single string value in its fcm field.
 */
package com.telnodex.android.common.bus

class NewFCM(val fcm: String)
