/*
 * Opens and hosts a viewer for images and videos that come from messages, local paths, mail
 * attachments, cloud-disk files and WeChat data. Static builders pack the source into Intent
 * extras keyed by IntentData. The path-based builders first hand a list of PathShowImageData to
 * the ShowImageEngine singleton, so that list travels outside the Intent. When the activity
 * starts, initData reads the launch type, source type and animation type, creates a
 * ShowImageFragment and subscribes to download events, and initView then gives the whole intent to
 * that fragment. Download events are re-broadcast under show-image video topics until onDestroy
 * unsubscribes.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.api.IShowImageData;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.PathShowImageData;
import com.tencent.wework.msg.model.ShowImageEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Mail;

import java.util.ArrayList;
import java.util.List;

/**
 * 放大查看图片的Controller
 *
 */
public class ShowImageController extends SuperActivity {
    private static final String TAG = "ShowImageController";

    /**
     * Set as the action on every intent this class starts itself through the application context,
     * and on the intents from obtainIntentByImageMsgId and obtainCloudDiskIntent; the other obtain
     * builders leave the action unset.
     */
    public static final String LAUNCH_ACTION = "com.tencent.wework.showImage";

    /** * 事件观察 INTENT Data 常量 */
    public static class IntentData {
        /**
         * Keys for the extras the builders write. initData reads only LAUNCH_ACTION_TYPE,
         * IMAGE_MESSAGE_FROM_TYPE and ANIMATE_TYPE itself; initView passes the whole intent on to
         * the fragment.
         */
        public static final String HAS_TOP_BAR = "has_top_bar";// 是否有自带的TOPBar

        public static final String ANIMATE_TYPE = "animate_type";// 动画效果类型

        /**
         * Carries a file id in the cloud-disk builders, but carries the localUrl argument in
         * startActivityByImageFileId.
         */
        public static final String IMAGE_ID = "image_id";// 图片id

        /**
         * Holds one of the LaunchType values. A missing extra is read as TYPE_BY_IMAGE_PATH, and a
         * value outside LaunchType leaves mFragment null.
         */
        public static final String LAUNCH_ACTION_TYPE = "launch_action_type";// Controller的启动模式，即进入Fragment的模式
        public static final String IS_IMAGE_HAS_HD = "image_has_hd";// 是否有大图
        public static final String IMAGE_MESSAGE_LOCAL_URL = "image_message_local_url";// 图片message的本地URL
        public static final String THUMBNAIL_FILEID = "thumbnail_fileid";// 视频缩略图的fileid
        public static final String MIDTHUMBNAIL_FILEID = "midthumbnail_fileid";
        public static final String VIDEO_ID = "video_id";// 视频id
        public static final String VIDEO_PATH = "video_path";// 视频path
        public static final String FILE_LENGTH = "file_length";
        public static final String FILE_ENCRYPT_LENGTH = "file_encrypt_length";
        public static final String FILE_SESSIONID = "file_sessionid";
        /**
         * Written as a byte array by the video and file builders; obtainVideoIntent converts its
         * String key to UTF-8 bytes under this key.
         */
        public static final String FILE_AESKEY = "file_aeskey";
        public static final String FILE_ENCRYPTKEY = "file_encryptkey";
        public static final String FILE_RANDOMKEY = "file_randomkey";
        public static final String FILE_CONTENTTYPE = "file_contenttype";

        public static final String IMAGE_MESSAGE_FROM_TYPE = "image_message_from_type";// 显示大图的消息来源类型

        public static final String IMAGE_CONVERSATION_ID = "image_conversation_id";// 大图消息所属的会话ID
        public static final String IMAGE_MESSAGE_ID = "image_message_id";// 大图消息ID
        public static final String IMAGE_MESSAGE_REMOTE_ID = "image_message_remote_id";// 大图消息RemoteID
        public static final String IMAGE_MESSAGE_SUBID = "image_message_subid";// 大图消息子ID

        /**
         * Written only by the two String[] builders that start the activity directly;
         * obtainIntentByImagePath(String[], ...) sends its paths through ShowImageEngine instead.
         */
        public static final String IMAGE_URL_ARRAY = "image_url_array";// 需要查看图片链接列表
        /**
         * The builders reset an out-of-range value to 0 before writing it, e.g. index 5 with 3
         * paths becomes 0.
         */
        public static final String IMAGE_URL_ARRAY_INIT_INDEX = "image_url_array_init_index";// 查看图片中默认当前显示的图片下标

        public static final String WECHAT_IMAGE_DATA = "wechat_image_data";// 微信图片
        public static final String WECHAT_VIDEO_DATA = "wechat_video_data";// 微信视频

        public static final String IS_SAAS_MESSAGE = "is_saas_message";// 是否Saas消息

        /**
         * Filled from the enterprise image-watermark setting, from the mailbox-watermark setting
         * for mail attachments, or from the caller's own flag.
         */
        public static final String OPEN_WATER_MASK = "open_water_mask";// 是否开启水印

        public static final String MAIL = "mail";// 邮件对象

        public static final String MAIL_ATTACHMENT_INDEX = "mail_attachment_index";// 读取图片索引

        public static final String MAIL_ATTACHMENT_PATH = "mail_attachment_path"; // 用户读取引擎路径

        public static final String OBJECT_ID = "object_id";

        public static final String OBJECT_ENTRY = "object_entry";

        /**
         * Written by the String[] builders. The Param-based path builder writes
         * EXTRA_HIDE_PREVIEW_MENU_LIST instead, which is a different key.
         */
        public static final String HIDE_PREVIEW_MENU_LIST = "hide_preview_menu_list";// 隐藏顶部home/more列表 String[]

        // 密发图片是否需要nav到编辑界面的标志
        public static final String EXTRA_NAV_TO_EDIT = "extra_nav_to_edit";

        public static final String IS_FROM_JSAPI = "is_from_jsapi";// 图片预览是否是来自JsApi调用

        public static final String EXTRA_HIDE_PREVIEW_MENU_LIST = "extra_hide_preview_menu_list";// 隐藏顶部home/more列表 String[]
        public static final String REQUEST_HEADER = "request_header";// 查看图片时需不需要添加request.header信息
        public static final String IS_SECRET = "is_secret";// 是否是私密图片
    }

    /** * 动画类型 */
    public static class AnimateType {
        /**
         * Read from ANIMATE_TYPE in initData; only TYPE_SCALE_IN_SCALE_OUT changes the enter and
         * exit transitions.
         */
        public static final int TYPE_DEFAULT = 0;// 缺省的动画类型
        public static final int TYPE_SCALE_IN_SCALE_OUT = 1;// 进入查看缩放，返回查看也缩放
    }

    /** * 事件观察 TOPIC 常量 */
    public static class EventTopic {
        /**
         * Topics this activity publishes on: onTPFEvent sends progress, completion and failure on
         * the video download topic, and onPause sends the pause code on the video selected topic.
         */
        public static final String TOPIC_SHOW_IMAGE_FILE_DOWNLOADED = "topic_show_image_file_downloader";
        public static final String TOPIC_SHOW_IMAGE_VIDEO_DOWNLOAD = "topic_show_image_video_download";// 视频下载
        public static final String TOPIC_SHOW_IMAGE_VIDEO_SELECTED = "topic_show_image_video_selected";// 视频选择
    }

    /**
     * Incoming topic that onTPFEvent relays; EVENT_TOPIC wraps it so register and unregister use
     * the same array.
     */
    public static final String TOPIC_DOWNLOAD = "topic_download";

    public static final String[] EVENT_TOPIC = {TOPIC_DOWNLOAD};

    /** * 事件观察 Event Code 常量 */
    public static class EventCode {
        /**
         * Codes sent with the re-broadcast events; the finish and total values follow them as the
         * next two arguments of dispatchEvent.
         */
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_PROGRESS = 0x00000100;// 视频下载进度
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_COMPLETE = 0x00000101;// 视频下载完成
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_FAIL = 0x00000102; // 视频下载失败
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_STOP = 0x00000103; // 视频下载停止
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_PLAY_OR_STOP = 0x00000104; // 视频选择处理
        public static final int EVENT_CODE_SHOW_IMAGE_VIDEO_PAUSE = 0x00000105; // 视频暂停
        public static final int EVENT_CODE_SHOW_IMAGE_FILE_DOWNLOADED = 0x00000106; // 文件下载成功
    }

    /** * 显示图片的类型 */
    public static class FromType {
        /**
         * Source of the viewer, stored under IMAGE_MESSAGE_FROM_TYPE. The path builders use it to
         * choose the top bar and popup animation, and isFullScreen uses it to choose full-screen
         * mode.
         */
        public static final int TYPE_FROM_CONVERSATION = 1;
        public static final int TYPE_FROM_COLLECTION_FILE = 2;
        public static final int TYPE_FROM_COLLECTION_FAVORITOR = 3;
        public static final int TYPE_FROM_COLLECTION_MULIT_FAVORITOR = 4;
        public static final int TYPE_FROM_COLLECTION_GRID_IMAGE = 5;
        public static final int TYPE_FROM_ANNOUNCE = 6;// 公告
        public static final int TYPE_FROM_CONVERSATIO_MULTI_RECORD = 7;// 多媒体消息
        public static final int TYPE_FROM_WECHAT_SHARE = 8;// 微信分享
        public static final int TYPE_FROM_MAIL_COMPOSE = 9;// 写信的时候查看
        public static final int TYPE_FROM_STORAGE = 10;
        public static final int TYPE_FROM_WEB = 11;
        public static final int TYPE_FROM_CLOUD_DISK = 12;// 网盘
        public static final int TYPE_FROM_THIRD_H5_LOGIN = 13;// 第三方H5登录界面
    }

    /** * 启动类型 */
    public static class LaunchType {
        /**
         * Launch modes read from LAUNCH_ACTION_TYPE. Each of the five values creates a
         * ShowImageFragment in initData, but isFullScreen treats them differently.
         */
        public static final int TYPE_BY_IMAGE_ID = 0x00000001;
        public static final int TYPE_BY_IMAGE_PATH = 0x00000002;
        public static final int TYPE_BY_MAIL_IMAGE_ATTACHMENT = 0x00000003;
        public static final int TYPE_BY_FILE_IMAGE_ID = 0x00000004;

        public static final int TYPE_BY_VIDEO_ID_OR_PATH = 0x00000005; // 视频类型
    }

    /** * 下载事件的消息码 */
    public static final int MSGCODE_DOWNLOAD_PROGRESS = 1;// 视频下载过程
    /**
     * Matched against the code of TOPIC_DOWNLOAD events in onTPFEvent: 1 means progress and 2
     * means completion.
     */
    public static final int MSGCODE_DOWNLOAD_COMPLETED = 2;// 视频下载完成

    /** 图片显示的Fragment */
    private ShowImageFragment mFragment = null;

    /** 页面启动方式(type) */
    private int mLauchType = LaunchType.TYPE_BY_IMAGE_PATH;

    /**
     * Defaults to TYPE_FROM_CONVERSATION when the intent lacks the extra, as with the first
     * startActivityByWechatData overload.
     */
    private int mFromType = FromType.TYPE_FROM_CONVERSATION;

    /** 默认动画效果 */
    private int mAnimateType = AnimateType.TYPE_DEFAULT;

    /**
     * 生成查看视频的Intent
     * @param activity
     * @param videoLocalUrl 视频本地缓存地址
     * @param videoId 视频id
     * @param thumbnailFileId 视频缩略图的fileid
     * @param length 视频文件长度
     * @param aeskey 视频文件AES秘钥
     * @param contenttype 视频文件内容类型
     */
    public static Intent obtainVideoIntent(Context activity, String videoLocalUrl, String videoId,
            String videoPath, String thumbnailFileId, long length, long encrypLength,
            String aeskey, int contenttype, int fromType, byte[] encryptkey, byte[] randomKey,
            byte[] sessionId, boolean showVideoDeleteButton) {
        // Built on the given context with no FLAG_ACTIVITY_NEW_TASK and no action, so the caller
        // starts it; from a non-Activity context Android requires adding that flag first.
        Intent intent = new Intent(activity, ShowImageController.class);
        intent.putExtra(IntentData.IMAGE_MESSAGE_LOCAL_URL, videoLocalUrl);// 显示图片的地址
        // Uses TYPE_BY_VIDEO_ID_OR_PATH, whereas startActivityByVideoId and
        // startActivityByVideoPath send TYPE_BY_IMAGE_PATH together with their video extras.
        intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_VIDEO_ID_OR_PATH);
        intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
        intent.putExtra(IntentData.VIDEO_ID, videoId);
        intent.putExtra(IntentData.VIDEO_PATH, videoPath);
        intent.putExtra(IntentData.THUMBNAIL_FILEID, thumbnailFileId);
        intent.putExtra(IntentData.FILE_LENGTH, length);
        intent.putExtra(IntentData.FILE_ENCRYPT_LENGTH, encrypLength);
        intent.putExtra(IntentData.FILE_AESKEY, aeskey);
        // Same key as the line above. An Intent keeps one value per key, so the String is replaced
        // and the receiver sees the UTF-8 bytes of aeskey.
        intent.putExtra(IntentData.FILE_AESKEY, StringUtil.utf8Bytes(aeskey));
        intent.putExtra(IntentData.FILE_ENCRYPTKEY, encryptkey);
        intent.putExtra(IntentData.FILE_RANDOMKEY, randomKey);
        intent.putExtra(IntentData.FILE_SESSIONID, sessionId);
        intent.putExtra(IntentData.FILE_CONTENTTYPE, contenttype);
        intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);
        // Plain string keys, not IntentData constants, so a rename must be matched wherever these
        // extras are read.
        intent.putExtra("video_show_delete_btn",
                showVideoDeleteButton);
        intent.putExtra("video_show_delete_confirm_dialog", false);
        intent.putExtra("popupAnimation", true);
        // Marked SaaS unconditionally, unlike the message builders, which look the flag up.
        intent.putExtra(IntentData.IS_SAAS_MESSAGE, true);
        return intent;
    }

    /**
     * First looks up the message with conversationId taken as a local id. If that fails, it treats
     * conversationId as a remote id, maps it to the local conversation id and retries. Example:
     * remote id 9001 maps to local 12, so the second lookup uses (12, messageId). Returns false if
     * neither lookup finds the message.
     */
    public static boolean isSaasMessageByConversationIdAndMessageId(long conversationId,
            long messageId) {
        boolean isSaasMessage = false;

        MessageItem messageItem = MessageManager.getInstance().getMessageItem(conversationId,
                messageId);
        if (messageItem != null) {
            isSaasMessage = messageItem.getMessage().isSaasMessage();
        } else {
            ConversationItem conversationItem = ConversationEngine.getInstance()
                    .getConversationItemByRemoteId(conversationId);

            if (conversationItem != null) {
                // If no conversation has this remote id, the retry repeats the first lookup with
                // the unchanged id and again yields false.
                conversationId = conversationItem.getId();
            }

            messageItem = MessageManager.getInstance().getMessageItem(conversationId, messageId);

            if (messageItem != null) {
                isSaasMessage = messageItem.getMessage().isSaasMessage();
            }
        }

        return isSaasMessage;
    }

    /* 根据本地图片路径得到启动大图Activity的Intent */
    public static Intent obtainIntentByImagePath(String[] imagePathArray, int defaultIndex,
            int fromType) {
        // Returns null, not an intent, for a null or empty array, so callers must check before
        // starting it.
        if (imagePathArray == null || imagePathArray.length < 1) {
            return null;
        }

        // 参数检查
        if (defaultIndex < 0 || defaultIndex >= imagePathArray.length) {
            // An out-of-range index falls back to the first path, e.g. -1 or 4 with 4 paths both
            // give 0.
            defaultIndex = 0;
        }

        try {
            List<IShowImageData> imgList = new ArrayList<IShowImageData>();

            for (String path : imagePathArray) {
                // Each path becomes an entry with conversation, message, remote and sub ids all 0;
                // only the path and fromType identify it.
                IShowImageData item = new PathShowImageData(path, 0, 0, 0, 0, fromType);
                imgList.add(item);
            }

            // The paths reach the viewer through the ShowImageEngine singleton; the intent carries
            // only the start index. This engine update therefore has to happen before the returned
            // intent is started.
            ShowImageEngine.getInstance().updateImageDataList(imgList, 2);
            // Built on the application context, which is why FLAG_ACTIVITY_NEW_TASK is added
            // below.
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra(IntentData.IMAGE_URL_ARRAY_INIT_INDEX, defaultIndex);
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra("popupAnimation", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);

            Log.d(TAG, "obtainIntentByImagePath: ", imagePathArray.length, defaultIndex);

            return intent;
        } catch (Exception e) {
            Log.w(TAG, "obtainIntentByImagePath: ", e);
            return null;
        }
    }

    /* 根据本地图片路径或者视频id得到启动大图Activity的Intent */
    public static Intent obtainIntentByImagePathOrVideoId(List<IShowImageData> fileUrls,
            int defaultIndex, int fromType) {
        // Only the list's size is used here: it rejects empty input and clamps the index. The
        // items are neither stored in the intent nor given to ShowImageEngine.
        if (fileUrls == null || fileUrls.size() < 1) {
            return null;
        }

        // 参数检查
        if (defaultIndex < 0 || defaultIndex >= fileUrls.size()) {
            defaultIndex = 0;
        }

        try {
            // Unlike obtainIntentByImagePath(String[], ...), this sets no FLAG_ACTIVITY_NEW_TASK
            // and no action; a caller starting it from a non-Activity context must add the flag.
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra(IntentData.IMAGE_URL_ARRAY_INIT_INDEX, defaultIndex);
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_VIDEO_ID_OR_PATH);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra("popupAnimation", true);
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);
            return intent;
        } catch (Exception e) {
            Log.w(TAG, "obtainIntentByImagePathOrVideoId: ", e);
            return null;
        }
    }

    /** * 启动查看大图，以消息的形式 */
    public static void startActivityByImageMsgId(long conversationId, long messageId, long subId,
            int fromType) {
        // Delegates to the five-argument overload with remoteId 0.
        startActivityByImageMsgId(conversationId, messageId, 0, subId, fromType);
    }

    public static void startActivityByImageMsgId(long conversationId, long localConversationId,
            long messageId, long remoteId, long subId, int fromType) {
        // Any failure, including one in the SaaS lookup, is logged and swallowed, and the viewer
        // simply does not open.
        try {
            // The SaaS lookup is keyed by conversationId, but IMAGE_CONVERSATION_ID carries
            // localConversationId, so the two values may differ.
            boolean isSaasMessage = isSaasMessageByConversationIdAndMessageId(conversationId,
                    messageId);
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra("popupAnimation", true);
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_ID);// 启动类型(媒体消息进入)
            intent.putExtra(IntentData.IMAGE_CONVERSATION_ID, localConversationId);// 当前消息的会话ID
            intent.putExtra(IntentData.IMAGE_MESSAGE_ID, messageId);// 当前消息的消息ID
            intent.putExtra(IntentData.IMAGE_MESSAGE_REMOTE_ID, remoteId);// 当前消息的消息RemoteID
            intent.putExtra(IntentData.IMAGE_MESSAGE_SUBID, subId);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);// 来源类型
            intent.putExtra(IntentData.IS_SAAS_MESSAGE, isSaasMessage);
            // Required because the activity is started through the application context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
            WwLog.d(TAG, "startActivityByImageMsgId: ", conversationId);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByImageMsgId: ", e);
        }
    }

    /**
     * The intent that opens the image of the message; the caller adds its extras and starts it.
     */
    public static Intent obtainIntentByImageMsgId(long conversationId, long messageId,
            long remoteId, long subId, int fromType) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
        intent.putExtra("popupAnimation", true);
        intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_ID);
        intent.putExtra(IntentData.IMAGE_CONVERSATION_ID, conversationId);
        intent.putExtra(IntentData.IMAGE_MESSAGE_ID, messageId);
        intent.putExtra(IntentData.IMAGE_MESSAGE_REMOTE_ID, remoteId);
        intent.putExtra(IntentData.IMAGE_MESSAGE_SUBID, subId);
        intent.putExtra(IntentData.HAS_TOP_BAR, false);
        intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);
        // The SaaS lookup runs while the intent is built and outside any try, so an exception from
        // it reaches the caller; the start overloads catch it instead.
        intent.putExtra(IntentData.IS_SAAS_MESSAGE, isSaasMessageByConversationIdAndMessageId(conversationId, messageId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(LAUNCH_ACTION);
        return intent;
    }

    /**
     * Writes the same extras as obtainIntentByImageMsgId, using conversationId for both the lookup
     * and the extra, then starts the activity itself.
     */
    public static void startActivityByImageMsgId(long conversationId, long messageId,
            long remoteId, long subId, int fromType) {
        try {
            boolean isSaasMessage = isSaasMessageByConversationIdAndMessageId(conversationId,
                    messageId);
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra("popupAnimation", true);
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_ID);// 启动类型(媒体消息进入)
            intent.putExtra(IntentData.IMAGE_CONVERSATION_ID, conversationId);// 当前消息的会话ID
            intent.putExtra(IntentData.IMAGE_MESSAGE_ID, messageId);// 当前消息的消息ID
            intent.putExtra(IntentData.IMAGE_MESSAGE_REMOTE_ID, remoteId);// 当前消息的消息RemoteID
            intent.putExtra(IntentData.IMAGE_MESSAGE_SUBID, subId);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);// 来源类型
            intent.putExtra(IntentData.IS_SAAS_MESSAGE, isSaasMessage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
            WwLog.d(TAG, "startActivityByImageMsgId: ", conversationId);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByImageMsgId: ", e);
        }
    }

    public static void startActivityByImageMsgId(long conversationId, long messageId, long subId) {
        // Defaults the source to a conversation.
        startActivityByImageMsgId(conversationId, messageId, subId,
                FromType.TYPE_FROM_CONVERSATION);
    }

    /* 根据本地文件路径启动大图页面 */
    public static void startActivityByImagePath(String filePath, long conversationId,
            long messageId, long subId) {
        startActivityByImagePath(filePath, conversationId, messageId, subId,
                FromType.TYPE_FROM_CONVERSATION);
    }

    public static void startActivityByImagePath(String filePath, long conversationId,
            long messageId, long subId, int fromType) {
        // Wraps the arguments in a Param and takes the watermark flag from the enterprise
        // image-watermark setting. messageRemoteId, hidePreviewMenuList and isSecretFile keep
        // Param's defaults.
        PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
        param.filePath = filePath;
        param.conversationId = conversationId;
        param.messageId = messageId;
        param.messageSubId = subId;
        param.fromType = fromType;
        param.openWaterMask = EnterpriseManagerEngine.isImageWatermarkEnabled();
        startActivityByImagePath(param);
    }

    public static void startActivityByImagePath(Context context, String filePath,
            long conversationId, long messageId, long remoteId, long subId, int fromType,
            Intent relIntent) {
        // Returns silently on an empty path. Otherwise it starts the intent from
        // obtainIntentByImagePath(Context, ...) on the given context, and that builder adds
        // NEW_TASK only when the context is not an Activity.
        if (TextUtils.isEmpty(filePath))
            return;

        try {
            Intent intent = obtainIntentByImagePath(context, filePath, conversationId, messageId,
                    remoteId, subId, fromType, relIntent);
            context.startActivity(intent);
            Log.d(TAG, "startActivityByImagePath: ", filePath);
        } catch (Exception e) {
            Log.w(TAG, "startActivityByImagePath: ", e);
        }
    }

    /**
     * 根据参数启动大图页面
     * @param param
     */
    public static void startActivityByImagePath(PreviewFileUsingSDKActivity.Param param) {
        // Returns before any lookup when the path is empty; param itself must not be null.
        if (TextUtils.isEmpty(param.filePath)) {
            return;
        }
        // Computed before the try, so an exception from the lookup is not caught by this method.
        boolean isSaasMessage = isSaasMessageByConversationIdAndMessageId(param.conversationId,
                param.messageId);

        try {
            List<IShowImageData> imgList = new ArrayList<IShowImageData>();
            PathShowImageData data = new PathShowImageData(param.filePath, param.conversationId,
                    param.messageId, param.messageRemoteId, param.messageSubId, param.fromType);
            imgList.add(data);

            // The one-entry list goes to ShowImageEngine before the intent is built; the file name
            // set on data further down changes that same object after it was handed over.
            ShowImageEngine.getInstance().updateImageDataList(imgList, 2);

            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra(IntentData.IMAGE_MESSAGE_LOCAL_URL, param.filePath);// 显示图片的本地地址
            intent.putExtra(IntentData.IMAGE_CONVERSATION_ID, param.conversationId);// 当前消息的会话ID
            intent.putExtra(IntentData.IMAGE_MESSAGE_ID, param.messageId);// 当前消息的消息ID
            intent.putExtra(IntentData.IMAGE_MESSAGE_REMOTE_ID, param.messageRemoteId);// 当前消息的消息RemoteID
            intent.putExtra(IntentData.IMAGE_MESSAGE_SUBID, param.messageSubId);// 当前消息的子ID
            // The top bar is on by default; favourite, multi-favourite and multi-record sources
            // turn it off.
            boolean hasTopBar = true;
            if (FromType.TYPE_FROM_COLLECTION_FAVORITOR == param.fromType
                    || FromType.TYPE_FROM_COLLECTION_MULIT_FAVORITOR == param.fromType
                    || FromType.TYPE_FROM_CONVERSATIO_MULTI_RECORD == param.fromType) {
                hasTopBar = false;
            }
            intent.putExtra(IntentData.HAS_TOP_BAR, hasTopBar);// 是否有TopBar
            // Launch type follows the top bar: with a bar it is TYPE_BY_FILE_IMAGE_ID, without one
            // it is TYPE_BY_IMAGE_PATH. Example: fromType 3 gives no bar and TYPE_BY_IMAGE_PATH,
            // while fromType 1 gives a bar and TYPE_BY_FILE_IMAGE_ID.
            int launchType = LaunchType.TYPE_BY_IMAGE_PATH;
            if (hasTopBar) {
                launchType = LaunchType.TYPE_BY_FILE_IMAGE_ID;
            }
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, launchType);
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, param.fromType);
            // Popup animation is used for every source except a conversation, e.g. false for
            // fromType 1 and true for fromType 12.
            intent.putExtra("popupAnimation",
                    (FromType.TYPE_FROM_CONVERSATION != param.fromType));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra(IntentData.OPEN_WATER_MASK, param.openWaterMask);
            intent.putExtra(IntentData.IS_SECRET, param.isSecretFile);
            intent.putExtra(IntentData.IS_SAAS_MESSAGE, isSaasMessage);
            // Written under EXTRA_HIDE_PREVIEW_MENU_LIST, a key distinct from the
            // HIDE_PREVIEW_MENU_LIST used by the String[] builders.
            intent.putExtra(IntentData.EXTRA_HIDE_PREVIEW_MENU_LIST, param.hidePreviewMenuList);
            // When the path yields a file name, it is stored both as an extra and on the data
            // entry. The cast selects the CharSequence overload of putExtra, so readers must fetch
            // it with getCharSequenceExtra.
            String fileName = FileUtil.getFileName(param.filePath);
            if (!TextUtils.isEmpty(fileName)) {
                intent.putExtra("original_file_name", (CharSequence) fileName);
                data.setFileName(com.tencent.wework.common.utils.StringUtil.toString(fileName));
            }
            intent.setAction(LAUNCH_ACTION);// 设置ACTION

            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
            WwLog.d(TAG, "startActivityByImagePath: ", param.filePath);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByImagePath: ", e);
        }
    }

    /**
     * Mail attachments always open with a top bar and use the mailbox watermark setting rather
     * than the image one; index and url are passed through without checks.
     */
    public static void startActivityByMailImageAttachment(Mail mail, int index, String url) {
        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra(IntentData.MAIL, mail);
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, FromType.TYPE_FROM_MAIL_COMPOSE);
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_MAIL_IMAGE_ATTACHMENT);
            intent.putExtra(IntentData.MAIL_ATTACHMENT_INDEX, index);
            intent.putExtra(IntentData.MAIL_ATTACHMENT_PATH, url);
            intent.putExtra(IntentData.HAS_TOP_BAR, true);// 是否有TopBar
            intent.putExtra("popupAnimation", true);
            intent.putExtra(IntentData.OPEN_WATER_MASK,
                    EnterpriseManagerEngine.isMailboxWatermarkEnabled());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByImagePath: ", e);
        }
    }

    /* 根据本地文件路径启动大图页面 */
    public static void startActivityByImagePath(String filePath) {
        // Single-path launch with no message ids. Nothing goes to ShowImageEngine; only the path
        // is written, under IMAGE_MESSAGE_LOCAL_URL.
        if (TextUtils.isEmpty(filePath))
            return;

        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra(IntentData.IMAGE_MESSAGE_LOCAL_URL, filePath);// 显示图片的地址
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra("popupAnimation", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
            WwLog.d(TAG, "startActivityByImagePath: ", filePath);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByImagePath: ", e);
        }
    }

    public static boolean startActivityByImagePath(String[] imagePathArray, int defaultIndex) {
        // Passes no hidden menu items and fromType 0, which matches no FromType constant.
        // isFullScreen therefore returns false for this path launch, as it does for any unlisted
        // source.
        return startActivityByImagePath(null, imagePathArray, defaultIndex, 0,
                EnterpriseManagerEngine.isImageWatermarkEnabled());
    }

    public static void startActivityFromJsApi(String[] hideUiLayList, String[] imagePathArray,
            String requestHeader, int defaultIndex, int fromType, boolean openWaterMask) {
        // Null and empty arrays are logged separately, and neither opens anything.
        if (imagePathArray == null) {
            WwLog.w(TAG, "startActivityFromJsApiImgPreView urlArray is null");
            return;
        }

        if (imagePathArray.length < 1) {
            WwLog.w(TAG, "startActivityFromJsApiImgPreView urlArray is empty");
            return;
        }

        // 参数检查
        if (defaultIndex < 0 || defaultIndex >= imagePathArray.length) {
            // An out-of-range start index falls back to 0.
            defaultIndex = 0;
        }

        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra(IntentData.HIDE_PREVIEW_MENU_LIST, hideUiLayList);
            intent.putExtra(IntentData.IMAGE_URL_ARRAY, imagePathArray);
            intent.putExtra(IntentData.IMAGE_URL_ARRAY_INIT_INDEX, defaultIndex);
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra("popupAnimation", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);

            intent.putExtra(IntentData.OPEN_WATER_MASK, openWaterMask);
            // Unlike the String[] path overload below, this also passes the request header and
            // marks the launch as coming from the JS API.
            intent.putExtra(IntentData.REQUEST_HEADER, requestHeader);
            intent.putExtra(IntentData.IS_FROM_JSAPI, true);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
            WwLog.d(TAG, "startActivityFromJsApiImgPreView: ", imagePathArray.length, defaultIndex);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityFromJsApiImgPreView: ", e);
        }
    }

    public static boolean startActivityByImagePath(String[] hideUiLayList,
            String[] imagePathArray, int defaultIndex, int fromType, boolean openWaterMask) {
        // Returns false for null or empty input or when building or starting throws, and true once
        // startActivity returns. The paths travel in IMAGE_URL_ARRAY, not through ShowImageEngine.
        if (imagePathArray == null || imagePathArray.length < 1) {
            return false;
        }

        // 参数检查
        if (defaultIndex < 0 || defaultIndex >= imagePathArray.length) {
            defaultIndex = 0;
        }

        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra(IntentData.HIDE_PREVIEW_MENU_LIST, hideUiLayList);
            intent.putExtra(IntentData.IMAGE_URL_ARRAY, imagePathArray);
            intent.putExtra(IntentData.IMAGE_URL_ARRAY_INIT_INDEX, defaultIndex);
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra("popupAnimation", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);

            intent.putExtra(IntentData.OPEN_WATER_MASK, openWaterMask);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
            WwLog.d(TAG, "startActivityByImagePath: ", imagePathArray.length, defaultIndex);

            return true;
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByImagePath: ", e);
        }

        return false;
    }

    /** 云盘查看图片 */
    public static Intent obtainCloudDiskImageFileIntent(Activity activity, String fileId,
            String fileLocalUrl, String objectId, long version, int launchType, int fromType,
            int viewerFrom, boolean isCloudDisk) {
        // Built on the caller's activity with no NEW_TASK flag and no action, and the launch type
        // is whatever the caller passes.
        Intent intent = new Intent(activity, ShowImageController.class);
        intent.putExtra(IntentData.IMAGE_ID, fileId);// 图片id
        intent.putExtra(IntentData.IMAGE_MESSAGE_LOCAL_URL, fileLocalUrl);
        intent.putExtra(IntentData.OBJECT_ID, objectId);
        intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, launchType);
        intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);
        // Literal-key extras: viewerFrom goes under image_message_action_type, and isCloudDisk
        // sets the two flags to opposite values. Example: true hides the file description tips and
        // turns off the long-click menu.
        intent.putExtra("image_message_action_type", viewerFrom);
        intent.putExtra(IntentData.HAS_TOP_BAR, true);// 是否有TopBar
        intent.putExtra("hide_cloud_disk_file_desc_tips", isCloudDisk);
        intent.putExtra("extra_show_long_click_menu", !isCloudDisk);

        return intent;

    }

    /**
     * 根据视频路径启动播放
     * @param videoLocalUrl
     * @param videoPath
     * @param length
     * @param encrypLength
     * @param fromType
     */
    public static void startActivityByVideoPath(String videoLocalUrl, String videoPath,
            long length, long encrypLength, int fromType) {
        // The watermark follows the enterprise image setting, and the conversation and message ids
        // default to 0.
        startActivityByVideoPath(videoLocalUrl, videoPath, length, encrypLength, fromType,
                EnterpriseManagerEngine.isImageWatermarkEnabled(), 0, 0);
    }

    public static void startActivityByVideoPath(String videoLocalUrl, String videoPath,
            long length, long encrypLength, int fromType, boolean openWaterMask,
            long conversationId, long messageId) {
        // An empty videoPath shows a toast and opens nothing; videoLocalUrl may still be empty.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtil.showToast(R.string.can_not_open_this_video, Toast.LENGTH_SHORT);
            return;
        }

        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra(IntentData.IMAGE_MESSAGE_LOCAL_URL, videoLocalUrl);
            // The launch type stays TYPE_BY_IMAGE_PATH even for a video; the VIDEO_PATH extra is
            // what carries the video here.
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra(IntentData.VIDEO_PATH, videoPath);
            intent.putExtra(IntentData.FILE_LENGTH, length);
            intent.putExtra(IntentData.FILE_ENCRYPT_LENGTH, encrypLength);
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);
            intent.putExtra("popupAnimation", true);
            intent.putExtra(IntentData.OPEN_WATER_MASK, openWaterMask);
            intent.putExtra(IntentData.IMAGE_CONVERSATION_ID, conversationId);// 当前消息的会话ID
            intent.putExtra(IntentData.IMAGE_MESSAGE_ID, messageId);// 当前消息的消息ID
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);

            WwLog.d(TAG, "startActivityByVideoPath: ", videoPath);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByVideoPath: ", e);
        }
    }

    /**
     * 根据视频id启动播放
     * @param videoLocalUrl
     * @param videoId
     * @param thumbnailFileId
     * @param length
     * @param encrypLength
     * @param aeskey
     * @param contenttype
     * @param fromType
     * @param encryptkey
     * @param randomKey
     * @param sessionId
     */
    public static void startActivityByVideoId(String videoLocalUrl, String videoId,
            String thumbnailFileId, long length, long encrypLength, byte[] aeskey, int contenttype,
            int fromType, byte[] encryptkey, byte[] randomKey, byte[] sessionId) {
        // Defaults isSaasMessage to false.
        startActivityByVideoId(videoLocalUrl, videoId, thumbnailFileId, length, encrypLength,
                aeskey, contenttype, fromType, encryptkey, randomKey, sessionId, false);
    }

    public static void startActivityByVideoId(String videoLocalUrl, String videoId,
            String thumbnailFileId, long length, long encrypLength, byte[] aeskey, int contenttype,
            int fromType, byte[] encryptkey, byte[] randomKey, byte[] sessionId,
            boolean isSaasMessage) {
        // Opens nothing only when both the local URL and the video id are empty; either one alone
        // is enough.
        if (TextUtils.isEmpty(videoLocalUrl) && TextUtils.isEmpty(videoId))
            return;

        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            intent.putExtra(IntentData.IMAGE_MESSAGE_LOCAL_URL, videoLocalUrl);// 显示视频封面的本地地址
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra(IntentData.VIDEO_ID, videoId);
            intent.putExtra(IntentData.THUMBNAIL_FILEID, thumbnailFileId);
            intent.putExtra(IntentData.FILE_LENGTH, length);
            intent.putExtra(IntentData.FILE_ENCRYPT_LENGTH, encrypLength);
            intent.putExtra(IntentData.FILE_AESKEY, aeskey);
            intent.putExtra(IntentData.FILE_ENCRYPTKEY, encryptkey);
            intent.putExtra(IntentData.FILE_RANDOMKEY, randomKey);
            intent.putExtra(IntentData.FILE_SESSIONID, sessionId);
            intent.putExtra(IntentData.FILE_CONTENTTYPE, contenttype);
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);
            intent.putExtra("popupAnimation", true);
            intent.putExtra(IntentData.IS_SAAS_MESSAGE, isSaasMessage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);

            WwLog.d(TAG, "startActivityByVideoId: ", videoId);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByVideoId: ", e);
        }
    }

    public static void startActivityByImageFileId(String localUrl, final String middleThumbnailId,
            String thumbnailFileId, long fileLength, long encryptFileLength, byte[] aesKey,
            boolean hasHd, long conversationId, long messageId, int actionType, int fromType,
            byte[] encryptkey, byte[] randomKey, byte[] sessionId, int contentType,
            boolean isSaasMessage) {
        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);
            // No input checks. IMAGE_ID carries localUrl here, while the cloud-disk builders put a
            // file id under the same key.
            intent.putExtra(IntentData.IMAGE_ID, localUrl);
            intent.putExtra(IntentData.MIDTHUMBNAIL_FILEID, middleThumbnailId);
            intent.putExtra(IntentData.THUMBNAIL_FILEID, thumbnailFileId);
            intent.putExtra(IntentData.FILE_LENGTH, fileLength);
            intent.putExtra(IntentData.FILE_ENCRYPT_LENGTH, encryptFileLength);
            intent.putExtra(IntentData.FILE_AESKEY, aesKey);
            intent.putExtra(IntentData.FILE_ENCRYPTKEY, encryptkey);
            intent.putExtra(IntentData.FILE_RANDOMKEY, randomKey);
            intent.putExtra(IntentData.FILE_SESSIONID, sessionId);

            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
            intent.putExtra(IntentData.FILE_CONTENTTYPE, contentType);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra("popupAnimation", true);
            // hasHd goes under IS_IMAGE_HAS_HD, which no other builder in this class sets.
            intent.putExtra(IntentData.IS_IMAGE_HAS_HD, hasHd);
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);
            intent.putExtra(IntentData.IMAGE_CONVERSATION_ID, conversationId);
            intent.putExtra(IntentData.IMAGE_MESSAGE_ID, messageId);
            intent.putExtra(IntentData.IS_SAAS_MESSAGE, isSaasMessage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByImagePath: ", e);
        }
    }

    public static void startActivityByWechatData(long conversationId, long messageId,
            int fromType, ShowImageFragment.WechatImageData imageData,
            ShowImageFragment.WechatVideoData videoData, boolean isSaasMessage) {
        try {
            // Writes only the ids, the SaaS flag and the WeChat data. With no launch type or
            // source extra, initData reads TYPE_BY_IMAGE_PATH and TYPE_FROM_CONVERSATION whatever
            // fromType is.
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);

            intent.putExtra(IntentData.IMAGE_CONVERSATION_ID, conversationId);
            intent.putExtra(IntentData.IMAGE_MESSAGE_ID, messageId);
            intent.putExtra(IntentData.IS_SAAS_MESSAGE, isSaasMessage);
            intent.putExtra(IntentData.WECHAT_IMAGE_DATA, imageData);
            intent.putExtra(IntentData.WECHAT_VIDEO_DATA, videoData);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByImagePath: ", e);
        }
    }

    public static void startActivityByWechatData(ShowImageFragment.WechatImageData imageData,
            ShowImageFragment.WechatVideoData videoData, String localUrl, String videoId,
            String videoPath, String thumbnailFileId, long length, long encrypLength,
            byte[] aeskey, int contenttype, int fromType, byte[] encryptkey, byte[] randomKey,
            byte[] sessionId, boolean isSaasMessage) {
        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ShowImageController.class);

            // Combines the WeChat data with the video extras that startActivityByVideoId writes,
            // plus VIDEO_PATH.
            intent.putExtra(IntentData.WECHAT_IMAGE_DATA, imageData);
            intent.putExtra(IntentData.WECHAT_VIDEO_DATA, videoData);

            intent.putExtra(IntentData.IMAGE_MESSAGE_LOCAL_URL, localUrl);// 显示图片的地址
            intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
            intent.putExtra(IntentData.HAS_TOP_BAR, false);// 是否有TopBar
            intent.putExtra(IntentData.VIDEO_ID, videoId);
            intent.putExtra(IntentData.VIDEO_PATH, videoPath);
            intent.putExtra(IntentData.THUMBNAIL_FILEID, thumbnailFileId);
            intent.putExtra(IntentData.FILE_LENGTH, length);
            intent.putExtra(IntentData.FILE_ENCRYPT_LENGTH, encrypLength);
            intent.putExtra(IntentData.FILE_AESKEY, aeskey);
            intent.putExtra(IntentData.FILE_ENCRYPTKEY, encryptkey);
            intent.putExtra(IntentData.FILE_RANDOMKEY, randomKey);
            intent.putExtra(IntentData.FILE_SESSIONID, sessionId);
            intent.putExtra(IntentData.FILE_CONTENTTYPE, contenttype);
            intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);
            intent.putExtra(IntentData.IS_SAAS_MESSAGE, isSaasMessage);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(LAUNCH_ACTION);// 设置ACTION
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch (Exception e) {
            WwLog.w(TAG, "startActivityByImagePath: ", e);
        }
    }

    public static Intent obtainCloudDiskIntent(Activity activity, String fileId,
            String fileLocalUrl, String objectId, CloudDiskProto.CloudObjectEntry objectEntry) {
        Intent intent = new Intent(activity, ShowImageController.class);

        intent.putExtra(IntentData.IMAGE_ID, fileId);// 图片id
        intent.putExtra(IntentData.IMAGE_MESSAGE_LOCAL_URL, fileLocalUrl);
        intent.putExtra(IntentData.OBJECT_ID, objectId);
        // The proto entry is serialized with MessageNano.toByteArray, so a reader must parse
        // OBJECT_ENTRY back into the same message type.
        intent.putExtra(IntentData.OBJECT_ENTRY, MessageNano.toByteArray(objectEntry));
        intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
        intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, FromType.TYPE_FROM_CLOUD_DISK);
        intent.putExtra(IntentData.HAS_TOP_BAR, true);// 是否有TopBar
        // NEW_TASK is added even though an Activity builds this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(LAUNCH_ACTION);// 设置ACTION

        return intent;
    }

    public static Intent obtainIntentByImagePath(Context context, String filePath,
            long conversationId, long messageId, long remoteId, long subId, int fromType,
            Intent relIntent) {
        // Pushes a one-entry list to ShowImageEngine before building, so calling this has that
        // effect even if the intent is never started.
        List<IShowImageData> fileUrls = new ArrayList<IShowImageData>();
        PathShowImageData data = new PathShowImageData(filePath, conversationId, messageId,
                remoteId, subId, fromType);
        fileUrls.add(data);
        ShowImageEngine.getInstance().updateImageDataList(fileUrls, 2);

        Intent intent = new Intent(context, ShowImageController.class);
        intent.putExtra(IntentData.IMAGE_MESSAGE_LOCAL_URL, filePath);// 显示图片的地址
        intent.putExtra(IntentData.IMAGE_CONVERSATION_ID, conversationId);// 当前消息的会话ID
        intent.putExtra(IntentData.IMAGE_MESSAGE_ID, messageId);// 当前消息的消息ID
        intent.putExtra(IntentData.IMAGE_MESSAGE_REMOTE_ID, remoteId);// 当前消息的消息RemoteID
        intent.putExtra(IntentData.IMAGE_MESSAGE_SUBID, subId);// 当前消息的子ID
        intent.putExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
        intent.putExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE, fromType);
        // Popup animation is used for every source except a conversation.
        intent.putExtra("popupAnimation",
                (FromType.TYPE_FROM_CONVERSATION != fromType));
        // The top bar is hidden for favourite, multi-favourite, multi-record and storage sources.
        // Storage is in this list but not in the Param-based builder's list, so fromType 10 gives
        // false here and true there.
        intent.putExtra(
                IntentData.HAS_TOP_BAR,
                (FromType.TYPE_FROM_COLLECTION_FAVORITOR != fromType
                        && FromType.TYPE_FROM_COLLECTION_MULIT_FAVORITOR != fromType
                        && FromType.TYPE_FROM_CONVERSATIO_MULTI_RECORD != fromType
                        && FromType.TYPE_FROM_STORAGE != fromType));

        // relIntent is nested whole under extra_data. Its water_mask and original_file_name, when
        // non-empty, are copied to the top level and onto the data entry that was already given to
        // the engine.
        if (relIntent != null) {
            intent.putExtra("extra_data", relIntent);
            String makeName = relIntent.getStringExtra("water_mask");
            if (!TextUtils.isEmpty(makeName)) {
                intent.putExtra("water_mask", makeName);
                data.setWaterMask(makeName);
            }

            CharSequence orignalFileName = relIntent
                    .getCharSequenceExtra("original_file_name");
            if (!TextUtils.isEmpty(orignalFileName)) {
                intent.putExtra("original_file_name", orignalFileName);
                data.setFileName(com.tencent.wework.common.utils.StringUtil.toString(orignalFileName));
            }
        }

        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context;
        // an Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /* 添加视频下载页面的观察者 */
    private void addDownloadObserver() {
        // Registers for TOPIC_DOWNLOAD; initData calls this only for the known launch types.
        WwUtil.getEventCenter().registerEventListener(this, EVENT_TOPIC);
    }

    /* 删除视频下载页面的观察者 */
    private void removeDownloadObserver() {
        // Unregisters with the same topic array; onDestroy calls this for every launch type,
        // whether or not it registered.
        WwUtil.getEventCenter().unregisterEventListener(EVENT_TOPIC, this);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        // A missing launch type is read as TYPE_BY_IMAGE_PATH and a missing source as
        // TYPE_FROM_CONVERSATION.
        mLauchType = getIntent().getIntExtra(IntentData.LAUNCH_ACTION_TYPE, LaunchType.TYPE_BY_IMAGE_PATH);
        mFromType = getIntent().getIntExtra(IntentData.IMAGE_MESSAGE_FROM_TYPE,
                FromType.TYPE_FROM_CONVERSATION);
        // No builder in this class writes ANIMATE_TYPE, so the scale animation applies only when a
        // caller adds that extra.
        mAnimateType = getIntent().getIntExtra(IntentData.ANIMATE_TYPE, AnimateType.TYPE_DEFAULT);

        // Every LaunchType value creates the fragment and subscribes to downloads. Any other value
        // leaves mFragment null and registers nothing, and initView still passes mFragment on.
        switch (mLauchType) {
            case LaunchType.TYPE_BY_IMAGE_ID:
            case LaunchType.TYPE_BY_IMAGE_PATH:
            case LaunchType.TYPE_BY_MAIL_IMAGE_ATTACHMENT:
            case LaunchType.TYPE_BY_FILE_IMAGE_ID:
            case LaunchType.TYPE_BY_VIDEO_ID_OR_PATH: {
                mFragment = new ShowImageFragment();
                addDownloadObserver();
                break;
            }
            default:
                break;
        }

        // Scale launches replace the default enter transition with common_pop_up for the new
        // screen and persistent for the screen below it.
        if (mAnimateType == AnimateType.TYPE_SCALE_IN_SCALE_OUT) {
            overridePendingTransition(R.anim.common_pop_up,
                    R.anim.persistent);
        }
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Sets the fragment_container layout before the base class builds its own layout.
        setContentView(R.layout.fragment_container);
        return super.initLayout(layoutInflater);
    }

    @Override
    public void initView() {
        super.initView();

        // Hands the launch intent to the fragment, so every extra the builders wrote reaches it;
        // this relies on initData having created mFragment.
        changeToFragment(mFragment, getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the fragment after the base class has handled it.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isFullScreen() {
        // Starts true. TYPE_BY_IMAGE_PATH stays full screen only for the five listed sources, mail
        // attachments and file images are never full screen, and other launch types keep true.
        // Example: TYPE_BY_IMAGE_PATH with fromType 12 gives false and with fromType 1 gives true;
        // TYPE_BY_VIDEO_ID_OR_PATH reaches the default branch and stays true.
        boolean fullScreen = true;
        switch (mLauchType) {
            case LaunchType.TYPE_BY_IMAGE_ID:
                break;
            case LaunchType.TYPE_BY_IMAGE_PATH:
                fullScreen = false;
                if (FromType.TYPE_FROM_CONVERSATIO_MULTI_RECORD == mFromType
                        || FromType.TYPE_FROM_COLLECTION_FAVORITOR == mFromType
                        || FromType.TYPE_FROM_STORAGE == mFromType
                        || FromType.TYPE_FROM_COLLECTION_MULIT_FAVORITOR == mFromType
                        || (FromType.TYPE_FROM_CONVERSATION == mFromType)) {
                    fullScreen = true;
                }

                break;
            case LaunchType.TYPE_BY_MAIL_IMAGE_ATTACHMENT:
            case LaunchType.TYPE_BY_FILE_IMAGE_ID:
                fullScreen = false;
                break;

            default:
                break;
        }

        return fullScreen;
    }

    @Override
    public void finish() {
        // super.finish runs first. Scale launches then replace the exit transition with
        // common_pop_down, mirroring the enter animation set in initData.
        super.finish();

        if (mAnimateType == AnimateType.TYPE_SCALE_IN_SCALE_OUT) {
            overridePendingTransition(R.anim.persistent,
                    R.anim.common_pop_down);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the base class tears down.
        removeDownloadObserver();

        super.onDestroy();
    }

    @Override
    public void onTPFEvent(String topic, int code, int finish, int total, Object user) {
        super.onTPFEvent(topic, code, finish, total, user);

        // Relays TOPIC_DOWNLOAD events as show-image video events. Code 1 passes finish and total
        // through as progress. Code 2 treats finish as an error code, with 0 meaning success.
        // Example: code 2 with finish -3 dispatches DOWNLOAD_FAIL carrying -3, and with finish 0
        // it dispatches DOWNLOAD_COMPLETE with zeros. The user object, logged as the file id, is
        // forwarded unchanged, and other topics and codes reach only super.
        if (TOPIC_DOWNLOAD.equals(topic)) {
            if (MSGCODE_DOWNLOAD_PROGRESS == code) {
                // Logs progress directly at verbose level through android.util.Log, since these
                // events arrive often.
                android.util.Log.v(TAG,
                        "MSGCODE_DOWNLOAD_PROGRESS fileId: " + user + " finish: " + finish
                                + " total: " + total);
                WwUtil.getEventCenter().dispatchEvent(EventTopic.TOPIC_SHOW_IMAGE_VIDEO_DOWNLOAD,
                        EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_PROGRESS, finish, total, user);
            } else if (MSGCODE_DOWNLOAD_COMPLETED == code) {
                WwLog.d(TAG, "MSGCODE_DOWNLOAD_COMPLETED fileId ", user, " errorCode: ", finish);
                if (finish == 0) {
                    WwUtil.getEventCenter().dispatchEvent(EventTopic.TOPIC_SHOW_IMAGE_VIDEO_DOWNLOAD,
                            EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_COMPLETE, 0, 0, user);
                } else {
                    WwUtil.getEventCenter().dispatchEvent(EventTopic.TOPIC_SHOW_IMAGE_VIDEO_DOWNLOAD,
                            EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_FAIL, finish, 0, user);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Broadcasts the pause code on the video-selected topic, with no payload, each time the
        // activity is paused.
        WwUtil.getEventCenter().dispatchEvent(EventTopic.TOPIC_SHOW_IMAGE_VIDEO_SELECTED,
                EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_PAUSE, 0, 0, null);
    }

    @Override
    public boolean shouldShowWaterMask() {
        // False while mFragment is null; otherwise the fragment decides, based on the extras it
        // read.
        return mFragment != null ? mFragment.isOpenWaterMask() : false;
    }

    @Override
    public boolean fullWaterMask() {
        // Constant answers to the base class's queries; they do not depend on the launch type or
        // source.
        return true;
    }

    @Override
    public boolean controlOrientationBySelf() {
        return true;
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }
}
