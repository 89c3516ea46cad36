/*
 * Attaches login credentials to web URLs opened in the app: first a CST and the device id, then an
 * ST and the vid, are written as cookies for the URL's host, and for a few hosts they are also
 * appended as query parameters. processSTAuthAndVid chains the two steps. processCST gets the CST
 * through RequestCST, which renews login keys that are close to expiry, sets its cookies and
 * passes the possibly rewritten URL on to processST. processST exchanges for an ST and always ends
 * the URL with notreplace=true. shouldAddStAndVidSaas and isSaasAddStHost decide which hosts get
 * this treatment, and the notreplace marker makes shouldAddStAndVidSaas skip URLs that were
 * already processed.
 */
package com.tencent.wework.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.callback.IExchangeStCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.logic.ConversationService;
import com.tencent.wework.foundation.logic.LoginService;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.foundation.model.pb.WwLoginKeys;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

public class SaasUrlAuthHelper {
    static final String TAG = "SaasUrlAuthHelper";

    /**
     * Receives the final URL and the keys from the ST exchange; the keys are null when the
     * exchange returned none.
     */
    public interface IUrlAuthResultCallback {
        void onUrlAuthed(String authedUrl, WwLoginKeys.LoginKeys loginKeys);
    }

    /**
     * Always reports code 0, and the string is empty when no keys came back. The first request
     * does not force a refresh. If the remaining lease (loginTimestamp plus ttl, minus the
     * estimated server time) is 7200 or less, a second request with true is made and the CST is
     * computed from its keys instead. For example, timestamp 1000, ttl 8000 and server time 3000
     * leave 6000, so the keys are requested again; with server time 1000 the lease is 8000 and the
     * current keys are used.
     */
    public static void RequestCST(final ICommonStringCallback callback) {
        getLoginService().RequestLoginKeys(false, new IExchangeStCallback() {
            public void onResult(int errCode, WwLoginKeys.LoginKeys info, Common.UserInfo userInfo) {
                WwLog.d(SaasUrlAuthHelper.TAG, "RequestLoginKeys false onResult", Integer.valueOf(errCode));
                // A one-element array, so that the nested callback can fill in the result.
                String[] cst = new String[]{""};
                if (info != null) {
                    long leaseSeconds = (info.loginTimestamp + info.ttl) - ConversationService.getService().EstimateCurrentServerTime();
                    WwLog.d(SaasUrlAuthHelper.TAG, "RequestCST time left ", Long.valueOf(leaseSeconds));
                    if (leaseSeconds <= 7200) {
                        SaasUrlAuthHelper.getLoginService().RequestLoginKeys(true, new IExchangeStCallback() {
                            public void onResult(int errCode, WwLoginKeys.LoginKeys info, Common.UserInfo userInfo) {
                                WwLog.d(SaasUrlAuthHelper.TAG, "RequestLoginKeys true onResult", Integer.valueOf(errCode));
                                if (info != null) {
                                    cst[0] = com.tencent.android.support.util.StringUtil.utf8String(SaasUrlAuthHelper.getLoginService().CalcCST(info));
                                }
                                if (callback != null) {
                                    callback.onResult(0, cst[0]);
                                }
                            }
                        });
                        // The nested callback reports the result itself, so falling through here
                        // would call the callback twice.
                        return;
                    }
                    cst[0] = com.tencent.android.support.util.StringUtil.utf8String(SaasUrlAuthHelper.getLoginService().CalcCST(info));
                }
                if (callback != null) {
                    callback.onResult(0, cst[0]);
                }
            }
        });
    }

    /**
     * Resolved on every call, so it always follows whichever profile is current at that moment.
     */
    static LoginService getLoginService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
    }

    /**
     * Does nothing when the URL or its host is null. Hosts under work.weixin.qq.com are widened to
     * the leading-dot domain so the cookie is sent to every subdomain, and cookies for
     * doc.qmail.com are copied to mail.qq.com as well.
     */
    public static void setCookies(String url, String cookies) {
        if (url != null) {
            String host = Uri.parse(url).getHost();
            if (host != null) {
                CookieSyncManager.createInstance(WwUtil.APPLICATION_CONTEXT);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                if (host.endsWith("work.weixin.qq.com")) {
                    host = ".work.weixin.qq.com";
                }
                if (host.endsWith("doc.qmail.com")) {
                    cookieManager.setCookie("mail.qq.com", cookies);
                }
                cookieManager.setCookie(host, cookies);
                // Flushes the cookie store, then syncs through the legacy sync manager created
                // above.
                cookieManager.flush();
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * The errCode from the CST step is ignored, and processST always runs with the URL that step
     * produced. The callback's string parameter holds that URL, not the CST.
     */
    public static void processSTAuthAndVid(final String url, final long vid, final IUrlAuthResultCallback callback) {
        processCST(url, new ICommonStringCallback() {
            public void onResult(int errCode, String cst) {
                SaasUrlAuthHelper.processST(cst, vid, callback);
            }
        });
    }

    /**
     * The callback receives RequestCST's result code and the URL, which stays unchanged when the
     * CST is empty or the URL is not hierarchical.
     */
    public static void processCST(final String url, final ICommonStringCallback callback) {
        RequestCST(new ICommonStringCallback() {
            public void onResult(int result, String cst) {
                Log.d("SaasUrlAuthHelper", "processCST onResult", TextUtils.isEmpty(cst));
                Uri uri = Uri.parse(url);
                if (!TextUtils.isEmpty(cst) && uri.isHierarchical()) {
                    SaasUrlAuthHelper.setCookies(url, String.format("wwapp.deviceid=%1$s", new Object[]{Application.getDeviceId()}));
                    SaasUrlAuthHelper.setCookies(url, String.format("wwapp.cst=%1$s", new Object[]{cst}));
                    // Only payapp hosts also carry the CST in the query, and an existing cst
                    // parameter is never overwritten.
                    if (uri.getHost() != null && uri.getHost().contains("payapp.weixin.qq.com") && TextUtils.isEmpty(uri.getQueryParameter("cst"))) {
                        uri = uri.buildUpon().appendQueryParameter("cst", cst).build();
                    }
                }
                if (callback != null) {
                    callback.onResult(result, uri.toString());
                }
            }
        });
    }

    /**
     * Cookies and query parameters are added only when the exchange returned keys and the URL is
     * hierarchical. notreplace=true is appended in every case, so the callback can be reached with
     * null keys.
     */
    public static void processST(final String url, final long vid, final IUrlAuthResultCallback callback) {
        getLoginService().ExchangeSt(new IExchangeStCallback() {
            public void onResult(int errCode, WwLoginKeys.LoginKeys info, Common.UserInfo userInfo) {
                WwLog.d(SaasUrlAuthHelper.TAG, "onResult", Integer.valueOf(errCode), info != null, userInfo, url);
                Uri uri = Uri.parse(url);
                if (info != null && uri.isHierarchical()) {
                    SaasUrlAuthHelper.setCookies(url, String.format("wwapp.vid=%1$s", new Object[]{String.valueOf(vid)}));
                    SaasUrlAuthHelper.setCookies(url, String.format("wwapp.st=%1$s", new Object[]{StringUtil.Bytes2HexString(info.st)}));
                    // Announcement pages get both st and vid in the query, while payapp hosts get
                    // only st; values already present are kept.
                    boolean isAnnouncementUrl = url.startsWith("https://open.work.weixin.qq.com/wwopen/announcement?");
                    if (isAnnouncementUrl || (uri.getHost() != null && uri.getHost().contains("payapp.weixin.qq.com"))) {
                        if (TextUtils.isEmpty(uri.getQueryParameter("st"))) {
                            uri = uri.buildUpon().appendQueryParameter("st", StringUtil.Bytes2HexString(info.st)).build();
                        }
                        if (isAnnouncementUrl && TextUtils.isEmpty(uri.getQueryParameter("vid"))) {
                            uri = uri.buildUpon().appendQueryParameter("vid", String.valueOf(vid)).build();
                        }
                    }
                }
                // With this marker present, shouldAddStAndVidSaas returns false for
                // work.weixin.qq.com, payapp and apptest hosts, so the URL is not processed a
                // second time.
                Uri finalUri = uri.buildUpon().appendQueryParameter("notreplace", "true").build();
                if (callback != null) {
                    callback.onUrlAuthed(finalUri.toString(), info);
                }
            }
        });
    }

    public static boolean isSSOUrl(String url) {
        return url != null && url.startsWith("https://open.work.weixin.qq.com/wwopen/sso/confirm");
    }

    /**
     * Requires the cloud service to be open, a logged-in current profile and a SaaS login. The
     * mail and doc hosts in the second list qualify even when notreplace is set. Hosts in the
     * first list are excluded by notreplace, or by a wechat_redirect or wxwork_redirect marker
     * anywhere in the URL. A parse error gives false.
     */
    public static boolean shouldAddStAndVidSaas(String openUrl) {
        if (!CloudServiceUtil.isCouldServiceOpen() || !AccountHelper.isCurrentProfileLogin() || !LoginSaasManager.isSaasLogin()) {
            return false;
        }
        try {
            Uri uri = Uri.parse(openUrl);
            String targetHost = uri.getHost();
            if (targetHost == null) {
                return false;
            }
            if (targetHost.endsWith("work.weixin.qq.com") || targetHost.endsWith("payapp.weixin.qq.com") || targetHost.endsWith("apptest.wework.qq.com")) {
                boolean isWxAuthUrl = openUrl.contains("wechat_redirect") || openUrl.contains("wxwork_redirect");
                if (isWxAuthUrl || !TextUtils.isEmpty(uri.getQueryParameter("notreplace"))) {
                    return false;
                }
                return true;
            }
            if (targetHost.equals("mail.qq.com") || targetHost.equals("doc.qmail.com") || targetHost.equals("drive.weixin.qq.com") || targetHost.equals("doc.weixin.qq.com") || targetHost.endsWith("mp.weixin.qq.com")) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * Uses the same host lists as shouldAddStAndVidSaas but skips the login, redirect and
     * notreplace checks. A URL with no host throws on endsWith and ends up returning false.
     */
    public static boolean isSaasAddStHost(String url) {
        if (!CloudServiceUtil.isCouldServiceOpen()) {
            return false;
        }
        try {
            String targetHost = Uri.parse(url).getHost();
            if (targetHost.endsWith("work.weixin.qq.com") || targetHost.endsWith("payapp.weixin.qq.com") || targetHost.endsWith("apptest.wework.qq.com") || targetHost.equals("mail.qq.com") || targetHost.equals("doc.qmail.com") || targetHost.equals("drive.weixin.qq.com") || targetHost.equals("doc.weixin.qq.com") || targetHost.endsWith("mp.weixin.qq.com")) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }
}
