package com.solbevio.driver.network.datamanager;

import androidx.annotation.NonNull;

import com.solbevio.driver.model.Bill;
import com.solbevio.driver.model.Transaction;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Data manager for all transaction related requests.
 */
public final class TransactionDM extends BaseDM {

    /**
     * Transaction add request callback interface.
     */
    public interface AddListener {

        void onTransactionAdding();

        void onTransactionAdded(@NonNull Bill bill);

        void onTransactionAddError();
    }

    /**
     * Transaction list request callback interface.
     */
    public interface ListListener {

        void onTransactionsFetching();

        /**
         * transactions is null when the server answers with an error status or an empty body.
         * onTransactionsFetchError is only called when no HTTP reply is received.
         */
        void onTransactionsFetched(List<Transaction> transactions);

        void onTransactionsFetchError();
    }

    /**
     * Must be set before addTransaction, which calls it without a null check and would throw
     * NullPointerException. The field is read again when the reply arrives, so a listener replaced
     * in between receives the result.
     */
    public AddListener addListener;

    /**
     * Must be set before fetchTransactions for the same reason. It is also read at reply time, not
     * when the request is sent.
     */
    public ListListener listListener;

    /**
     * Sets add listener.
     */
    public final void setAddListener(@NonNull AddListener listener) {
        addListener = listener;
    }

    /**
     * Sets list listener.
     */
    public final void setListListener(@NonNull ListListener listener) {
        listListener = listener;
    }

    /**
     * Gets add listener.
     */
    public final AddListener getAddListener() {
        return addListener;
    }

    /**
     * Gets list listener.
     */
    public final ListListener getListListener() {
        return listListener;
    }

    /**
     * Adds transaction to server.
     *
     * @param uid    Id of the user.
     * @param amount Amount of the transaction.
     * @param title  Title of the transaction.
     */
    public final void addTransaction(@NonNull String uid,
                                     double amount,
                                     @NonNull String by,
                                     @NonNull String title) {
        // Start request.
        addListener.onTransactionAdding();

        // Send add request.
        getTransactionApi().addTransaction(uid, amount, by, title)
                .enqueue(new Callback<Bill>() {
                    // Reached on network or conversion failure, when no HTTP status exists.
                    @Override
                    public void onFailure(@NonNull Call<Bill> call,
                                          @NonNull Throwable t) {
                        // Report error.
                        addListener.onTransactionAddError();
                    }

                    @Override
                    public void onResponse(@NonNull Call<Bill> call,
                                           @NonNull Response<Bill> response) {
                        // Any non-2xx status reports an error. A 2xx reply with no body makes
                        // requireNonNull throw inside the callback, and no listener method is
                        // called.
                        if (response.isSuccessful())
                            // Report transaction added.
                            addListener.onTransactionAdded(Objects.requireNonNull(response.body()));
                        else
                            // Report error.
                            addListener.onTransactionAddError();
                    }
                });
    }

    /**
     * Fetches all transactions of the user from server.
     *
     * @param uid Id of the user.
     */
    public final void fetchTransactions(@NonNull String uid) {
        // Start request.
        listListener.onTransactionsFetching();

        // Send list request.
        getTransactionApi().getTransactions(uid)
                .enqueue(new Callback<List<Transaction>>() {
                    @Override
                    public void onFailure(@NonNull Call<List<Transaction>> call,
                                          @NonNull Throwable t) {
                        // Report error.
                        listListener.onTransactionsFetchError();
                    }

                    @Override
                    public void onResponse(@NonNull Call<List<Transaction>> call,
                                           @NonNull Response<List<Transaction>> response) {
                        // Report transactions fetched.
                        listListener.onTransactionsFetched(response.body());
                    }
                });
    }
}
