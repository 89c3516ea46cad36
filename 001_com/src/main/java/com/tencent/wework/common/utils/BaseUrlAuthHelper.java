/*
 * Gives web pages the user's identity by writing session values as cookies on the page's host, and
 * for some hosts by also appending them to the URL. processSTAuthAndVid chains two asynchronous
 * steps. First, processCST asks RequestCST for a value and, in its callback, writes the device-id
 * and cst cookies. Then processST exchanges for login keys through the current profile's
 * LoginService and writes the vid and st cookies. Each step passes its URL, possibly rewritten,
 * onward through its callback, and the final URL together with the login keys reaches
 * IUrlAuthResultCallback.
 */
package com.tencent.wework.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

/**
 * 给h5提供身份认证：
 * 1.取CST，写入 wwapp.deviceid、wwapp.cst cookie
 * 2.换取ST，写入 wwapp.vid、wwapp.st cookie，部分url同时追加到参数上
 */
public class BaseUrlAuthHelper {
    static final String TAG = "UrlAuthHelper";

    static LoginService getLoginService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
    }

    public interface IUrlAuthResultCallback {
        void onUrlAuthed(String newUrl, WwLoginKeys.LoginKeys loginKeys);
    }

    public static void RequestCST(final ICommonStringCallback callback) {
    }

    /**
     * Does nothing for a null URL or for a URL without a host. Each call flushes and syncs the
     * cookie store after writing.
     */
    public static void setCookies(String urlStr, String cookie) {
        if (urlStr == null) {
            return;
        }
        String domain = Uri.parse(urlStr).getHost();
        if (domain == null) {
            return;
        }

        CookieSyncManager.createInstance(WwUtil.APPLICATION_CONTEXT);
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        // Hosts ending in this suffix are widened to the dotted parent domain, so the cookie is
        // set for that whole domain rather than for the single host.
        if (domain.endsWith("work.weixin.qq.com")) {
            domain = ".work.weixin.qq.com";
        }
        // A host with this suffix also gets the same cookie written under a second domain, as the
        // existing note says.
        if (domain.endsWith("doc.qmail.com")) {
            // doc.qmail.com 同时写入 mail.qq.com 的 cookie
            String requestUrl = "mail.qq.com";
            mCookieManager.setCookie(requestUrl, cookie);
        }

        mCookieManager.setCookie(domain, cookie);
        mCookieManager.flush();
        CookieSyncManager.getInstance().sync();
    }

    // 处理st登陆和vid
    public static void processSTAuthAndVid(final String url, final long vid, IUrlAuthResultCallback callback) {
        // 1.设置cst
        processCST(url, new ICommonStringCallback() {
            // processST receives the string from processCST's callback, which is the URL possibly
            // extended with cst, not the original url.
            @Override
            public void onResult(int retCode, String ret) {
                // 2.设置st和vid
                processST(ret, vid, callback);
            }
        });
    }

    // 处理CST
    public static void processCST(final String url, final ICommonStringCallback callback) {
        RequestCST(new ICommonStringCallback() {
            @Override
            public void onResult(int retCode, String ret) {
                Log.v(TAG, "processCST onResult", ret);
                // The URL is parsed whatever the result, so the callback always gets a URL string.
                // An empty result, or a non-hierarchical URL such as mailto:, leaves it unchanged
                // and sets no cookies.
                Uri uri = Uri.parse(url);
                if (!TextUtils.isEmpty(ret) && uri.isHierarchical()) {
                    setCookies(url, String.format("wwapp.deviceid=%1$s", WwUtil.getImei()));
                    setCookies(url, String.format("wwapp.cst=%1$s", ret));

                    // payapp 域名同时把 cst 追加到url参数上
                    if (uri.getHost() != null && uri.getHost().contains("payapp.weixin.qq.com")) {
                        // An existing cst query parameter is kept, so the value is never added
                        // twice.
                        if (TextUtils.isEmpty(uri.getQueryParameter("cst"))) {
                            uri = uri.buildUpon().appendQueryParameter("cst", ret).build();
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(retCode, uri.toString());
                }
            }
        });
    }

    public static void processST(final String url, final long vidParam, final IUrlAuthResultCallback callback) {
        // The work happens in ExchangeSt's callback. A null result sets no cookies, but the caller
        // still gets the URL and the null keys.
        getLoginService().ExchangeSt(new IExchangeStCallback() {
                    @Override
                    public void onResult(int code, WwLoginKeys.LoginKeys result, Common.UserInfo userInfo) {
                        Log.v(TAG, "onResult", code, result, userInfo, url);
                        Uri uri = Uri.parse(url);
                        if (result != null && uri.isHierarchical()) {
                            setCookies(url, String.format("wwapp.vid=%1$s", String.valueOf(vidParam)));
                            // result.st is raw bytes, hex-encoded by StringUtil.Bytes2HexString
                            // before being used as both the cookie value and the query value.
                            setCookies(url, String.format("wwapp.st=%1$s", StringUtil.Bytes2HexString(result.st)));

                            // 公告页及 payapp 域名同时把 st（公告页还有 vid）追加到url参数上
                            boolean isVipPrivilegeUrl = url.startsWith("https://open.work.weixin.qq.com/wwopen/announcement?");
                            // st is appended for the announcement URL and for payment hosts, while
                            // vid is appended only for the announcement URL. Each is skipped when
                            // already present.
                            if (isVipPrivilegeUrl || (uri.getHost() != null && uri.getHost().contains("payapp.weixin.qq.com"))) {
                                if (TextUtils.isEmpty(uri.getQueryParameter("st"))) {
                                    uri = uri.buildUpon().appendQueryParameter("st", StringUtil.Bytes2HexString(result.st)).build();
                                }
                                if (isVipPrivilegeUrl && TextUtils.isEmpty(uri.getQueryParameter("vid"))) {
                                    uri = uri.buildUpon().appendQueryParameter("vid", String.valueOf(vidParam)).build();
                                }
                            }
                        }
                        // Always appended, even on failure, and added again if already present.
                        // For example, "?a=1" becomes "?a=1&notreplace=true".
                        Uri uri1 = uri.buildUpon().appendQueryParameter("notreplace", "true").build();

                        if (callback != null) {
                            callback.onUrlAuthed(uri1.toString(), result);
                        }
                    }
                }
        );
    }

    /**
     * A plain prefix match, so null or any other URL returns false.
     */
    public static boolean isSSOUrl(String url) {
        return url != null && url.startsWith("https://open.work.weixin.qq.com/wwopen/sso/confirm");
    }
}
