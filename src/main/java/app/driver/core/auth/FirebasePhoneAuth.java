package app.driver.core.auth;

import android.app.Activity;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import app.auth.phone.AuthResultHandler;
import app.auth.phone.AuthResultListener;
import app.prefs.UserPrefs;

/**
 * Phone sign-in with a code sent by SMS. It is the callbacks object that verifyPhoneNumber gets,
 * and hands every outcome to the handler.
 */
public final class FirebasePhoneAuth extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    public final Activity activity;
    public final String countryCode;
    public final String phoneNumber;
    public final AuthResultHandler handler;
    /** SMS auto-retrieval timeout in seconds, within 0..120. */
    public final long timeout = 60;
    public final PhoneAuthProvider authProvider = PhoneAuthProvider.getInstance();
    public String verificationId;

    public FirebasePhoneAuth(Activity activity, String countryCode, String phoneNumber, AuthResultHandler handler) {
        this.activity = activity;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.handler = handler;
    }

    /** Signs in with the credential of the sent code and the typed one. */
    public void submitCode(String code) {
        signIn(PhoneAuthProvider.getCredential(verificationId, code));
    }

    @Override
    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
        this.verificationId = verificationId;
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential credential) {
        signIn(credential);
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            handler.onInvalidCredentials((FirebaseAuthInvalidCredentialsException) e);
        } else if (e instanceof FirebaseTooManyRequestsException) {
            handler.onTooManyRequests((FirebaseTooManyRequestsException) e);
        } else {
            handler.onErrorMessage(e.getMessage());
        }
    }

    /** The driver's uid is stored, as on the server-code path, before the handler hears of it. */
    private void signIn(PhoneAuthCredential credential) {
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnSuccessListener(activity, result -> new UserPrefs(activity).saveUID(result.getUser().getUid()))
                .addOnCompleteListener(activity, new AuthResultListener(handler));
    }
}
