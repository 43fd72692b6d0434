/*
 * Shows a loading screen and, two seconds after its view is created, checks the stored uid with
 * the server through RegistrationDM.loginCheck, with an OtpVerifyCallback built from this fragment
 * handling the reply. If no uid is stored, it shows failure text instead. onCreate must run first,
 * since it creates the registrationDM that login uses and requires the serverAuth argument. The
 * pending check is dropped when the view is destroyed.
 */
package com.solbevio.driver.screens.login_register.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.UserPrefs;
import app.login.verify.OtpVerifyCallback;

import com.solbevio.driver.R;
import com.solbevio.driver.auth.model.ServerAuth;
import com.solbevio.driver.network.datamanager.RegistrationDM;
import com.solbevio.driver.screens.common.controller.BaseFragment;

import java.util.Objects;

public final class FragLoginProcessing extends BaseFragment {

    public RegistrationDM registrationDM;
    public ServerAuth serverAuth;
    /**
     * Created with no looper, so it posts to the looper of the thread that builds the fragment.
     */
    public final Handler handler = new Handler();

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater,
                                      @Nullable ViewGroup container,
                                      @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frag_processing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getRootView().findViewById(R.id.tv_loading)).setText("লগইন হচ্ছে");

        // The check runs 2000 ms after the view exists, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                login(FragLoginProcessing.this);
            }
        }, 2000);
    }

    /**
     * Static, so the fragment is passed in. requireNonNull throws if the fragment has no context
     * when this runs. A null or empty uid both count as failure.
     */
    public static final void login(FragLoginProcessing processing) {
        @Nullable
        String UID = new UserPrefs(Objects.requireNonNull(processing.getContext())).getUid();   //  this is to login
        boolean uid_failed = UID == null || UID.isEmpty();
        if (!uid_failed) {
            processing.logDebug("createUserWithEmail:success");
            // The reply goes to OtpVerifyCallback, which receives this fragment and the uid.
            processing.registrationDM.loginCheck(UID, new OtpVerifyCallback(processing, UID));
        } else {
            processing.logDebug("createUserWithEmail:failure UID is null");
            onLoginFailed(processing);
        }


    }

    public static final void onLoginFailed(FragLoginProcessing processing) {
        processing.showFailure();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registrationDM = new RegistrationDM();
        // Arguments must exist and hold a parcelable under EXTRA_SERVER_AUTH; otherwise onCreate
        // throws NullPointerException.
        serverAuth = Objects.requireNonNull(Objects.requireNonNull(getArguments()).getParcelable("EXTRA_SERVER_AUTH"));
    }


    @Override
    public void releaseViews() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A screen left within the delay makes no check.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Needs the root view to exist. INVISIBLE hides the spinner but keeps its space in the layout,
     * so the texts do not shift.
     */
    public final void showFailure() {
        ((TextView) getRootView().findViewById(R.id.tv_loading)).setText("দুঃখিত");
        ((TextView) getRootView().findViewById(R.id.tv_please_wait)).setText("সাময়িক অসুবিধার জন্য দুঃখিত।\n" +
                "দয়া করে আবার চেষ্টা করুন।\n" +
                "হেল্পলাইনঃ ০১৫৫৫-০০০০০০");
        ProgressBar progress = getRootView().findViewById(R.id.progress);
        progress.setVisibility(View.INVISIBLE);
    }

}
