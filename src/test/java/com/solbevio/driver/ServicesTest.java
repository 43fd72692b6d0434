/*
 * Exercises the app's background parts through Robolectric shadows and Phone's loopback backend.
 * The tests cover helpline buttons on several screens, FCM data messages turned into
 * notifications, LocationUpdatesService posting fixes and moving to the foreground, and the data
 * managers that fetch a driver and upload photos. Each test except the last resets the phone with
 * a seeded uid, calls the code directly and runs the main looper through Phone.until until an
 * asynchronous result arrives. The last test checks two library helpers, collection-to-array
 * conversion and CombinedContext, with no phone at all. A short-lived local HTTP server serves the
 * image for the photo notification.
 */
package com.solbevio.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.storage.FirebaseStorage;
import com.solbevio.driver.model.Driver;
import com.solbevio.driver.model.PhotoInfo;
import com.solbevio.driver.model.TripServer;
import com.solbevio.driver.network.datamanager.DriverDM;
import com.solbevio.driver.network.datamanager.PhotoDM;
import com.solbevio.driver.notification.MyFirebaseMessagingService;
import com.solbevio.driver.screens.common.controller.DagActivity;
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity;
import com.solbevio.driver.screens.main.MainActivity;
import com.solbevio.driver.screens.noaccess.BanActivity;
import com.solbevio.driver.screens.noaccess.DueActivity;
import com.solbevio.driver.services.LocationUpdatesService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.internal.util.CollectionToArrayKt;
import coroutine.context.CombinedContext;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/** The helpline, push messages, the location service, the public calls. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Phone's list of started activities is static, so it is emptied here after every test, pass
     * or fail.
     */
    @After
    public void close() {
        Phone.close();
    }

    @Test
    public void helplineOpensTheDialerOnEveryScreenThatShowsIt() throws Exception {
        Phone.reset(Phone.SEED, "uid-pending-102");
        // Both screens must show a helpline that dials the same number.
        for (Class<? extends android.app.Activity> type : Arrays.asList(BanActivity.class, DueActivity.class)) {
            android.app.Activity activity = Phone.start(type, null);
            activity.findViewById(R.id.ll_helpline).performClick();
            Intent dial = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:01555-000000", dial.getData().toString());
        }
        // With EXTRA_PENDING_DRIVER set, LoginRegisterActivity opens on its finished screen; the
        // helpline view only exists once that screen is added, hence the wait.
        LoginRegisterActivity finished = Phone.start(LoginRegisterActivity.class,
                new Intent().putExtra("EXTRA_PENDING_DRIVER", true));
        Phone.until("the finished screen", () -> finished.findViewById(R.id.ll_helpline) != null);
        finished.findViewById(R.id.ll_helpline).performClick();
        // The dial intent is read from the application's shadow rather than the activity's, since
        // this screen's click does not record it on the activity.
        assertEquals("tel:01555-000000", shadowOf(finished.getApplication()).getNextStartedActivity().getData().toString());
    }

    /**
     * The PendingIntent's saved intent is what a tap on the notification would launch.
     */
    static Intent tapped(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Arguments are alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException at pairs[i + 1].
     */
    static void push(MyFirebaseMessagingService service, String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void dataMessagesBecomeNotificationsThatOpenWhatTheirFlagsSay() throws Exception {
        Application app = Phone.reset(Phone.SEED, "uid-owing-105");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).get();

        // A bill message is posted under the id from its id field, 77, and opens MainActivity
        // carrying its ref.
        push(service, "cat", "bill", "id", "77", "ref", "bill-uid-owing-105", "title", "বকেয়া", "body", "২৬০ টাকা");
        Intent bill = tapped(shadowOf(manager).getNotification(77));
        assertEquals(MainActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("bill-uid-owing-105", bill.getStringExtra("EXTRA_BILL_REF"));

        // Ad messages without a photo all use notification id 1, so each push replaces the last
        // one and getNotification(1) always reads the newest.
        push(service, "cat", "ad", "flag", "web", "url", "http://127.0.0.1/offer", "title", "Offer");
        assertEquals(Uri.parse("http://127.0.0.1/offer"), tapped(shadowOf(manager).getNotification(1)).getData());
        push(service, "cat", "ad", "flag", "self", "title", "Open");
        assertEquals(DagActivity.class.getName(), tapped(shadowOf(manager).getNotification(1)).getComponent().getClassName());
        push(service, "cat", "ad", "flag", "update", "title", "Update");
        assertEquals("market://details?id=com.solbevio.driver", tapped(shadowOf(manager).getNotification(1)).getDataString());
        push(service, "cat", "ad", "flag", "share", "title", "Share");
        assertEquals(Intent.ACTION_SEND, tapped(shadowOf(manager).getNotification(1)).getAction());
        int shown = shadowOf(manager).size();
        // A promo category posts nothing, so the count stays the same.
        push(service, "cat", "promo", "title", "Promo");
        assertEquals(shown, shadowOf(manager).size());

        // Port 0 picks a free loopback port; the handler answers any path with the launcher PNG.
        HttpServer photos = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        photos.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        photos.start();
        try {
            push(service, "cat", "ad", "flag", "playstore", "url", "com.solbevio.driver", "title", "Photo",
                    "photo", "http://127.0.0.1:" + photos.getAddress().getPort() + "/photo.png");
            // The photo is fetched off the main thread, so the test polls until a notification
            // appears under id 2.
            Phone.until("the photo notification", () -> shadowOf(manager).getNotification(2) != null);
        } finally {
            // The server is stopped in finally so a failed wait does not leave it running.
            photos.stop(0);
        }
        Notification photo = shadowOf(manager).getNotification(2);
        // Photo ads get their own channel and id 2, apart from plain ads under id 1.
        assertEquals("channel_ad_with_photo", photo.getChannelId());
        assertEquals("market://details?id=com.solbevio.driver", tapped(photo).getDataString());
    }

    @Test
    public void serviceSendsFixesPostsWaypointsAndGoesToTheForegroundDuringATrip() throws Exception {
        Application app = Phone.reset(Phone.SEED, "uid-approved-104");
        // This test builds its own service instance; calling onBind plays the part of an activity
        // binding to it.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        service.onBind(new Intent());
        // Collects the local broadcasts the service sends on its action, to check that a location
        // was reported during the trip.
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.solbevio.driver.broadcast"));

        TripServer start = new TripServer();
        start.setUid("uid-approved-104");
        start.setLatLng(Arrays.asList(23.7561, 90.3872));
        start.setTimeGps(System.currentTimeMillis());
        // The trip is started synchronously through the service's own API client, and its ref ties
        // the service's trip to the server record.
        String ref = service.tripApi.startTrip(start).execute().body().getRef();
        service.tripOngoing = true;
        service.trip = new TripServer();
        service.trip.setRef(ref);
        service.trip.setUid("uid-approved-104");
        service.startLocationUpdates(true);
        Phone.fix(23.7450, 90.4000, System.currentTimeMillis());
        // Two points: the start point sent with startTrip and the simulated fix posted as a
        // waypoint.
        Phone.until("the waypoint", () -> Phone.BACKEND.trip(ref).getAsJsonArray("points").size() == 2);
        assertTrue(broadcasts.stream().anyMatch(b -> b.getBooleanExtra("com.solbevio.driver.is_trip_ongoing", false)
                && b.getParcelableExtra("com.solbevio.driver.location") != null));

        // The key is spelled exactly as the service writes it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("requesting_locaction_updates", false));
        // Unbinding while a trip is ongoing moves the service to the foreground with a tracking
        // notification.
        service.onUnbind(new Intent());
        Notification tracking = shadowOf(service).getLastForegroundNotification();
        assertFalse(shadowOf(service).isForegroundStopped());

        // The notification's first action starts the service; Robolectric only records that start,
        // so the test hands the recorded intent to onStartCommand itself.
        tracking.actions[0].actionIntent.send();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        Intent fired = started.get(started.size() - 1);
        assertEquals(LocationUpdatesService.class.getName(), fired.getComponent().getClassName());
        service.onStartCommand(fired, 0, 1);
        // That intent makes the service stop itself and clear the requesting flag.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("requesting_locaction_updates", true));
    }

    @Test
    public void publicCallsFetchTheDriverAndUploadPhotosThroughStorage() throws Exception {
        Application app = Phone.reset(Phone.SEED, "uid-approved-104");
        // A one-element array lets the anonymous listener store the result.
        Driver[] fetched = new Driver[1];
        DriverDM driverDM = new DriverDM();
        driverDM.setDriverListener(new DriverDM.DriverListener() {
            @Override public void onDriverLoading() { }
            @Override public void onDriverFetched(Driver driver) { fetched[0] = driver; }
            // Any error fails the test at once.
            @Override public void onDriverError(String message) { throw new AssertionError(message); }
        });
        driverDM.fetchDriver("uid-approved-104");
        // Callbacks arrive on the main thread, so the looper must run before the field is set.
        Phone.until("the driver", () -> fetched[0] != null);
        assertEquals("01711000004", fetched[0].getPhone());
        assertEquals("trip-seed-104-1", fetched[0].getRefTripFinished());

        List<String> urls = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        // The returned URLs point to local files, so each upload can be checked by reading the
        // file back.
        PhotoDM photoDM = new PhotoDM(FirebaseStorage.getInstance().getReference().child("drivers").child("uid-approved-104"));
        photoDM.setUploadListener(new PhotoDM.UploadListener() {
            @Override public void onPhotoUploaded(String url, PhotoInfo info) { urls.add(url); }
            @Override public void onPhotoUploading(int percentage, PhotoInfo info) { progress.add(percentage); }
            @Override public void onPhotoUploadError(Exception error, PhotoInfo info) { throw new AssertionError(error); }
        });
        PhotoInfo info = new PhotoInfo();
        info.setType(PhotoInfo.TYPE.PROFILE.name());
        // 40000 bytes is enough for at least one progress report below 100 before the final 100.
        byte[] bytes = new byte[40000];
        Arrays.fill(bytes, (byte) 7);
        photoDM.uploadPhoto(bytes, info);
        Phone.until("the byte upload", () -> urls.size() == 1);
        assertArrayEquals(bytes, Files.readAllBytes(new File(Uri.parse(urls.get(0)).getPath()).toPath()));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(progress.get(0) < 100);

        // The bitmap variant writes a file whose path includes the driver's folder and a PROFILE_
        // prefix.
        photoDM.uploadPhoto(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), info);
        Phone.until("the bitmap upload", () -> urls.size() == 2);
        assertTrue(new File(Uri.parse(urls.get(1)).getPath()).isFile());
        assertTrue(urls.get(1).contains("/drivers/uid-approved-104/PROFILE_"));
    }

    /**
     * Tag and Other have different keys, and both Tag instances share one key, so CombinedContext
     * lookups can show which element wins.
     */
    static final class Tag extends AbstractCoroutineContextElement {
        static final CoroutineContext.Key<Tag> KEY = new CoroutineContext.Key<Tag>() { };
        final String name;

        Tag(String name) {
            super(KEY);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static final class Other extends AbstractCoroutineContextElement {
        static final CoroutineContext.Key<Other> KEY = new CoroutineContext.Key<Other>() { };

        Other() {
            super(KEY);
        }

        @Override
        public String toString() {
            return "other";
        }
    }

    @Test
    public void arrayHelpersAndCombinedContext() {
        List<String> list = Arrays.asList("a", "b", "c");
        // An empty list gives an empty array.
        assertArrayEquals(new Object[]{"a", "b", "c"}, CollectionToArrayKt.toObjectArray(list));
        assertEquals(0, CollectionToArrayKt.toObjectArray(new ArrayList<>()).length);
        String[] roomy = {"x", "x", "x", "x", "x"};
        // When the array has room it is filled in place, the slot after the last element is set to
        // null, and the rest stays as it was: a, b, c, null, x. An array that is too small is
        // replaced by a new one of exact size.
        String[] filled = CollectionToArrayKt.toTypedArray(list, roomy);
        assertSame(roomy, filled);
        assertArrayEquals(new String[]{"a", "b", "c", null, "x"}, filled);
        assertArrayEquals(new String[]{"a", "b", "c"}, CollectionToArrayKt.toTypedArray(list, new String[1]));

        Tag first = new Tag("first");
        Other other = new Other();
        Tag second = new Tag("second");
        // In the nesting (first, other) then second, lookup by Tag's key returns the later
        // element, second; all three elements count and print in order.
        CombinedContext context = new CombinedContext(new CombinedContext(first, other), second);
        assertSame(second, context.get(Tag.KEY));
        assertSame(other, context.get(Other.KEY));
        assertEquals(3, context.size());
        assertEquals("[first, other, second]", context.toString());
        // minusKey removes only the outermost element with that key, leaving (first, other); with
        // one element left the result is that element, and removing the last gives the empty
        // context.
        assertEquals(new CombinedContext(first, other), context.minusKey(Tag.KEY));
        assertSame(other, new CombinedContext(first, other).minusKey(Tag.KEY));
        assertSame(EmptyCoroutineContext.INSTANCE, other.minusKey(Other.KEY));
        // Equality ignores order but not which elements are held, and a missing key gives null.
        assertEquals(new CombinedContext(other, first), new CombinedContext(first, other));
        assertFalse(new CombinedContext(first, other).equals(new CombinedContext(second, other)));
        assertNull(new CombinedContext(first, second).get(Other.KEY));
    }
}
