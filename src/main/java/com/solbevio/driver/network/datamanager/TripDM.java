package com.solbevio.driver.network.datamanager;

import android.location.Location;

import androidx.annotation.NonNull;

import com.solbevio.driver.model.CngFare;
import com.solbevio.driver.model.NominatimLocation;
import com.solbevio.driver.model.TripServer;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Data manager for all trip related requests.
 */
public final class TripDM extends BaseDM {

    /**
     * Display name callback interface.
     */
    public interface DisplayNameListener {

        void onDisplayNameLoading();

        /**
         * The three flags and location are passed back exactly as given to getDisplayName. This
         * lets the listener match a reply to its request without keeping its own state.
         */
        void onDisplayNameFetched(@NonNull String name,
                                  boolean isTripOngoing,
                                  boolean isFirstLocation,
                                  boolean isEndLocation,
                                  @NonNull Location location);

        void onDisplayNameError(@NonNull String message,
                                boolean isTripOngoing,
                                boolean isFirstLocation,
                                boolean isEndLocation,
                                @NonNull Location location);
    }

    /**
     * Trip start/end request callback interface.
     */
    public interface Listener extends DisplayNameListener {

        void onTripStarting();

        /**
         * transfer is the server's reply body, not the object passed to startTrip.
         */
        void onTripStarted(@NonNull TripServer transfer);

        void onTripEnding();

        void onTripEnded(@NonNull CngFare response);

        /**
         * transfer is the TripServer that was sent, not a server reply. Every call in this class
         * passes a non-null one.
         */
        void onTripError(@NonNull String error,
                         TripServer transfer);
    }

    /**
     * Trip fare load request callback interface.
     */
    public interface TripFareListener {

        void onFareLoading();

        /**
         * fare is null when the server answers with an error status or an empty body.
         * onFareFetchError is only called when no HTTP reply is received.
         */
        void onFareFetched(CngFare fare);

        void onFareFetchError();
    }

    /**
     * Serves both the display name and the trip start/end requests, because Listener extends
     * DisplayNameListener. Must be set before any of those methods, which call it without a null
     * check. It is read when each reply arrives.
     */
    public Listener listener;

    /**
     * Must be set before fetchTripFare, which calls it without a null check. It is read when the
     * reply arrives.
     */
    public TripFareListener tripFareListener;

    /**
     * Sets trip start/end request callback.
     */
    public final void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    /**
     * Sets trip fare fetch request callback.
     */
    public final void setTripFareListener(@NonNull TripFareListener tripFareListener) {
        this.tripFareListener = tripFareListener;
    }

    /**
     * Gets trip start/end request callback.
     */
    public final Listener getListener() {
        return listener;
    }

    /**
     * Gets trip fare fetch request callback.
     */
    public final TripFareListener getTripFareListener() {
        return tripFareListener;
    }

    /**
     * Gets display name of a location.
     *
     * @param location The location to obtain reverse geocoding from.
     * @param isTripOngoing True while the trip is ongoing.
     * @param isFirstLocation True for the first location.
     * @param isEndLocation True for the end location.
     */
    public final void getDisplayName(@NonNull Location location,
                                     boolean isTripOngoing,
                                     boolean isFirstLocation,
                                     boolean isEndLocation) {
        // Start request.
        listener.onDisplayNameLoading();

        // Start get name request.
        getNominatimApi().getDisplayName("jsonv2", location.getLatitude(),
                location.getLongitude(), "bn")
                .enqueue(new Callback<NominatimLocation>() {
                    // A throwable without a message is reported as "null".
                    @Override
                    public void onFailure(@NonNull Call<NominatimLocation> call,
                                          @NonNull Throwable t) {
                        // Report error.
                        listener.onDisplayNameError(String.valueOf(t.getLocalizedMessage()),
                                isTripOngoing, isFirstLocation, isEndLocation, location);
                    }

                    @Override
                    public void onResponse(@NonNull Call<NominatimLocation> call,
                                           @NonNull Response<NominatimLocation> response) {
                        // A non-2xx reply reports the HTTP status message. A 2xx reply with no
                        // body makes requireNonNull throw.
                        if (response.isSuccessful())
                            // Report location name fetched.
                            listener.onDisplayNameFetched(Objects.requireNonNull(response.body())
                                    .getDisplayName(), isTripOngoing, isFirstLocation, isEndLocation, location);
                        else
                            // Report error.
                            listener.onDisplayNameError(response.message(),
                                    isTripOngoing, isFirstLocation, isEndLocation, location);
                    }
                });
    }

    /**
     * Gets trip fare from server.
     */
    public final void fetchTripFare(@NonNull String uid,
                                    @NonNull String ref) {
        // Start loading.
        tripFareListener.onFareLoading();

        // Send request to server.
        getTripApi().fetchFare(uid, ref).enqueue(new Callback<CngFare>() {
            @Override
            public void onFailure(@NonNull Call<CngFare> call,
                                  @NonNull Throwable t) {
                // Report error.
                tripFareListener.onFareFetchError();
            }

            @Override
            public void onResponse(@NonNull Call<CngFare> call,
                                   @NonNull Response<CngFare> response) {
                // Display the fare.
                tripFareListener.onFareFetched(response.body());
            }
        });
    }

    /**
     * Starts the trip.
     */
    public final void startTrip(@NonNull TripServer tripServer) {
        // Start request.
        listener.onTripStarting();

        // Send start data to server.
        getTripApi().startTrip(tripServer).enqueue(new Callback<TripServer>() {
            // The same null-message rule applies here. The original tripServer is handed back, so
            // the caller still has the data it tried to send.
            @Override
            public void onFailure(@NonNull Call<TripServer> call,
                                  @NonNull Throwable t) {
                // Report error.
                listener.onTripError(String.valueOf(t.getLocalizedMessage()), tripServer);
            }

            @Override
            public void onResponse(@NonNull Call<TripServer> call,
                                   @NonNull Response<TripServer> response) {
                // A 2xx reply with no body makes requireNonNull throw. Any other status reports
                // the HTTP status message together with the sent trip.
                if (response.isSuccessful())
                    // Report trip started.
                    listener.onTripStarted(Objects.requireNonNull(response.body()));
                else
                    // Report error.
                    listener.onTripError(response.message(), tripServer);
            }
        });
    }

    /**
     * Ends the trip.
     */
    public final void endTrip(@NonNull TripServer tripServer) {
        // Start request.
        listener.onTripEnding();

        // Send stop data to server.
        getTripApi().endTrip(tripServer).enqueue(new Callback<CngFare>() {
            // The same null-message rule applies, and the sent tripServer is passed back
            // unchanged.
            @Override
            public void onFailure(@NonNull Call<CngFare> call,
                                  @NonNull Throwable t) {
                // Report error.
                listener.onTripError(String.valueOf(t.getLocalizedMessage()), tripServer);
            }

            @Override
            public void onResponse(@NonNull Call<CngFare> call,
                                   @NonNull Response<CngFare> response) {
                // A 2xx reply with no body makes requireNonNull throw instead of calling either
                // listener method.
                if (response.isSuccessful())
                    // Report trip ended.
                    listener.onTripEnded(Objects.requireNonNull(response.body()));
                else
                    // Report error.
                    listener.onTripError(response.message(), tripServer);
            }
        });
    }
}
