/*
 * Stand-in for Firebase Auth's phone sign-in, which is not served here (stubs/, see README).
 * A credential signs in when its code is the one PhoneAuthProvider made for its verification id.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phone = PhoneAuthProvider.phoneFor(credential);
        if (phone == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_CODE", "The sms verification code is invalid."));
        }
        FirebaseUser user = new FirebaseUser(phone);
        return Tasks.forResult(() -> user);
    }

    /** Nothing is kept between sign-ins, so there is nothing to forget. */
    public void signOut() {
    }
}
