package app.auth.phone;

import d.e.b.i_2;
import d.e.b.k.k_2;
import d.e.b.k.r;

/**
 * Receives each sign-in outcome that AuthResultListener routes to it.
 */
public interface AuthResultHandler {

    void onSignedIn(i_2 user);
    void onFailed(Exception task);
    void onVerificationCompleted(r credential);
    void onFirebaseError(k_2 e);
    void onInvalidCredentials(k_2 e);
    void onErrorMessage(String message);
}
