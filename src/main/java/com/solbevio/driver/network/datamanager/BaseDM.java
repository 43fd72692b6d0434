/*
 * Base for data managers. Its constructor fetches both cached Retrofit clients and creates one
 * service proxy per API interface: seven on the backend client and NominatimApi on the Nominatim
 * client. Subclasses reach the proxies through the final getters. Since the clients are shared
 * singletons, every data manager reuses the same HTTP clients and only makes its own proxies.
 */
package com.solbevio.driver.network.datamanager;

import com.solbevio.driver.auth.network.AuthApi;
import com.solbevio.driver.network.api.DriverApi;
import com.solbevio.driver.network.api.NominatimApi;
import com.solbevio.driver.network.api.RegistrationApi;
import com.solbevio.driver.network.api.TransactionApi;
import com.solbevio.driver.network.api.TripApi;
import com.solbevio.driver.network.api.UploadApi;
import com.solbevio.driver.network.api.UtilApi;
import com.solbevio.driver.network.common.RetrofitClientInstance;
import com.solbevio.driver.network.common.RetrofitNominatimInstance;

import retrofit2.Retrofit;

public abstract class BaseDM {
   /**
    * Backend client; it backs every API field except nominatimApi.
    */
   public final Retrofit goClient;
   public final Retrofit nominatimClient;
   public final RegistrationApi registrationApi;
   public final DriverApi driverApi;
   public final TripApi tripApi;
   public final UploadApi uploadApi;
   public final TransactionApi transactionApi;
   public final UtilApi utilApi;
   public final AuthApi authApi;
   public final NominatimApi nominatimApi;

   public final RegistrationApi getRegistrationApi() {
      return this.registrationApi;
   }

   public final DriverApi getDriverApi() {
      return this.driverApi;
   }

   public final TripApi getTripApi() {
      return this.tripApi;
   }

   public final UploadApi getUploadApi() {
      return this.uploadApi;
   }

   public final TransactionApi getTransactionApi() {
      return this.transactionApi;
   }

   public final UtilApi getUtilApi() {
      return this.utilApi;
   }

   public final AuthApi getAuthApi() {
      return this.authApi;
   }

   public final NominatimApi getNominatimApi() {
      return this.nominatimApi;
   }

   public BaseDM() {
      // The first data manager constructed triggers building of both clients, and later ones get
      // the cached instances.
      this.goClient = RetrofitClientInstance.Companion.getInstance();
      this.nominatimClient = RetrofitNominatimInstance.Companion.getInstance();
      this.registrationApi = this.goClient.create(RegistrationApi.class);
      this.driverApi = this.goClient.create(DriverApi.class);
      this.tripApi = this.goClient.create(TripApi.class);
      this.uploadApi = this.goClient.create(UploadApi.class);
      this.transactionApi = this.goClient.create(TransactionApi.class);
      this.utilApi = this.goClient.create(UtilApi.class);
      this.authApi = this.goClient.create(AuthApi.class);
      // Nominatim calls use the separate client, so they resolve against its base URL and get its
      // 60-second timeouts and body logging.
      this.nominatimApi = this.nominatimClient.create(NominatimApi.class);
   }
}
