/*
 * Retrofit reverse-geocoding GET that turns a latitude and longitude into a place description,
 * with format and language chosen per call.
 */
package com.solbevio.driver.network.api;

import com.solbevio.driver.model.NominatimLocation;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NominatimApi {
   @GET("reverse")
   Call<NominatimLocation> getDisplayName(@Query("format") String format, @Query("lat") double lat, @Query("lon") double lon, @Query("accept-language") String acceptLanguage);
}
