/*
 * Constants for launching and talking to the image detail page, grouped into nested classes:
 * string keys for intent extras, string topics and int event codes for events, int values for
 * launch mode, source screen, action, animation and after-download choice, and activity request
 * codes. Nothing here holds state or runs logic, so the code that sends a value and the code that
 * reads it must use the same constant. EventCode and RequestCode are chained by adding 1 to the
 * previous constant, so inserting one in the middle shifts every later value. The other groups use
 * literal numbers.
 */
package com.tencent.wework.msg.model;

/**
 * 图片详情页intent key配置相关类
 */
public class ShowImageKey {

    /**
     * Values count up from 0x100 (256) in declaration order: download progress 256, complete 257,
     * fail 258, stop 259, play-or-stop 260, background change 261, file download 262, video
     * selected 263, save to DCIM 264.
     */
    public static class EventCode {
        /**
         * 视频下载进度 [arg1, arg2]视频下载状态 [arg3]视频下载进度/下载速度 [arg4]视频大小 [arg5]位置
         */
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_PROGRESS = 0x100;
        /**
         * 视频下载完成 [arg1, arg2]视频下载状态 [arg3]视频本地存储路径 [arg4]位置
         */
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_COMPLETE = EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_PROGRESS + 1;
        /**
         * 视频下载失败 [arg1]视频下载状态 [arg2]错误码 [arg3]位置
         */
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_FAIL = EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_COMPLETE + 1;
        /**
         * 视频下载停止 [arg1]位置
         */
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_STOP = EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_FAIL + 1;
        /**
         * 播放或暂停视频 true:播放 false:暂停 [arg1]位置
         */
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_PLAY_OR_STOP = EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_STOP + 1;
        /**
         * 有图片详情页图片点击或设置背景施加 [arg1] true:将要隐藏 false:将要显示
         */
        public static final int EVENT_CODE_SHOW_IMAGE_IMAGE_EVENT_BG_CHANGE = EVENT_CODE_SHOW_IMAGE_VIDEO_PLAY_OR_STOP + 1;
        /**
         * 文件下载 [arg1]=fileId [arg2]=state [arg3]=progress/debug info [arg4]=file contentType
         */
        public static final int EVENT_CODE_SHOW_IMAGE_IMAGE_EVENT_FILE_DOWNLOAD = EVENT_CODE_SHOW_IMAGE_IMAGE_EVENT_BG_CHANGE + 1;
        /**
         * 视频缩略图在列表点击事件 选中视频在队列中的位置
         */
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_SELECTED = EVENT_CODE_SHOW_IMAGE_IMAGE_EVENT_FILE_DOWNLOAD + 1;
        /**
         * 图片保存到相册
         */
        public static final int EVENT_CODE_SAVE_TO_DCIM = EVENT_CODE_SHOW_IMAGE_VIDEO_SELECTED + 1;
    }

    /**
     * Each topic is a distinct string literal. The code that sends on a topic and the code that
     * listens need the same value, so the literal, not the constant name, is what must stay
     * stable.
     */
    public static class EventTopic {
        /**
         * The name pairs with the VIDEO_DOWNLOAD_* event codes (256 to 259) in EventCode.
         */
        public static final String TOPIC_SHOW_IMAGE_VIDEO_DOWNLOAD = "topic_show_image_video_download";
        /**
         * 图片bigpic加载状态
         * getArg1
         * 从{@link AfterDownload}中取值，判断下载完成后的行为
         */
        public static final String TOPIC_SHOW_IMAGE_IMAGE_EVENT = "topic_show_image_image_event";
        /**
         * The name pairs with EVENT_CODE_SHOW_IMAGE_VIDEO_SELECTED (263), whose comment gives the
         * selected video's position in the list as its payload.
         */
        public static final String TOPIC_SHOW_IMAGE_VIDEO_SELECTED = "topic_show_image_video_selected";
    }

    /**
     * Five distinct launch modes numbered 1 to 5. None of them uses 0, so 0 matches no launch
     * type.
     */
    public static class LaunchType {
        public static final int TYPE_BY_IMAGE_ID = 1;
        public static final int TYPE_BY_IMAGE_PATH = 2;
        public static final int TYPE_BY_MAIL_IMAGE_ATTACHMENT = 3;
        public static final int TYPE_BY_FILE_IMAGE_ID = 4;
        public static final int TYPE_BY_VIDEO_ID_OR_PATH = 5;
    }

    /**
     * Source screens take the literal numbers 0 to 20, and 0 means no particular source. A new
     * source needs the next unused number, because two sources with the same value could not be
     * told apart.
     */
    public static class FromType {
        public static final int TYPE_FROM_NONE = 0;
        /**
         * 会话界面
         */
        public static final int TYPE_FROM_CONVERSATION = 1;
        /**
         * 收藏的消息 文件Intent
         */
        public static final int TYPE_FROM_COLLECTION_FILE = 2;
        /**
         * 收藏的消息 单图且不是收藏图片模式Intent
         */
        public static final int TYPE_FROM_COLLECTION_FAVORITOR = 3;
        /**
         * 收藏的消息 多图模式的Intent
         */
        public static final int TYPE_FROM_COLLECTION_MULIT_FAVORITOR = 4;
        /**
         * 收藏的消息 图片网格收藏图片点开的Intent
         */
        public static final int TYPE_FROM_COLLECTION_GRID_IMAGE = 5;
        /**
         * 公告
         */
        public static final int TYPE_FROM_ANNOUNCE = 6;
        /**
         * 会话内多条记录转发
         */
        public static final int TYPE_FROM_CONVERSATIO_MULTI_RECORD = 7;
        /**
         * 从微信orWworkShare分享过来的图片消息
         */
        public static final int TYPE_FROM_WECHAT_SHARE = 8;
        /**
         * 邮箱发送邮件界面
         */
        public static final int TYPE_FROM_MAIL_COMPOSE = 9;
        /**
         * 储存发送文件界面
         */
        public static final int TYPE_FROM_STORAGE = 10;
        /**
         * 从web来的图片
         */
        public static final int TYPE_FROM_WEB = 11;
        /**
         * 从云盘来
         */
        public static final int TYPE_FROM_CLOUD_DISK = 12;
        /**
         * 选择附件
         */
        public static final int TYPE_FROM_SELECT_ATTACH = 13;
        /**
         * 云盘feed列表
         */
        public static final int TYPE_FROM_CLOUD_FEED_LIST = 14;
        /**
         * 应用管理界面成员
         */
        public static final int TYPE_FROM_APP_MANAGER = 15;
        /**
         * 图片备注界面
         */
        public static final int TYPE_FROM_PICTURE_REMARK = 16;
        /**
         * 企业网盘预览界面
         */
        public static final int TYPE_FROM_QY_DISK = 17;
        /**
         * notice attch
         */
        public static final int TYPE_FROM_HOMESCHOOL_NOTICE_ATTACH = 18;
        /**
         * 朋友圈
         */
        public static final int TYPE_FROM_MOMENTS= 19;

        /**
         * This constant has no comment of its own. Its name pairs with
         * RequestCode.REQUEST_CODE_PIC_FORWARD_FROM_QY_DISK_APPROVE.
         */
        public static final int TYPE_FROM_QY_DISK_APPROVE= 20;
    }

    /**
     * The codes start at 101 and each adds 1 to the one before, giving 101 to 111. They only need
     * to differ from each other and from any other request code whose result arrives at the same
     * place.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_PIC_FORWARD = 101;
        public static final int REQUEST_CODE_PIC_FORWARD_FROM_COLLECTION = REQUEST_CODE_PIC_FORWARD+1;
        public static final int REQUEST_CODE_PIC_FORWARD_FROM_MULTI_COLLECTION = REQUEST_CODE_PIC_FORWARD_FROM_COLLECTION + 1;
        public static final int REQUEST_CODE_FILE_FORWARD_FROM_ATTACH = REQUEST_CODE_PIC_FORWARD_FROM_MULTI_COLLECTION + 1;
        public static final int REQUEST_CODE_EDIT_IMAGE = REQUEST_CODE_FILE_FORWARD_FROM_ATTACH + 1;
        public static final int REQUEST_CODE_FILE_SEE_COMMENT = REQUEST_CODE_EDIT_IMAGE + 1;
        public static final int REQUEST_CODE_FILE_MODIFY_FILE_DESCRIPTION = REQUEST_CODE_FILE_SEE_COMMENT + 1;
        public static final int REQUEST_CODE_FILE_MOVE = REQUEST_CODE_FILE_MODIFY_FILE_DESCRIPTION + 1;
        public static final int REQUEST_CODE_PIC_FORWARD_FROM_MULTI_RECORD = REQUEST_CODE_FILE_MOVE + 1;
        public static final int REQUEST_CODE_PIC_ADD_REMARK = REQUEST_CODE_PIC_FORWARD_FROM_MULTI_RECORD + 1;
        /**
         * This is the last code in the chain: 101 + 10 = 111.
         */
        public static final int REQUEST_CODE_PIC_FORWARD_FROM_QY_DISK_APPROVE = REQUEST_CODE_PIC_ADD_REMARK + 1;
    }

    /**
     * This group is separate from FromType, even though both have TYPE_FROM_WECHAT_SHARE. Here it
     * is 1 and there it is 8, so values from the two groups must not be mixed.
     */
    public static class ActionType {
        public static final int TYPE_FROM_NONE = 0;
        public static final int TYPE_FROM_WECHAT_SHARE = 1;
    }

    /**
     * 0 is the default animation and 1 is the only alternative. The name pairs with
     * IntentData.ANIMATE_TYPE.
     */
    public static class AnimateType {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_SCALE_IN_SCALE_OUT = 1;
    }

    /**
     * NOTHING is 0, the same value an unset int field holds. So only 1 (share) and 2 (save) ask
     * for an action once the download finishes.
     */
    public static class AfterDownload {
        public static final int NOTHING = 0;
        /**
         * 图片下载完成，自动进行分享操作
         */
        public static final int TO_SHARE = 1;
        /**
         * 图片下载完成，自动进行保存操作
         */
        public static final int TO_SAVE = 2;
    }

    /**
     * Each constant's literal is the key written into and read back from the extras, so both sides
     * must use the same string. Several literals differ from their names: IS_IMAGE_HAS_HD is
     * "image_has_hd", HIDE_CLOUD_DISK_DESC is "hide_cloud_disk_file_desc_tips", and
     * OFF_SCREEN_PAGE_LIMIT is upper case. When tracing a key, search by its value.
     */
    public static class IntentData {
        public static final String IMAGE_ID = "image_id";
        public static final String VIDEO_ID = "video_id";
        public static final String HAS_TOP_BAR = "has_top_bar";
        public static final String IMAGE_CONVERSATION_ID = "image_conversation_id";
        public static final String IMAGE_MESSAGE_ID = "image_message_id";
        public static final String IMAGE_MESSAGE_SUBID = "image_message_subid";
        public static final String IMAGE_MESSAGE_FROM_TYPE = "image_message_from_type";
        public static final String IMAGE_MESSAGE_ACTION_TYPE = "image_message_action_type";
        public static final String IMAGE_MESSAGE_REMOTE_ID = "image_message_remote_id";
        public static final String IMAGE_MESSAGE_LOCAL_URL = "image_message_local_url";
        public static final String MAIL = "mail";
        public static final String MAIL_ATTACHMENT_INDEX = "mail_attachment_index";
        public static final String MAIL_ATTACHMENT_PATH = "mail_attachment_path";
        public static final String ORIGINAL_FILE_NAME = "original_file_name";
        public static final String IMAGE_URL = "image_url";
        public static final String IMAGE_URL_ARRAY_INIT_INDEX = "image_url_array_init_index";
        public static final String FILE_SESSIONID = "file_sessionid";
        public static final String FILE_CONTENTTYPE = "file_contenttype";
        public static final String FILE_AESKEY = "file_aeskey";
        public static final String FILE_ENCRYPTKEY = "file_encryptkey";
        public static final String FILE_ENCRYPT_LENGTH = "file_encrypt_length";
        /**
         * IMAGE_MESSAGE_ACTION_TYPE and LAUNCH_ACTION_TYPE are separate keys
         * ("image_message_action_type" and "launch_action_type"), so setting one leaves the other
         * unset.
         */
        public static final String LAUNCH_ACTION_TYPE = "launch_action_type";
        public static final String MIDTHUMBNAIL_FILEID = "midthumbnail_fileid";
        public static final String THUMBNAIL_FILEID = "thumbnail_fileid";
        public static final String FILE_RANDOMKEY = "file_randomkey";
        public static final String SHOW_INDEX = "show_index";
        public static final String IS_IMAGE_HAS_HD = "image_has_hd";
        public static final String WATER_MASK = "water_mask";
        public static final String VIDEO_PATH = "video_path";
        public static final String VIDEO_SHOW_DELETE_BTN = "video_show_delete_btn";
        public static final String VIDEO_SHOW_DELETE_CONFIRM_DIALOG = "video_show_delete_confirm_dialog";

        public static final String EXTRA_DATA = "extra_data";
        public static final String EXTRA_SHOW_LONG_CLICK_MENU = "extra_show_long_click_menu";//是否显示长按菜单

        public static final String EXTRA_NAV_TO_EDIT = "extra_nav_to_edit";  //标识首页直接跳转到编辑页
        public static final String ANIMATE_TYPE = "animate_type";

        public static final String IS_FILE_ASSISTANT = "is_file_assistant";
        /**
         * hide tips in cloudDisk page.
         */
        public static final String HIDE_CLOUD_DISK_DESC = "hide_cloud_disk_file_desc_tips";

        public static final String OBJECT_ID = "object_id";

        /**
         * 自定义ObjectEntry
         */
        public static final String OBJECT_ENTRY = "object_entry";
        /**
         * 图片详情页ViewPager最大加载数量
         */
        public static final String OFF_SCREEN_PAGE_LIMIT = "OFF_SCREEN_PAGE_LIMIT";
    }
}
