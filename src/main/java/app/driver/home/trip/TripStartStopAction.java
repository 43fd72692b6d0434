/*
 * Function0 built by TripToggleListener that starts or ends the trip according to its mode. It
 * flags the fragment's location service, refreshes the service's trip state, requests location
 * updates again and calls the fragment's start or end hook. Ending also hides the display-name
 * view and stops the fragment's countdown. All fragment state is reached through the toggle
 * listener's home reference.
 */
package app.driver.home.trip;

import com.solbevio.driver.R;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.countdown.Countdown;
import com.solbevio.driver.services.LocationUpdatesService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Confirmation action where mode 1 ends the trip and mode 0 starts it.
 */
public final class TripStartStopAction extends Lambda<Unit> implements Function0<Unit> {
    public final int mode;
    public final TripToggleListener toggle;

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        if (this.mode != 0) {
            // Any mode other than 0 or 1 throws a NullPointerException here.
            if (this.mode != 1) {
                throw null;
            }
            TextView displayNameBody = (TextView) this.toggle.home.getRootView().findViewById(R.id.tv_display_name_body);
            displayNameBody.setVisibility(View.GONE);
            Countdown countdown = this.toggle.home.countdown;
            if (countdown != null) {
                // Clearing running and removing the pending ticker callback stops further ticks;
                // the field is then nulled so a later end finds no countdown.
                countdown.running = false;
                countdown.handler.removeCallbacks(countdown.ticker);
                this.toggle.home.countdown = null;
            }
            // A missing location service ends in a throw before tripEnded is set, so nothing is
            // half-applied on the service.
            LocationUpdatesService service = this.toggle.home.locationController.service;
            service.endLocation = true;
            service.updateTripState();
            // Re-register for location updates
            try {
                // The callback is removed before it is requested again so it is not registered
                // twice; the new registration delivers on the calling thread's Looper.
                service.fusedLocationClient.removeLocationUpdates(service.locationCallback);
                service.fusedLocationClient.requestLocationUpdates(service.locationRequest, service.locationCallback, Looper.myLooper());
            } catch (SecurityException e) {
                Log.d("resPOINT", "Lost location permission. Could not request updates. " + e);
            }
            this.toggle.home.onTripEnding();
            // tripOngoing changes after the hook, so onTripEnding still sees it as true.
            this.toggle.home.tripOngoing = false;
            return Unit.INSTANCE;
        }
        LocationUpdatesService service = this.toggle.home.locationController.service;
        service.startLocation = true;
        service.updateTripState();
        // Re-register for location updates
        try {
            service.fusedLocationClient.removeLocationUpdates(service.locationCallback);
            service.fusedLocationClient.requestLocationUpdates(service.locationRequest, service.locationCallback, Looper.myLooper());
        } catch (SecurityException e) {
            Log.d("resPOINT", "Lost location permission. Could not request updates. " + e);
        }
        this.toggle.home.onTripStarting();
        this.toggle.home.tripOngoing = true;
        return Unit.INSTANCE;
    }

    public TripStartStopAction(int mode, TripToggleListener toggle) {
        super(0);
        this.mode = mode;
        this.toggle = toggle;
    }
}
