package com.telnodex.android.common.bus
