/*
 * Receives Firebase Cloud Messaging messages and logs the sender. When the message has a data
 * payload, it passes that key-value map to NotificationHelper.INSTANCE.displayNotification, using
 * this service as the Context. The data map and any notification body are also written to the
 * debug log, and nothing else is done with them.
 */
package com.solbevio.driver.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "MyFirebaseMessaging";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, new StringBuilder().append("From: ").append(remoteMessage.getFrom()).toString());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> payLoad = remoteMessage.getData();
            Log.d(TAG, new StringBuilder().append("onMessageReceived: ").append(remoteMessage.getData()).toString());
            // Only a non-empty data map reaches displayNotification; a message carrying just a
            // notification payload is logged below but shown by nothing here.
            NotificationHelper.INSTANCE.displayNotification(this, payLoad);
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, new StringBuilder().append("Message data payload: ").append(remoteMessage.getData()).toString());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG,
                    new StringBuilder()
                            .append("Message Notification Body: ")
                            .append(remoteMessage.getNotification().getBody())
                            .toString()
            );
        }
    }

}
