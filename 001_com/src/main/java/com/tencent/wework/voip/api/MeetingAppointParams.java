package com.tencent.wework.voip.api;

import java.util.List;

/**
 * What an instant meeting is started with: video or voice, its theme (empty: derived from the
 * starter's name) and app id, the invited vids and xids, how it was started and from which
 * conversation.
 */
public class MeetingAppointParams {
    private final boolean videoTalk;
    private final String theme;
    private final long appId;
    private final List<Long> vids;
    private final List<Long> xids;
    private final int startNowSubtype;
    private final long convId;

    public MeetingAppointParams(boolean videoTalk, String theme, long appId, List<Long> vids, List<Long> xids,
                                int startNowSubtype, long convId) {
        this.videoTalk = videoTalk;
        this.theme = theme;
        this.appId = appId;
        this.vids = vids;
        this.xids = xids;
        this.startNowSubtype = startNowSubtype;
        this.convId = convId;
    }

    public boolean getVideoTalk() {
        return videoTalk;
    }

    public String getTheme() {
        return theme;
    }

    public long getAppId() {
        return appId;
    }

    public List<Long> getVids() {
        return vids;
    }

    public List<Long> getXids() {
        return xids;
    }

    public int getStartNowSubtype() {
        return startNowSubtype;
    }

    public long getConvId() {
        return convId;
    }

}
