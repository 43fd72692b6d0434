/*
 * Retrofit form post that sends a uid and a version name and receives an Update describing the
 * version on offer.
 */
package com.solbevio.driver.network.api;

import com.solbevio.driver.model.Update;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UtilApi {
   @POST("update")
   @FormUrlEncoded
   Call<Update> fetchUpdate(@Field("uid") String uid, @Field("version_name") String versionName);
}
