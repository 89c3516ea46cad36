/*
 * Shared meeting constants: base addresses for invites, group invites and document upload, each
 * followed by a code or meeting id, plus source and scene codes.
 */
package com.tencent.wework.multitalk.controller.meeting.api;

public interface VoipConst {

    public static final String MEETING_INVITE_URL = "https://work.weixin.qq.com/wework_admin/meeting_invite?code=";

    /**
     * The _NEW addresses end in a path separator rather than a query parameter, so the appended
     * value becomes a path segment.
     */
    public static final String MEETING_INVITE_URL_NEW = "https://work.weixin.qq.com/meeting/";

    public static final String GROUP_MEETING_INVITE_URL = "https://work.weixin.qq.com/wework_admin/group_meeting_invite?code=";

    public static final String GROUP_MEETING_INVITE_URL_NEW = "https://work.weixin.qq.com/meeting/g/";

    public static final String MEETING_WE_DOCUMENT_URL = "https://work.weixin.qq.com/wework_admin/common/uploadWework?Meeting_id=";

    int FROM_TYPE_WW = 0; // 来自WW
    int FROM_TYPE_WX = 1; // 来自WX

    int FROM_SCENE_GROUP_MEETING_CREATE = 0;
    int FROM_SCENE_GROUP_MEETING_INVITE = 1;
    int FROM_SCENE_GROUP_MEETING_APPOINT = 2;
}
