package com.telnodex.android.module.ae_home.ae

import com.google.android.gms.maps.b_2
import com.google.android.gms.maps.c_2
import com.google.android.gms.maps.e_2
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.d_2

class InitMapReadyListener(private val view: AEHomeView, private val lat: Double, private val lng: Double) : e_2 {
  override fun onMapReady(googleMap: c_2) {
    // Kept on the view so the click handler below uses the same map instance.
    view.googleMap = googleMap
    val latLng = LatLng(lat, lng)
    googleMap.b().c(true)
    googleMap.b().b(true)
    val markerOptions = d_2()
    markerOptions.a(latLng)
    // The first marker is titled with the step-five address; later markers show coordinates
    // instead.
    markerOptions.a(view.stepFive.address)
    googleMap.a(markerOptions)
    val cameraPosition = CameraPosition.a_2()
    cameraPosition.a(latLng)
    cameraPosition.c(12f)
    googleMap.a(b_2.a(cameraPosition.a()))
    view.googleMap.a(object : c_2.a_2 {
      override fun onMapClick(clickedLatLng: LatLng) {
        // Store the tapped point and move the single marker there
        view.stepFive.lat = clickedLatLng.b.toString()
        view.stepFive.long = clickedLatLng.c.toString()
        view.googleMap.a()
        // The new marker's title joins both values, for example "35.7, 51.4".
        view.googleMap.a(d_2().a(clickedLatLng).a("${clickedLatLng.b}, ${clickedLatLng.c}"))
      }

    })
  }
}
