/*
 * Stand-in for Google Sign-In (play-services-auth), a sign-in service that can't run here. Signing
 * in takes a Google account of this device (AccountManager, type com.google) through
 * SignInActivity and remembers it, as the real service does, until the app's data is cleared.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String PREFERENCES = "stand-in.google-sign-in";
    static final String ACCOUNT = "account";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(ACCOUNT, null);
        return name == null ? null : new GoogleSignInAccount(new Account(name, "com.google"));
    }

    /** The account SignInActivity returned in [data]; a cancelled sign-in fails with SIGN_IN_CANCELLED. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(ACCOUNT);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(new GoogleSignInAccount(new Account(name, "com.google")));
    }
}
