package app.auth.phone;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

/**
 * Routes a sign-in task's outcome to exactly one handler method. The handler must be non-null on
 * every path.
 */
public final class AuthResultListener<TResult> implements OnCompleteListener<AuthResult> {

    public final AuthResultHandler handler;

    public AuthResultListener(AuthResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        AuthResultHandler handler2;

        if (task.isSuccessful()) {
            if (task.getResult() != null) {
                AuthResultHandler handler = this.handler;
                if (handler == null)
                    throw null;
                Object result = task.getResult();
                if (result == null)
                    throw null;
                handler.onVerificationCompleted(((AuthResult) result).getUser());
            }
            else {
                // A successful task with a null result reaches onFailed with a null exception,
                // because Task reports none on success.
                handler2 = this.handler;
                if (handler2 == null)
                    throw null;

                handler2.onFailed(task.getException());
            }
        }
        else {
            // Only FirebaseAuthInvalidCredentialsException failures go to onFirebaseError. Every other
            // failure goes to onFailed.
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                AuthResultHandler handler3 = this.handler;
                if (handler3 == null)
                    throw null;

                handler3.onFirebaseError((FirebaseAuthInvalidCredentialsException) task.getException());
            }
            else {
                handler2 = this.handler;
                if (handler2 == null)
                    throw null;

                handler2.onFailed(task.getException());
            }
        }
    }
}
