/*
 * Stand-in for Google's sign-in service (play-services-auth), which can't run here: it hands the
 * Drive client an access token for an account that signed in through the stand-in sign-in screen.
 */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getAccount().name.equals(accountName)) {
            throw new GoogleAuthException("not signed in: " + accountName);
        }
        return "stand-in." + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
