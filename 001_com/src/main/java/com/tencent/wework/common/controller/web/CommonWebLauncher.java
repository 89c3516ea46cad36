/*
 * Builds Intents that open one of two web view activities by class name, filling in the page
 * title, URL and optional message, conversation, source and auth extras under the key constants
 * declared here. The obtainIntent variants only return the Intent, so the caller must start it;
 * when given a non-null ICommonWebIntentCallback, they also pack it through IntentFactory so the
 * opened page can report back. The startWebActivity and startAuthWebActivity overloads start the
 * page themselves from the application context through WwUtil. The shorter overloads forward to
 * the nine-argument one with zeroed ids, source -1 and a fixed auth type. startWebAuthActivity
 * instead starts the page for a result on the given activity.
 */
package com.tencent.wework.common.controller.web;

import android.app.Activity;
import android.content.Intent;

import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.utils.WwUtil;

public class CommonWebLauncher {
    public static final String TOPIC_STATIC_EVENT = "TOPIC_STATIC_EVENT";

    /**
     * Readers must use getLongExtra for the message id, conversation id and remote id and
     * getIntExtra for the sub id, matching the types put below.
     */
    public static final String EXTRA_RELATED_MESSAGE_ID = "extra_related_message_id";
    public static final String EXTRA_RELATED_MESSAGE_CONV_ID = "extra_related_conv_id";
    public static final String EXTRA_RELATED_MESSAGE_SUB_ID = "extra_related_message_sub_id";
    public static final String EXTRA_RELATED_MESSAGE_REMOTE_ID = "extra_related_remote_message_id";

    /**
     * Stored as an int; the two-argument overloads pass -1.
     */
    public static final String EXTRA_FROM_TYPE = "extra_from_type"; // 从哪里进来的

    public static final String EXTRA_MAIL_ATTACHMENT_PATH = "extra_mail_attachment_path";
    public static final String EXTRA_MAIL_ATTACHMENT_INDEX = "extra_mail_attachment_index";

    /**
     * Only the six-argument startWebActivity writes this boolean.
     */
    public static final String EXTRA_IS_CAN_FAV = "extra_is_can_fav";
    /**
     * Holds whatever IntentFactory.build returns for the callback; the key is absent when no
     * callback is given, so readers must handle its absence.
     */
    public static final String EXTRA_KEY_CALLBACK_ACTIVITY = "extra_key_callback_activity";

    //当前页面是否有更多操作按钮
    public static final String EXTRA_HAS_DO_MORE_OP = "extra_has_do_more_op";

    //是否是邮箱的内容页面
    public static final String EXTRA_MAIL = "extra_mail";

    public static final String EXTRA_WEB_VIEW_COOKIE = "extra_web_view_cookie";
    public static final String EXTRA_WEB_IMAGE_CONTENT_URL = "extra_web_image_content_url";

    /**
     * Distinct int codes 0, 1 and 2; a new code needs a value not already taken.
     */
    public interface MsgCodeStatic {
        static final int MSG_LISHI_H5_BTN_REFRESH = 0;
        static final int MSG_PAGE_FINISH_FORCE = 1;
        static final int MSG_ON_WX_BUSINESS_URL_BACK = 2;
    }

    /**
     * Returns an Intent for the full web view activity without starting it. The long ids are
     * stored as long extras, and messageSubId, fromType and authType as ints.
     */
    public static Intent obtainIntent(Activity activity, String contentTitle, String contentUrl, long messageId, long messageRemoteId,
                                      int messageSubId, long convId, int fromType, int authType, boolean hasDoMoreOp, ICommonWebIntentCallback callback) {
        Intent intent = new Intent();
        // The target is named by string, so renaming that activity breaks this only at run time.
        intent.setClassName(activity, "com.tencent.wework.common.controller.CommonWebViewActivity");

        //初始化intent
        intent.putExtra("extra_web_title", contentTitle);
        intent.putExtra("extra_web_url", contentUrl);
        intent.putExtra(EXTRA_RELATED_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_RELATED_MESSAGE_SUB_ID, messageSubId);
        intent.putExtra(EXTRA_RELATED_MESSAGE_CONV_ID, convId);
        intent.putExtra(EXTRA_RELATED_MESSAGE_REMOTE_ID, messageRemoteId);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_HAS_DO_MORE_OP, hasDoMoreOp);
        intent.putExtra("extra_auth_type", authType);

        // With a null callback the extra is left out entirely rather than stored as null.
        if (callback != null) {
            intent.putExtra(EXTRA_KEY_CALLBACK_ACTIVITY, IntentFactory.build(callback));
        }
        return intent;
    }

    /**
     * 公共web浏览启动器
     */
    public static void startWebActivity(String title, String url, long messageId, long messageRemoteId, int messageSubId, long convId, int fromType, int authType, boolean hasDoMoreOp) {
        // Resolves the component against the application context, so no caller activity is needed.
        // Unlike obtainIntent, this adds no callback extra.
        Intent intent = new Intent();
        intent.setClassName(WwUtil.APPLICATION_CONTEXT, "com.tencent.wework.common.controller.CommonWebViewActivity");

        //初始化intent
        intent.putExtra("extra_web_title", title);
        intent.putExtra("extra_web_url", url);
        intent.putExtra(EXTRA_RELATED_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_RELATED_MESSAGE_SUB_ID, messageSubId);
        intent.putExtra(EXTRA_RELATED_MESSAGE_CONV_ID, convId);
        intent.putExtra(EXTRA_RELATED_MESSAGE_REMOTE_ID, messageRemoteId);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_HAS_DO_MORE_OP, hasDoMoreOp);
        intent.putExtra("extra_auth_type", authType);

        WwUtil.startActivitySafely(intent);
    }

    /**
     * 使用Android自带的webview控件实现的公共web浏览启动器
     */
    public static Intent obtainIntentAndroidWebView(Activity activity, String contentTitle, String contentUrl, boolean hasDoMoreOp, ICommonWebIntentCallback callback) {
        // Targets the separate Android WebView activity and carries only the title, URL,
        // more-options flag and optional callback, so that page receives no message ids and no
        // auth type.
        Intent intent = new Intent();
        intent.setClassName(activity, "com.tencent.wework.common.controller.AndroidWebViewActivity");

        //初始化intent
        intent.putExtra("extra_web_title", contentTitle);
        intent.putExtra("extra_web_url", contentUrl);
        intent.putExtra(EXTRA_HAS_DO_MORE_OP, hasDoMoreOp);

        if (callback != null) {
            intent.putExtra(EXTRA_KEY_CALLBACK_ACTIVITY, IntentFactory.build(callback));
        }
        return intent;
    }

    /**
     * Same as the nine-argument overload with hasDoMoreOp set to true.
     */
    public static void startWebActivity(String contentTitle, String contentUrl, long messageId,
                                        long messageRemoteId, int messageSubId, long convId, int fromType, int authType) {
        startWebActivity(contentTitle, contentUrl, messageId, messageRemoteId, messageSubId,
                convId, fromType, authType, true);
    }

    /**
     * Opens a page with no related message (ids 0, source -1) using AUTH_TYPE_ST.
     */
    public static void startAuthWebActivity(String contentTitle, String contentUrl) {
        startWebActivity(contentTitle, contentUrl, 0L, 0L, 0,
                0, -1, CommonWebViewActivity_AuthType.AUTH_TYPE_ST);
    }

    /**
     * Same defaults as startAuthWebActivity, but with AUTH_TYPE_NONE.
     */
    public static void startWebActivity(String contentTitle, String contentUrl) {
        startWebActivity(contentTitle, contentUrl, 0L, 0L, 0,
                0, -1, CommonWebViewActivity_AuthType.AUTH_TYPE_NONE);
    }


    /**
     * Variant with a favourite flag. The conversation id is always 0L, and no remote id, source or
     * auth type extras are put, so the activity sees none of them.
     */
    public static void startWebActivity(String contentTitle, String contentUrl,
                                        long messageId, int messageSubId, boolean isCanFav, boolean hasDoMoreOp) {
        Intent intent = new Intent();
        intent.setClassName(WwUtil.APPLICATION_CONTEXT, "com.tencent.wework.common.controller.CommonWebViewActivity");

        //初始化intent
        intent.putExtra("extra_web_title", contentTitle);
        intent.putExtra("extra_web_url", contentUrl);
        intent.putExtra(EXTRA_RELATED_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_RELATED_MESSAGE_SUB_ID, messageSubId);
        intent.putExtra(EXTRA_RELATED_MESSAGE_CONV_ID, 0L);
        intent.putExtra(EXTRA_IS_CAN_FAV, isCanFav);
        intent.putExtra(EXTRA_HAS_DO_MORE_OP, hasDoMoreOp);
        WwUtil.startActivitySafely(intent);
    }

    /**
     * Starts for a result on the given activity, so its onActivityResult receives requestCode; the
     * component is still resolved against the application context. Only the title, URL and
     * authType are put.
     */
    public static void startWebAuthActivity(Activity activity, String contentTitle, String contentUrl, int authType, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(WwUtil.APPLICATION_CONTEXT, "com.tencent.wework.common.controller.CommonWebViewActivity");

        //初始化intent
        intent.putExtra("extra_web_title", contentTitle);
        intent.putExtra("extra_web_url", contentUrl);
        intent.putExtra("extra_auth_type", authType);
        activity.startActivityForResult(intent, requestCode);
    }
}
