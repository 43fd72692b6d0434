package app.login.verify;

import android.app.Activity;
import android.content.Intent;

import com.solbevio.driver.model.DriverReg;
import com.solbevio.driver.screens.common.controller.DagActivity;
import com.solbevio.driver.screens.login_register.login.FragLoginProcessing;

import j.g0;

import java.util.Date;

import l.b;
import l.d0;
import l.d_2;

public final class OtpVerifyCallback implements d_2<g0> {

    public final FragLoginProcessing fragment;

    public final String uid;

    public OtpVerifyCallback(FragLoginProcessing processing, String uid) {
        this.fragment = processing;
        this.uid = uid;
    }

    @Override
    public void onResponse(b<g0> call, d0<g0> response) {
        // A missing response, or one whose b is null, counts as a failed login, and nothing is
        // stored.
        if (response == null || response.b == null) {
            fragment.onLoginFailed();
            return;
        }

        // The uid and the verification time in epoch milliseconds are stored before the next
        // screen starts.
        DriverReg.Companion.Instance().setUid(uid);
        DriverReg.Companion.Instance().setTimeCodeVerified(new Date().getTime());

        Intent intent = new Intent(fragment.getContext(), DagActivity.class);

        fragment.startActivity(intent);
        fragment.playSlideTransition();
        // Finishing the host keeps the login screen off the back stack. A detached fragment has no
        // activity and throws here.
        Activity activity = fragment.getActivity();
        if (activity == null)
            throw null;
        activity.finish();
    }

    @Override
    public void onFailure(b<g0> call, Throwable t) {
        fragment.onLoginFailed();
    }
}
