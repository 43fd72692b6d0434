/*
 * Connects an activity with LocationUpdatesService. The ServiceConnection fills in service and
 * bound when the service connects and clears them when it disconnects. The inner receiver unpacks
 * location broadcasts into calls on a LocationUpdateListener, and a shared-preference change to
 * the requesting-updates key is forwarded to the same listener. attachTrip writes straight into
 * the connected service, so it needs onServiceConnected to have run first. The listener must be
 * set before any broadcast or preference change arrives, because both paths fail with a
 * NullPointerException when it is null.
 */
package app.location.settings;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.solbevio.driver.R;
import com.solbevio.driver.model.TripServer;
import com.solbevio.driver.services.LocationUpdatesService;
import com.google.android.material.snackbar.Snackbar;

import androidx.core.app.ActivityCompat;

/**
 * Controller for communication with {@link LocationUpdatesService}.
 */
public final class LocationServiceController implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Null until onServiceConnected runs, and set back to null on disconnect.
     */
    public LocationUpdatesService service;

    public Activity activity;
    /**
     * Set together with service in both connection callbacks, so it is true exactly while service
     * is non-null.
     */
    public boolean bound;

    public final ServiceConnection connection;

    public LocationBroadcastReceiver receiver;

    public LocationUpdateListener listener;

    public LocationServiceController(Activity activity) {
        this.activity = activity;

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast only holds when the bound service hands back its LocalBinder, as it
                // does for a bind within the same process.
                LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder)service;

                LocationServiceController controller = LocationServiceController.this;
                controller.service = binder.getService();
                controller.bound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LocationServiceController controller = LocationServiceController.this;
                controller.service = null;
                controller.bound = false;
            }
        };

        receiver = new LocationBroadcastReceiver();
    }

    /**
     * Replaces any trip the service already holds with a fresh TripServer carrying uid and ref; it
     * throws NullPointerException if the service has not connected yet.
     */
    public final void attachTrip(String uid, String ref) {
        service.trip = new TripServer();
        service.trip.setRef(ref);
        service.trip.setUid(uid);
    }

    public final void requestLocationPermission() {
        // This is true when the user declined before without asking not to be asked again; the
        // snackbar then waits for a tap before the system prompt appears.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Show a rationale before asking for the permission again.
            Log.i("resPMain", "Displaying permission rationale to provide additional context.");

            View container = activity.findViewById(R.id.activity_main);
            Snackbar snackbar = Snackbar.make(container, R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Request code 34 identifies this request when the result comes back to the
                    // activity's onRequestPermissionsResult; both branches use the same code.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
                }
            });
            snackbar.show();
        }
        else {
            // Ask for the permission directly.
            Log.i("resPMain", "Requesting permission");

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only this exact key is forwarded and other keys are ignored; a missing value reads as
        // false.
        if ("requesting_locaction_updates".equals(s)) {
            this.listener.onRequestingUpdatesChanged(sharedPreferences.getBoolean("requesting_locaction_updates", false));
        }
    }

    /**
     * Receiver for location broadcasts.
     */
    public final class LocationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to null or false, so an intent with no location can still
            // reach the trip-ref check below.
            Location location = (Location)intent.getParcelableExtra("com.solbevio.driver.location");
            boolean isStartLocation = intent.getBooleanExtra("com.solbevio.driver.is_start_location", false);
            boolean isEndLocation = intent.getBooleanExtra("com.solbevio.driver.is_end_location", false);
            boolean isServiceRunning = intent.getBooleanExtra("com.solbevio.driver.service_is_running", false);
            boolean isTripOngoing = intent.getBooleanExtra("com.solbevio.driver.is_trip_ongoing", false);
            String ongoingTripRef = intent.getStringExtra("com.solbevio.driver.ongoing_trip_ref");

            if (location != null) {
                // The general callback always comes first, then start, then end; an intent with
                // both flags set produces both extra calls.
                getListener().onLocationBroadcast(location, isTripOngoing, isStartLocation, isEndLocation);
                if (isStartLocation) {
                    getListener().onStartLocation(location);
                }
                if (isEndLocation) {
                    getListener().onEndLocation(location);
                }
            }
            // Reported only when the service says it is running and supplied a ref, whether or not
            // a location came with the intent.
            if (isServiceRunning && ongoingTripRef != null)
                getListener().onOngoingTripRef(ongoingTripRef);
        }
    }

    public final LocationUpdateListener getListener() {
        LocationUpdateListener listener = this.listener;
        // throw null raises a NullPointerException, so every receiver path fails at once when no
        // listener is attached.
        if (listener == null)
            throw null;
        return listener;
    }

    public interface LocationUpdateListener {
        void onLocationPermissionGranted();

        void onOngoingTripRef(String ref);

        void onRequestingUpdatesChanged(boolean use);

        void onEndLocation(Location location);

        void onStartLocation(Location location);

        void onLocationBroadcast(Location location, boolean tripOngoing, boolean startLocation, boolean endLocation);
    }
}
