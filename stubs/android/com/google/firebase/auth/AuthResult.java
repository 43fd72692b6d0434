/* Stand-in for Firebase Auth (stubs/, see README): the outcome of a sign-in. */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
