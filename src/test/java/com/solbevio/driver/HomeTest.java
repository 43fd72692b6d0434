/*
 * Robolectric tests of FragHome in MainActivity: the bill and its daily notification, the locked
 * start card of an owing driver, and a whole trip driven by location fixes up to the receipt. They
 * also cover a bill that arrives while the location service cannot be bound, and the GPS-off and
 * denied-permission paths. Most tests reach home from DagActivity as the launcher would, wait on
 * conditions with Phone.until, and then check the screen, the shadow NotificationManager and the
 * backend's stored trip and driver.
 */
package com.solbevio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.solbevio.driver.screens.common.controller.DagActivity;
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity;
import com.solbevio.driver.screens.login_register.login.FragPhone;
import com.solbevio.driver.screens.main.MainActivity;
import com.solbevio.driver.screens.main.hishab.FragHishab;
import com.solbevio.driver.screens.main.home.FragHome;
import com.solbevio.driver.screens.main.home.FragTripFare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home screen's bill, and a trip from start to receipt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void close() {
        Phone.close();
    }

    /** A trip of about 4 km costs more than the base fare alone. */
    private static final int BASE_FARE_ONLY = (int) backend.Backend.BASE_FARE;

    /**
     * Lets DagActivity's routing pick MainActivity, then waits until tv_due is neither "...",
     * empty, nor Bengali zero, which it shows before any bill arrives.
     */
    static MainActivity home(String uid) throws Exception {
        Phone.reset(Phone.SEED, uid);
        MainActivity main = Phone.route(Phone.start(DagActivity.class, null), MainActivity.class);
        Phone.until("the bill", () -> !"...".equals(text(main, R.id.tv_due)) && text(main, R.id.tv_due).length() > 0
                && !"০".equals(text(main, R.id.tv_due)));
        return main;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @Test
    public void billIsShownAndItsAlertRaisedOnceADay() throws Exception {
        MainActivity main = home("uid-approved-104");
        // The approved driver's seeded bill: due 120, pocket 500, and no pay-due card, unlike the
        // owing driver in the next test.
        assertEquals("১২০", text(main, R.id.tv_due));
        assertEquals("৫০০", text(main, R.id.tv_pocket));
        assertEquals("ID: 104", text(main, R.id.tv_id_number));
        assertEquals(View.GONE, main.findViewById(R.id.cv_pay_due).getVisibility());
        // The notification count is checked only after the app has sent its FCM token to the
        // backend.
        Phone.until("the FCM token", () -> Phone.BACKEND.driver("uid-approved-104").has("fcm"));
        assertEquals(1, shadowOf(notifications()).size());

        FragHome home = (FragHome) LoginTest.screen(main);
        // A second fetch on the same day raises nothing, because the stored todayYMD already
        // matches. Setting that value one lower makes the next fetch treat the day as new and
        // notify again.
        notifications().cancelAll();
        home.driverDM.fetchBill("uid-approved-104");
        Phone.until("the bill again", () -> !"...".equals(text(main, R.id.tv_due)));
        assertEquals(0, shadowOf(notifications()).size());
        long today = home.userPrefs.prefs.getLong("todayYMD", 0);
        home.userPrefs.prefs.edit().putLong("todayYMD", today - 1).apply();
        home.driverDM.fetchBill("uid-approved-104");
        Phone.until("the next day's alert", () -> shadowOf(notifications()).size() == 1);

        // The last-trip card opens the seeded trip's receipt, whose fare is 150.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_last_trip).getVisibility());
        main.findViewById(R.id.cv_last_trip).performClick();
        Phone.until("the receipt", () -> LoginTest.screen(main) instanceof FragTripFare
                && "১৫০".equals(text(main, R.id.tv_taka)));

        main.findViewById(R.id.bottomNav).findViewById(R.id.action_home).performClick();
        Phone.until("home", () -> LoginTest.screen(main) instanceof FragHome);
        // Logging out finishes MainActivity, and a fresh DagActivity then lands on the
        // phone-number screen, as it does for a driver with no uid.
        main.findViewById(R.id.btn_logout).performClick();
        assertTrue(main.isFinishing());
        LoginRegisterActivity relaunched = Phone.route(Phone.start(DagActivity.class, null), LoginRegisterActivity.class);
        assertTrue(LoginTest.screen(relaunched) instanceof FragPhone);
    }

    @Test
    public void payDueStateLocksTheStartCardWhileTheReminderPlays() throws Exception {
        // While the reminder plays, the owing driver's start card is disabled, greyed and
        // recaptioned; one second of main-looper time later it is enabled again.
        MainActivity main = home("uid-owing-105");
        CardView start = main.findViewById(R.id.cv_start_end);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_pay_due).getVisibility());
        assertFalse(start.isEnabled());
        assertEquals(ContextCompat.getColor(main, R.color.grey_80), start.getCardBackgroundColor().getDefaultColor());
        assertEquals("দুঃখিত", text(main, R.id.tv_star_end));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(start.isEnabled());
    }

    /**
     * The same card starts and ends a trip; each tap asks in a dialog, which cv_yes confirms.
     */
    static void confirm(MainActivity main) {
        main.findViewById(R.id.cv_start_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_yes).performClick();
    }

    @Test
    public void tripRunsFromStartToReceipt() throws Exception {
        MainActivity main = home("uid-approved-104");
        // The count before the trip, so the trip's notification can be checked as one more.
        int before = shadowOf(notifications()).size();
        long t0 = System.currentTimeMillis();

        confirm(main);
        assertEquals("Trip is Starting", text(main, R.id.tv_info));
        // The first fix after confirming starts the trip on the server, whose first point is named
        // "Farmgate, Tejgaon".
        Phone.fix(23.7561, 90.3872, t0);
        Phone.until("the trip", () -> "Trip Ongoing ...".equals(text(main, R.id.tv_info)));
        String ref = ((FragHome) LoginTest.screen(main)).tripRef;
        assertEquals("Farmgate, Tejgaon", Phone.BACKEND.trip(ref).getAsJsonArray("points").get(0)
                .getAsJsonObject().get("display_name").getAsString());
        // Three seconds of looper time put the timer in seconds, and the started trip adds
        // notification 986.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String timer = text(main, R.id.tv_display_name_body);
        assertTrue(timer, timer.contains("সেকেন্ড"));
        assertEquals(before + 1, shadowOf(notifications()).size());
        android.app.Notification started = shadowOf(notifications()).getNotification(986);

        // While the hishab is shown, the home screen's timer stays as it was left.
        TextView body = main.findViewById(R.id.tv_display_name_body);
        AccountTest.tab(main, R.id.action_hishab);
        Phone.until("the hishab", () -> LoginTest.screen(main) instanceof FragHishab);
        String left = body.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, body.getText().toString());
        AccountTest.tab(main, R.id.action_home);
        Phone.until("home", () -> LoginTest.screen(main) instanceof FragHome && "Trip Ongoing ...".equals(text(main, R.id.tv_info)));

        // Five minutes on, a fix stamped t0 + 300000 ms becomes the trip's second point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Phone.fix(23.7450, 90.4000, t0 + 300000);
        Phone.until("a waypoint", () -> Phone.BACKEND.trip(ref).getAsJsonArray("points").size() == 2);
        // Back in the app, the timer runs on from the server's count of the trip's seconds.
        Phone.leaveAndReturn(main);
        Phone.until("the server's count", () -> !text(main, R.id.tv_display_name_body).contains("মিনিট"));

        // A second confirm and a fix at t0 + 600000 ms end the trip. The receipt's taka is the
        // server's total_fare written in Bengali digits.
        confirm(main);
        Phone.fix(23.7330, 90.4172, t0 + 600000);
        Phone.until("the receipt", () -> LoginTest.screen(main) instanceof FragTripFare);
        JsonObject fare = Phone.BACKEND.trip(ref);
        assertEquals(com.solbevio.driver.util.BengaliNumerals.toBengali(fare.get("total_fare").getAsString()),
                text(main, R.id.tv_taka));
        // The fare has to differ from the base fare alone, so distance or time was charged.
        assertNotEquals(BASE_FARE_ONLY, fare.get("total_fare").getAsInt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Notification 986 is replaced rather than added, and gets a new title once the trip
        // completes.
        android.app.Notification completed = shadowOf(notifications()).getNotification(986);
        assertNotEquals(shadowOf(started).getContentTitle(), shadowOf(completed).getContentTitle());
        // The due grows by exactly this trip's commission: 120 plus total_commission, within
        // 0.001.
        assertEquals(120 + fare.get("total_commission").getAsDouble(),
                Phone.BACKEND.driver("uid-approved-104").get("due").getAsDouble(), 0.001);
        // Across the three fixes, the backend counted one start, one end and two reverse calls.
        assertEquals(1, Phone.calls("start"));
        assertEquals(1, Phone.calls("end"));
        assertEquals(2, Phone.calls("reverse"));
    }

    @Test
    public void billThatComesBeforeTheLocationServiceIsBoundIsShown() throws Exception {
        // With LocationUpdatesService unbindable, binding to it fails; the bill and the last-trip
        // card must still appear.
        android.app.Application app = Phone.reset(Phone.SEED, "uid-approved-104");
        shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(app,
                com.solbevio.driver.services.LocationUpdatesService.class));
        MainActivity main = Phone.start(MainActivity.class, null);
        Phone.until("the bill", () -> "১২০".equals(text(main, R.id.tv_due)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_last_trip).getVisibility());
    }

    @Test
    public void locationOffAsksForTheSettingsAndADeniedPermissionPointsToThem() throws Exception {
        android.app.Application app = Phone.reset(Phone.SEED, "uid-approved-104");
        android.location.LocationManager gps = app.getSystemService(android.location.LocationManager.class);
        // With GPS off, MainActivity asks for the location settings with request code 389, and no
        // bill loads, so tv_due stays at Bengali zero.
        shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        MainActivity main = Phone.start(MainActivity.class, null);
        Phone.until("the settings request", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(389, settings.requestCode);
        assertEquals("০", text(main, R.id.tv_due));

        // Turning GPS on and returning RESULT_OK for that request lets the bill load.
        shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(main).receiveResult(settings.intent, android.app.Activity.RESULT_OK, new android.content.Intent());
        Phone.until("the bill", () -> "১২০".equals(text(main, R.id.tv_due)));

        // A denied fine-location result for request 34 shows a snackbar. Its action starts
        // ACTION_APPLICATION_DETAILS_SETTINGS for this app's package.
        main.onRequestPermissionsResult(34, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        Phone.until("the snackbar", () -> main.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        android.content.Intent appSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:com.solbevio.driver", appSettings.getDataString());
    }
}
