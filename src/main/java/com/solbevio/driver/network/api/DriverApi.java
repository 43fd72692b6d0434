/*
 * Retrofit declarations for driver account calls. Each one posts form-encoded fields keyed by the
 * driver's uid to fetch the driver record or the bill, or to store an fcm token.
 */
package com.solbevio.driver.network.api;

import com.solbevio.driver.model.Bill;
import com.solbevio.driver.model.Driver;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DriverApi {
   @POST("driver")
   @FormUrlEncoded
   Call<Driver> fetchDriver(@Field("uid") String uid);

   @POST("fcm")
   @FormUrlEncoded
   Call<ResponseBody> updateFcm(@Field("uid") String uid, @Field("fcm") String fcm);

   @POST("bill")
   @FormUrlEncoded
   Call<Bill> getBill(@Field("uid") String uid);
}
