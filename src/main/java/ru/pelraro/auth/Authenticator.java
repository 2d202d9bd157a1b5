/*
 * Wraps the system AccountManager for a context. getInstance builds a new wrapper on each call,
 * and getAccountsByType passes the type straight through, returning whatever accounts the manager
 * reports for it.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The accounts signed in to the app, as the AccountManager keeps them.
 */
public class Authenticator {
    private final AccountManager mAccountManager;

    private Authenticator(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    public static Authenticator getInstance(Context context) {
        return new Authenticator(AccountManager.get(context));
    }

    public Account[] getAccountsByType(String type) {
        return mAccountManager.getAccountsByType(type);
    }
}
