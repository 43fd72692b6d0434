package app.driver.home.trip;

import com.solbevio.driver.R;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.location.settings.LocationServiceController;
import app.countdown.Countdown;
import com.solbevio.driver.services.LocationUpdatesService;
import com.google.android.gms.location.FusedLocationProviderClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Confirmation action where mode 1 ends the trip and mode 0 starts it. toggle must be a
 * TripToggleListener, because every path casts it.
 */
public final class TripStartStopAction extends Lambda<Unit> implements Function0<Unit> {
    public final int mode;
    public final Object toggle;

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        int currentMode = this.mode;
        if (currentMode != 0) {
            if (currentMode != 1) {
                // Only modes 0 and 1 are valid; throwing null raises a NullPointerException.
                throw null;
            }
            TextView displayNameBody = (TextView) ((TripToggleListener) this.toggle).home.getRootView().findViewById(R.id.tv_display_name_body);
            Intrinsics.checkExpressionValueIsNotNull(displayNameBody, "rootView.tv_display_name_body");
            displayNameBody.setVisibility(View.GONE);
            // Cancel the queued runnable before dropping the reference. Otherwise it could still
            // run with nothing left to remove it.
            Countdown countdown = ((TripToggleListener) this.toggle).home.countdown;
            if (countdown != null) {
                countdown.running = false;
                countdown.handler.removeCallbacks(countdown.ticker);
                ((TripToggleListener) this.toggle).home.countdown = null;
            }
            // A missing location manager or service ends in a throw before tripEnded is set, so
            // nothing is half-applied on the service.
            LocationServiceController goLocationManager = ((TripToggleListener) this.toggle).home.locationController;
            if (goLocationManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("goLocationManager");
                throw null;
            }
            LocationUpdatesService service = goLocationManager.service;
            if (service == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            service.endLocation = true;
            service.updateTripState();
            // Re-register for location updates
            try {
                FusedLocationProviderClient client = service.fusedLocationClient;
                if (client == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                client.removeLocationUpdates(service.locationCallback);
                FusedLocationProviderClient sameClient = service.fusedLocationClient;
                if (sameClient == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                sameClient.requestLocationUpdates(service.locationRequest, service.locationCallback, Looper.myLooper());
            } catch (SecurityException e) {
                Log.d("resPOINT", "Lost location permission. Could not request updates. " + e);
            }
            ((TripToggleListener) this.toggle).home.onTripEnding();
            ((TripToggleListener) this.toggle).home.tripOngoing = false;
            return Unit.INSTANCE;
        }
        // Start path: the same steps as ending, minus hiding the name and stopping the countdown.
        LocationServiceController goLocationManager = ((TripToggleListener) this.toggle).home.locationController;
        if (goLocationManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goLocationManager");
            throw null;
        }
        LocationUpdatesService service = goLocationManager.service;
        if (service == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        service.startLocation = true;
        service.updateTripState();
        // Re-register for location updates
        try {
            FusedLocationProviderClient client = service.fusedLocationClient;
            if (client == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            client.removeLocationUpdates(service.locationCallback);
            FusedLocationProviderClient sameClient = service.fusedLocationClient;
            if (sameClient == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            sameClient.requestLocationUpdates(service.locationRequest, service.locationCallback, Looper.myLooper());
        } catch (SecurityException e) {
            Log.d("resPOINT", "Lost location permission. Could not request updates. " + e);
        }
        ((TripToggleListener) this.toggle).home.onTripStarting();
        ((TripToggleListener) this.toggle).home.tripOngoing = true;
        return Unit.INSTANCE;
    }

    public TripStartStopAction(int mode, Object toggle) {
        super(0);
        this.mode = mode;
        this.toggle = toggle;
    }
}
