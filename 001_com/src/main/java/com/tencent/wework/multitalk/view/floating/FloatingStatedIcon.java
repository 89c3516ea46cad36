/*
 * Lists the floating-icon styles as drawable ids plus spacing, converting nonzero spacing from dp
 * to pixels once when each constant is built; a zero skips the conversion and stays 0.
 */
package com.tencent.wework.multitalk.view.floating;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public enum FloatingStatedIcon {
    /**
     * 电话音频
     */
    VoipAudio(R.drawable.floating_phone_bg, 0,
            R.drawable.floating_phone_ic,
            0, 0, 0),
    /**
     * 电话视频
     */
    VoipVideo(R.drawable.floating_phone_bg, 0,
            R.drawable.floating_service_video,
            0, 0, 0),
    /**
     * 远程控制
     */
    RemoteCtrl(R.drawable.floating_remotely_bg, 0,
            R.drawable.floating_remotely_ic,
            6, 0, 48);

    public final int backgroundId;
    public final int loadingId;
    public final int foregroundId;
    public final int vMargin;
    public final int hMargin;
    public final int yOffset;

    /**
     * Arguments come as hMargin then vMargin, unlike the field order, so RemoteCtrl's (6, 0, 48)
     * gives a 6dp horizontal margin, no vertical margin and a 48dp y offset.
     */
    FloatingStatedIcon(final int backgroundId,
                       final int loadingId,
                       final int foregroundId,
                       final int hMargin, final int vMargin, int yOffset) {
        this.backgroundId = backgroundId;
        this.loadingId = loadingId;
        this.foregroundId = foregroundId;
        this.vMargin = vMargin == 0 ? 0 : WwUtil.dip2px(vMargin);
        this.hMargin = hMargin == 0 ? 0 : WwUtil.dip2px(hMargin);
        this.yOffset = yOffset == 0 ? 0 : WwUtil.dip2px(yOffset);
    }
}
