/*
 * Application subclass that prepares process-wide services at startup. attachBaseContext, which
 * runs before onCreate, attaches the base context and then installs MultiDex. onCreate then
 * initialises the default Firebase app. On Android 8.0 (API 26) and later it also registers four
 * notification channels with the system. Each channel pairs a fixed ID, a user-visible name and an
 * importance level with a description, and notifications posted under those IDs take these
 * settings.
 */
package com.solbevio.driver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.firebase.FirebaseApp;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public final class SolbeVioApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialised first in onCreate, so later Firebase use in the process finds a
        // default app already set up.
        FirebaseApp.initializeApp(getApplicationContext());

        // Create Notification Channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26, so on older versions the whole channel
            // block is skipped.
            NotificationChannel notificationChannelTripInfo = new NotificationChannel(
                    "channel_high_important",
                    "High Important Notifications",
                    NotificationManager.IMPORTANCE_HIGH
            );

            notificationChannelTripInfo.setDescription(
                    "Notifies about important updates"
            );

            NotificationChannel notificationChannelImportant = new NotificationChannel(
                    "channel_low_important",
                    "Trip Notifications",
                    NotificationManager.IMPORTANCE_LOW
            );

            notificationChannelImportant.setDescription(
                    "Notifies about Trip information"
            );

            NotificationChannel notificationChannelAdWithPhoto = new NotificationChannel(
                    "channel_ad_with_photo",
                    "Photo Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            notificationChannelAdWithPhoto.setDescription(
                    "Notifies about any promotional activities"
            );

            NotificationChannel notificationChannelAdWithoutPhoto = new NotificationChannel(
                    "channel_ad_without_photo",
                    "Update Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationChannelAdWithoutPhoto.setDescription(
                    "Notifies about updates or other activities"
            );

            NotificationManager notificationManager
                    = getSystemService(NotificationManager.class);
            // getSystemService may return null, and then no channel is registered. Registering an
            // existing ID again on a later launch updates its name and description but keeps the
            // importance, which the user may have changed.
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(notificationChannelImportant);
                notificationManager.createNotificationChannel(notificationChannelTripInfo);
                notificationManager.createNotificationChannel(notificationChannelAdWithPhoto);
                notificationManager.createNotificationChannel(notificationChannelAdWithoutPhoto);
            }
        }
    }
    
    @Override
    public void attachBaseContext(Context base) {
        // The base context must be attached before this object is passed to MultiDex.install.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
