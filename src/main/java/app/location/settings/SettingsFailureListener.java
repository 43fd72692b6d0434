/*
 * Handles a failed location-settings check for LocationSettingsManager by branching on the
 * ApiException status code. A resolvable failure opens the system dialog. Code 8502 reports
 * settings that cannot be fixed in the app: it notifies the listener, logs and shows a toast, and
 * clears settingsOk. Any other code is ignored and nobody is notified.
 */
package app.location.settings;

import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

public final class SettingsFailureListener implements OnFailureListener {

    public final LocationSettingsManager manager;

    @Override
    public final void onFailure(Exception e) {
        // The cast assumes the check always fails with an ApiException; any other exception type
        // throws ClassCastException here.
        ApiException apiException = (ApiException)e;
        switch (apiException.getStatusCode()) {
            // The listener is told before the system dialog opens, and the dialog's result returns to
            // the activity with request code 389.
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                this.manager.getListener().onResolutionRequired();
                Log.i("FragHomeTAG", "Location settings are not satisfied. Attempting to upgrade location settings ");
                try {
                    // With RESOLUTION_REQUIRED the exception is expected to be a
                    // ResolvableApiException, whose intent opens the system dialog.
                    ResolvableApiException resolvable = (ResolvableApiException)e;
                    resolvable.startResolutionForResult(this.manager.activity, 389);
                } catch (IntentSender.SendIntentException sendException) {
                    // When the intent cannot be sent, the listener hears onResolutionRequired
                    // first and then onResolutionFailed.
                    this.manager.getListener().onResolutionFailed("PendingIntent unable to execute request.");
                    Log.i("FragHomeTAG", "PendingIntent unable to execute request.");
                }
                break;
            case 8502:
                LocationSettingsManager settingsManager = this.manager;
                String msg = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                settingsManager.getListener().onSettingsUnfixable();
                Log.e("FragHomeTAG", msg);
                Toast.makeText(this.manager.activity, msg, Toast.LENGTH_LONG).show();
                this.manager.settingsOk = false;
        }
    }

    public SettingsFailureListener(LocationSettingsManager manager) {
        this.manager = manager;
    }
}
