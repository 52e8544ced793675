/*
 * Returns the name of the first Google-type account on the device as the user's id, or an empty
 * string when there is none.
 */
package net.norritor.DronApp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The user's id: the name of the device's Google account.
 */
public class USID {

    public String getEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : "";
    }
}
