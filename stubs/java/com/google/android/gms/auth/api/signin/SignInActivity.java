/*
 * Stand-in for Google Sign-In (see GoogleSignIn): the sign-in screen. It signs in with the
 * device's first Google account and returns it; with none it returns cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            getSharedPreferences(GoogleSignIn.PREFERENCES, MODE_PRIVATE).edit().putString(GoogleSignIn.ACCOUNT, accounts[0].name).apply();
            setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.ACCOUNT, accounts[0].name));
        }
        finish();
    }
}
