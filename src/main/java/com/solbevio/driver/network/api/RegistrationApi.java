/*
 * Retrofit declarations for sign-in and sign-up. A form-encoded uid check, plus two calls to the
 * same register path with a DriverReg or a Driver JSON body, each returning the raw reply.
 */
package com.solbevio.driver.network.api;

import com.solbevio.driver.model.Driver;
import com.solbevio.driver.model.DriverReg;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RegistrationApi {
   @FormUrlEncoded
   @POST("login")
   Call<ResponseBody> loginCheck(@Field("uid") String uid);

   @POST("register")
   Call<ResponseBody> registerDriver(@Body DriverReg driverReg);

   @POST("register")
   Call<ResponseBody> test(@Body Driver driver);
}
