/*
 * Sets up the map once it is ready. The map is handed to the view, a marker is placed at the given
 * coordinates with the step-five address as its title, and the camera is centred there at zoom 12.
 * Later taps replace that marker with one at the tapped point and write the point's coordinates,
 * as strings, into view.stepFive.
 */
package com.telnodex.android.module.ae_home.ae

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class InitMapReadyListener(private val view: AEHomeView, private val lat: Double, private val lng: Double) : OnMapReadyCallback {
  override fun onMapReady(googleMap: GoogleMap) {
    // Stored on the view first, since the click handler below reads the map back through
    // view.googleMap.
    view.googleMap = googleMap
    val latLng = LatLng(lat, lng)
    googleMap.uiSettings.isZoomControlsEnabled = true
    googleMap.uiSettings.isCompassEnabled = true
    val markerOptions = MarkerOptions()
    markerOptions.position(latLng)
    markerOptions.title(view.stepFive.address)
    googleMap.addMarker(markerOptions)
    val cameraBuilder = CameraPosition.Builder()
    cameraBuilder.target(latLng)
    cameraBuilder.zoom(12f)
    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraBuilder.build()))
    view.googleMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
      override fun onMapClick(clickedLatLng: LatLng) {
        // Store the tapped point and move the single marker there
        view.stepFive.lat = clickedLatLng.latitude.toString()
        view.stepFive.long = clickedLatLng.longitude.toString()
        // Clearing removes every marker, including the initial address marker, so only the tapped
        // point stays marked.
        view.googleMap.clear()
        view.googleMap.addMarker(MarkerOptions().position(clickedLatLng).title("${clickedLatLng.latitude}, ${clickedLatLng.longitude}"))
      }

    })
  }
}
