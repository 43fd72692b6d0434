/*
 * Holds one trip point for Gson serialization, sending latLng, timeGps and displayName under
 * snake-case keys. The companion builds a start point from a Location, and an end point is that
 * same start point with ref added.
 */
package com.solbevio.driver.model

import android.location.Location

import com.google.gson.annotations.SerializedName

class TripServer {
  var uid: String? = null
  @SerializedName("latlng") var latLng: List<Double>?= null
  @SerializedName("time_gps") var timeGps: Long? = null
  var speed: Float? = null
  @SerializedName("display_name") var displayName: String? = null
  var ref: String? = null

  companion object {
    fun createStartTripServer(uid: String, location: Location, displayName: String? = null): TripServer {
      return TripServer().apply {
        this.uid = uid
        // Stored as a two-element list with latitude first; timeGps is the fix time in epoch
        // milliseconds.
        this.latLng = listOf(location.latitude, location.longitude)
        this.timeGps = location.time
        this.speed = location.speed
        this.displayName = displayName
      }
    }

    fun createEndTripServer(uid: String, location: Location, ref: String, displayName: String? = null): TripServer {
      return createStartTripServer(uid, location, displayName).apply {
        this.ref = ref
      }
    }
  }

}
