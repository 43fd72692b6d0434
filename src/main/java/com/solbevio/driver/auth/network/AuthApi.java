package com.solbevio.driver.auth.network;

import com.solbevio.driver.auth.model.AuthState;
import com.solbevio.driver.auth.model.ServerAuth;

import okhttp3.ResponseBody;

import retrofit2.Call;

import l.k0.c_2;
import l.k0.e_2;
import l.k0.n;

/**
 * AuthDM only checks whether sendCodeToPhone returned a body and never parses it.
 */
public interface AuthApi {
    @n("sendcode")
    @e_2
    Call<ResponseBody> sendCodeToPhone(@c_2("phone") String phone);

    @n("verifycode")
    @e_2
    Call<ServerAuth> verifyCode(@c_2("phone") String phone, @c_2("code") String code);

    @n("authstate")
    @e_2
    Call<AuthState> fetchAuthState(@c_2("uid") String uid);
}
