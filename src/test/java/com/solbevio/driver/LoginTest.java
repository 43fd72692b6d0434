/*
 * Robolectric tests of logging in from a fresh install. A local number gets a code from the
 * server, while +12025550199 goes through the phone sign-in instead; both end with DagActivity
 * routing the new driver to registration. The helpers reset Phone with no uid, follow
 * DagActivity's route to LoginRegisterActivity and type into its fields. The other tests also use
 * screen() to read the current fragment.
 */
package com.solbevio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solbevio.driver.screens.common.controller.DagActivity;
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity;
import com.solbevio.driver.screens.login_register.login.FragLoginProcessing;
import com.solbevio.driver.screens.login_register.login.FragPhone;
import com.solbevio.driver.screens.login_register.login.FragVerification;
import com.solbevio.driver.screens.login_register.login.FragVerificationFirebase;
import com.solbevio.driver.screens.login_register.register.FragDrivingLicense;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.prefs.UserPrefs;

/** Logging in with a code from the server, or from the phone sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void close() {
        Phone.close();
    }

    /**
     * The current screen is the nav host's primary navigation fragment, taken from its child
     * fragment manager; this fails if the activity has no nav_host_fragment.
     */
    static Fragment screen(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** A fresh install: DagActivity sends the driver to the phone-number screen. */
    static LoginRegisterActivity phoneScreen() throws Exception {
        Phone.reset(Phone.SEED, null);
        LoginRegisterActivity login = Phone.route(Phone.start(DagActivity.class, null), LoginRegisterActivity.class);
        assertTrue(screen(login) instanceof FragPhone);
        return login;
    }

    /** A fresh install: the driver types this number, then the code that the server sent, and taps verify. */
    static LoginRegisterActivity codeEntered(String phone) throws Exception {
        LoginRegisterActivity login = phoneScreen();
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.cv_verify).performClick();
        // The code is typed only after the verification screen shows, the server has sent a code
        // for this phone and verify is enabled again.
        Phone.until("the code", () -> screen(login) instanceof FragVerification
                && Phone.smsCode(phone) != null && login.findViewById(R.id.cv_verify).isEnabled());
        type(login, R.id.et_verification_code, Phone.smsCode(phone));
        login.findViewById(R.id.cv_verify).performClick();
        return login;
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void serverCodeLogsTheDriverInAndRoutesThem() throws Exception {
        LoginRegisterActivity login = phoneScreen();
        // Ten digits are refused by a toast; the eleven-digit number below moves on, shown behind
        // (+88).
        type(login, R.id.et_phone, "0171100000");
        login.findViewById(R.id.cv_verify).performClick();
        assertEquals("১১ ডিজিটের মোবাইল নাম্বার দিন", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, "01711000001");
        login.findViewById(R.id.cv_verify).performClick();
        Phone.until("the verification screen", () -> screen(login) instanceof FragVerification);
        assertEquals("(+88) 01711000001", ((TextView) login.findViewById(R.id.tv_phone)).getText().toString());
        Phone.until("the code", () -> Phone.smsCode("01711000001") != null
                && login.findViewById(R.id.cv_verify).isEnabled());

        // Whichever of 000000 and 111111 differs from the sent code is typed, so this code is
        // wrong whatever the server sent; verify stays usable after the toast.
        type(login, R.id.et_verification_code, "000000".equals(Phone.smsCode("01711000001")) ? "111111" : "000000");
        login.findViewById(R.id.cv_verify).performClick();
        Phone.until("the wrong code's toast", () -> "দুঃখিত। সার্ভার ইরর।".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.cv_verify).isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.cv_verify).getVisibility());

        type(login, R.id.et_verification_code, Phone.smsCode("01711000001"));
        login.findViewById(R.id.cv_verify).performClick();
        // The right code shows FragLoginProcessing and stores uid-new-101; the activity then
        // finishes and DagActivity takes over.
        Phone.until("the login screen", () -> screen(login) instanceof FragLoginProcessing);
        assertEquals("লগইন হচ্ছে", ((TextView) login.findViewById(R.id.tv_loading)).getText().toString());
        assertEquals("uid-new-101", new UserPrefs(login).getUid());
        Phone.until("DagActivity", login::isFinishing);

        LoginRegisterActivity registration = Phone.route(Phone.follow(login, DagActivity.class), LoginRegisterActivity.class);
        // DagActivity sends the new driver to LoginRegisterActivity with registration fragment id
        // 2.
        assertEquals(2, registration.getIntent().getIntExtra("EXTRA_REGISTRATION_FRAGMENT_ID", -1));

        // Leaving the login screen within its two seconds makes no check.
        new UserPrefs(registration).saveUID(null);
        // The session is closed while FragLoginProcessing shows, and the looper then runs three
        // seconds past it; the login count must stay 0.
        LoginRegisterActivity left = codeEntered("01711000001");
        Phone.until("the login screen", () -> screen(left) instanceof FragLoginProcessing);
        Phone.close();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, Phone.calls("login"));
    }

    @Test
    public void phoneSignInLogsANewDriverInAndRoutesThemToTheRegistration() throws Exception {
        LoginRegisterActivity login = phoneScreen();
        type(login, R.id.et_phone, "+12025550199");
        login.findViewById(R.id.cv_verify).performClick();
        // This number goes to FragVerificationFirebase, and tv_phone shows empty brackets where a
        // country code would be.
        Phone.until("the sign-in code", () -> screen(login) instanceof FragVerificationFirebase
                && Phone.smsCode("+12025550199") != null);
        assertEquals("() +12025550199", ((TextView) login.findViewById(R.id.tv_phone)).getText().toString());
        String code = Phone.smsCode("+12025550199");

        // As on the server path, the typed code differs from the sent one, so the sign-in fails
        // with the wrong-code toast.
        type(login, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.cv_verify).performClick();
        Phone.until("the wrong code's toast", () -> "ভুল কোড".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.cv_verify).isEnabled());

        type(login, R.id.et_verification_code, code);
        login.findViewById(R.id.cv_verify).performClick();
        // The right code signs in; the uid read from UserPrefs is the one this sign-in saved.
        Phone.until("DagActivity", login::isFinishing);
        String uid = new UserPrefs(RuntimeEnvironment.getApplication()).getUid();
        LoginRegisterActivity registration = Phone.route(Phone.follow(login, DagActivity.class), LoginRegisterActivity.class);
        // The backend holds this uid as a driver in state new, and routing opens the
        // driving-licence step.
        assertTrue(screen(registration) instanceof FragDrivingLicense);
        assertEquals("new", Phone.BACKEND.driver(uid).get("state").getAsString());
    }
}
