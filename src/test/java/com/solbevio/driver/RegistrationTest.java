package com.solbevio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solbevio.driver.model.DriverReg;
import com.solbevio.driver.screens.common.controller.DagActivity;
import com.solbevio.driver.screens.login_register.common.BasePhotoFrag;
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity;
import com.solbevio.driver.screens.login_register.register.FragDrivingLicense;
import com.solbevio.driver.screens.login_register.register.FragNid;
import com.solbevio.driver.screens.login_register.register.FragProfilePhoto;
import com.solbevio.driver.screens.login_register.register.FragRegFinished;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Stream;

/** Jobs 4 to 6: the registration photos, uploaded one by one, then the registration itself. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** The driver who has just logged in, routed by DagActivity to their registration step. */
    static LoginRegisterActivity registration(String uid, String phone) throws Exception {
        Phone.reset(Phone.SEED, uid);
        DriverReg.Instance().setUid(uid);
        DriverReg.Instance().setPhone(phone);
        DagActivity dag = Robolectric.buildActivity(DagActivity.class).setup().get();
        Phone.until("the route", dag::isFinishing);
        return Phone.follow(dag, LoginRegisterActivity.class).get();
    }

    /** Taps a photo frame and answers the chooser as the camera does: the picture is on disk. */
    static void takePhoto(LoginRegisterActivity activity, int frame) throws Exception {
        BasePhotoFrag screen = (BasePhotoFrag) LoginTest.screen(activity);
        activity.findViewById(frame).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picture = new File(screen.getImageManager().createImageUri().getPath());
        Files.copy(Paths.get("src/main/res/mipmap/ic_launcher.png"), picture.toPath());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
    }

    static long uploads() throws Exception {
        try (Stream<?> files = Files.list(Phone.BACKEND.uploads())) {
            return files.count();
        }
    }

    @Test
    public void licenceThenProfilePhotoRegisterTheDriver() throws Exception {
        LoginRegisterActivity activity = registration("uid-new-101", "01711000001");
        assertTrue(LoginTest.screen(activity) instanceof FragDrivingLicense);
        assertEquals("ড্রাইভিং লাইসেন্স", ((TextView) activity.findViewById(R.id.tv_appbar_title)).getText().toString());
        long before = uploads();

        takePhoto(activity, R.id.fl_front);
        Phone.until("the front upload", () -> activity.findViewById(R.id.iv_front_upload_done).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_front_select).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_progress_front)).getText().toString().endsWith("%"));
        takePhoto(activity, R.id.fl_back);
        Phone.until("the profile photo step", () -> LoginTest.screen(activity) instanceof FragProfilePhoto);
        assertEquals(before + 2, uploads());
        android.view.ViewGroup steps = activity.findViewById(R.id.bottomNavigation);
        assertTrue(steps.getChildAt(1).isSelected());
        assertTrue(!steps.getChildAt(0).isSelected() && !steps.getChildAt(2).isSelected());

        takePhoto(activity, R.id.fl_front);
        Phone.until("the finished screen", () -> LoginTest.screen(activity) instanceof FragRegFinished);
        assertEquals(before + 3, uploads());
        assertEquals("pending", Phone.BACKEND.driver("uid-new-101").get("state").getAsString());
        assertEquals("01711000001", Phone.BACKEND.driver("uid-new-101")
                .getAsJsonObject("registration").get("phone").getAsString());
    }

    @Test
    public void nidScreenTakesBothSidesAndAFailedUploadResetsItsSide() throws Exception {
        LoginRegisterActivity activity = registration("uid-step3-106", "01711000006");
        assertTrue(LoginTest.screen(activity) instanceof FragNid);
        assertEquals("ভোটার আইডি কার্ড", ((TextView) activity.findViewById(R.id.tv_appbar_title)).getText().toString());

        takePhoto(activity, R.id.fl_front);
        Phone.until("the front upload", () -> activity.findViewById(R.id.iv_front_upload_done).getVisibility() == View.VISIBLE);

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
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_back_select).getVisibility());
            assertTrue(activity.findViewById(R.id.fl_back).isEnabled());
        } finally {
            Files.delete(uploads);
            Files.createDirectories(uploads);
        }
    }

    @Test
    public void registrationThatCannotReachTheServerSaysSorry() throws Exception {
        LoginRegisterActivity activity = registration("uid-new-101", "01711000001");
        int port = android.net.Uri.parse(System.getProperty("solbevio.backend.url")).getPort();
        Phone.BACKEND.stop();
        try {
            LoginRegisterActivity.navigateTo(activity, 5, 3, false, null, 0);
            Phone.until("the failure", () -> activity.findViewById(R.id.tv_loading) != null
                    && "দুঃখিত".equals(((TextView) activity.findViewById(R.id.tv_loading)).getText().toString()));
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
        } finally {
            Phone.BACKEND.start(port);
        }
    }
}
