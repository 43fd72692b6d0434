/*
 * Retrofit interface for three form-encoded POST endpoints, each sending its arguments as form
 * fields. Paths resolve against the base URL of the Retrofit instance that implements it, and
 * sendcode's response body comes back undecoded.
 */
package com.solbevio.driver.auth.network;

import com.solbevio.driver.auth.model.AuthState;
import com.solbevio.driver.auth.model.ServerAuth;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApi {
    @POST("sendcode")
    @FormUrlEncoded
    Call<ResponseBody> sendCodeToPhone(@Field("phone") String phone);

    @POST("verifycode")
    @FormUrlEncoded
    Call<ServerAuth> verifyCode(@Field("phone") String phone, @Field("code") String code);

    @POST("authstate")
    @FormUrlEncoded
    Call<AuthState> fetchAuthState(@Field("uid") String uid);
}
