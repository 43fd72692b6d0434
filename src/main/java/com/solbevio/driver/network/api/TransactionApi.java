/*
 * Retrofit declarations for a driver's ledger. One form post lists the Transaction records for a
 * uid, and the other adds an entry with amount, by and title and returns a Bill.
 */
package com.solbevio.driver.network.api;

import com.solbevio.driver.model.Bill;
import com.solbevio.driver.model.Transaction;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TransactionApi {
   @FormUrlEncoded
   @POST("transactions")
   Call<List<Transaction>> getTransactions(@Field("uid") String uid);

   @FormUrlEncoded
   @POST("transaction")
   Call<Bill> addTransaction(@Field("uid") String uid, @Field("amount") double amount, @Field("by") String by, @Field("title") String title);
}
