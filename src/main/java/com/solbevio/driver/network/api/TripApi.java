/*
 * Retrofit declarations for the trip lifecycle. start, waypoint and end each post a TripServer as
 * a JSON body, and end replies with a CngFare. fetchFare reads a fare by uid and ref.
 */
package com.solbevio.driver.network.api;

import com.solbevio.driver.model.CngFare;
import com.solbevio.driver.model.TripServer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TripApi {
   /**
    * Place lookup done by this server from coordinates, and here the longitude field is named lng.
    */
   @POST("displayName")
   @FormUrlEncoded
   Call<TripServer> getDisplayName(@Field("lat") double lat, @Field("lng") double lng);

   @POST("start")
   Call<TripServer> startTrip(@Body TripServer trip);

   @POST("end")
   Call<CngFare> endTrip(@Body TripServer trip);

   @POST("waypoint")
   Call<ResponseBody> addWaypoint(@Body TripServer trip);

   @POST("fare")
   @FormUrlEncoded
   Call<CngFare> fetchFare(@Field("uid") String uid, @Field("ref") String ref);
}
