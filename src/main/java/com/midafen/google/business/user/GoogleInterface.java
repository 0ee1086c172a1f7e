/*
 * Groups two Google sign-in callbacks: one receives the account and client once setup finishes,
 * the other reports login success or a failure message.
 */
package com.midafen.google.business.user;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public interface GoogleInterface {
    interface GoogleInitListener {
        void initFinish(GoogleSignInAccount userAccount, GoogleSignInClient mGoogleSignInClient);
    }


    interface GoogleLoginListener {
        void loginSuccess(GoogleSignInAccount userAccount);

        void LoginFailed(String s);

    }
}
