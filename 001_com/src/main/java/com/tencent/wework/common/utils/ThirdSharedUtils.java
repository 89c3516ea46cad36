package com.tencent.wework.common.utils;

import android.content.Context;

import com.tencent.wework.enterprisemgr.api.IEnterprise;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;

/** Sharing to third-party apps from the common pages. */
public final class ThirdSharedUtils {
    private static final String TAG = "ThirdSharedUtils";

    private ThirdSharedUtils() {
    }

    /**
     * Shows the dialog that invites colleagues to the enterprise (by link, QR code or the
     * partner messenger); the enterprise module draws it.
     *
     * @param aboveTwoMember whether the enterprise has more than two members (changes the wording)
     * @param entryPosition  where the dialog was opened from, for the report
     */
    public static void showInviteDialog(EnterpriseEntity enterprise, Context context, int aboveTwoMember,
                                        int entryPosition) {
        if (context == null) {
            WwLog.w(TAG, "showInviteDialog: no context");
            return;
        }
        IEnterprise.get().showInviteDialog(enterprise, context, aboveTwoMember, entryPosition);
    }
}
