/*
 * Event that pairs an availability flag with the UpdateInfo it describes.
 */
package com.telnodex.android.common.bus

import com.telnodex.android.module.origin.UpdateInfo

class NewUpdate (val isAvailable: Boolean, val updateInfo: UpdateInfo)
