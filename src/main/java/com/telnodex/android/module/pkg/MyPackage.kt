/*
 * Mutable record that PackagePresenter.getMyPackages fills from the pkg/mypackage response body;
 * each field defaults to empty, zero or false.
 */
package com.telnodex.android.module.pkg

data class MyPackage (
    var allowed_featured: String = ""
    , var allowed_normal: Int = 0
    , var current_pack: Int = 0
    , var expire: String = ""
    , var package_name: String = ""
    , var remaining_featured: Int = 0
    , var remaining_normal: Int = 0
    , var unlimited: Boolean = false
)
