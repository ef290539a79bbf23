/*
 * Event that carries an integer result code together with the Uri it refers to.
 */
package com.telnodex.android.common.bus

import android.net.Uri

class ImageURI (val resultCode :Int, val uriAddress: Uri)
