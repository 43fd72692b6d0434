package app.auth.phone;

import android.app.Activity;

import com.solbevio.driver.auth.network.AuthDM;

/**
 * Each instance gets its own new AuthDM, already holding the given listener, so none is shared
 * between requests.
 */
public final class PhoneAuthRequest {

    public String countryCode = "";
    public String phoneNumber;
    public AuthDM authDm;

    public PhoneAuthRequest(Activity activity, String countryCode, String phoneNumber, AuthCallback listener) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        authDm = new AuthDM();

        authDm.setCallback(listener);
    }

    /** Asks the server to send a code to this number. */
    public void requestPhoneVerification() {
        authDm.sendCodeToPhone(phoneNumber);
    }

    /** Checks the typed code for this number. */
    public void codeReceived(String code) {
        authDm.verifyCode(phoneNumber, code);
    }

}
