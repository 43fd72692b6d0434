/*
 * Finishes the OTP login when the verification call returns. A non-null body records the uid and
 * the verification time on the DriverReg instance, opens DagActivity and closes the login
 * activity. A network failure or an empty response goes to FragLoginProcessing.onLoginFailed.
 */
package app.login.verify;

import android.content.Intent;

import com.solbevio.driver.model.DriverReg;
import com.solbevio.driver.screens.common.controller.DagActivity;
import com.solbevio.driver.screens.login_register.login.FragLoginProcessing;

import okhttp3.ResponseBody;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public final class OtpVerifyCallback implements Callback<ResponseBody> {

    public final FragLoginProcessing fragment;

    public final String uid;

    public OtpVerifyCallback(FragLoginProcessing processing, String uid) {
        this.fragment = processing;
        this.uid = uid;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A missing response, or one whose body is null, counts as a failed login, and nothing is
        // stored.
        if (response == null || response.body() == null) {
            FragLoginProcessing.onLoginFailed(fragment);
            return;
        }

        // Any non-null body counts as success, because its content is never read.
        DriverReg.Companion.Instance().setUid(uid);
        // Stored as milliseconds since the epoch.
        DriverReg.Companion.Instance().setTimeCodeVerified(new Date().getTime());

        // getContext() and getActivity() return null if the fragment has been detached before the
        // reply arrives.
        Intent intent = new Intent(fragment.getContext(), DagActivity.class);

        fragment.startActivity(intent);
        fragment.playSlideTransition();
        fragment.getActivity().finish();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        FragLoginProcessing.onLoginFailed(fragment);
    }
}
