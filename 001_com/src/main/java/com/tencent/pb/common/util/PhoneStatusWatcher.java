package com.tencent.pb.common.util;

import com.tencent.pb.common.system.DualSimCallReceiver;

public class PhoneStatusWatcher {
    /** Whether a system phone call is ringing or going on. */
    public static boolean isCalling() {
        return DualSimCallReceiver.isSystemCall();
    }
}
