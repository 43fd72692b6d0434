/*
 * Checks whether the device's location settings meet a high-accuracy request and routes the answer
 * to a LocationSettingsListener. requestLocationSettings builds the request and starts the check.
 * It then attaches SettingsSuccessListener and SettingsFailureListener, scoped to the activity, so
 * they are removed when the activity stops.
 */
package app.location.settings;

import android.app.Activity;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

public final class LocationSettingsManager {

    /**
     * SettingsFailureListener sets this to false when the settings cannot be fixed in the app.
     */
    public boolean settingsOk;
    public final Activity activity;

    /* Location Settings */
    public SettingsClient settingsClient;
    public LocationRequest locationRequest;
    public LocationSettingsRequest settingsRequest;
    public LocationSettingsListener listener;
    public ResolvableApiException pendingResolution;

    public LocationSettingsManager(Activity activity) {
        this.activity = activity;
        this.settingsClient = LocationServices.getSettingsClient(activity);
    }

    public final void requestLocationSettings() {
        // Initialize LocationRequest
        locationRequest = new LocationRequest();
        // Updates every 1000 ms and never faster than 500 ms.
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(500);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        this.settingsRequest = builder.build();
        this.settingsClient.checkLocationSettings(this.settingsRequest).addOnSuccessListener(activity, new SettingsSuccessListener(this)).addOnFailureListener(activity, new SettingsFailureListener(this));
    }

    /**
     * Both settings listeners read through this method. throw null raises a NullPointerException
     * when listener was never set, so listener must be assigned before requestLocationSettings.
     */
    public final LocationSettingsListener getListener() {
        LocationSettingsListener listener = this.listener;
        if (listener == null)
            throw null;
        return listener;
    }

    public interface LocationSettingsListener {
        void onResolutionCancelled();

        void onResolutionAccepted();

        void onResolutionFailed(String message);

        void onResolutionRequired();

        void onSettingsSatisfied();

        void onSettingsUnfixable();
    }
}
