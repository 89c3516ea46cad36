package com.tencent.wework.timer.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Keeps the app's sync account in the system, so the system's periodic sync starts the app now
 * and then. Only possible when the app's account authenticator is declared.
 */
public final class WwSyncAdapterManager {
    private static final String TAG = "WwSyncAdapterManager";
    private static final long SYNC_INTERVAL_SECONDS = 60 * 60;

    private WwSyncAdapterManager() {
    }

    public static void ensureSyncAccount() {
        String accountType = WwUtil.PACKAGE_NAME;
        try {
            AccountManager manager = AccountManager.get(WwUtil.APPLICATION_CONTEXT);
            if (!hasAuthenticator(manager, accountType)) {
                WwLog.log(4, TAG, "ensureSyncAccount: no authenticator for " + accountType);
                return;
            }
            Account account = new Account(WwUtil.APP_NAME_LAUNCHER == null ? accountType : WwUtil.APP_NAME_LAUNCHER, accountType);
            if (manager.getAccountsByType(accountType).length == 0) {
                manager.addAccountExplicitly(account, null, null);
            }
            String authority = accountType + ".provider";
            ContentResolver.setIsSyncable(account, authority, 1);
            ContentResolver.setSyncAutomatically(account, authority, true);
            ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, SYNC_INTERVAL_SECONDS);
        } catch (RuntimeException e) {
            WwLog.w(TAG, "ensureSyncAccount", e);
        }
    }

    private static boolean hasAuthenticator(AccountManager manager, String accountType) {
        for (AuthenticatorDescription description : manager.getAuthenticatorTypes()) {
            if (accountType.equals(description.type)) {
                return true;
            }
        }
        return false;
    }
}
