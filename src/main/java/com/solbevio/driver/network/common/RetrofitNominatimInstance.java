/*
 * Lazily builds a shared Retrofit client for the Nominatim geocoding service, kept apart from the
 * backend client, with its base URL taken from solbevio.nominatim.url or the public OpenStreetMap
 * endpoint. Companion.getInstance creates it on the first call and caches it in the static
 * retrofit field. Unlike the backend client, this one allows 60 seconds to connect and to read and
 * has its logging interceptor attached.
 */
package com.solbevio.driver.network.common;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitNominatimInstance {
   public static Retrofit retrofit;
   /**
    * Read at class load, so it must be set as a system property before this class is first
    * touched.
    */
   public static String BASE_URL = System.getProperty("solbevio.nominatim.url", "https://nominatim.openstreetmap.org/");
   public static final Companion Companion = new Companion();

   public static final class Companion {
      public final Retrofit getInstance() {
         if (RetrofitNominatimInstance.retrofit == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // At BODY level, headers and full bodies of every request and response through this
            // client are logged.
            clientBuilder.addInterceptor(interceptor);
            clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
            OkHttpClient httpClient = clientBuilder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(this.getBASE_URL());
            Gson jsonConverter = new Gson();
            GsonConverterFactory converterFactory = GsonConverterFactory.create(jsonConverter);
            retrofitBuilder.addConverterFactory(converterFactory);
            retrofitBuilder.client(httpClient);
            RetrofitNominatimInstance.retrofit = retrofitBuilder.build();
         }

         return RetrofitNominatimInstance.retrofit;
      }

      public final String getBASE_URL() {
         return RetrofitNominatimInstance.BASE_URL;
      }

      public Companion() {
      }
   }
}
