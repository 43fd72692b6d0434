/*
 * Builds and posts high-priority status notifications for three events: a bill alert, a completed
 * trip with its fare, and a trip start. Each public method rejects a null argument, builds an
 * Intent with task-clearing flags and wraps it in a PendingIntent. It then configures a
 * NotificationCompat.Builder on the "channel_high_important" channel with the default notification
 * sound, sets the small icon (and from API 21 an accent color) and posts the result. The bill
 * alert opens MainActivity with the Bill, the trip-complete notification opens MainActivity with
 * the fare, and the trip-start notification opens DagActivity. Callers share the single INSTANCE,
 * which holds no other state.
 */
package com.solbevio.driver.notification;

import kotlin.ranges.RangesKt;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.solbevio.driver.R;
import com.solbevio.driver.model.Bill;
import com.solbevio.driver.model.CngFare;
import com.solbevio.driver.screens.common.controller.DagActivity;
import com.solbevio.driver.screens.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.IntRange;

import java.util.NoSuchElementException;

public final class InAppNotificationHelper {

    public static final InAppNotificationHelper INSTANCE = new InAppNotificationHelper();

    private final int randomNotificationNumber() {
        // random number from the range 1000..10000
        IntRange range = new IntRange(1000, 10000);
        Random.Default random = Random.Default;
        try {
            return RangesKt.random(range, random);
        } catch (IllegalArgumentException e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    /**
     * The title and text come from elements 0 and 1 of bill.getNotificationTitleBody(), so that
     * array needs at least two elements; it is fetched twice while building.
     */
    public final void showBillAlertNotification(Context context, Bill bill) {
        if (context == null) {
            // checkParameterIsNotNull throws for a null value and names the parameter, so the
            // throw null after it is never reached.
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (bill == null) {
            Intrinsics.checkParameterIsNotNull(bill, "bill");
            throw null;
        }

        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK with CLEAR_TASK makes a tap discard the app's current task and start
        // MainActivity as its new root, so Back does not return to older screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("EXTRA_BILL", bill);


        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for an equal Intent with request
        // code 536, so the newest notification carries the newest Bill rather than an older one's
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 536 /*Request code*/, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);


        // From Android 8 the channel id must name a channel already registered with the system, or
        // nothing is shown; setPriority matters only on earlier versions, and setAutoCancel
        // removes the notification once tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat
                .Builder(context, "channel_high_important")
                .setContentTitle(bill.getNotificationTitleBody()[0])
                .setContentText(bill.getNotificationTitleBody()[1])
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setAutoCancel(true);


        // setColor tints the icon and header only from API 21; both branches set the same small
        // icon, which must be present or notify rejects the notification.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder
                    .setSmallIcon(R.drawable.ic_go_cng_one_color_icon);
            notificationBuilder.setColor(ContextCompat.getColor(context, R.color
                    .grey_80));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_go_cng_one_color_icon);
        }
        Notification notification = notificationBuilder.build();

        // Reusing the fixed ID 536 makes a new bill alert replace the one already shown instead of
        // stacking.
        notificationManager.notify(536 /*ID of notification*/, notification);
    }

    /**
     * The title wraps cngFare.getTotalFareBN() between two fixed strings, and the body text is
     * fixed.
     */
    public final void showTripCompleteNotification(Context context, CngFare cngFare) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (cngFare == null) {
            Intrinsics.checkParameterIsNotNull(cngFare, "cngFare");
            throw null;
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_CNG_FARE", cngFare);
        // Set to true on every call, this flag marks the launch as coming from this notification.
        intent.putExtra("EXTRA_CNG_FARE_FROM_NOTIFICATION", true);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 986 is also used by showTripStartNotification, but that Intent targets
        // DagActivity, so the two PendingIntents stay distinct and neither cancels the other.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 986 /*Request code*/, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat
                .Builder(context, "channel_high_important")
                .setContentTitle(new StringBuilder().append("\u09ad\u09be\u09dc\u09be\u0983 ").append(cngFare.getTotalFareBN()).append(" \u099f\u09be\u0995\u09be").toString())
                .setContentText("\u09af\u09be\u09a4\u09cd\u09b0\u09c0\u09b0 \u09a8\u09bf\u0995\u099f \u09ad\u09be\u09dc\u09be \u09ac\u09c1\u099d\u09c7 \u09a8\u09bf\u09a8\u0964 \u09a7\u09a8\u09cd\u09af\u09ac\u09be\u09a6\u0964")
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setAutoCancel(true);


        // Uses ic_taka_icon with green_medium, unlike the grey_80 look of the other two
        // notifications.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder
                    .setSmallIcon(R.drawable.ic_taka_icon);
            notificationBuilder.setColor(ContextCompat.getColor(context, R.color
                    .green_medium));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_taka_icon);
        }
        Notification notification = notificationBuilder.build();

        // ID 986 is shared with showTripStartNotification, so posting either one replaces
        // whichever of the two is currently shown.
        notificationManager.notify(986 /*ID of notification*/, notification);
    }

    /**
     * Takes no payload: the Intent opens DagActivity with no extras, and the title and body are
     * fixed strings.
     */
    public final void showTripStartNotification(Context context) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }

        Intent intent = new Intent(context, DagActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 986 /*Request code*/, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat
                .Builder(context, "channel_high_important")
                .setContentTitle("\u099f\u09cd\u09b0\u09bf\u09aa \u09b6\u09c1\u09b0\u09c1 \u09b9\u09df\u09c7\u099b\u09c7\u0964")
                .setContentText("\u0986\u09aa\u09a8\u09be\u09b0 \u09af\u09be\u09a4\u09cd\u09b0\u09be \u09b6\u09c1\u09ad \u09b9\u09cb\u0995\u0964")
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setAutoCancel(true);


        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder
                    .setSmallIcon(R.drawable.ic_go_cng_one_color_icon);
            notificationBuilder.setColor(ContextCompat.getColor(context, R.color
                    .grey_80));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_go_cng_one_color_icon);
        }
        Notification notification = notificationBuilder.build();

        notificationManager.notify(986 /*ID of notification*/, notification);
    }
}
