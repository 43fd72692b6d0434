/*
 * Receives the outcomes of a phone verification request; PhoneAuthRequest hands an implementation
 * to its AuthDM.
 */
package app.auth.phone;

import com.solbevio.driver.auth.model.ServerAuth;

public interface AuthCallback {

    void onServerAuthenticated(ServerAuth serverAuth);

    void onCancelled();

    void onCodeSent();

    void onTimeout();

    void onRequestStarted();

    void onRequestFinished();
}
