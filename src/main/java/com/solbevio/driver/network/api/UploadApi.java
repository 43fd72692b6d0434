/*
 * Retrofit multipart post with one image part and a part named upload. The leading slash makes the
 * path resolve from the host root, which replaces any path in the base URL.
 */
package com.solbevio.driver.network.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadApi {
   @Multipart
   @POST("/upload")
   Call<ResponseBody> postImage(@Part MultipartBody.Part image, @Part("upload") RequestBody upload);
}
