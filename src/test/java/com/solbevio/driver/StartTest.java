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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the app starts, checks for an update and routes the driver by the server's auth state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent route(String uid) throws Exception {
        Application app = Phone.reset(Phone.SEED, uid);
        DagActivity dag = Robolectric.buildActivity(DagActivity.class).setup().get();
        Phone.until("a route", () -> dag.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appCreatesItsChannelsAndRoutesEachDriver() throws Exception {
        NotificationManager manager = Phone.reset(Phone.SEED, null).getSystemService(NotificationManager.class);
        for (String id : new String[]{"channel_high_important", "channel_low_important", "channel_ad_with_photo",
                "channel_ad_without_photo"}) {
            assertTrue(id, manager.getNotificationChannel(id) != null);
        }

        assertEquals(LoginRegisterActivity.class.getName(), route(null).getComponent().getClassName());
        assertEquals(BanActivity.class.getName(), route("uid-banned-103").getComponent().getClassName());
        Intent pending = route("uid-pending-102");
        assertTrue(pending.getBooleanExtra("EXTRA_PENDING_DRIVER", false));
        Intent step = route("uid-step3-106");
        assertEquals(3, step.getIntExtra("EXTRA_REGISTRATION_FRAGMENT_ID", -1));
        assertEquals(2, route("uid-new-101").getIntExtra("EXTRA_REGISTRATION_FRAGMENT_ID", -1));
        assertEquals(MainActivity.class.getName(), route("uid-approved-104").getComponent().getClassName());
    }
}
