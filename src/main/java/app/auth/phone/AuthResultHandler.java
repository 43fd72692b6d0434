/*
 * Receives the result of a Firebase sign-in. AuthResultListener sends a finished task to
 * onVerificationCompleted, onFirebaseError or onFailed; the other methods take a rate-limit
 * exception, an invalid-credentials exception or a plain message.
 */
package app.auth.phone;

import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;

public interface AuthResultHandler {

    void onTooManyRequests(FirebaseTooManyRequestsException e);
    void onFailed(Exception e);
    void onVerificationCompleted(FirebaseUser user);
    void onFirebaseError(FirebaseAuthInvalidCredentialsException e);
    void onInvalidCredentials(FirebaseAuthInvalidCredentialsException e);
    void onErrorMessage(String message);
}
