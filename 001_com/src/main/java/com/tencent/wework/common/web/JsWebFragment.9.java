package com.tencent.wework.common.web;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppAuthHelper;
import com.tencent.wework.contact.utils.SysContactUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.controller.SettingGestureConfigActivity;
import com.tencent.wework.setting.controller.SettingGesturePwdActivity;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.EnterpriseAppMainHelper;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;
import com.tencent.weworklocal.foundation.callback.CheckUriOAuth2Callback2;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.HashSet;

/**
 * 一个用于显示html页面的fragment
 */
public class JsWebFragment extends SuperFragment implements View.OnLongClickListener,
        DownloadListener, TopBarView.IOnButtonClickedListener {

    MultiWindows.WindowUri multiWindowUri = null;

    private String mWebDescription;

    boolean mNeedBlock = true;

    private EnterpriseAppMainHelper mEnterpriseAppMainHelper;

    protected Context mContext;

    protected TopBarView mTopBar = null;

    WwWebView mWebView = null;

    String mUrl = null;

    private String mIcon = null;
    private String mBanner = "";

    private String mCode;

    final boolean handleSslError(SslErrorHandler handler, SslError error,
                                 final String sslErrUrl, String host) {
        if (host != null && (host.endsWith(".qq.com") || host.endsWith(".linkedin.com"))) {
            DialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.web_safe_warning),
                    host + WwUtil.getString(R.string.web_site_safe_check_fail)
                            + ((error != null) ? error.getPrimaryError() : 0),
                    WwUtil.getString(R.string.web_continue_visit), WwUtil.getString(R.string.web_cancel_visit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (DialogInterface.BUTTON_POSITIVE == which) {
                                    handler.proceed();
                                } else {
                                    handler.cancel();
                                }
                            } catch (Throwable e) {

                            }
                        }
                    });

            return true;
        } else {
            isSkipSsl(sslErrUrl, new CommonCallbacks.ICallback() {

                @Override
                public void commonCallback(int opCode, int errCode, int type, String path, Object obj) {
                    WwLog.log(Log.INFO, "JsWebFragment", "commonCallback opCode: " + opCode);
                    if (opCode == 1) {
                        handler.proceed();
                    } else {
                        WwLog.log(Log.INFO, "JsWebFragment", "commonCallback ERR_SSL");
                        // Show the ssl error page
                        setErrorPageMode(3, error.getPrimaryError(), null, sslErrUrl, handler);
                        mTopBar.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                if (!TextUtils.isEmpty(sslErrUrl)) {
                                    DialogUtil.showCommonDialog(getActivity(), "ssl err url:", sslErrUrl, null, WwUtil.getString(R.string.common_ok));
                                } else {
                                    return false;
                                }
                                return false;
                            }
                        });
                    }
                }
            });
        }

        return false;
    }

    final boolean needVerifyGesutre(String url) {
        String agentid = Uri.parse(url).getQueryParameter("agentid");

        if (!TextUtils.isEmpty(agentid)) {
            // 需要对应app已打开了验证开关
            for (AppItemData itemData : mEnterpriseAppMainHelper.getDataList()) {
                if (itemData.openSendAuth
                        && agentid.equals(itemData.appOpenId + "")) {
                    return true;
                }
            }
        }

        return false;
    }

    final void checkOAuth(final com.tencent.smtt.sdk.WebView view, final String url, final String curretnUrl) {
        WwLog.log(Log.INFO, "JsWebFragment", "shouldOverrideUrlLoading CheckOAuth2URL start");
        OpenApiEngine.CheckOAuth2URL(url, new CheckUriOAuth2Callback2() {
            @Override
            public void onResult(int errorCode, byte[] responseData_) {
                mBanner = "";
                String redirecturl = null; // 鉴权结果中可能带有重定向的url
                try {
                    WwOpenapi.CheckOAuthRsp checkOauthRsp = WwOpenapi.CheckOAuthRsp.parseFrom(responseData_);
                    redirecturl = StringUtil.getStringFromUTF8ByteString(checkOauthRsp.redirecturl);
                    if (ZipAppAuthHelper.INSTANCE.isZipAppAuthUrl(redirecturl)) { // 登陆只做替换，不做拦截
                        WwLog.i("JsWebFragment", "zipapp redirecturl before: " + redirecturl);
                        redirecturl = ZipAppAuthHelper.INSTANCE.replaceZipAppAuthUrl(multiWindowUri, redirecturl);
                        WwLog.i("JsWebFragment", "zipapp redirecturl after: " + redirecturl);
                    }
                    if (checkOauthRsp.filterType == 2) {
                        mBanner = checkOauthRsp.bannerMsg;
                    }
                } catch (Throwable e) {

                }
                updatebanner();
                boolean showConfrim = (!mNeedBlock && redirecturl != null && redirecturl.contains("open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit"))
                        || (curretnUrl != null && curretnUrl.contains("open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit"));
                String urlnew = (showConfrim || TextUtils.isEmpty(redirecturl)) ? url : redirecturl;
                if (TextUtils.isEmpty(urlnew))
                    urlnew = url;
                if (urlnew != null && urlnew.contains("open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit")) {
                    mNeedBlock = false;
                }

                String responseRedirectUri = redirecturl == null ? "" : Uri.decode(redirecturl);
                responseRedirectUri = Uri.parse(responseRedirectUri).getQueryParameter("redirect_uri");

                boolean unsupport = (redirecturl != null && redirecturl.contains("open.work.weixin.qq.com")
                        && redirecturl.contains("err_type=param_err")) ? true : false;
                WwLog.log(Log.INFO, "JsWebFragment", "shouldOverrideUrlLoading CheckOAuth2URL result, errorCode: " + errorCode + ", mBanner: " + mBanner + ", mNeedBlock: " + mNeedBlock
                        + ", isHaveWeixinUa: " + isHaveWeixinUa() + ", isRemoveWxUa: " + unsupport
                        + "\nredirecturl: " + redirecturl + "\nresponseRedirectUri: " + responseRedirectUri + "\ncurretnUrl: " + curretnUrl + "\nmUrl: " + mUrl
                        + "\nurlnew:" + urlnew + "\nurl:" + url);
                if (1100 == errorCode || unsupport) {
                    if (isHaveWeixinUa()) {
                        // 删除微信后的UA重新访问
                        view.getSettings().setUserAgentString(WwWebView.getCustomUserAgentWithoutWx());
                        view.stopLoading();
                        if (!TextUtils.isEmpty(responseRedirectUri)) {
                            view.loadUrl(responseRedirectUri);
                            WwLog.log(Log.INFO, "JsWebFragment", "shouldOverride Oauth url 1 " + responseRedirectUri);
                        } else if (mUrl != null) {
                            view.loadUrl(mUrl);
                            WwLog.log(Log.INFO, "JsWebFragment", "shouldOverride Oauth url 2 " + mUrl);
                        }
                    } else {
                        mNoAuthUrlSet.add(url);
                        view.stopLoading();
                        view.loadUrl(url);
                        WwLog.log(Log.INFO, "JsWebFragment", "shouldOverride Oauth url 3 " + url);
                    }
                } else if (errorCode != 0) {
                    // 鉴权失败，显示错误页
                    setErrorPageMode(1, -1, null, null, null);
                    WwLog.log(Log.INFO, "JsWebFragment", "shouldOverride Oauth url 5 " + url);
                } else {
                    String mUrlnew = getValidUrl(urlnew);
                    mUrl = mUrlnew;
                    view.stopLoading();
                    view.loadUrl(mUrl);
                    WwLog.log(Log.INFO, "JsWebFragment", "shouldOverride Oauth url 4 " + mUrl);
                }
                WwLog.i("JsWebFragment", "shouldOverride checkOAuth", "SetUserAgent", mWebView.getSettings().getUserAgentString());
            }
        });
    }

    HashSet<String> mNoAuthUrlSet;

    /**
     * 处理特定的scheme
     *
     * @param url
     */
    final boolean handlePrivateSchema(final String url) {
        if (!StringUtil.isNullOrEmpty(url) && url.startsWith("tel:")){
            //去掉前缀，提供拨打、复制、添加联系人等选项
            final String number = url.replace("tel:", "");
            QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(getActivity());
            builder.addItem(new QMUIDialogMenuItemView.TextItemView(getActivity(), getString(R.string.phone_call)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //拨打电话
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                        startActivity(intent);
                    }catch (Throwable ex){
                        WwLog.log(Log.WARN,"JsWebFragment","dial num exception",ex);
                    }
                }
            });
            //复制号码
            builder.addItem(new QMUIDialogMenuItemView.TextItemView(getActivity(), getString(R.string.copy_phone_number)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    TextUtil.setClipBoard(number);
                    ToastUtil.showToast(R.string.copy_phone_number_toast, Toast.LENGTH_SHORT);
                }
            });

            //添加通讯录
            builder.addItem(new QMUIDialogMenuItemView.TextItemView(getActivity(), getString(R.string.add_contact)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    addContact(number);
                }
            }).create().show();
            return  true;
        }
        return  false;
    }

    private void addContact(final String number){
        QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(getActivity());
        //添加新增联系人
        builder.addItem(new QMUIDialogMenuItemView.TextItemView(getActivity(), getString(R.string.add_new_contact)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SysContactUtil.addNewContact("", number, "", "");
            }
        });
        //添加已存在联系人
        builder.addItem(new QMUIDialogMenuItemView.TextItemView(getActivity(), getString(R.string.add_to_exist_contact)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SysContactUtil.addExistContact("", number, "", "");
            }
        }).create().show();
    }

    private boolean isHaveWeixinUa() {
        String defua = mWebView.getSettings().getUserAgentString();
        return defua.contains("MicroMessenger");
    }

    final void doPageDescriptionAndIconDefault() {
        if (mWebView.getContentDescription() == null
                || mWebView.getContentDescription().length() <= 0) {
            try {
                if (Build.VERSION.SDK_INT >= 19) {
                    mWebView
                            .evaluateJavascript("var getDescription = function(){" +
                                            "var nodeList = document.getElementsByName(\"description\"); " +
                                            "if(nodeList.length > 0) return nodeList[0].getAttribute(\"content\"); " +
                                            " else return  " +
                                            " document.documentElement.innerText;}; getDescription()",
                                    new ValueCallback<String>() {

                                        @Override
                                        public void onReceiveValue(final String html) {
                                            if (!StringUtil.isNullOrEmpty(html)) {
                                                if (html.startsWith("\"")) {
                                                    try {
                                                        String result = html.split("\"")[1].trim();
                                                        mWebDescription = result.replace("\\n", " ");
                                                    } catch (Throwable e) {

                                                    }

                                                } else {
                                                    mWebDescription = html;
                                                }
                                            }
                                        }
                                    });
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    mWebView
                            .evaluateJavascript("var getImageUrl = function(){ " +
                                            "var nodeList = document.getElementsByTagName(\"img\");" +
                                            "for (var i = 0; i < nodeList.length; i++) { " +
                                            "if (nodeList[i].naturalWidth >= 320) return nodeList[i].src; } return \"\";}; " +
                                            "getImageUrl()",
                                    new ValueCallback<String>() {

                                        @Override
                                        public void onReceiveValue(final String html) {
                                            if (!StringUtil.isNullOrEmpty(html)) {
                                                if (html.startsWith("\"")) {
                                                    try {
                                                        String[] arr = html.split("\"");
                                                        mIcon = arr[1].trim();
                                                    } catch (Throwable e) {

                                                    }

                                                } else {
                                                    mIcon = html;
                                                }
                                            }
                                        }
                                    });
                }
            } catch (Throwable e) {

            }
        }
    }

    private void syncCookies(String url) {
        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }

        if (!isLishiUrl(url)) {
            return;
        }
        // cookie中增加用户的vid值
        String cookieVt = String.format("vid=%1$s", AccountHelper.getVid() + "");
        // get instance and set cookie.
        CookieSyncManager.createInstance(WwUtil.APPLICATION_CONTEXT);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, cookieVt);
        CookieSyncManager.getInstance().sync();

    }

    private boolean isLishiUrl(String url) {
        boolean isLiShiUrl = false;
        try {
            if (url.contains("/wework_admin/hongbao_lishi_")
                    || url.contains("/wework_admin/hongbao_lishi_")) {
                isLiShiUrl = true;
            }
        } catch (Throwable e) {
        }

        return isLiShiUrl;
    }

    public static String getUnSupportUrl(String url) {
        String unSupportUrl = url;

        if (TextUtils.isEmpty(unSupportUrl)) {
            return url;
        }

        if (unSupportUrl != null && unSupportUrl.contains("/wwopen/uriconfirm?")) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String oriUrl = uri.getQueryParameter("uri");

                if (!TextUtils.isEmpty(oriUrl)) {
                    unSupportUrl = Uri.decode(oriUrl);
                    return unSupportUrl;
                }
            }
        }

        return url;
    }

    final void checkAndLoadUrl() {
        boolean isOpenApiRedirect = OpenApiEngine.IsOpenAPIRedirectURL(mUrl);
        // 同步cookies
        syncCookies(mUrl);
        if (!isOpenApiRedirect) {
            loadUrl();
        } else {
            // 是否需要验证手势密码
            if (needVerifyGesutre(mUrl)) {
                // 判断手势密码是否定义过了
                if (SharedPreferenceUtil.isGesturePwdEmpty()) {
                    // 没有设置过手势密码，提示去设置
                    showSetupGestureDialog();
                } else {
                    // 设置了手势密码，请求用户验证
                    Intent intent = SettingGesturePwdActivity.createIntent(128);
                    startActivityForResult(intent, 1108);
                }
            } else {
                checkOAuth();
            }
        }
    }

    /**
     * 显示设置手势密码对话框
     */
    final void showSetupGestureDialog() {
        DialogUtil.showCommonDialog(
                mContext,
                null,
                WwUtil.getString(R.string.setting_gestures_oauth_set_psw_tips,
                        FingerprintFactory.getGesturePasswordText(),
                        FingerprintFactory.createInstance().isHarewareDetected()?WwUtil.getString(R.string.setting_gestures_oauth_set_finger_print_tips):""),

                WwUtil.getString(R.string.msg_miui_guide_btn),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 点击了设置按钮
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            startActivity(SettingGestureConfigActivity.createIntentForSetPsw());
                            finish();
                        }
                    }
                });
    }

    /**
     * 发起OAuth接口请求鉴权用户
     */
    private void checkOAuth() {
        WwLog.log(Log.INFO, "JsWebFragment", "initweb checkOAuth start");
        OpenApiEngine.CheckOAuth2URL(mUrl, new CheckUriOAuth2Callback2() {
            @Override
            public void onResult(int nErrCode, byte[] responseData) {
                mBanner = "";
                String redirecturl = null; // 鉴权结果中可能带有重定向的url
                try {
                    WwOpenapi.CheckOAuthRsp checkOauthRsp = WwOpenapi.CheckOAuthRsp.parseFrom(responseData);
                    redirecturl = StringUtil.getStringFromUTF8ByteString(checkOauthRsp.redirecturl);
                    if (checkOauthRsp.filterType == 2) {
                        mBanner = checkOauthRsp.bannerMsg;
                    }
                } catch (Throwable e) {

                }
                updatebanner();
                String urlnew = TextUtils.isEmpty(redirecturl) ? mUrl : redirecturl;
                if (TextUtils.isEmpty(urlnew))
                    urlnew = mUrl;
                if (urlnew != null && urlnew.contains("open.work.weixin.qq.com/wwopen/uriconfirm?err_type=continue_visit")) {
                    mNeedBlock = false;
                }
                String responseRedirectUri = redirecturl == null ? "" : Uri.decode(redirecturl);
                responseRedirectUri = Uri.parse(responseRedirectUri).getQueryParameter("redirect_uri");

                boolean unsupport = (redirecturl != null && redirecturl.contains("open.work.weixin.qq.com")
                        && redirecturl.contains("err_type=param_err")) ? true : false;

                WwLog.log(Log.INFO, "JsWebFragment", "initweb CheckOAuth2URL result, errorCode: " + nErrCode + ", mBanner: " + mBanner + ", mNeedBlock: " + mNeedBlock
                        + ", isHaveWeixinUa: " + isHaveWeixinUa() + ", isRemoveWxUa: " + unsupport
                        + "\nredirecturl: " + redirecturl + "\nresponseRedirectUri: " + responseRedirectUri + "\nmUrl: " + mUrl
                        + "\nurl:" + urlnew);
                if ((1100 == nErrCode || unsupport) && isHaveWeixinUa()) {
                    // 删除微信后的UA重新访问
                    mWebView.getSettings().setUserAgentString(WwWebView.getCustomUserAgentWithoutWx());
                    WwLog.i("JsWebFragment", "init checkOAuth", "SetUserAgent", mWebView.getSettings().getUserAgentString());
                    mWebView.stopLoading();
                    mWebView.loadUrl(mUrl);
                    WwLog.log(Log.INFO, "JsWebFragment", "init Oauth url " + mUrl);
                } else if (nErrCode != 0) {
                    // 鉴权失败，显示错误页
                    setErrorPageMode(1, -1, null, null, null);
                    WwLog.log(Log.INFO, "JsWebFragment", "initweb checkOAuth " + urlnew);
                } else {
                    mUrl = urlnew;
                    mUrl = getValidUrl(mUrl);
                    mCode = parseCode(mUrl);
                    mWebView.stopLoading();
                    loadUrl();
                }
            }
        });
    }

    private static String parseCode(String url) {
        String code = Uri.parse(url).getQueryParameter("code");
        WwLog.i("JsWebFragment", "parseCode", code);
        return code;
    }


}
