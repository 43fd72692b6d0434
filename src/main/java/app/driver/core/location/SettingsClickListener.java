/*
 * Snackbar action that opens the system details screen for this app: a click builds an
 * ACTION_APPLICATION_DETAILS_SETTINGS intent whose data is a package: URI made from the controller
 * activity's package name, and starts it from that activity.
 */
package app.driver.core.location;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.location.settings.LocationServiceController;

/**
 * Snackbar action that opens this app's settings screen, where the location permission can be
 * granted.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final LocationServiceController controller;

    public SettingsClickListener(LocationServiceController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", controller.activity.getPackageName(), null));
        // NEW_TASK lets the settings screen open in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller.activity.startActivity(intent);
    }
}
