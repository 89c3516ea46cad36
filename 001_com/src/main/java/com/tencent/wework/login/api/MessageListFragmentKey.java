/*
 * Request codes for activities started from the message list, and result codes sent back to it.
 * The RequestCode values run from 100 to 139 and are declared out of order. Check them when adding
 * one, because two equal codes would leave onActivityResult unable to tell the requests apart.
 */
package com.tencent.wework.login.api;

public class MessageListFragmentKey {
    /**
     * Interface fields are implicitly public static final, so these need no modifiers; 101, 111
     * and 117 to 119 are not taken in this list.
     */
    public interface RequestCode {
        int REQUEST_CODE_GROUP_SETTING = 100;

        int REQUEST_CODE_MSG_FORWARD = 102;
        int REQUEST_CODE_PIC_FORWARD = 104;

        int REQUEST_CODE_AT_MEMBER = 105;
        int REQUEST_CODE_ADD_PICTURE_FROM_CAMERA = 103;
        int REQUEST_CODE_ADD_PICTURE_FROM_CUSTOM_ALBUM = 106;

        int REQUEST_CODE_LOCATION = 107;
        int REQUEST_CODE_MERGE_FORWARD = 108;
        int REQUEST_CODE_ORDERLY_FORWARD = 109;
        int REQUEST_CODE_SELECT_GROUP_MEMBER_TO_MAIL = 110;
        int REQUEST_CODE_FAVORITE_FORWARD = 112;
        int REQUEST_CODE_WEB_LINK_FORWARD = 113;

        int REQUEST_CODE_WEB_LINK_SENDMAIL = 114;
        int REQUEST_CODE_VOIP = 115;
        int REQUEST_CODE_REMOTE_CTRL = 116;
        /**
         * 微信红包
         */
        int REQUEST_CODE_RED_ENVELOPE_DIRECTION = 120;

        int REQUEST_CODE_ADD_CUSTOM_EXPRESSION = 121;

        int REQUEST_CODE_ADD_PICTURE_FROM_CAMERA_OR_CUSTOM_ALBUM_FOR_OPEN_API = 122;
        int REQUEST_CODE_ADD_PICTURE_FROM_CAMERA_FOR_OPEN_API = 123;
        int REQUEST_CODE_SEND_PICTURE_FROM_CAMERA_FOR_OPEN_API = 124;
        int REQUEST_CODE_LOCATION_FOR_OPEN_API = 125;

        /**
         * Entries here are not in value order (131, then 126, then 136), so scan the whole list
         * before reusing a number.
         */
        int REQUEST_CODE_TAKE_PHOTO = 131;
        int REQUEST_CODE_ADD_FRIEND = 126;
        int REQUEST_CODE_TOOLS_PANEL = 136;
        int REQUEST_CODE_ADD_QUICK_REPLY = 135;
        int REQUEST_CODE_TOOLS_PANEL_SETTING = 138;

        // for openapi(多选拍照和图片), 而不仅仅发送一张
        int REQUEST_CODE_ADD_PICTURE_FROM_CUSTOM_ALBUM_FOR_PIC_TXT = 137;
        int REQUEST_CODE_FILE_SELECT_FROM_ALBUM = 139;
        int REQUEST_CODE_FILE_SELECT = 130;

        int REQUEST_CODE_DOCUMENT = 133;
        int REQUEST_CODE_VOICE_TO_TEXT = 132;
        int REQUEST_CODE_TRANSLATE_TEXT = 134;


        int REQUEST_CODE_NAV_TO_USER_PROFILE = 127;
        int REQUEST_CODE_TO_SHARE_PERSONAL_CARD = 129;
        int REQUEST_CODE_TO_EDIT_USER_INFO = 128;
    }

    /**
     * Results 100 and 101 share numbers with RequestCode values, which does not clash because
     * onActivityResult receives request and result codes as separate arguments.
     */
    public static class ResultCode {
        public static final int RESULT_CODE_FAVORITE_FORWARD_TO_SELF = 100;
        public static final int RESULT_CODE_FAVORITE_FORWARD_CONFIRM = 101;
    }
}
