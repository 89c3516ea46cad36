/*
 * Motorola handler: a lazily created singleton matched by the base "motorola" check, whose
 * setBadge only logs. getManufacturer has no MFR_MOTOROLA case, so detection leads to NormalMfr
 * rather than this class.
 */
package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;

import com.tencent.wework.common.utils.WwLog;

public class MotorolaMfr extends AbstractManufacturer
{
    private static final String LOG_TAG = "Mfr:motorola";
    private static MotorolaMfr sInstance = null;

    private static final String TEXT_MOTOROLA = "motorola";

    public static synchronized MotorolaMfr getInstance() {
        if (sInstance == null) {
            sInstance = new MotorolaMfr();
        }

        return sInstance;
    }

    private MotorolaMfr() {}

    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        // Logs the count; nothing else happens.
        WwLog.i( LOG_TAG, "internSetBadge: " + count);
    }

    @Override
    public String getMfrString() {
        return TEXT_MOTOROLA;
    }

}
