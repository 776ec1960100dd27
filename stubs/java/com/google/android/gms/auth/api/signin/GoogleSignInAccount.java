/* Stand-in for Google Sign-In (see GoogleSignIn): a signed-in account. */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public final class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    /** The part of the address before the @. */
    public String getDisplayName() {
        return account.name.split("@")[0];
    }
}
