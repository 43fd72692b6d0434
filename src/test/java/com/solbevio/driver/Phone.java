package com.solbevio.driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.driver.services.LocationUpdatesService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.UserPrefs;
import backend.Backend;

/**
 * Plays the phone's and the outside world's part for the tests and the start command: the backend
 * replacement on loopback, granted permissions, the GPS provider and its fixes, the media player.
 */
public final class Phone {
    public static final Path SEED = Paths.get("stubs/backend/seed.json");
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    public static final Backend BACKEND;

    static {
        // Retrofit delivers its callbacks on the main thread only on Android's VM, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            BACKEND = new Backend(SEED, Files.createTempDirectory("uploads"),
                    new PrintStream(new TeeStream(LOG, System.out), true, "UTF-8"));
            String url = "http://127.0.0.1:" + BACKEND.start(0) + "/";
            System.setProperty("solbevio.backend.url", url);
            System.setProperty("solbevio.nominatim.url", url);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Phone() {
    }

    /** A fresh backend state from the seed file, and a phone on which uid is logged in (or none). */
    public static Application reset(Path seed, String uid) throws IOException {
        BACKEND.reseed(seed);
        com.solbevio.driver.model.DriverReg.driverReg = null;
        // FileProvider keeps the folders that it read once, and each test has its own files folder.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        synchronized (LOG) {
            LOG.reset();
        }
        Application app = RuntimeEnvironment.getApplication();
        if (uid != null) {
            new UserPrefs(app).saveUID(uid);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (Intent intent : new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new Intent(Intent.ACTION_GET_CONTENT)}) {
            ResolveInfo picker = new ResolveInfo();
            picker.activityInfo = new ActivityInfo();
            picker.activityInfo.packageName = "com.android." + (intent.getAction().contains("IMAGE") ? "camera" : "documentsui");
            picker.activityInfo.name = picker.activityInfo.packageName + ".PickActivity";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, picker);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationUpdatesService.class), service.onBind(new Intent()));
        return app;
    }

    /** Runs the main looper (and the clock) until the condition holds, or fails after ten seconds. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last code that the backend or the sign-in stand-in sent to this number. */
    public static String smsCode(String phone) {
        Pattern pattern = Pattern.compile("SMS to " + Pattern.quote(phone) + ": code (\\d+)");
        String code = null;
        synchronized (LOG) {
            Matcher m = pattern.matcher(LOG.toString());
            while (m.find()) {
                code = m.group(1);
            }
        }
        if (code == null) {
            for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
                Matcher m = pattern.matcher(item.msg);
                if (m.find()) {
                    code = m.group(1);
                }
            }
        }
        return code;
    }

    /** A GPS fix at this place and time, as the provider would deliver it. */
    public static void fix(double lat, double lon, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setAccuracy(5);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Starts the next activity that the given one started, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return start(type, next);
    }

    /** Waits for DagActivity to route the driver, then starts the activity that it chose. */
    public static <T extends Activity> T route(Activity dag, Class<T> type) {
        until("the route", dag::isFinishing);
        return follow(dag, type);
    }

    /** A copy of the seed file with this change, for reset(). */
    public static Path seed(java.util.function.Consumer<com.google.gson.JsonObject> change) throws IOException {
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(
                new String(Files.readAllBytes(SEED), "UTF-8")).getAsJsonObject();
        change.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes("UTF-8"));
        return file;
    }

    /** Starts an activity, which close() ends with the test. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** The user leaves the app and comes back to this activity. */
    public static void leaveAndReturn(Activity activity) {
        for (ActivityController<?> controller : STARTED) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().start().resume();
            }
        }
    }

    /** Ends every activity that the test started, so that none answers a later test's events. */
    public static void close() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            STARTED.get(i).close();
        }
        STARTED.clear();
    }

    /** How many requests for this path the backend answered since the last reset. */
    public static int calls(String path) {
        synchronized (LOG) {
            return LOG.toString().split(" /" + Pattern.quote(path) + " -> ", -1).length - 1;
        }
    }

    /** The texts of the visible text views under this view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws IOException {
            synchronized (LOG) {
                a.write(c);
            }
            b.write(c);
        }

        @Override
        public void write(byte[] bytes, int off, int len) throws IOException {
            synchronized (LOG) {
                a.write(bytes, off, len);
            }
            b.write(bytes, off, len);
        }
    }
}
