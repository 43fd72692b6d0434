/*
 * Robolectric tests of the app's launch: each case resets Phone with a seed and a stored uid,
 * starts DagActivity, waits through Phone.until until it finishes, and then reads the activity it
 * started from the shadow application. The update case first edits the seed's latest_version
 * through latest, so the version check sees the wanted version name and must flag. Phone.close
 * runs after every test.
 */
package com.solbevio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.solbevio.driver.screens.common.controller.DagActivity;
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity;
import com.solbevio.driver.screens.main.MainActivity;
import com.solbevio.driver.screens.noaccess.BanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts, checks for an update and routes the driver by the server's auth state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void close() {
        Phone.close();
    }

    /**
     * DagActivity finishing marks the end of routing, so the next started intent is read only
     * after that; a null uid stands for a phone with no stored login.
     */
    private Intent route(String uid) throws Exception {
        Application app = Phone.reset(Phone.SEED, uid);
        DagActivity dag = Phone.start(DagActivity.class, null);
        Phone.until("a route", () -> dag.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /** A seed whose latest version is this one. */
    static java.nio.file.Path latest(String version, boolean must) throws Exception {
        // Changes the seed's latest_version through Phone.seed and returns the path that
        // Phone.reset takes in place of Phone.SEED.
        return Phone.seed(seed -> {
            seed.getAsJsonObject("latest_version").addProperty("version_name", version);
            seed.getAsJsonObject("latest_version").addProperty("is_must", must);
        });
    }

    @Test
    public void newerMustUpdateShowsTheUpdateDialogElseTheDriverIsRouted() throws Exception {
        // Version 2.0 with is_must true counts as a newer required update, so DagActivity shows
        // the dialog instead of routing.
        Application app = Phone.reset(latest("2.0", true), "uid-approved-104");
        DagActivity dag = Phone.start(DagActivity.class, null);
        Phone.until("the update dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("নতুন ভার্সনঃ 2.0",
                ((android.widget.TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString());
        dialog.findViewById(R.id.cv_update).performClick();
        // The update button opens the store page for this package but leaves the dialog showing.
        assertEquals("market://details?id=com.solbevio.driver", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Runs the main looper's pending work so that the dismissal takes effect before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dag.isFinishing());
        // The dismissed dialog finishes DagActivity without starting any screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // An optional 2.0, an older 0.9 and a must-update named 2.0-beta each let the driver
        // through to MainActivity.
        for (java.nio.file.Path seed : new java.nio.file.Path[]{latest("2.0", false), latest("0.9", true),
                latest("2.0-beta", true)}) {
            Phone.reset(seed, "uid-approved-104");
            DagActivity routed = Phone.start(DagActivity.class, null);
            Phone.until("a route", routed::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void appCreatesItsChannelsAndRoutesEachDriver() throws Exception {
        Application app = Phone.reset(Phone.SEED, null);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // From target 31 on, a phone refuses the app's PendingIntents, which carry no mutability flag.
        assertEquals(30, app.getApplicationInfo().targetSdkVersion);
        // These channels already exist right after the reset, before any activity has started.
        for (String id : new String[]{"channel_high_important", "channel_low_important", "channel_ad_with_photo",
                "channel_ad_without_photo"}) {
            assertTrue(id, manager.getNotificationChannel(id) != null);
        }

        assertEquals(LoginRegisterActivity.class.getName(), route(null).getComponent().getClassName());
        // A stored uid that the server doesn't know gets no state: login again.
        assertEquals(LoginRegisterActivity.class.getName(), route("uid-gone-109").getComponent().getClassName());
        assertEquals(BanActivity.class.getName(), route("uid-banned-103").getComponent().getClassName());
        // Only the pending flag is checked for this driver, not the target screen.
        Intent pending = route("uid-pending-102");
        assertTrue(pending.getBooleanExtra("EXTRA_PENDING_DRIVER", false));
        Intent step = route("uid-step3-106");
        // Registration resumes at the stored step: 3 for this driver and 2 for a new one.
        assertEquals(3, step.getIntExtra("EXTRA_REGISTRATION_FRAGMENT_ID", -1));
        assertEquals(2, route("uid-new-101").getIntExtra("EXTRA_REGISTRATION_FRAGMENT_ID", -1));
        assertEquals(MainActivity.class.getName(), route("uid-approved-104").getComponent().getClassName());
    }
}
