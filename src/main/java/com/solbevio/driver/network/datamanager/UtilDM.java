package com.solbevio.driver.network.datamanager;

import androidx.annotation.NonNull;

import com.solbevio.driver.model.Update;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Data manager for all other requests.
 */
public final class UtilDM extends BaseDM {

    /**
     * Update check callback interface.
     */
    public interface UpdateListener {

        void onUpdateFetching();

        /**
         * update is null when the server answers with an error status or an empty body.
         * onUpdateFetchError is only called when no HTTP reply is received.
         */
        void onUpdateFetched(Update update);

        void onUpdateFetchError(@NonNull String error);
    }

    /**
     * Must be set before fetchUpdate, which calls it without a null check. It is read when the
     * reply arrives.
     */
    public UpdateListener updateListener;

    /**
     * Sets update check request callback interface.
     */
    public final void setUpdateListener(@NonNull UpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Gets update check request callback interface.
     */
    public final UpdateListener getUpdateListener() {
        return updateListener;
    }

    /**
     * Fetches update data from server.
     */
    public final void fetchUpdate(String uid,
                                  String versionName) {
        // Start loading.
        updateListener.onUpdateFetching();

        // Send update fetch request to server.
        getUtilApi().fetchUpdate(uid, versionName)
                .enqueue(new Callback<Update>() {
                    // A failure without a message is reported as "null".
                    @Override
                    public void onFailure(@NonNull Call<Update> call,
                                          @NonNull Throwable t) {
                        // Report error.
                        updateListener.onUpdateFetchError(String.valueOf(t
                                .getLocalizedMessage()));
                    }

                    @Override
                    public void onResponse(@NonNull Call<Update> call,
                                           @NonNull Response<Update> response) {
                        // Report update data fetched.
                        updateListener.onUpdateFetched(response.body());
                    }
                });
    }
}
