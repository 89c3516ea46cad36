/*
 * Holds constants shared between the image and video viewer and the screens that open it or listen
 * to it. These are Intent extra keys, event topics and event codes, activity request codes, and
 * small integer enumerations for animation, launch, action and source type. Nothing here computes
 * anything. A sender and a receiver agree only when both use the same constant, so changing a
 * value breaks that match for every user of it.
 */
package com.tencent.wework.qydisk.controller;

public class ShowImageKey {
    /**
     * Intent extras are looked up by exact string, so these should be read and written through the
     * constants. Most values are the lowercased name, but not all, as the next entries show.
     */
    public static class IntentData {
        public static final String OBJECT_ID = "object_id";
        /**
         * Unlike the other keys, this value is upper case, so a lowercase literal would not find
         * the extra.
         */
        public static final String OFF_SCREEN_PAGE_LIMIT = "OFF_SCREEN_PAGE_LIMIT";
        public static final String OBJECT_ENTRY = "object_entry";
        public static final String SHOW_INDEX = "show_index";
        public static final String IMAGE_ID = "image_id";
        public static final String VIDEO_ID = "video_id";
        public static final String HAS_TOP_BAR = "has_top_bar";
        public static final String VIDEO_SHOW_DELETE_BTN = "video_show_delete_btn";
        public static final String VIDEO_PATH = "video_path";
        public static final String THUMBNAIL_FILEID = "thumbnail_fileid";
        public static final String MIDTHUMBNAIL_FILEID = "midthumbnail_fileid";
        /**
         * The key string is "image_has_hd", not the lowercased field name.
         */
        public static final String IS_IMAGE_HAS_HD = "image_has_hd";
        public static final String IMAGE_CONVERSATION_ID = "image_conversation_id";
        public static final String LAUNCH_ACTION_TYPE = "launch_action_type";
        public static final String IMAGE_URL = "image_url";
        public static final String IMAGE_URL_ARRAY_INIT_INDEX = "image_url_array_init_index";
        public static final String IMAGE_MESSAGE_ID = "image_message_id";
        public static final String IMAGE_MESSAGE_LOCAL_URL = "image_message_local_url";
        public static final String IMAGE_MESSAGE_REMOTE_ID = "image_message_remote_id";
        public static final String IMAGE_MESSAGE_SUBID = "image_message_subid";
        public static final String IMAGE_MESSAGE_FROM_TYPE = "image_message_from_type";
        public static final String IMAGE_MESSAGE_ACTION_TYPE = "image_message_action_type";
        public static final String MAIL_ATTACHMENT_INDEX = "mail_attachment_index";
        public static final String MAIL_ATTACHMENT_PATH = "mail_attachment_path";
        public static final String FILE_SESSIONID = "file_sessionid";
        public static final String FILE_CONTENTTYPE = "file_contenttype";
        public static final String FILE_RANDOMKEY = "file_randomkey";
        public static final String FILE_AESKEY = "file_aeskey";
        public static final String FILE_ENCRYPT_LENGTH = "file_encrypt_length";
        public static final String FILE_ENCRYPTKEY = "file_encryptkey";
        public static final String EXTRA_DATA = "extra_data";
        public static final String ANIMATE_TYPE = "animate_type";
        public static final String EXTRA_SHOW_LONG_CLICK_MENU = "extra_show_long_click_menu";
        public static final String WATER_MASK = "water_mask";
        public static final String ORIGINAL_FILE_NAME = "original_file_name";
        public static final String IS_FILE_ASSISTANT = "is_file_assistant";
        public static final String BOTTOM_BTN_TITLE = "bottom_btn_title";
        public static final String BOTTOM_BTN_ACTION_CALLBACK = "bottom_btn_action_callback";
        //是否是编辑文件
        public static final String EXTRA_NAV_TO_EDIT = "extra_nav_to_edit";
        /**
         * The stored key is longer than the field name, so lookups by a guessed string fail.
         */
        public static final String HIDE_CLOUD_DISK_DESC = "hide_cloud_disk_file_desc_tips";
        public static final String MAIL = "mail";
    }

    /**
     * Topic names for viewer events; a listener and a sender must use the same string.
     */
    public static class EventTopic {
        public static final String TOPIC_SHOW_IMAGE_VIDEO_DOWNLOAD = "topic_show_image_video_download";
        public static final String TOPIC_SHOW_IMAGE_VIDEO_SELECTED = "topic_show_image_video_selected";
        public static final String TOPIC_SHOW_IMAGE_IMAGE_EVENT = "topic_show_image_image_event";
    }

    /**
     * Codes run from 256 to 264 with no gaps and no repeats.
     */
    public static class EventCode {
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_PROGRESS = 256;
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_COMPLETE = 257;
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_FAIL = 258;
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_STOP = 259;
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_PLAY_OR_STOP = 260;
        public static final int EVENT_CODE_SHOW_IMAGE_IMAGE_EVENT_BG_CHANGE = 261;
        public static final int EVENT_CODE_SHOW_IMAGE_IMAGE_EVENT_FILE_DOWNLOAD = 262;
        /**
         * Declared before 263, but declaration order has no effect; each value is still unique.
         */
        public static final int EVENT_CODE_SAVE_TO_DCIM = 264;
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_SELECTED = 263;
    }

    /**
     * Action after a download completes; 0 means no follow-up.
     */
    public static class AfterDownload {
        public static final int NOTHING = 0;
        public static final int TO_SHARE = 1;
        public static final int TO_SAVE = 2;
    }

    /**
     * Values 257 to 265 are contiguous, then jump to 272 and 273. Codes 257 to 264 repeat the
     * numbers in EventCode, so a bare int does not show which group it belongs to.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_PIC_FORWARD = 257; //图片转发
        public static final int REQUEST_CODE_PIC_FORWARD_FROM_COLLECTION = 258; //图片从收藏转发到会话
        public static final int REQUEST_CODE_PIC_FORWARD_FROM_MULTI_COLLECTION = 259; //图片从多张收藏转发到会话
        public static final int REQUEST_CODE_FILE_FORWARD_FROM_ATTACH = 260; //文件从会话转发到会话
        public static final int REQUEST_CODE_EDIT_IMAGE = 261; //编辑图片

        public static final int REQUEST_CODE_FILE_SEE_COMMENT = 262; //查看文件注释
        public static final int REQUEST_CODE_FILE_MODIFY_FILE_DESCRIPTION = 263; //文件描述添加/编辑
        public static final int REQUEST_CODE_FILE_MOVE = 264; //群文件，个人文件
        public static final int REQUEST_CODE_PIC_FORWARD_FROM_MULTI_RECORD = 265;

        public static final int REQUEST_CODE_PIC_ADD_REMARK = 272; //图片添加备注标识
        public static final int REQUEST_CODE_PIC_FORWARD_FROM_QY_DISK_APPROVE = 273; //企业云盘中的图片被引用
    }

    /**
     * Zero selects the default animation, and 1 selects scale in and out.
     */
    public static class AnimateType {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_SCALE_IN_SCALE_OUT = 1;
    }

    /**
     * Numbering starts at 1, so 0 matches no launch type.
     */
    public static class LaunchType {
        public static final int TYPE_BY_IMAGE_ID = 1;
        public static final int TYPE_BY_IMAGE_PATH = 2;
        public static final int TYPE_BY_MAIL_IMAGE_ATTACHMENT = 3;
        public static final int TYPE_BY_FILE_IMAGE_ID = 4;
        public static final int TYPE_BY_VIDEO_ID_OR_PATH = 5;
    }

    /**
     * Shares the names TYPE_FROM_NONE and TYPE_FROM_WECHAT_SHARE with FromType, and the WeChat
     * values differ.
     */
    public static class ActionType {
        public static final int TYPE_FROM_NONE = 0;
        /**
         * Here the value is 1, while FromType.TYPE_FROM_WECHAT_SHARE is 8, so the enclosing class
         * must be named when comparing.
         */
        public static final int TYPE_FROM_WECHAT_SHARE = 1;
    }

    /**
     * Source screens are numbered 0 to 21 with one value each and no gaps. Zero means no source,
     * as it does in ActionType.
     */
    public static class FromType {
        public static final int TYPE_FROM_NONE = 0;

        // from聊天界面
        public static final int TYPE_FROM_CONVERSATION = 1;

        // from消息收藏文件
        public static final int TYPE_FROM_COLLECTION_FILE = 2;

        // from消息收藏单天图片
        public static final int TYPE_FROM_COLLECTION_FAVORITOR = 3;

        // from消息收藏多条图片
        public static final int TYPE_FROM_COLLECTION_MULIT_FAVORITOR = 4;

        // from 消息收藏图片grid
        public static final int TYPE_FROM_COLLECTION_GRID_IMAGE = 5;

        // from 公告
        public static final int TYPE_FROM_ANNOUNCE = 6;

        // from 多条聊天记录合并
        public static final int TYPE_FROM_CONVERSATIO_MULTI_RECORD = 7;

        //图片查看器来自微信
        public static final int TYPE_FROM_WECHAT_SHARE = 8;

        //from邮箱内
        public static final int TYPE_FROM_MAIL_COMPOSE = 9;

        //from存储管理界面
        public static final int TYPE_FROM_STORAGE = 10;

        //来自web容器浏览器
        public static final int TYPE_FROM_WEB = 11;

        //来自qy disk入口
        public static final int TYPE_FROM_CLOUD_DISK = 12;

        //来自选择附件查看文件
        public static final int TYPE_FROM_SELECT_ATTACH = 13;

        //来自动态列表点击
        public static final int TYPE_FROM_CLOUD_FEED_LIST = 14;

        //来自于管理后台
        public static final int TYPE_FROM_APP_MANAGER = 15;
        //来自图片备注标识的图片浏览
        public static final int TYPE_FROM_PICTURE_REMARK = 16;

        //来自企业云盘查看文件夹下的图片文件
        public static final int TYPE_FROM_QY_DISK = 17;

        //来自校务审批附件查看
        public static final int TYPE_FROM_HOMESCHOOL_NOTICE_ATTACH = 18;

        //来自朋友圈
        public static final int TYPE_FROM_MOMENTS = 19;
        // 来自企业云盘审批
        public static final int TYPE_FROM_QY_DISK_APPROVE = 20;

        // 来自政务相关 flutter 的图片查看
        public static final int TYPE_FROM_FLUTTER_GOV_PREVIEW = 21;

    }
}
