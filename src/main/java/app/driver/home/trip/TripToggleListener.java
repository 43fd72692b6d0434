/*
 * Click handler that asks the fragment to show a trip confirmation whose message and action follow
 * the current tripOngoing flag.
 */
package app.driver.home.trip;

import android.view.View;

import com.solbevio.driver.screens.main.home.FragHome;

public final class TripToggleListener implements View.OnClickListener {
    public final FragHome home;

    @Override
    public final void onClick(View view) {
        FragHome fragHome = this.home;
        boolean tripRunning = fragHome.tripOngoing;
        String message = tripRunning ? "ট্রিপ কি শেষ করতে চাচ্ছেন?" : "ট্রিপ কি চালু করতে চাচ্ছেন?";
        // Example: tripOngoing false gives the start message, true as the third argument, and a
        // mode-0 action.
        FragHome.showTripConfirmation(fragHome, message, !tripRunning, tripRunning ? new TripStartStopAction(1, this) : new TripStartStopAction(0, this));
    }

    public TripToggleListener(FragHome fragHome) {
        this.home = fragHome;
    }
}
