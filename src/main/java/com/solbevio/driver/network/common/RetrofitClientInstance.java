/*
 * Lazily builds one shared Retrofit client for the backend, whose base URL comes from the system
 * property solbevio.backend.url or a default. The static getInstance forwards to
 * Companion.getInstance, which builds the client on the first call and stores it in the static
 * retrofit field, so later calls return that same object. Requests convert JSON with Gson and
 * allow 120 seconds each to connect and to read.
 */
package com.solbevio.driver.network.common;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClientInstance {
   /**
    * Starts null and is set by the first Companion.getInstance call, then reused.
    */
   public static Retrofit retrofit;
   /**
    * Read once when the class loads; a change made after the client is built does not reach the
    * cached client, which keeps the URL it was built with.
    */
   public static String BASE_URL = System.getProperty("solbevio.backend.url", "https://backend.example/");
   public static final Companion Companion = new Companion();

   public static Retrofit getInstance() {
      return Companion.getInstance();
   }

   public static final class Companion {
      public final Retrofit getInstance() {
         if (RetrofitClientInstance.retrofit == null) {
            // The logging interceptor is configured but not attached to this client
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(120L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(120L, TimeUnit.SECONDS);
            OkHttpClient httpClient = clientBuilder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            // Retrofit rejects a base URL whose path does not end in a slash, so any override must
            // keep the trailing slash.
            retrofitBuilder.baseUrl(this.getBASE_URL());
            Gson jsonConverter = new Gson();
            GsonConverterFactory converterFactory = GsonConverterFactory.create(jsonConverter);
            retrofitBuilder.addConverterFactory(converterFactory);
            retrofitBuilder.client(httpClient);
            RetrofitClientInstance.retrofit = retrofitBuilder.build();
         }

         return RetrofitClientInstance.retrofit;
      }

      public final String getBASE_URL() {
         return RetrofitClientInstance.BASE_URL;
      }

      public Companion() {
      }
   }
}
