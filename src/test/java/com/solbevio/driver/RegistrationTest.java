/*
 * Drives driver registration end to end against the loopback backend that Phone starts. Each test
 * reaches LoginRegisterActivity in one of two ways: through the login screens, or by storing only
 * a uid and letting DagActivity route. It then answers each photo chooser with a real file on disk
 * and runs the main looper until the screen changes. Progress is checked through the number of
 * files in the backend's upload directory and the driver record read back from the backend. Error
 * paths are forced by breaking that directory or stopping the server, and both are restored in
 * finally blocks.
 */
package com.solbevio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solbevio.driver.screens.common.controller.DagActivity;
import com.solbevio.driver.screens.login_register.common.BasePhotoFrag;
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity;
import com.solbevio.driver.screens.login_register.register.FragDrivingLicense;
import com.solbevio.driver.screens.login_register.register.FragNid;
import com.solbevio.driver.screens.login_register.register.FragProfilePhoto;
import com.solbevio.driver.screens.login_register.register.FragRegFinished;
import com.solbevio.driver.screens.login_register.register.FragRegProcessing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Stream;

/** The registration photos, uploaded one by one, then the registration itself. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Needed because Phone keeps every started controller in one static list that outlives a
     * single test; clearing it here also covers failed tests.
     */
    @After
    public void close() {
        Phone.close();
    }

    /** A driver resumed in a fresh process: only the uid stored on the phone, routed by DagActivity. */
    static LoginRegisterActivity resumed(String uid) throws Exception {
        // Reseeding first means the screen shown depends only on the server's record for this uid,
        // not on anything left from an earlier test.
        Phone.reset(Phone.SEED, uid);
        // DagActivity starts with no intent; route fails with an AssertionError unless the
        // activity it launches is LoginRegisterActivity.
        return Phone.route(Phone.start(DagActivity.class, null), LoginRegisterActivity.class);
    }

    /** A new driver from the launcher: phone number, the server's code, then DagActivity's route. */
    static LoginRegisterActivity loggedIn(String phone) throws Exception {
        // The login activity finishes once the code is accepted; follow then requires that it
        // started DagActivity, which must route to a fresh LoginRegisterActivity.
        LoginRegisterActivity login = LoginTest.codeEntered(phone);
        Phone.until("DagActivity", login::isFinishing);
        return Phone.route(Phone.follow(login, DagActivity.class), LoginRegisterActivity.class);
    }

    /** Taps a photo frame and answers the chooser as the camera does: the picture is on disk. */
    static void takePhoto(LoginRegisterActivity activity, int frame) throws Exception {
        // The fragment is read before the click, so its image manager is the one that names the
        // file the app will read back.
        BasePhotoFrag screen = (BasePhotoFrag) LoginTest.screen(activity);
        activity.findViewById(frame).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's first initial intent is taken as the camera intent; its EXTRA_OUTPUT is
        // where the app expects the picture.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // From Android 7 on, a file: URI handed to another app throws.
        assertEquals("content", output.getScheme());
        // No camera app runs, so the launcher icon is copied to the path that the image manager
        // reports, standing in for the captured picture.
        File picture = new File(screen.getImageManager().createImageUri().getPath());
        Files.copy(Paths.get("src/main/res/mipmap/ic_launcher.png"), picture.toPath());
        // RESULT_OK with an empty intent matches a camera that wrote to EXTRA_OUTPUT and returns
        // no data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
    }

    /**
     * Counts entries in the backend's upload directory; the difference between two counts is how
     * many photos reached the server. Try-with-resources closes the directory handle that
     * Files.list holds open.
     */
    static long uploads() throws Exception {
        try (Stream<?> files = Files.list(Phone.BACKEND.uploads())) {
            return files.count();
        }
    }

    /** Both sides of the two-photo screen, each uploaded; returns when the app leaves it. */
    static void bothSides(LoginRegisterActivity activity, Class<?> screen) throws Exception {
        // The back side is only taken after the front's done icon shows, so the two uploads never
        // overlap.
        takePhoto(activity, R.id.fl_front);
        Phone.until("the front upload", () -> activity.findViewById(R.id.iv_front_upload_done).getVisibility() == View.VISIBLE);
        takePhoto(activity, R.id.fl_back);
        // Waits for the screen to stop being the given class rather than for a named next step, so
        // the helper works for either two-photo screen.
        Phone.until("the next step", () -> !screen.isInstance(LoginTest.screen(activity)));
    }

    /**
     * True only when the child at index is the one selected child; for example index 1 with
     * selections false, true, false passes, and any extra or missing selection fails.
     */
    static boolean selectedStep(LoginRegisterActivity activity, int index) {
        android.view.ViewGroup steps = activity.findViewById(R.id.bottomNavigation);
        for (int i = 0; i < steps.getChildCount(); i++) {
            if (steps.getChildAt(i).isSelected() != (i == index)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void newDriverPassesLicenceNidAndProfilePhotoToTheFinishedScreen() throws Exception {
        LoginRegisterActivity activity = loggedIn("01711000001");
        assertTrue(LoginTest.screen(activity) instanceof FragDrivingLicense);
        assertEquals("ড্রাইভিং লাইসেন্স", ((TextView) activity.findViewById(R.id.tv_appbar_title)).getText().toString());
        // A baseline is taken because the upload directory can already hold files before this
        // test.
        long before = uploads();

        takePhoto(activity, R.id.fl_front);
        Phone.until("the front upload", () -> activity.findViewById(R.id.iv_front_upload_done).getVisibility() == View.VISIBLE);
        // After a finished upload the side's select prompt is hidden and its progress text ends in
        // a percent sign.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_front_select).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_progress_front)).getText().toString().endsWith("%"));
        takePhoto(activity, R.id.fl_back);
        Phone.until("the NID step", () -> LoginTest.screen(activity) instanceof FragNid);
        // Two new files: the licence's front and back.
        assertEquals(before + 2, uploads());
        assertEquals("ভোটার আইডি কার্ড", ((TextView) activity.findViewById(R.id.tv_appbar_title)).getText().toString());
        // Index 1 is the second step in the bottom navigation, the NID step.
        assertTrue(selectedStep(activity, 1));

        bothSides(activity, FragNid.class);
        assertTrue(LoginTest.screen(activity) instanceof FragProfilePhoto);
        assertTrue(selectedStep(activity, 2));
        takePhoto(activity, R.id.fl_front);
        Phone.until("the finished screen", () -> LoginTest.screen(activity) instanceof FragRegFinished);
        // Five in all: two licence sides, two NID sides and one profile photo.
        assertEquals(before + 5, uploads());
        // The new driver is read under uid-new-101, the uid this phone number gets from the
        // backend during login.
        com.google.gson.JsonObject driver = Phone.BACKEND.driver("uid-new-101");
        assertEquals("pending", driver.get("state").getAsString());
        assertEquals("01711000001", driver.getAsJsonObject("registration").get("phone").getAsString());
        // Both registration times are positive, so the licence and NID steps were recorded on the
        // server.
        assertTrue(driver.getAsJsonObject("registration").get("time_license_d").getAsLong() > 0);
        assertTrue(driver.getAsJsonObject("registration").get("time_nid").getAsLong() > 0);
    }

    @Test
    public void resumedDriverRetriesAFailedSideAndRegistersUnderTheirUid() throws Exception {
        // This seeded uid resumes at the NID step, as the next assertion checks.
        LoginRegisterActivity activity = resumed("uid-step3-106");
        assertTrue(LoginTest.screen(activity) instanceof FragNid);
        takePhoto(activity, R.id.fl_front);
        Phone.until("the front upload", () -> activity.findViewById(R.id.iv_front_upload_done).getVisibility() == View.VISIBLE);

        // The upload directory is emptied and replaced by an empty file of the same name, so the
        // backend cannot store the next upload and it fails.
        java.nio.file.Path uploads = Phone.BACKEND.uploads();
        try (Stream<java.nio.file.Path> files = Files.list(uploads)) {
            files.forEach(file -> file.toFile().delete());
        }
        Files.delete(uploads);
        Files.write(uploads, new byte[0]);
        try {
            takePhoto(activity, R.id.fl_back);
            Phone.until("the failed upload", () -> activity.findViewById(R.id.iv_back_upload_error).getVisibility() == View.VISIBLE);
            assertEquals("আবার চেষ্টা করুন", ((TextView) activity.findViewById(R.id.tv_please_wait_back)).getText().toString());
            // Three seconds of simulated time pass; after that the back frame's select prompt is
            // visible again and the frame accepts taps, while the screen stays on NID.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_back_select).getVisibility());
            assertTrue(activity.findViewById(R.id.fl_back).isEnabled());
            assertTrue(LoginTest.screen(activity) instanceof FragNid);
        } finally {
            Files.delete(uploads);
            Files.createDirectories(uploads);
        }
        // A retry of the same side now succeeds and moves the flow on.
        takePhoto(activity, R.id.fl_back);
        Phone.until("the profile photo step", () -> LoginTest.screen(activity) instanceof FragProfilePhoto);
        takePhoto(activity, R.id.fl_front);
        Phone.until("the finished screen", () -> LoginTest.screen(activity) instanceof FragRegFinished);
        com.google.gson.JsonObject driver = Phone.BACKEND.driver("uid-step3-106");
        assertEquals("pending", driver.get("state").getAsString());
        // The registration is stored under the resumed uid, not under a newly made one.
        assertEquals("uid-step3-106", driver.getAsJsonObject("registration").get("uid").getAsString());
    }

    @Test
    public void registrationThatTheServerRefusesOrCannotReachSaysSorry() throws Exception {
        // This seeded uid resumes at the profile photo step.
        LoginRegisterActivity refused = resumed("uid-step4-108");
        // The server no longer holds the driver (index 6 of the seed), so it refuses the registration.
        Phone.BACKEND.reseed(Phone.seed(seed -> seed.getAsJsonArray("drivers").remove(6)));
        takePhoto(refused, R.id.fl_front);
        Phone.until("the refusal", () -> LoginTest.screen(refused) instanceof FragRegProcessing
                && "দুঃখিত".equals(((TextView) refused.findViewById(R.id.tv_loading)).getText().toString()));
        // The refused activity is ended before the second resume so it cannot react to the next
        // run's events.
        Phone.close();

        // Resetting with the unmodified seed puts the driver back on the server.
        LoginRegisterActivity activity = resumed("uid-step4-108");
        assertTrue(LoginTest.screen(activity) instanceof FragProfilePhoto);
        long before = uploads();
        // The port is kept so the server can be restarted at the same URL, which the app reads
        // from the system property.
        int port = android.net.Uri.parse(System.getProperty("solbevio.backend.url")).getPort();
        // The photo's upload is held until the test lets go; the server stops once it has answered.
        synchronized (Phone.BACKEND) {
            takePhoto(activity, R.id.fl_front);
            // The lock is released only after the progress frame shows, so that state is seen
            // before the upload can complete.
            Phone.until("the upload", () -> activity.findViewById(R.id.fl_progress).getVisibility() == View.VISIBLE);
        }
        // Polls in real time for up to ten seconds until the upload's file appears; the server
        // runs on its own thread, outside the main looper.
        for (long end = System.currentTimeMillis() + 10000; uploads() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        // Stopping after the upload has landed makes only the registration request that follows it
        // fail.
        Phone.BACKEND.stop();
        try {
            Phone.until("the failure", () -> LoginTest.screen(activity) instanceof FragRegProcessing
                    && "দুঃখিত".equals(((TextView) activity.findViewById(R.id.tv_loading)).getText().toString()));
            // On failure the progress spinner is hidden.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
        } finally {
            // Restarting on the same port keeps the URL in the system property valid for later
            // tests.
            Phone.BACKEND.start(port);
        }
    }
}
