/*
 * Runs the three auth requests asynchronously through the AuthApi from getAuthApi and turns each
 * Retrofit outcome into a single callback. sendCodeToPhone and verifyCode report to the
 * AuthCallback and throw IllegalStateException if it is not set. fetchAuthState reports to the
 * AuthStateListener. Handlers look their receiver up again through the getters when the response
 * arrives, so clearing a receiver while a request is in flight makes that handler throw
 * IllegalStateException.
 */
package com.solbevio.driver.auth.network;

import com.solbevio.driver.auth.model.AuthState;
import com.solbevio.driver.auth.model.ServerAuth;
import com.solbevio.driver.network.datamanager.BaseDM;

import app.auth.phone.AuthCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AuthDM extends BaseDM {
    public AuthCallback callback;
    public AuthStateListener authStateListener;

    public final void sendCodeToPhone(final String phone) {
        if (null == phone) throw new NullPointerException();
        if (null == this.callback) throw new IllegalStateException();
        // onCodeSent is called before the request is enqueued, so it runs whatever the later
        // outcome.
        this.callback.onCodeSent();
        this.getAuthApi().sendCodeToPhone(phone).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (null == call) throw new NullPointerException();
                if (null == response) throw new NullPointerException();
                if (response.isSuccessful()) {
                    // Outcomes map as follows: 200 with a body gives onRequestStarted. Any other
                    // 2xx, or 200 without a body, gives onTimeout. 400 with an error body gives
                    // onCancelled.
                    if (null != response.body() && 200 == response.code()) {
                        AuthDM.this.getCallback().onRequestStarted();
                        return;
                    }
                    AuthDM.this.getCallback().onTimeout();
                    return;
                }
                if (null != response.errorBody() && 400 == response.code()) {
                    AuthDM.this.getCallback().onCancelled();
                    return;
                }
                // Other non-2xx statuses and network failures both end in onRequestFinished, so
                // callers cannot tell them apart.
                AuthDM.this.getCallback().onRequestFinished();
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (null == call) throw new NullPointerException();
                if (null == t) throw new NullPointerException();
                AuthDM.this.getCallback().onRequestFinished();
            }
        });
    }

    public final void verifyCode(String phone, String code) {
        if (null == phone) throw new NullPointerException();
        if (null == code) throw new NullPointerException();
        if (null == this.callback) throw new IllegalStateException();
        // As in sendCodeToPhone, onCodeSent runs before the request is enqueued.
        this.callback.onCodeSent();
        this.getAuthApi().verifyCode(phone, code).enqueue(new Callback<ServerAuth>() {
            public void onResponse(Call<ServerAuth> call, Response<ServerAuth> response) {
                if (null == call) throw new NullPointerException();
                if (null == response) throw new NullPointerException();
                if (response.isSuccessful()) {
                    // Both 200 and 201 pass the decoded ServerAuth to onServerAuthenticated. A 2xx
                    // with no body, such as 204, falls through to onTimeout, and every non-2xx
                    // status goes to onRequestFinished, the same as a network failure.
                    if (null != response.body() && 200 == response.code()) {
                        AuthDM.this.getCallback().onServerAuthenticated(response.body());
                        return;
                    }
                    if (null != response.body() && 201 == response.code()) {
                        AuthDM.this.getCallback().onServerAuthenticated(response.body());
                        return;
                    }
                    AuthDM.this.getCallback().onTimeout();
                    return;
                }
                AuthDM.this.getCallback().onRequestFinished();
            }

            public void onFailure(Call<ServerAuth> call, Throwable t) {
                if (null == call) throw new NullPointerException();
                if (null == t) throw new NullPointerException();
                AuthDM.this.getCallback().onRequestFinished();
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    public final void fetchAuthState(String uid) {
        // This uses the field directly rather than the getter, so a missing listener surfaces here
        // as a NullPointerException rather than IllegalStateException.
        this.authStateListener.onAuthStateFetching();
        // A null or empty uid skips the network. The listener gets onAuthStateFetching and then
        // onAuthStateFetched(null) synchronously, on the caller's thread.
        if(uid == null || uid.isEmpty()) {
            this.authStateListener.onAuthStateFetched(null);
            return;
        }
        this.getAuthApi().fetchAuthState(uid).enqueue(new Callback<AuthState>() {
            public void onResponse(Call<AuthState> call, Response<AuthState> response) {
                if (null == call) throw new NullPointerException();
                if (null == response) throw new NullPointerException();
                if (response.isSuccessful()) {
                    // The body check runs before the status check, so any 2xx without a body
                    // reports "Response body is null", even when the status is 200.
                    if (null == response.body()) {
                        AuthDM.this.getAuthStateListener().onAuthStateFetchError("Response body is null");
                        return;
                    }
                    if (200 == response.code()) {
                        AuthDM.this.getAuthStateListener().onAuthStateFetched(response.body());
                        return;
                    }
                    AuthDM.this.getAuthStateListener().onAuthStateFetchError(
                            "Status code is not 200"
                    );
                    return;
                }
                AuthDM.this.getAuthStateListener().onAuthStateFetchError("Not successful");
            }

            public void onFailure(Call<AuthState> call, Throwable t) {
                if (null == call) throw new NullPointerException();
                if (null == t) throw new NullPointerException();
                // getLocalizedMessage may return null, so onAuthStateFetchError can receive null
                // from this path, unlike the fixed messages elsewhere.
                AuthDM.this.getAuthStateListener().onAuthStateFetchError(t.getLocalizedMessage());
            }
        });
    }

    public final void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Throws instead of returning null, so response handlers fail at once if the callback was
     * never set or has been cleared.
     */
    public final AuthCallback getCallback() {
        if (null == this.callback) throw new IllegalStateException();
        return this.callback;
    }

    public final void setAuthStateListener(AuthStateListener authStateListener) {
        this.authStateListener = authStateListener;
    }

    public final AuthStateListener getAuthStateListener() {
        if (null == this.authStateListener) throw new IllegalStateException();
        return this.authStateListener;
    }

    /**
     * Each fetchAuthState call delivers onAuthStateFetching first, then one of onAuthStateFetched
     * or onAuthStateFetchError. onAuthStateFetched receives null when no uid was given.
     */
    public interface AuthStateListener {
        void onAuthStateFetching();

        void onAuthStateFetched(AuthState authState);

        void onAuthStateFetchError(String message);
    }
}
