/*
 * Verifies the driver's phone number by SMS code through Firebase phone auth. onViewCreated builds
 * a FirebasePhoneAuth that reports to this fragment as its AuthResultHandler, then starts
 * verification. The verify card submits the typed code. Every error callback turns the form back
 * on. A completed verification is first checked with the server through RegistrationDM; only then
 * is the uid stored in DriverReg and DagActivity started. setFormEnabled switches the screen
 * between the input form and a progress bar.
 */
package com.solbevio.driver.screens.login_register.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.auth.phone.AuthResultHandler;
import app.driver.core.auth.FirebasePhoneAuth;

import com.solbevio.driver.R;
import com.solbevio.driver.model.DriverReg;
import com.solbevio.driver.network.datamanager.RegistrationDM;
import com.solbevio.driver.screens.common.controller.BaseFragment;
import com.solbevio.driver.screens.common.controller.DagActivity;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;

import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthProvider;


import okhttp3.ResponseBody;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FragVerificationFirebase extends BaseFragment implements AuthResultHandler {

    /**
     * Defaults to "+88" and is cleared in onViewCreated for a stored phone that starts with "+1".
     * In that case the number is used exactly as stored.
     */
    public String countryCode;
    public RegistrationDM registrationDM;
    public FirebasePhoneAuth phoneAuth;

    public FragVerificationFirebase() {
        countryCode = "+88";
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater,
                                      @Nullable ViewGroup container,
                                      @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_verification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CardView cvVerify = getRootView().findViewById(R.id.cv_verify);
        // Each click runs the static verifyCode against this fragment.
        cvVerify.setOnClickListener((v) -> verifyCode(this));


        // The stored phone must be non-null, because startsWith is called on it directly.
        String phone = DriverReg.Companion.Instance().getPhone();
        if (phone.startsWith("+1"))
            countryCode = "";
        TextView phoneText;

        phoneText = getRootView().findViewById(R.id.tv_phone);
        // For example, a local number shows as "(+88) 01…", while a "+1…" number shows as "()
        // +1…".
        phoneText.setText("(" + countryCode + ") " + phone);


        // This fragment is passed as the handler that receives the verification results.
        phoneAuth = new FirebasePhoneAuth(
                requireActivity(),
                countryCode,
                phone,
                this);

        // request the SMS code for the full number; the auto-retrieval timeout must be 0-120 seconds
        PhoneAuthProvider authProvider = Objects.requireNonNull(phoneAuth.authProvider);
        // For a local number this prepends "+88"; for a "+1…" number it prepends nothing.
        String fullNumber = phoneAuth.countryCode + phoneAuth.phoneNumber;
        long timeout = phoneAuth.timeout;
        TimeUnit unit = TimeUnit.SECONDS;
        Activity authActivity = Objects.requireNonNull(phoneAuth.activity);
        String checkedNumber = Preconditions.checkNotEmpty(fullNumber);
        Activity activity = Preconditions.checkNotNull(authActivity);
        Executor executor = TaskExecutors.MAIN_THREAD;
        // phoneAuth itself is the object that receives Firebase's verification state callbacks.
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = Preconditions.checkNotNull(phoneAuth);
        // Converting seconds to seconds changes nothing, so the range check applies directly to
        // phoneAuth.timeout. For example, 60 passes, while 121 throws from onViewCreated.
        long timeoutSeconds = TimeUnit.SECONDS.convert(timeout, unit);
        if (timeoutSeconds < 0L || timeoutSeconds > 120L) {
            throw new IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout");
        }
        authProvider.verifyPhoneNumber(checkedNumber, timeoutSeconds, unit, activity, callbacks);
    }

    /**
     * The form is disabled first so the code cannot be sent twice while a check is pending. The
     * text is submitted as typed, even when empty; the error handlers turn the form back on.
     */
    public static final void verifyCode(FragVerificationFirebase firebase) {
        firebase.setFormEnabled(false);

        EditText verificationCode;
        // Goes through the fragment's own cache, which returns null once the view is gone.
        verificationCode = (EditText) firebase._$_findCachedViewById(R.id.et_verification_code);
        String code = verificationCode.getText().toString();
        firebase.phoneAuth.submitCode(code);
    }


    @Override
    public void releaseViews() {
        // Clearing the cache here and in onDestroyView keeps lookups from returning views that
        // belonged to an earlier view hierarchy.
        if (viewCache != null)
            viewCache.clear();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registrationDM = new RegistrationDM();
    }

    /**
     * The uid is stored and the next screen opened only after the server accepts the login. Retrofit
     * calls onResponse for any HTTP reply, so an error status takes the failure path.
     */
    @Override
    public void onVerificationCompleted(@Nullable FirebaseUser user) {
        // A null user throws here before any request is made.
        registrationDM.loginCheck(Objects.requireNonNull(user).getUid(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new retrofit2.HttpException(response));
                    return;
                }
                // The form stays disabled, because this activity is finished below and is not left
                // behind DagActivity.
                setFormEnabled(false);
                DriverReg.Companion.Instance().setUid(user.getUid());
                DriverReg.Companion.Instance().setTimeCodeVerified(new Date().getTime());
                startActivity(new Intent(getContext(), DagActivity.class));
                playSlideTransition();
                Objects.requireNonNull(getActivity()).finish();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {
                showLongToast("আবার চেষ্টা করুন");
                setFormEnabled(true);
            }
        });

    }

    @Override
    public void onTooManyRequests(@Nullable FirebaseTooManyRequestsException e) {
        // Each error handler turns the form back on so the driver can retry. onErrorMessage does
        // only that and shows no message.
        setFormEnabled(true);
        showShortToast("অনেকবার চেষ্টা করা হয়েছে");
    }

    @Override
    public void onInvalidCredentials(@Nullable FirebaseAuthInvalidCredentialsException credentialsEx) {
        setFormEnabled(true);
        showShortToast("প্রযোজ্য নয়");
    }

    @Override
    public void onFailed(@Nullable Exception ex) {
        setFormEnabled(true);
        showLongToast("দুঃখিত");
        logDebug(String.valueOf(ex));
    }

    @Override
    public void onFirebaseError(FirebaseAuthInvalidCredentialsException e) {
        setFormEnabled(true);
        showShortToast("ভুল কোড");
    }

    @Override
    public void onErrorMessage(@Nullable String message) {
        setFormEnabled(true);
    }

    /**
     * Enabled shows the code field and a green card and hides the progress bar. Disabled greys the
     * card out, removes it from the layout with GONE and shows the progress bar. card and btn are
     * the same cv_verify view.
     */
    public final void setFormEnabled(boolean enabled) {
        EditText code = getRootView().findViewById(R.id.et_verification_code);
        code.setEnabled(enabled);
        CardView card = getRootView().findViewById(R.id.cv_verify);
        card.setEnabled(enabled);
        CardView btn = getRootView().findViewById(R.id.cv_verify);
        btn.setCardBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext()),
                enabled ? R.color.green_medium : R.color.grey_80));

        btn.setVisibility(enabled ? View.VISIBLE : View.GONE);

        ProgressBar progressBar = getRootView().findViewById(R.id.progress_bar);
        progressBar.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * Unlike the activity's cache, lookups run against getView(). When there is no root view, null
     * is returned and nothing is stored.
     */
    public HashMap viewCache;
    public View _$_findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            } else {
                view = root.findViewById(viewId);
                viewCache.put(viewId, view);
                return view;
            }
        } else {
            return view;
        }
    }


}
