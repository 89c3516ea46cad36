/*
 * Declares eleven integer keys with distinct, consecutive values from 1000 to 1010, whose names
 * point to once-only tips, mobile-network warnings and shared-document checks during a call.
 */
package com.tencent.wework.multitalk.data;

public class VoipExtra {
    public static final int EXTRA_VOIP_ON_CALL_CAMERA_ON_NOT_WIFI_SHOW_TIP_ONCE         = 1000;
    public static final int EXTRA_VOIP_ON_RESUME_CAMERA_ON_NOT_WIFI_SHOW_TIP             = 1001;
    public static final int EXTRA_VOIP_MOBILE_NETWORK_WARN_OUTCALL                       = 1002;
    public static final int EXTRA_VOIP_DRAW_OVERLAY_PERM_CHECK                           = 1003;
    public static final int EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED                      = 1004;
    public static final int EXTRA_VOIP_MOBILE_NETWORK_WARN_INCALL                        = 1005;
    public static final int EXTRA_VOIP_SHARE_DOC_SELECT_CONFLICT_CHECK                   = 1006;
    public static final int EXTRA_VOIP_VERY_BAD_NET_TIP_HAS_SHOWN                        = 1007;
    public static final int EXTRA_VOIP_MOBILE_NETWORK_WARN_IGNORE                        = 1008;
    public static final int EXTRA_VOIP_MOBILE_NETWORK_WARN_INCALL_VIDEO                  = 1009;
    /**
     * Keys differ only by value, so a new one needs an unused number such as 1011.
     */
    public static final int EXTRA_VOIP_HAS_INIT_SWAP_VIDEO                               = 1010;
}
