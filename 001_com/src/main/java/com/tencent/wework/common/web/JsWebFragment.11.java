package com.tencent.wework.common.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppAuthHelper;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.controller.SettingGestureActivity;
import com.tencent.weworklocal.foundation.callback.CheckJSAPICallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JsWebFragment extends SuperFragment implements View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener {
    static boolean DEBUG = false;
    static String sDebugRegex = null;
    static String sDebugReplaceString = null;

    protected Context mContext;

    int mFromType;

    private Mail mMail;
    private int mMailAttachmentIndex;
    private long mMessageId;
    private long mMessageRemoteId;
    private int mMessageSubId;
    private WebViewPermission mWebViewPermission;
    private String mLishiH5CollectCallbackId;
    String mFailUrl;
    View.OnClickListener mOnRefreshListener;

    public static class WebViewEventItem {
        public static final String TOPIC_WEB_VIEW_EVENT = "topic_web_view_event";
        private String mEventName = null;
        private Map<String, Object> mParam = null;

        public String getEventName() {
            return mEventName;
        }

        public void setEventName(String eventName) {
            this.mEventName = eventName;
        }

        public Map<String, Object> getParam() {
            return mParam;
        }

        public void setParam(Map<String, Object> param) {
            this.mParam = param;
        }

        @Override
        public String toString() {
            return StringUtil.formatArguments(
                    "mEventName", mEventName,
                    "mParam", mParam
            );
        }
    }

    /**
     * errType 0 restores the normal page. Any other value shows the error page, and 3 means a
     * certificate error whose detail comes from the SSL code table.
     */
    private void setErrorPageMode(int errType, int errorCode, String description, String failingUrl,
                                  SslErrorHandler handler) {
        WwLog.i("JsWebFragment.Url", "setErrorPageMode", errType, errorCode, description, failingUrl);

        // Final copy so the click listener below can capture it.
        final int type = errType;

        // 正常网页模式
        if (errType == 0) {
            ViewUtil.setViewGone(mWebErrorPageView);
            ViewUtil.setViewVisible(mWebView);

            // Clears the refresh listener set by error mode, so taps on a normal page are not
            // caught by the layout.
            if (mWebPageLayout != null)
                mWebPageLayout.setOnClickListener(null);

            if (null != mTopBar) {
                if (null != mWebView && mWebView.canGoBack()) {
                    setTopBarViewMainTitlePosition(false, mTitle);
                } else {
                    setTopBarViewMainTitlePosition(true, mTitle);
                }
            }
            return;
        }

        // 错误页面模式
        if (null != mTopBar) {
            if (null != mWebView && mWebView.canGoBack()) {
                setTopBarViewMainTitlePosition(false, WwUtil.getString(R.string.common_tips));
            } else {
                setTopBarViewMainTitlePosition(true, WwUtil.getString(R.string.common_tips));
            }
        }
        ViewUtil.setViewVisible(mWebErrorPageView);
        // Invisible rather than gone, so the web view keeps its layout space while the error page
        // covers it.
        ViewUtil.setViewInvisible(mWebView);
        ViewUtil.setViewGone(mProgressBar);

        if (mWebErrorPageView != null) {
            mWebErrorPageView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.web_page_refresh);

            //隐藏描述
            mWebErrorPageView.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_DESC, false);

            //显示底部 “显示详情”
            mWebErrorPageView.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK, true);

            //中间大字显示
            mWebErrorPageView.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS, true);
            //隐藏底部提示
            mWebErrorPageView.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_SUB_TIPS, false);

            //隐藏点击刷新按钮，点击事件在webPageLayout上
            mWebErrorPageView.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON, false);
            // The main button is hidden, so the whole page layout becomes the tap target for
            // refresh. The normal-mode branch clears this listener again.
            mWebPageLayout.setOnClickListener(mOnRefreshListener);

            mWebErrorPageView.setText(EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS, R.string.js_web_err_stop2);
        }

        // Changing topMargin in place does not trigger a relayout. Passing the same params back
        // through setLayoutParams does.
        View iconView = mRootView.findViewById(EmptyViewStub.EMPTY_VIEW_ID_ICON);
        if (iconView != null) {
            ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).topMargin = WwUtil.dip2px(71.33f);
            iconView.setLayoutParams(iconView.getLayoutParams());
        }

        View subLinkView = mRootView.findViewById(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK);
        if (subLinkView != null) {
            RelativeLayout.LayoutParams linkParam = (RelativeLayout.LayoutParams) subLinkView.getLayoutParams();
            //在字体的下方
            linkParam.getRules()[RelativeLayout.BELOW] = EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS;
            subLinkView.setLayoutParams(subLinkView.getLayoutParams());
        }

        StatisticsUtil.addCommonRecordByVid(78503131, "open_url_error_unable", 1);

        mFailUrl = failingUrl;
        final TextView showDetail = (TextView) mRootView.findViewById(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK);
        showDetail.setText(R.string.js_web_err_show_detail);

        Drawable forward = WwUtil.APPLICATION_CONTEXT.getResources()
                .getDrawable(R.drawable.web_err_forward);
        Rect bounds = forward.getBounds();
        // setCompoundDrawables uses the drawable's own bounds, not its intrinsic size, so the
        // arrow is sized here to 5 x 10.2 dp.
        forward.setBounds(bounds.left, bounds.top, bounds.left + WwUtil.dip2px(5.0f), bounds.top + WwUtil.dip2px(10.2f));
        showDetail.setCompoundDrawables(null, null, forward, null);

        // 类型 3 为证书错误
        final String descf = 3 == errType ? JsUtil.getSslErrCodeDesc(errorCode) : getErrString(errorCode);
        showDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail.setText(descf);
                // Drops the arrow once the details are shown.
                showDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (3 == type) {
                    StatisticsUtil.addCommonRecordByVid(78503131, "open_url_error_http_certificate_show_message", 1);
                } else {
                    StatisticsUtil.addCommonRecordByVid(78503131, "open_url_error_unable_show_message", 1);
                }
            }
        });
    }

    MultiWindows.WindowUri multiWindowUri = null;
    protected TopBarView mTopBar = null;
    private ProgressBar mProgressBar = null;
    private ViewGroup mWebPageLayout = null;
    WwWebView mWebView = null;
    protected JsApiHandler mJsApiHandler = null;
    String mUrl = null;
    private String mTitle = null;

    private String mWebDescription;
    private EmptyViewStub mWebErrorPageView;

    int mAuthType = -1;
    private long mConvId = 0;

    protected void notifyJsMessageHandled(String callbackId, Map<String, Object> data) {
        mJsApiHandler.notifyJsMessageHandled(callbackId, data, null);
    }

    /**
     * Fails at once when the API list is null or empty, when config is null, or when the web view
     * has no URL. Permissions are stored against the current URL.
     */
    private void updatePermissions(final I3rdJsInterface jsInterface, final String callbackId, String[] jsApiList, Bundle config) {
        WwLog.d("JsWebFragment", "updatePermissions", callbackId);

        if (null == jsApiList || jsApiList.length <= 0 || null == config) {
            jsInterface.notifyFail(callbackId, "jsapiList is empty");
            return;
        }

        // The URL is read once, before the async check, so the callback records permissions for
        // the page that asked, even if the web view has navigated since.
        final String url = mWebView.getUrl();
        if (TextUtils.isEmpty(url)) {
            jsInterface.notifyFail(callbackId, "url is empty");
            return;
        }
        WwLog.d("JsWebFragment", "updatePermissions go", url);

        WwOpenapi.CheckJsAPIReq req = new WwOpenapi.CheckJsAPIReq();
        String appid = config.getString("verifyAppId");
        if (null != appid) {
            // Optional fields stay unset when the config key is missing. getBytes uses the
            // platform default charset.
            req.appid = appid.getBytes();
            mJsApiHandler.setThirdWebAppid(appid);
        }

        String timestamp = config.getString("verifyTimestamp");
        if (null != timestamp)
            req.timestamp = timestamp.getBytes();

        String nonceStr = config.getString("verifyNonceStr");
        if (null != nonceStr)
            req.noncestr = nonceStr.getBytes();

        String signature = config.getString("verifySignature");
        if (null != signature)
            req.signature = signature.getBytes();

        req.url = url.getBytes();

        // The byte array always has the same length as jsApiList. A null entry leaves a null slot
        // at that index.
        req.jsapilist = new byte[jsApiList.length][];
        for (int i = 0; i < jsApiList.length; ++i) {
            if (null != jsApiList[i])
                req.jsapilist[i] = jsApiList[i].getBytes();
        }

        // The server check runs only when the ALLOW_JS_CALLS setting is off, the page is not an
        // offline app and the URL is not a local H5 login. Otherwise every requested API is
        // granted locally without a server round trip.
        if (!WwSetting.ALLOW_JS_CALLS.get() && !currentIsOfflineApp() && !JsApiHandler.isLocalH5Login(url)) {
            OpenApiEngine.CheckJSAPI(req, new CheckJSAPICallback() {
                @Override
                public void onResult(int errorfirst, int errorSecond, String[] jsApis) {
                    WwLog.d("JsWebFragment", "updatePermissions onResult", url, errorfirst);

                    // Success needs errorfirst 0 and a non-empty list. The permission stored is
                    // the list the server returned, not the list the page requested.
                    if (errorfirst == 0 && jsApis != null && jsApis.length > 0) {
                        JsApiPermissionWrapper jsApiPermission = new JsApiPermissionWrapper(jsApis);
                        mWebViewPermission.update(url, jsApiPermission, 0);
                        jsInterface.notifySuccess(callbackId, null);
                    } else {
                        String result = Arrays.toString(jsApis);
                        jsInterface.notifyFail(callbackId, errorfirst, StringUtil.isNullOrEmpty(result) ? "result is empty" : result);
                    }
                }
            });
        } else {
            JsApiPermissionWrapper jsApiPermission = new JsApiPermissionWrapper(jsApiList);
            mWebViewPermission.update(url, jsApiPermission, 0);
            jsInterface.notifySuccess(callbackId, null);
        }
    }

    private String getErrString(int errorCode) {
        String result = JsUtil.getWebErrCodeDesc(errorCode);
        return result;
    }

    @Override
    public void onTPFEvent(final String topic, final int type, final int param0, final int param1, final Object data) {
        super.onTPFEvent(topic, type, param0, param1, data);
        WwLog.d("JsWebFragment", "onTPFEvent", topic, type, param0, param1, data);

        // TOPIC_STATIC_EVENT type 0 answers the pending collect callback, and type 1000 closes the
        // file preview. Other types are ignored.
        if (TextUtils.equals(topic, "TOPIC_STATIC_EVENT")) {
            switch (type) {
                case 0:
                    onLishiH5BtnRefresh();
                    break;
                case 1000:
                    closeFilePreview();
                    break;
                default:
                    break;
            }
        } else if (TextUtils.equals(topic, WebViewEventItem.TOPIC_WEB_VIEW_EVENT)
                && data instanceof WebViewEventItem) {
            // Forwards the event parameters to the page under the fixed callback id "webView.lpc".
            notifyJsMessageHandled("webView.lpc", ((WebViewEventItem) data).getParam());
        } else if (TextUtils.equals("WWAPIHelper", topic)) {
            // This topic closes the fragment only when mAuthType is 3.
            if (mAuthType == 3)
                finish();
        } else if (TextUtils.equals(topic, "wework.verify.event")) {
            if (type == 24) {
                // The cast requires a String payload for type 24; any other object type throws
                // ClassCastException.
                EnterpriseService.checkThirdPartyAppAuth(getActivity(), (String) data, new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int serverCode, int localCode, int errStep, String errMsg, Common.UserInfo userInfo) {
                        if (serverCode == 0 && localCode == 0) {
                            WwLog.i("JsWebFragment", "checkThirdPartyAppAuth success, verify pass");
                            SettingGestureActivity.handleVerifySuccess(getActivity());
                        } else {
                            WwLog.i("JsWebFragment", "checkThirdPartyAppAuth failed, do nothing, serverCode : ", serverCode,
                                    " localCode : ", localCode, " step : ", errStep, " errMsg : ", errMsg);
                        }
                    }
                });
            }
        }
    }

    private void onLishiH5BtnRefresh() {
        // Runs only after a collect callback id has been recorded. Errors from the JS bridge are
        // logged and swallowed so event dispatch carries on.
        if (null != mLishiH5CollectCallbackId && null != mJsApiHandler) {
            try {
                mJsApiHandler.notifyJsMessageHandled(mLishiH5CollectCallbackId, 0, null);
            } catch (Throwable h) {
                WwLog.w("JsWebFragment", "onLishiH5BtnRefresh err:", h.getMessage());
            }
        }
    }

    /**
     * Returns null unless DEBUG is set. The value is cached in a static field and read again from
     * config for as long as it is blank.
     */
    public static String getDebugRegex() {
        if (!DEBUG) {
            return null;
        }

        if (TextUtil.isNullOrEmptyWithTrim(sDebugRegex)) {
            sDebugRegex = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("JS_WEB_DEBUG_URL_REGEX");
        }
        return sDebugRegex;
    }

    public static String getDebugReplaceString() {
        if (!DEBUG) {
            return null;
        }

        // The replace string defaults to "" when the config key is missing.
        if (TextUtil.isNullOrEmptyWithTrim(sDebugReplaceString)) {
            sDebugReplaceString = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("JS_WEB_DEBUG_URL_REPLACE_STRING", "");
        }
        return sDebugReplaceString;
    }

    /**
     * Returns url unchanged unless DEBUG is on and both url and regex are non-blank. replaceAll
     * treats regex as a pattern and allows $n group references in replaceStr.
     */
    public static String debugReplaceUrl(String url, String regex, String replaceStr) {
        if (!DEBUG) {
            return url;
        }

        if (TextUtil.isNullOrEmptyWithTrim(url)) {
            return url;
        }

        if (TextUtil.isNullOrEmptyWithTrim(regex)) {
            return url;
        }

        String replacedUrl = url.replaceAll(regex, replaceStr);
        ToastUtil.showToast(replacedUrl, 0);
        WwLog.w("JsWebFragment", "debugReplaceUrl: ", url, " -> ", replacedUrl);
        return replacedUrl;
    }

    /**
     * An explicit mTitle wins over the page title. The result is never null.
     */
    private String getWebTitle() {
        if (!StringUtil.isNullOrEmpty(mTitle)) {
            return mTitle;
        }
        String ret = "";
        if (null != mWebView) {
            ret = mWebView.getTitle() == null ? "" : mWebView.getTitle();
        }
        return ret;
    }

    /**
     * Fallback order is content description, then mWebDescription, then target URL. The result is
     * cut to 50 chars, so an 80-char URL becomes its first 50.
     */
    private String getWebDescription() {
        String ret = "";
        if (mWebView != null && !TextUtils.isEmpty(mWebView.getContentDescription())) {
            ret = mWebView.getContentDescription().toString();
        }
        if (StringUtil.isNullOrEmpty(ret)) {
            ret = mWebDescription;
        }
        if (StringUtil.isNullOrEmpty(ret)) {
            ret = getTargetUrl();
        }
        ret = ret.substring(0, Math.min(ret.length(), 50));
        return ret;
    }

    public String getCurrentWebUrl() {
        return null != mWebView ? mWebView.getCurrentUrl() : "";
    }

    /**
     * The loaded URL is preferred, rewritten through ZipAppAuthHelper when a multi-window URI is
     * set. mUrl is used before anything has loaded.
     */
    final String getTargetUrl() {
        if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())) {
            if (null != multiWindowUri) {
                return ZipAppAuthHelper.INSTANCE.getForwardUrl(multiWindowUri, mWebView.getUrl());
            }

            return mWebView.getUrl();
        }

        return mUrl;
    }

    private String getTargetHost() {
        String target = getTargetUrl();
        if (StringUtil.isEmpty(target)) {
            return "";
        }

        // getHost can still return null for a target without a host part.
        Uri uri = Uri.parse(target);
        return uri.getHost();
    }

    /**
     * Network URLs and zip-app URLs use forward type 113. A page opened from a message with an id
     * above 0 uses type 102 instead. Any other case opens no selector.
     */
    private void onForwardMsg() {
        if (WwUtil.isValidNetWorkUrl(mWebView.getUrl())) {
            SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                    113,
                    1, 0L, 1L, null, "", getShareTips(), null);
        } else if (mMessageId > 0) {
            SelectFactory.openSelectForMsgForward(getActivity(),
                    102, 1, mConvId, mMessageId, String.valueOf(mMessageSubId), "", getShareTips());
        } else {
            if (ZipAppAuthHelper.INSTANCE.isZipAppUrl(multiWindowUri, mWebView.getUrl())) {
                SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                        113,
                        1, 0L, 1L, null, "", getShareTips(), null);
            }
        }
    }

    /**
     * Prefixes the title with the link summary string. Any failure gives "".
     */
    private String getShareTips() {
        try {
            CharSequence tips = TextUtils.concat(
                    WwUtil.getString(R.string.conversation_summary_link),
                    mTitle);
            return tips.toString();
        } catch (Throwable th) {
            // 拼接失败时返回空串
        }

        return "";
    }

    /**
     * 转发邮件附件和普通消息
     */
    private void doForwardOrginalMsg(Intent data) {
        if (data == null)
            return;
        ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
        if (items == null)
            return;

        boolean res = false;
        // Without a mail, the chat message is looked up first. If none is found, it falls back to
        // the favourite selection (only when mFromType is 3), then to the selected image item, and
        // finally to forwarding from the intent alone.
        if (mMail == null) {
            MessageItem msgItem = MessageManager.getInstance().getMessageItem(mConvId, mMessageRemoteId, mMessageId, mMessageSubId);
            if (msgItem == null) {
                if (mFromType == 3) {
                    StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_send", 1);
                    CollectionEntity collectionEntity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                    if (collectionEntity != null) {
                        msgItem = collectionEntity.mMsgItem;
                    }
                }
                if (msgItem == null) {
                    msgItem = CollectionFileEngine.getSingleInstance().getSelectedImageItem();
                }
            }
            if (msgItem != null) {
                res = MessageManager.forwardMessage(getActivity(), data, msgItem);
            } else {
                res = MessageManager.forwardMessage(getActivity(), data);
            }
        } else {
            // A mail attachment goes as a file to the first selected contact only, whatever else
            // was selected.
            if (items.length > 0) {
                //转发邮件附件
                String path = Application.getInstance()
                        .GetProfileManager()
                        .GetCurrentProfile()
                        .getServiceManager()
                        .GetMailService()
                        .GetMailAttachmentSavePath(mMail.getInfo().attachList[mMailAttachmentIndex]);
                res = MessageManager.getInstance().sendFileMessage(items[0].getItemId(), path, false);
            }
        }
        if (res) {
            ToastUtil.showToast(R.string.has_sent, 1);
        }
    }

    private void doForwardMsg(Intent data) {
        if (data == null)
            return;
        WwRichmessage.LinkMessage linkMessage = getCurPageLinkMessage();
        ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
        int op = SelectFactory.getForwardOpTypeFromIntent(data);
        MessageManager.SendExtraInfo extra = null;
        WwRichmessage.RichMessage rich = MessageManager.parseRichMessage(data);
        if (rich != null) {
            extra = new MessageManager.SendExtraInfo();
            extra.setRichMessage(rich);
            extra.setSerialSend(true);
        }
        MessageItem msgItem = new MessageItem();
        // Content type 13 carries the current page as a link message.
        msgItem.setContentType(13);
        msgItem.setLinkMessages(linkMessage);
        List<User> users = new ArrayList<User>();
        boolean res = false;
        if (mFromType == 3) {
            StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_send", 1);
        }
        // ContactItem type 1 is collected and sent after the loop. Type 3 is forwarded
        // immediately, with its own toast.
        for (int i = 0; i < items.length; i++) {
            ContactItem item = items[i];
            switch (item.mType) {
                case 1:
                    users.add(item.mUser);
                    break;
                case 3:
                    // A true result here returns from the whole method, so items later in the
                    // array are skipped and nothing is sent to the collected users.
                    if (MessageManager.checkSelfExit(mContext, item.getItemId())) {
                        return;
                    }
                    // The rich-message extra is passed only on this path. The user forwards below
                    // never receive it.
                    if (MessageManager.getInstance().forwardMessage(getActivity(), item.getItemId(), msgItem, extra)) {
                        ToastUtil.showToast(R.string.has_sent, 1);
                    }
                    break;
            }
        }
        if (!WwUtil.isEmpty(users)) {
            // op 0 or -1 sends once to all users together. Any other op sends to each user
            // separately, and the toast shows if at least one send succeeded.
            if (op == 0 || op == -1) {
                if (MessageManager.getInstance().forwardMessage(getActivity(), users.toArray(new User[users.size()]), msgItem)) {
                    res = true;
                }
            } else {
                for (User user : users) {
                    boolean forwardSuc = MessageManager.getInstance().forwardMessage(getActivity(), new User[]{user}, msgItem);
                    res = res | forwardSuc;
                }
            }
        }
        if (res) {
            ToastUtil.showToast(R.string.has_sent, 1);
        }
    }
}
