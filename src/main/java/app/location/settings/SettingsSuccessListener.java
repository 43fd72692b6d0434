/*
 * Reports a passed location-settings check to the LocationSettingsManager's listener, which must
 * already be set or getListener throws.
 */
package app.location.settings;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SettingsSuccessListener implements OnSuccessListener {

    public final LocationSettingsManager manager;

    @Override
    public void onSuccess(Object result) {
        Log.i("FragHomeTAG", "All location settings are satisfied.");
        manager.getListener().onSettingsSatisfied();
    }

    public SettingsSuccessListener(LocationSettingsManager manager) {
        this.manager = manager;
    }
}
