/*
 * Holds string keys and integer codes for image cropping, chat typing status, conversation
 * picking, location, gallery, code scanning, scan redirects and a web map screen, each set in its
 * own nested holder. The only logic is BaseScanUI.getQBarScene, which turns a scan source code
 * into a scene number; nothing else runs and no state is kept. Every field is a compile-time
 * constant, so Java copies its value into each class that reads it, and a changed value reaches
 * those classes only after they are recompiled. A few strings appear under two holders, and equal
 * strings name the same key wherever they are used.
 */
package com.tencent.wework.plugin.wxapp.protocal;

/**
 * Deprecation makes the compiler warn wherever code that is not itself deprecated refers to
 * ConstantsUI, which includes reaching any nested holder through it.
 */
@Deprecated
public class ConstantsUI {

    public static final class CropImageUI {
        /**
         * The private constructor stops other classes from creating instances, so the holder is
         * reached only through its static fields.
         */
        private CropImageUI() {
        }

        /**
         * Most keys in this holder begin with "CropImage_", but KFromSource, KOPCode,
         * KIsTakePhoto, KSelectImgUserTime, the KSEGMENT keys, KEmojiType, CropImageMode and
         * KLatLng do not, so always go through the constants rather than building a key from a
         * prefix.
         */
        public static final String KImgPath = "CropImage_ImgPath";
        public static final String KFilterId = "CropImage_filterId";
        public static final String KCompressType = "CropImage_CompressType";
        public static final String KOutputPath = "CropImage_OutputPath";
        public static final String KOutputPathList = "CropImage_OutputPath_List";
        public static final String KOutputPathHorizontalBackground = "CropImage_bg_horizontal";
        public static final String KOutputPathVerticalBackground = "CropImage_bg_vertical";

        public static final String BHasHD = "CropImage_BHasHD";
        public static final String KMsgId = "CropImage_Msg_Id";
        public static final String KMsgSvrId = "CropImage_Msg_Svr_Id";

        public static final String KUsername = "CropImage_Username";
        public static final String KFilterDefaultShow = "CropImage_Filter_Show";
        public static final String KFromScene = "CropImage_from_scene";
        public static final String KFromSource = "from_source";

        public static final String KRotateCount = "CropImage_rotateCount";

        public static final String KCompressImg = "CropImage_Compress_Img";
        public static final String KOPCode = "OP_CODE";

        /**
         * Only two operation codes are defined here, 1 and 2. The int default 0 equals neither of
         * them.
         */
        public static final int OPCode_Send_Img = 1;
        public static final int OPCode_Share_To_SNS = 2;

        /**
         * The text "isTakePhoto" is identical to GalleryUI.KIsTakePhoto, so a value stored under
         * either constant is found by the other.
         */
        public static final String KIsTakePhoto = "isTakePhoto";
        public static final String KSelectImgUserTime = "KSelectImgUseTime";

        static final public String KSEGMENTMEDIAINFO = "KSEGMENTMEDIAINFO";
        static final public String KSEGMENTMEDIAEDITID = "KSEGMENTMEDIAEDITID";
        /**
         * This key's text has an underscore after the K, unlike the three KSEGMENT keys beside it,
         * so it cannot be rebuilt from the constant's name.
         */
        static final public String KSEGMENTVIDEOPATH = "K_SEGMENTVIDEOPATH";
        static final public String KSEGMENTVIDEOTHUMBPATH = "KSEGMENTVIDEOTHUMBPATH";

        public static final String KEmojiType = "emoji_type";

        /**
         * The modes run from 1 to 6 with no gaps, so a range test from CROP_MODE to SHARE_MODE
         * admits every defined mode. The int default 0 is none of them.
         */
        public static final int CROP_MODE = 1;
        public static final int BACKGROUND_MODE = 2;
        public static final int MATTING_MODE = 3;
        public static final int PREVIEW_MODE = 4;
        public static final int REVIEW_MODE = 5;
        public static final int SHARE_MODE = 6;

        public static final String CropImageMode = "CropImageMode";

        public static final String KFilter = "CropImage_Filter";
        public static final String KHasRawImgBtn = "CropImage_Has_Raw_Img_Btn";

        public static final String KDirectlyIntoFilter = "CropImage_DirectlyIntoFilter";

        public static final String KLimitImgSize = "CropImage_limit_Img_Size";
        public static final String KHdImgSize = "CropImage_Hd_Img_Size";
        /**
         * The text "KlatLng" equals GalleryUI.KLatLng, so both constants address the same entry.
         */
        public static final String KLatLng = "KlatLng";

        public static final int SCENE_FROM_NEW_YEAR_LUCKY = 1;
    }

    public static final class ChatStatus {
        private ChatStatus() {
        }

        /**
         * Each start code is odd and its stop code is the next number: 1 pairs with 2 for text and
         * 3 pairs with 4 for voice. For example, MM_CHAT_VOICE_TYPING + 1 gives
         * MM_CHAT_VOICE_CANCELTYPING.
         */
        public static final int MM_CHAT_TYPING = 1; // 对方正在输入...
        public static final int MM_CHAT_CANCELTYPING = 2; // 对方停止输入...
        public static final int MM_CHAT_VOICE_TYPING = 3; // 对方正在录音...
        public static final int MM_CHAT_VOICE_CANCELTYPING = 4;// 对方停止录音...
    }

    public static final class SelectConversation {
        private SelectConversation() {
        }

        /**
         * Key texts here mix several styles, such as "Select_Conv_", "select_" and plain words.
         * Read and write through these constants rather than retyping the text.
         */
        public static final String KSelectTitle = "Select_Conv_ui_title";
        public static final String KNeedResult = "Select_Conv_Reuslt";
        public static final String KSelectType = "Select_Conv_Type";
        public static final String KSelectUser = "Select_Conv_User";
        public static final String KBlockList = "Select_block_List";
        public static final String KToTalkRoom = "To_Talk_Room";
        public static final String KReportArgs = "Select_Report_Args";
        public static final String KStayInWeXin = "Select_stay_in_wx";
        public static final String KTalkerName = "Select_Talker_Name";
        public static final String KImagePath = "image_path";
        public static final String KAppId = "Select_App_Id";
        public static final String KOpenId = "Select_Open_Id";
        public static final String KWebViewParam = "webview_params";
        public static final String KAppBrandParam = "appbrand_params";
        public static final String KAppMsgThumbData = "appmsg_thumb_data";
        public static final String KAdVideoTitle = "ad_video_title";
        public static final String KDescTitle = "desc_title";
        public static final String KIsRestransmit = "select_is_ret";
        public static final String KIsMultiRestransmit = "mutil_select_is_ret";

        public final static String KNextStep = "Select_Conv_NextStep";

        // 发送名片
        public final static String KSendCard = "Select_Send_Card";

        // 发送群的二维码
        public final static String KSendChatroomQRCode = "Select_Send_Chatroom_QRCode";

        public final static String KFavLocalId = "select_fav_local_id";
        public final static String KFavFakeLocalId = "select_fav_fake_local_id";
        public final static String KFavSelectCount = "select_fav_select_count";

        public static final String KSceneFrom = "scene_from";

        public static final String KChooseMsgFileType = "KChooseMsgFileType";
        public static final String KChooseMsgFileCount = "KChooseMsgFileCount";
        public static final String KChooseMsgFileExtension = "KChooseMsgFileExtension";

        public static final String KBizChatNickName = "BizChatNickName";

        public static final String KForwardCard = "forward_card";
        public static final String KQueryPhraseList = "query_phrase_list";

        public static final String KSendToBiz = "send_to_biz";

        // 自定义发送文案
        public static final String KCustomSendText = "custom_send_text";

        public static final String KEMOJIActivityId = "emoji_activity_id";
        public static final String KEMOJIThumbPath = "emoji_thumb_path";

        public static final String KSelectRawUserName = "select_raw_user_name";

        public static final String KJsapiSelectMode = "jsapi_select_mode";

        public static final String GoToChatroomDirect = "go_to_chatroom_direct";
        public static final String KSearchRange = "search_range";

        /**
         * Scene codes run from 0 to 7 and from 9 to 11. No constant here has the value 8, so 8
         * matches none of them. SCENE_FROM_DEFAULT is 0, which is also the value of an int field
         * that has not been set.
         */
        public final static int SCENE_FROM_DEFAULT = 0;
        public final static int SCENE_FROM_FAV = 1;
        public final static int SCENE_FROM_SEND_MSG_JSAPI = 2;
        public final static int SCENE_FROM_APPBRAND = 3;
        public final static int SCENE_FROM_SELECT_SINGLE_CONTACT_JSAPI = 4;
        public final static int SCENE_FROM_LUCKY_MONEY_SELECT_CONTACT = 5;
        public final static int SCENE_FROM_MUSIC = 6;
        public final static int SCENE_FROM_GOLDEN_LUCKY = 7;
        public final static int SCENE_FROM_CHOOSE_WECHAT_CONTACT_JSAPI = 9;
        public final static int SCENE_FROM_SEND_SINGLE_APP_MSG_JSAPI = 10;
        public final static int SCENE_FROM_CHOOSE_MSG_FILE = 11;

        /**
         * Each conversation type is a distinct power of two, so types can be ORed into one int and
         * tested bit by bit. For example, BLOCK_BIZ | BLOCK_CHATROOM = 1 | 4 = 5, and (5 &
         * CONVERSATION_TYPE_BLOCK_CHATROOM) != 0 holds.
         */
        public final static int CONVERSATION_TYPE_BLOCK_BIZ = 1;
        public final static int CONVERSATION_TYPE_BLOCK_SPUSER = 2;
        public final static int CONVERSATION_TYPE_BLOCK_CHATROOM = 4;
        public final static int CONVERSATION_TYPE_CHATROOM = 16;

        /**
         * 8 and 256 are also powers of two and share no bit with the four type values. For
         * example, CONVERSATION_TYPE_CHATROOM | 8 | 256 = 280, and each of the three parts can
         * still be tested on its own.
         */
        public final static int CONVERSATION_SHOW_RECORD_DIALOG = 8;

        public final static int CONVERSATION_NOT_SHOW_CONFIRM_DIALOG = 256;
    }

    /**
     * Every field of an interface is implicitly public, static and final, so ERRMSG_NOT_STARTED is
     * a constant like the fields that spell the modifiers out. The nested interfaces are
     * implicitly static as well.
     */
    public static interface Location {
        String ERRMSG_NOT_STARTED = "err_not_started";

        /**
         * TYPE_ADDR is the only negative code in this holder.
         */
        public final static int TYPE_ADDR = -1;
        public final static int TYPE_SEND = 0;
        /**
         * TYPE_NORMAL_VIEW and TYPE_CHATTING are both 1, and TYPE_FAV_VIEW and TYPE_GROUP are both
         * 2. The value alone cannot tell either pair apart, and a switch that lists both members
         * of a pair as case labels fails to compile with a duplicate label.
         */
        public final static int TYPE_NORMAL_VIEW = 1;
        public final static int TYPE_CHATTING = 1;
        public final static int TYPE_FAV_VIEW = 2;
        public final static int TYPE_GROUP = 2;
        public final static int TYPE_FAV_POST = 3;
        public final static int TYPE_JSAPI = 4;
        public final static int TYPE_RESUME_SHARE = 6;
        public final static int TYPE_SNS_VIEW = 7;
        public final static int TYPE_PICK_LOCATION = 8;
        public final static int TYPE_NEAR_VIEW = 9;
        public final static int TYPE_WEB_VIEW = 10;

        public static final String KEY_ADDR = "key_pick_addr";
        public static final String KEY_REMARK_RESULT = "key_remark_result";
        public static final String KEY_TAGS_RESULT = "key_tags_result";

        public static final String REPORT_TYPE_TAG = "type_tag";
        public static final String FROM_WHERE_SHARE = "fromWhereShare";

        public static interface ShareEnterConstants {
            /**
             * These are five distinct strings. Compare them with equals, because == on strings
             * compares references, not content.
             */
            String enterFromTrackButton = "fromTrackButton";
            String enterFromPluginLocation = "fromPluginLocation";
            String enterFromMessage = "fromMessage";
            String enterFromBanner = "fromBanner";
            String enterFromPluginTalk = "fromPluginTalk";
        }

        public static interface POIConstants {
            String KEY_GET_LOCATION_TYPE = "key_get_location_type";
            String KEY_VIEW_TYPE = "view_type_key";

            /**
             * VIEW_TYPE_NORMAL is 0, the same as an unset int.
             */
            int VIEW_TYPE_NORMAL = 0;
            int VIEW_TYPE_POI = 1;
        }
    }

    public static final class GalleryUI {
        /**
         * The QUERY_SOURCE codes are spread through this holder in no order. Together they use 0
         * and every number from 3 to 24 exactly once, leaving 1 and 2 unused. Check any new value
         * against all of them, because a duplicate would make two sources indistinguishable.
         */
        public static final int QUERY_SOURCE_NORMAL = 0;
        public static final int QUERY_SOURCE_JSSDK = 7;
        public static final int QUERY_SOURCE_CHATTING = 3;
        public static final int QUERY_SOURCE_TIMELINE = 4;
        public static final int QUERY_SOURCE_CHOOSE_AVATAR = 5;
        public static final int QUERY_SOURCE_FAV = 13;
        public static final int QUERY_SOURCE_STORY = 14;
        public static final String QUERY_SOURCE_TYPE = "query_source_type";
        public static final int IMAGE_SELECT_LIMIT = 9;

        public static final int VIDEO_SELECT_LIMIT = 1;
        /**
         * QUERY_TYPE_IMAGE_AND_VIDEO is 3, which equals QUERY_TYPE_IMAGE | QUERY_TYPE_VIDEO (1 |
         * 2). A test such as (type & QUERY_TYPE_VIDEO) != 0 is therefore true for both 2 and 3.
         */
        public static final int QUERY_TYPE_IMAGE = 1;
        public static final int QUERY_TYPE_VIDEO = 2;
        public static final int QUERY_TYPE_IMAGE_AND_VIDEO = 3;

        private GalleryUI() {
            // Throwing here means even a reflective call that overrides the private access fails
            // at construction, unlike the other holders, whose private constructors are empty.
            throw new IllegalAccessError();
        }

        public static final String TO_USER = "to_user";
        public static final String FROM_RECORD = "from_record";
        public static final String VIDEO_FULL_PATH = "video_full_path";
        public static final String VIDEO_PATH = "video_path";
        public static final String VIDEO_THUMB_PATH = "video_thumb_path";

        public static final String KSelectImageList = "key_select_image_list";
        public static final String KSelectVideoList = "key_select_video_list";

        public static final String FILE_NAME = "file_name";
        public static final String IS_VIDEO = "is_video";
        public static final String KIsPreviewPhoto = "isPreviewPhoto";
        public static final String KFromUser = "GalleryUI_FromUser";
        public static final String KToUser = "GalleryUI_ToUser";
        public static final String KImgIDList = "GalleryUI_ImgIdList";
        /**
         * This is the same text as CropImageUI.KLatLng, so the two constants are interchangeable
         * as keys.
         */
        public static final String KLatLng = "KlatLng";
        public static final String ALBUM_VIDEO_MAX_DURATION = "album_video_max_duration";
        public static final String RECORD_VIDEO_TIME_LIMIT = "record_video_time_limit"; //开发者调用camera，自定义最大录制时长
        public static final String RECORD_VIDEO_QUALITY = "record_video_quality"; //开发者调用camera，自定义录制质量
        public static final String RECORD_VIDEO_IS_SIGHT_CAPTURE = "record_video_is_sight_capture";
        public static final String KIsTakePhoto = "isTakePhoto";
        public static final String KSelectedVideoIsFromSysCamera = "key_selected_video_is_from_sys_camera";
        public static final String RECORD_VIDEO_FORCE_SYS_CAMERA = "record_video_force_sys_camera"; //开发者调用是否强制使用sys camera

        public static final String PREVIEW_IMAGE_LIST = "preview_image_list";
        public static final String PREVIEW_SELECT_IMAGE_LIST = "preview_select_image_list";
        public static final String PREVIEW_IMAGE = "preview_image";
        public static final String PREVIEW_UI_TITLE = "preview_ui_title";
        public static final String MAX_SELECT_COUNT = "max_select_count";
        public static final String IS_LONG_CLICK = "is_long_click";
        public static final String SHOW_HEADER_VIEW = "show_header_view";

        public static final String QUERY_MEDIA_TYPE = "query_media_type";

        public static final String SEND_RAW_IMAGE = "key_send_raw_image";

        public static final int ALBUM_DEFAULT_VIDEO_MAX_DURATION = 10; //默认值
        public static final String CAN_SELECT_VIDEO_AND_PIC = "key_can_select_video_and_pic";
        public static final String IS_PHOTO_TO_VIDEO = "key_is_photo_to_video";

        public static final int QUERY_SOURCE_TIMELINE_SELF = 17;
        public static final int QUERY_SOURCE_ADD_CARD = 19;
        public static final int QUERY_SOURCE_CHATTING_GROUP = 20;
        public static final int QUERY_SOURCE_CHATTING_INDIVIDUAL = 21;
        public static final int QUERY_SOURCE_VLOG = 22;
        public static final int QUERY_SOURCE_THIRD_AA_PAY = 24;

        public static final int QUERY_SOURCE_MEDIA = 23;

        public static final String TITLE_FROM_SMART_GALLERY = "title_from_smart_gallery";
        public static final String ALBUM_ID_FROM_SMART_GALLERY = "album_id_from_smart_gallery";
        public static final String IS_FROM_SMART_GALLERY = "is_from_smart_gallery";
        public static final String KSkipVideoSizeLimit = "GalleryUI_SkipVideoSizeLimit";

        public static final String FORCE_HIDE_EDIT_IMAGE_BUTTON = "key_force_hide_edit_image_button";
        public static final String FORCE_HIDE_EDIT_IMAGE_BUTTON_AFTER_ALBUM_TAKE_IMAGE = "key_force_hide_edit_image_button_after_album_take_image";

        public static final String SEND_BTN_STRING = "send_btn_string";

        public static final String SHOW_PHOTO_EDIT_TIP = "show_photo_edit_tip";

        public static final String EDIT_VIDEO_MAX_TIME_LENGTH = "key_edit_video_max_time_length";

        public static final String ALBUM_BUSINESS_TAG = "album_business_tag";
        public static final String ALBUM_BUSINESS_MEDIA = "album_business_media";
        public static final String ALBUM_BUSINESS_BUBBLE_MEDIA_BY_COORDINATE = "album_business_bubble_media_by_coordinate";

        /**
         * These four keys extend the text of ALBUM_BUSINESS_BUBBLE_MEDIA_BY_COORDINATE with a
         * suffix. Each one is therefore a separate key from it and from the others.
         */
        public static final String ALBUM_BUSINESS_BUBBLE_MEDIA_BY_COORDINATE_DISTANCE = "album_business_bubble_media_by_coordinate_distance";
        public static final String ALBUM_BUSINESS_BUBBLE_MEDIA_BY_COORDINATE_LONGITUDE = "album_business_bubble_media_by_coordinate_longitude";
        public static final String ALBUM_BUSINESS_BUBBLE_MEDIA_BY_COORDINATE_LATITUDE = "album_business_bubble_media_by_coordinate_latitude";
        public static final String ALBUM_BUSINESS_BUBBLE_MEDIA_BY_COORDINATE_POSNAME = "album_business_bubble_media_by_coordinate_posname";

        public static final String EDIT_TEXT_COLOR = "key_edit_text_color";

        public static final String GALLERY_REPORT_TAG = "gallery_report_tag";

        /**
         * These are more QUERY_SOURCE codes, belonging to the same set as those at the top of the
         * holder.
         */
        public static final int QUERY_SOURCE_ADD_EMOJI = 11;
        public static final int QUERY_SOURCE_CHATTING_NO_GIF = 12;
        public static final int QUERY_SOURCE_NEWYEAR = 6;

        public static final int QUERY_SOURCE_LIFE_AROUND = 18;
        public static final int QUERY_SOURCE_GAME = 15;
        public static final int QUERY_SOURCE_APPBRAND = 16;

        public static final int QUERY_SOURCE_JSSDK_SHOW_RAW = 8;

        public static final int QUERY_SOURCE_NEWYEAR_HB = 10;

        public static final int QUERY_SOURCE_EXDEVICE = 9;
        public static final String KIsSendImgBackground = "GalleryUI_IsSendImgBackground";
    }

    /**
     * This holder declares no constructor, so Java supplies a public no-argument one. Its members
     * are still all static.
     */
    public static final class BaseScanUI {

        /**
         * These four codes are the inputs that getQBarScene recognises, though only the first
         * three get a nonzero scene.
         */
        public static final int SOURCE_TYPE_SEARCH_SCAN = 0;
        public static final int SOURCE_TYPE_SEARCH_FRIEND = 1;
        public static final int SOURCE_TYPE_SEARCH_WEBWX = 2;
        public static final int SOURCE_TYPE_WEBVIEW_JSAPI = 3;// 来自openSDK 等的 jsapi

        /**
         * @param source BaseScanUI.SOURCE_TYPE_* 来源类型
         * @return 对应的扫码场景值，其他来源返回 0
         */
        public static int getQBarScene(int source) {
            // The method reads no fields, so its result depends only on the argument. Source 0
            // gives 1, 1 gives 2 and 2 gives 3, so a recognised source maps to source + 1. Any
            // other value, including SOURCE_TYPE_WEBVIEW_JSAPI (3) and negative numbers, falls to
            // the default and gives 0.
            int result;
            switch (source) {
                // The case labels name the SOURCE_TYPE constants while the scene numbers are
                // literals. Renumbering a source therefore changes which input reaches each case,
                // but not the scenes that are returned.
                case BaseScanUI.SOURCE_TYPE_SEARCH_SCAN:// 是扫一扫
                    result = 1;
                    break;
                case BaseScanUI.SOURCE_TYPE_SEARCH_FRIEND:
                    result = 2;
                    break;
                case BaseScanUI.SOURCE_TYPE_SEARCH_WEBWX:// 是 webwx
                    result = 3;
                    break;
                // The default branch gives SOURCE_TYPE_WEBVIEW_JSAPI the same result, 0, as a
                // number outside the defined set.
                default:
                    result = 0;
                    break;
            }
            return result;
        }

        public static final String KEY_BASESCANUI_DATACENTER = "basescanui@datacenter";

        /**
         * The event codes are 0 to 3 and 5. No constant here has the value 4.
         */
        public static final int EVENT_CANCEL_DUE_TO_NETWORK = 0;
        public static final int EVENT_USER_CANCEL_DEAL = 1;
        public static final int EVENT_OCCUR_ERROR = 2;
        public static final int EVENT_FINISH_ACTIVITY = 3;
        public static final int EVENT_PAUSE_SCAN = 5;
        public static final String KEY_BASESCANUI_SCREEN_X = "key_basescanui_screen_x";
        public static final String KEY_BASESCANUI_SCREEN_Y = "key_basescanui_screen_y";

        public static final String KEY_SCANTYPE_QRCODE = "qrCode";
        public static final String KEY_SCANTYPE_BARCODE = "barCode";
        public static final String KEY_SCANTYPE_PDF417 = "pdf417";
        public static final String KEY_SCANTYPE_DATAMATRIX = "datamatrix";

        public static final String KEY_SUPPORT_SCAN_CODE_TYPE = "key_support_scan_code_type";

        public static final String NOTIFYDATA_GETA8KEY_ACTION_CODE = "geta8key_action_code";
        public static final String NOTIFYDATA_GETA8KEY_FULL_URL = "geta8key_fullurl";

        public static final String KEY_SELECT_SCAN_MODE = "BaseScanUI_select_scan_mode";
        /**
         * The modes run from 0 to 11 without gaps. UNKNOWED is 0, so an int that has not been set
         * reads as the unknown mode.
         */
        public static final int SELECT_SCAN_MODE_UNKNOWED = 0;
        public static final int SELECT_SCAN_MODE_QRCODE = 1;
        public static final int SELECT_SCAN_MODE_IMAGE = 2; // 扫描二维码图片
        public static final int SELECT_SCAN_MODE_OCR = 3; // 扫描翻译和逐词翻译
        public static final int SELECT_SCAN_MODE_ZBAR = 4; // 扫描条形码包
        public static final int SELECT_SCAN_MODE_STREET = 5; // 扫街景
        public static final int SELECT_SCAN_MODE_TV = 6; // 扫电视
        public static final int SELECT_SCAN_MODE_BANKCARD = 7; // 扫描银行卡
        public static final int SELECT_SCAN_MODE_QRCODE_ONLY = 8; // 扫描binary qrcode
        public static final int SELECT_SCAN_MODE_ID_CARD = 9; //扫描id的OCR
        public static final int SELECT_SCAN_MODE_DRIVING_LICENCE = 10; //扫描驾驶证
        /**
         * This code is 11 and SELECT_SCAN_MODE_ID_CARD is 9. The two stay distinct codes even
         * though the comments beside them read the same.
         */
        public static final int SELECT_SCAN_MODE_ID_CARD_FOR_PAY_AUTH = 11; //扫描id的OCR

        public static final String KEY_ONLY_SCAN_QRCODE_AND_ZBAR = "BaseScanUI_only_scan_qrcode_with_zbar";

        //允许设置扫一扫的result

        public static final String KEY_SET_RESULT_AFTER_SCAN = "key_set_result_after_scan";

        /**
         * 扫码结果字符串
         */
        public static final String KEY_SCAN_RESULT = "key_scan_result";
        /**
         * These three keys extend the text of KEY_SCAN_RESULT with suffixes, so each is a separate
         * key from it.
         */
        public static final String KEY_SCAN_RESULT_CODE_VERSION = "key_scan_result_code_version";
        public static final String KEY_SCAN_RESULT_CODE_NAME = "key_scan_result_code_name";
        public static final String KEY_SCAN_RESULT_RAW = "key_scan_result_raw";

        public static final String KEY_QRCODE_RIGHT_BTN_DIRECT_TO_ALBUM = "BaseScanUI_qrcode_right_btn_direct_album";
        public static final String KEY_HIDE_RIGHT_BTN = "key_is_hide_right_btn";

        public static final String KEY_SCAN_BANKCARD_WITH_CONFIRM_UI_BOOLEAN = "scan_bankcard_with_confirm_ui";
        public static final String RET_SCAN_BANKCARD_RESULT_STRING = "ret_scan_bankcard_result";

        public static final String KEY_DEBUG_BANK_CARD = "debug_scan_bank";

        public static final String KEY_SCAN_BANK_CARD_RESULT = "scan_bank_card_result";
        public static final String KEY_SCAN_BANK_CARD_IMAGE = "scan_bank_card_image";

        // 银行卡所有者
        public static final String KEY_BANK_CARD_OWNER = "bank_card_owner";

        // 二维码字符串的扫描来源
        public static final String QBAR_STRING_SCAN_SOURCE = "qbar_string_scan_source";

        /**
         * These values 0 to 3 overlap SOURCE_TYPE 0 to 3 in number but form a separate set. Both
         * are plain ints, so passing one to getQBarScene still compiles:
         * QBAR_STRING_FROM_SCAN_IMAGE (1) would return 2, the scene for SOURCE_TYPE_SEARCH_FRIEND.
         */
        public static final int QBAR_STRING_FROM_SCAN_QRCODE = 0;
        public static final int QBAR_STRING_FROM_SCAN_IMAGE = 1;
        public static final int QBAR_STRING_FROM_SCAN_LONG_PRESS_IMAGE = 2;
        public static final int QBAR_STRING_FROM_OPEN_SDK = 3;

        /**
         * UNKNOWN is 0, which is also what an unset int field holds.
         */
        public static final int SCAN_RESULT_TYPE_UNKNOWN = 0;
        public static final int SCAN_RESULT_TYPE_QRCODE = 1;
        public static final int SCAN_RESULT_TYPE_ZBAR = 2;

        /**
         * scan 入口场景值
         */
        public static final String KEY_SCAN_ENTRY_SCENE = "key_scan_entry_scene";
        /**
         * Entry scenes run from 0 to 3, and an unset int reads as SCAN_ENTRY_SCENE_UNKNOWN.
         */
        public static final int SCAN_ENTRY_SCENE_UNKNOWN = 0;
        public static final int SCAN_ENTRY_SCENE_MAIN_TAB_PLUS_MENU = 1;

        /**
         * 发现更多好友
         */
        public static final int SCAN_ENTRY_SCENE_FIND_MORE_FRIENDS_TAB = 2;

        public static final int SCAN_ENTRY_SCENE_NOTIFY_MESSAGE = 3;
    }

    /**
     * Like BaseScanUI, this holder has the implicit public constructor. Its codes run from 0 to 38
     * with 13, 19, 28, 31, 36 and 37 unassigned, so they cannot index a dense table directly, and
     * a switch over them needs a default for the gaps.
     */
    public static final class GetA8KeyRedirect {

        public static final int MMSCAN_QRCODE_A8KEY = 0;
        public static final int MMSCAN_QRCODE_TEXT = 1;
        public static final int MMSCAN_QRCODE_WEBVIEW = 2;
        public static final int MMSCAN_QRCODE_APP = 3;
        public static final int MMSCAN_QRCODE_PROFILE = 4;
        public static final int MMSCAN_QRCODE_PLUGIN = 5;
        public static final int MMSCAN_QRCODE_SPECIAL_WEBVIEW = 6;
        public static final int MMSCAN_QRCODE_WEBVIEW_NO_NOTICE = 7;
        public static final int MMSCAN_QRCODE_VCARD_DECODE_OK = 8;
        public static final int MMSCAN_QRCODE_JUMP = 9;
        public static final int MMSCAN_QRCODE_PAY = 10;
        public static final int MMSCAN_QRCODE_MMPAY_NATIVE = 11;
        public static final int MMSCAN_QRCODE_MMPAY_IMPORT_BANKCARD = 12;
        public static final int MMSCAN_QRCODE_MALL_PRODUCT = 14;
        public static final int MMSCAN_QRCODE_SEARCH_DEVICE = 15;
        public static final int MMSCAN_QRCODE_GET_CONNECT_INFO = 16;
        public static final int MMSCAN_QRCODE_WIFI = 17;
        public static final int MMSCAN_QRCODE_CARD = 18;
        public static final int MMSCAN_QRCODE_EMOTICON = 20;
        public static final int MMSCAN_QRCODE_SCAN_PRODUCT = 21;
        public static final int MMSCAN_QRCODE_PAY_FACE_TO_FACE = 22;
        public static final int MMSCAN_QRCODE_GET_CONNECT_INFO_MOBILE_BAKCHAT = 23;
        public static final int MMSCAN_QRCODE_EXT_DEVICE_LOGIN = 24;
        public static final int MMSCAN_QRCODE_MULTIPLE_CARD = 25;
        public static final int MMSCAN_QRCODE_APP_PROFILE = 26;
        public static final int MMSCAN_QRCODE_SDK_OAUTH = 27;
        public static final int MSCAN_QRCODE_3RD_PROFILE = 29;
        public static final int MSCAN_QRCODE_AUTH_NATIVE = 30;
        public static final int MMSCAN_QRCODE_FORCE_PUSH = 32;
        public static final int MMSCAN_QRCODE_PENDANT_PREVIEW = 33;
        public static final int MMSCAN_QRCODE_JUMP_LENS = 34;
        public static final int MMSCAN_QRCODE_BRAND_PROFILE = 35;
        public static final int MMSCAN_QRCODE_VERIFY_PREFETCH = 38;
    }

    public static final class WebViewMapUI {
        private WebViewMapUI() {
        }

        /**
         * TYPE_ADDRESS_POI is 0, so an unset int reads as the POI type.
         */
        public static final int TYPE_ADDRESS_POI = 0;
        public static final int TYPE_ADDRESS_NONE = 1;
        public static final int TYPE_ADDRESS_CITY = 2;
        public static final int TYPE_ADDRESS_MY = 3;

        public static final String kShowShare = "kShowshare";
        public static final String KFavInfoLocalId = "kFavInfoLocalId";
        public static final String KPoiid = "kPoiid";
        public static final String KPoiTypeId = "KPoiTypeId";
        public static final String KTags = "kTags";
        public static final String KRemark = "kRemark";
        public static final String KimgPath = "kimg_path";

        /**
         * KScale, KSlat, KSlng and KFromTo share the "kwebmap_" text prefix, but each full string
         * is distinct.
         */
        public static final String KScale = "kwebmap_scale";
        public static final String KSlat = "kwebmap_slat";
        public static final String KSlng = "kwebmap_lng";
        public static final String KPoiUrl = "kPoi_url";

        public static final String KFavCanDel = "kFavCanDel";
        public static final String KFavCanRemark = "kFavCanRemark";

        public static final String kreportType = "kopenreportType";
        public static final String kisUsername = "kisUsername";
        public static final String kopenGmapNums = "kopenGmapNums";
        public static final String kopenOthersNums = "kopenOthersNums";
        public static final String kmapType = "map_view_type";
        public static final String ktalkerName = "map_talker_name";
        public static final String ksenderName = "map_sender_name";

        /**
         * KMsgId here is "kMsgId", while CropImageUI.KMsgId is "CropImage_Msg_Id". The two
         * constants share a name but address different keys.
         */
        public static final String KMsgId = "kMsgId";
        public static final String KPickPoiLong = "KPickPoiLong";
        public static final String KPickPoiLat = "KPickPoiLat";
        public static final String KIsPickPoi = "kIs_pick_poi";

        // webview 中的地图是 soso 的 street view
        public static final String kSosoStreetViewUrl = "soso_street_view_url";
        public static final String kPoiName = "kPoiName";
        public static final String KFavorite = "kfavorite";
        public static final String kisValidAPi = "kismapValidAPi";
        public static final String KlocalPoiType = "Klocal_poi_type";
        public static final String KFromTo = "kwebmap_from_to";
        public static final String Klocation_info = "Kwebmap_locaion";

        public static final String KFavLocSigleView = "KFavLocSigleView";
    }
}
