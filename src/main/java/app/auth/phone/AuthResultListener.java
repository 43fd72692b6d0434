/*
 * Turns one finished Firebase sign-in task into exactly one call on an AuthResultHandler: the
 * signed-in user on success, or the task's exception otherwise.
 */
package app.auth.phone;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

public final class AuthResultListener implements OnCompleteListener<AuthResult> {

    public final AuthResultHandler handler;

    public AuthResultListener(AuthResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            if (task.getResult() != null) {
                handler.onVerificationCompleted(task.getResult().getUser());
            }
            else {
                // A successful task whose result is null still counts as a failure; a successful
                // task carries no exception, so onFailed receives null here.
                handler.onFailed(task.getException());
            }
        }
        else {
            // Only FirebaseAuthInvalidCredentialsException failures go to onFirebaseError. Every other
            // failure goes to onFailed.
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                handler.onFirebaseError((FirebaseAuthInvalidCredentialsException) task.getException());
            }
            else {
                handler.onFailed(task.getException());
            }
        }
    }
}
