/*
 * Describes one trip as exchanged in JSON: a uid and ref pair, a status flag, an origin, a
 * destination and a list of intermediate points, plus timestamps for the trip, its start and its
 * end. Every field is a boxed value or an object reference, so any key missing from the JSON
 * decodes to null, and callers must check before unboxing or dereferencing.
 */
package com.solbevio.driver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Trip {
   /**
    * uid and ref have no annotation, so Gson matches them by field name.
    */
   public String uid;
   public String ref;
   @SerializedName("time")
   public Long time;
   /**
    * This JSON key has a leading underscore, unlike the other keys, so only the annotation links
    * it to status.
    */
   @SerializedName("_status")
   public Boolean status;
   @SerializedName("origin")
   public CngLocation origin;
   @SerializedName("destination")
   public CngLocation destination;
   /**
    * A List keeps the points in the order they were received. The getter returns this same list
    * object, so changes made through it show up in this Trip.
    */
   @SerializedName("waypoints")
   public List<CngLocation> waypoints;
   @SerializedName("time_start")
   public Long timeStart;
   @SerializedName("time_end")
   public Long timeEnd;

   public final String getUid() {
      return this.uid;
   }

   public final void setUid(String uid) {
      this.uid = uid;
   }

   public final String getRef() {
      return this.ref;
   }

   public final void setRef(String ref) {
      this.ref = ref;
   }

   public final Long getTime() {
      return this.time;
   }

   public final void setTime(Long time) {
      this.time = time;
   }

   public final CngLocation getOrigin() {
      return this.origin;
   }

   public final void setOrigin(CngLocation origin) {
      this.origin = origin;
   }

   public final CngLocation getDestination() {
      return this.destination;
   }

   public final void setDestination(CngLocation destination) {
      this.destination = destination;
   }

   public final List<CngLocation> getWaypoints() {
      return this.waypoints;
   }

   public final void setWaypoints(List<CngLocation> waypoints) {
      this.waypoints = waypoints;
   }

   public final Boolean getStatus() {
      return this.status;
   }

   public final void setStatus(Boolean status) {
      this.status = status;
   }

   public final Long getTimeStart() {
      return this.timeStart;
   }

   public final void setTimeStart(Long timeStart) {
      this.timeStart = timeStart;
   }

   public final Long getTimeEnd() {
      return this.timeEnd;
   }

   public final void setTimeEnd(Long timeEnd) {
      this.timeEnd = timeEnd;
   }
}
