/*
 * Brokers requests that other apps send through the SDK: single sign-on requests, media shares,
 * and the replies from apps this app opens for login. An in-memory table, keyed by app id, agent
 * id, package name and lowercased signature digest, decides which SDK function names a caller may
 * use; initAuth rebuilds it at class load and on each login event, and the asynchronous
 * checkSSOAuth adds server replies to it. At most one sign-on request is held in mAuthReq:
 * handleAuthMsg opens a confirm page and stores it, then handleSsoScheme or handleAuthMsgFinish
 * broadcasts the response, clears it and dispatches the finish event. Per-app session entries are
 * loaded from a JSON file in phone storage and checked by age.
 */
package com.tencent.wework.apihost;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import com.tencent.wework.api.model.WWBaseMessage;
import com.tencent.wework.api.model.WWBaseRespMessage;
import com.tencent.wework.api.model.WWMediaConversation;
import com.tencent.wework.api.model.WWMediaFile;
import com.tencent.wework.api.model.WWMediaMergedConvs;
import com.tencent.wework.api.model.WWMediaMessage;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.callback.GetAuthSDKCallback;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WWAPIHelper {
    private static final String TAG = "WWAPIHelper";
    public static final String TOPIC = "WWAPIHelper";

    /**
     * The one sign-on request in flight. It is set by handleAuthMsg after the confirm page opens
     * and cleared by handleSsoScheme or handleAuthMsgFinish; while it is non-null, a new request
     * first cancels the old one.
     */
    public static WWAuthMessage.Req mAuthReq = null;
    /**
     * Its class is used only as the component of the PendingIntent that sendResp attaches to each
     * response; onReceive has no body.
     */
    private static BroadcastReceiver mReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    };
    public static String finishUrl = "";

    public static final String APPID_WX = "YOUR_WX_APP_ID";
    public static final String APPID_RDM = "YOUR_RDM_APP_ID";
    /**
     * Maps a getKey string to the server-style auth record whose sdkfunc array lists the function
     * names the caller may use; an absent key means no access in the synchronous checkSSOAuth.
     */
    private static Map<String, WwOpenapi.GetSdkAuthRsp> mSdkAuthData = new HashMap<>();
    private static Map<String, WwOpenapi.GetSdkAuthRsp> mSdkWhiteListData = new HashMap<>();
    /**
     * Function names that checkSSOAuth matches: WWKSendMessageReq for any WWMediaMessage and
     * WWKSSOReq for WWAuthMessage.Req.
     */
    private static final String[] SDK_FUNS = {"WWKSendMessageReq", "WWKSSOReq"};

    /**
     * On the login topic with event code 1, initAuth clears and re-seeds the auth table, so
     * entries that checkSSOAuth fetched earlier are dropped, and saved sessions are reloaded.
     */
    private static ITPFEventListener listener = new ITPFEventListener() {
        @Override
        public void onTPFEvent(String topic, int eventCode, int arg0, int arg1, Object data) {
            WwLog.d(TAG, "onTPFEvent", topic, eventCode);

            if (TextUtils.equals(topic, "wework.login.event")) {
                if (eventCode == 1) {
                    initAuth();
                }
            }
        }
    };


    static {
        WwOpenapi.GetSdkAuthRsp auth = new WwOpenapi.GetSdkAuthRsp();
        auth.sdkfunc = SDK_FUNS;

        mSdkAuthData.put(WWAPIHelper.getKey("", "",
                "com.tencent.mm", "18c867f0717aa67b2ab7347505ba07ed"), auth);
        mSdkAuthData.put(WWAPIHelper.getKey("YOUR_WX_APP_ID", "",
                "com.tencent.mm", "18c867f0717aa67b2ab7347505ba07ed"), auth);
        mSdkAuthData.put(WWAPIHelper.getKey("YOUR_RDM_APP_ID", "1000017",
                "com.tencent.rdm", "98255FCBA4128727D532B085A644DB71"), auth);

        // initAuth clears the map before it adds its own entries and loads saved sessions; the
        // listener is registered afterwards, so each later login event repeats this.
        initAuth();
        WwUtil.getEventCenter().registerEventListener(listener, new String[]{
                "wework.login.event"
        });

    }

    /**
     * Returns the MD5 of the first signing certificate of the installed package as computed by
     * MD5Util, or "" when the package is missing or any step throws. getKey lowercases it, so the
     * case of the hex output does not affect lookups.
     */
    public static String getSignature(String pkg) {
        String sig = "";
        try {
            PackageInfo packageInfo = WwUtil.APPLICATION_CONTEXT.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            sig = MD5Util.MD5Encode(packageInfo.signatures[0].toByteArray());
        } catch (Throwable tr) {
            WwLog.w(TAG, "getSignature", pkg, tr);
        }
        return sig;
    }

    /**
     * Receives the error code and auth code from a third-party app's response; it is registered
     * per transaction by open3rdAppForLogin.
     */
    public interface I3rdAppRespCallback {
        void on3rdAppAuthFinish(int errCode, String code);
    }

    public static class EventTopic {
        public static final String EVENT_TOPIC_HANDLE_AUTH_MSG_FINISH = "handle_auth_msg_finish";
    }

    public static class EventCode {
        public static final int EVENT_CODE_HANDLE_AUTH_MSG_FINISH_OK = 0;
    }

    /**
     * Always returns true. Either it opens the confirm page and stores req as the pending request,
     * or it answers at once with errCode -1.
     */
    public static boolean handleAuthMsg(WWAuthMessage.Req req, Intent intent) {
        String reqPkg = "";
        // The creator package of the attached PendingIntent comes from the system, not from fields
        // the caller filled in, so it is preferred over req.appPkg.
        PendingIntent pi = intent.getParcelableExtra("PendingIntent");
        if (null != pi) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    reqPkg = pi.getCreatorPackage();
                }
            } catch (Throwable tr) {
                if (WwUtil.getSDKVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1)
                    reqPkg = req.appPkg;
                WwLog.w(TAG, "handleAuthMsg", tr);
            }
        }

        WwLog.d(TAG, "handleAuthMsg", "start", reqPkg, req.appId, req.agentId, req.appPkg,
                req.sdkVer, req.transaction
                , (null == mAuthReq) ? "cango" : "in process"
        );
        // A second request cancels the pending one: handleAuthMsgFinish is given the pending
        // transaction, so it sends that caller errCode -1 and sets mAuthReq to null, which lets
        // the check below proceed.
        if (null != mAuthReq) {
            WWAPIHelper.handleAuthMsgFinish(null, mAuthReq.transaction);
            WwUtil.getEventCenter().dispatchEvent(
                    WWAPIHelper.TOPIC,
                    EventCode.EVENT_CODE_HANDLE_AUTH_MSG_FINISH_OK,
                    0, 0, null
            );
        }

        // The confirm page opens only for valid arguments and a known creator package. Any
        // exception while building the URL or opening the page falls through to the cancel
        // response below.
        if (null == mAuthReq)
            if (req.checkArgs() && !TextUtils.isEmpty(reqPkg)) {

                try {
                    String params = "appid=" + req.appId +
                            "&signature=" + getSignature(reqPkg) +
                            "&packagename=" + reqPkg +
                            "&agentid=" + req.agentId +
                            "&state=" + req.state +
                            "&deviceid=" + WwUtil.getImei();
                    String url = "http://wwlocal.qq.com/wwopen/sso/confirm?login_type=appsdk&" + params;

                    url = WwUtil.getValidUrl(url);

                    JsWebActivity.startWebActivityForCommon(WwUtil.APPLICATION_CONTEXT, "", url, 3, true);

                    mAuthReq = req;
                    // The stored request carries the verified creator package, so the final
                    // response in handleSsoScheme or handleAuthMsgFinish goes to that package
                    // rather than to the one the caller claimed.
                    mAuthReq.appPkg = reqPkg;

                    WwLog.d(TAG, "handleAuthMsg", "go", reqPkg, url);
                    return true;
                } catch (Throwable ignore) {
                }
            }

        // Failure path: when no creator package was found, the response is addressed to the
        // package named in the request.
        if (TextUtils.isEmpty(reqPkg)) {
            reqPkg = req.appPkg;
        }

        WWAuthMessage.Resp ret = new WWAuthMessage.Resp();
        ret.errCode = -1;
        ret.schema = req.sch;
        ret.appPkg = WwUtil.APPLICATION_CONTEXT.getPackageName();
        ret.descPkg = reqPkg;
        ret.transaction = req.transaction;

        WWAPIHelper.sendResp(ret);

        WwLog.w(TAG, "handleAuthMsg", "cancel", reqPkg);
        return true;
    }

    /**
     * Cancels only when transation equals the pending request's transaction; with no pending
     * request or another transaction it does nothing. It sends errCode -1, records the cancel
     * counters, clears mAuthReq and dispatches the finish event, in that order. The activity
     * argument is not read.
     */
    public static void handleAuthMsgFinish(Activity activity, String transation) {
        if (null != mAuthReq) {

            if (mAuthReq.transaction.equals(transation)) {
                WwLog.d(TAG, "handleAuthMsgFinish canceled");
                WWAuthMessage.Resp ret = new WWAuthMessage.Resp();
                ret.errCode = -1;
                ret.schema = mAuthReq.sch;
                ret.appPkg = WwUtil.APPLICATION_CONTEXT.getPackageName();
                ret.descPkg = mAuthReq.appPkg;
                ret.transaction = mAuthReq.transaction;

                WWAPIHelper.sendResp(ret);

                StatisticsUtil.addCommonRecordByVid(78502824, "sso|confirm|mobile|cancel", 1);
                StatisticsUtil.addCommonRecordById(78502824, "sso|confirm|mobile|cancel|app", mAuthReq.agentId, 1);
                StatisticsUtil.addCommonRecordById(78502824, "sso|confirm|mobile|cancel|corp", mAuthReq.appId, 1);

                mAuthReq = null;

                WwUtil.getEventCenter().dispatchEvent(
                        EventTopic.EVENT_TOPIC_HANDLE_AUTH_MSG_FINISH,
                        EventCode.EVENT_CODE_HANDLE_AUTH_MSG_FINISH_OK,
                        0, 0, null
                );


            }
        }
    }

    /**
     * Turns the response into an intent and attaches a PendingIntent; request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent across calls. Failures are only logged, so the
     * caller gets no signal that the broadcast was not sent.
     */
    public static void sendResp(WWBaseRespMessage resp) {
        WwLog.d(TAG, "sendResp", resp.descPkg, resp.transaction);
        try {
            Intent intent = resp.toIntent();
            PendingIntent pi = PendingIntent.getBroadcast(WwUtil.APPLICATION_CONTEXT, 0, new Intent(WwUtil.APPLICATION_CONTEXT, mReciver.getClass()), PendingIntent.FLAG_UPDATE_CURRENT);
            intent.putExtra("PendingIntent", pi);
            WwUtil.APPLICATION_CONTEXT.sendBroadcast(intent);

        } catch (Throwable tr) {
            WwLog.w(TAG, "sendResp", tr);
        }
    }

    public static boolean handleSsoScheme(String scheme, Activity activity) {

        if (scheme == null) return false;

        return handleSsoScheme(Uri.parse(scheme), activity);
    }

    /**
     * The profile check runs before the null checks, so without a profile even a null URI shows
     * the toast. The method returns true only when the URI scheme matches the pending request's
     * sch (ignoring case); the result fields are then read from the URI by fromUri and sent to the
     * verified package.
     */
    public static boolean handleSsoScheme(Uri scheme, Activity activity) {
            WwLog.d(TAG, "handleSsoScheme", scheme);

            if (!AccountHelper.isProfileExist()) {
                WwLog.w(TAG, "jump ignored: not authed");
                ToastUtil.showToast(R.string.jump_wework_unauthorized_tips, 3);
                return false;
            }

        if (scheme == null) return false;
        if (scheme.getScheme() == null) return false;

        if (null != mAuthReq) {

            if (scheme.getScheme().equalsIgnoreCase(mAuthReq.sch)) {


                WWAuthMessage.Resp ret = new WWAuthMessage.Resp();
                ret.schema = mAuthReq.sch;
                ret.fromUri(scheme);
                ret.appPkg = WwUtil.APPLICATION_CONTEXT.getPackageName();
                ret.descPkg = mAuthReq.appPkg;
                ret.transaction = mAuthReq.transaction;

                WWAPIHelper.sendResp(ret);

                mAuthReq = null;

                WwUtil.getEventCenter().dispatchEvent(
                        EventTopic.EVENT_TOPIC_HANDLE_AUTH_MSG_FINISH,
                        EventCode.EVENT_CODE_HANDLE_AUTH_MSG_FINISH_OK,
                        0, 0, null
                );

                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" for null or non-WWBaseMessage input. Otherwise the signature part comes from the
     * installed package named in appPkg, not from the message, so callers set appPkg to the
     * verified package first.
     */
    private static String getKey(BaseMessage msg) {

        if (msg == null) return "";

        if (!(msg instanceof WWBaseMessage)) return "";
        WWBaseMessage base = (WWBaseMessage) msg;
        return getKey(base.appId, base.agentId, base.appPkg,
                WWAPIHelper.getSignature(base.appPkg));
    }

    /**
     * Null parts become "" and the parts are joined with no separator; only the signature is
     * lowercased. Example: getKey("x", "1000", "a.b", "ABC") yields "x1000a.babc".
     */
    private static String getKey(String appid, String agentId, String pkg, String sig) {

        WwLog.d(TAG, "getKey", appid, agentId, pkg, sig);
        return ((appid == null) ? "" : appid) +
                ((agentId == null) ? "" : agentId) +
                ((pkg == null) ? "" : pkg) +
                ((sig == null) ? "" : sig.toLowerCase());
    }

    /**
     * In a local deployment this always returns true. Otherwise it overwrites appPkg with the
     * verified package, looks up the table, and returns true only when the record lists the
     * function name for this message type; any other type leaves func as "".
     */
    public static boolean checkSSOAuth(BaseMessage msg, Intent intent) {
        if (WwConfig.IS_LOCAL_DEPLOY) return true;

        if (msg instanceof WWBaseMessage && intent != null) {
            ((WWBaseMessage) msg).appPkg = getReqPackageName(msg, intent);
        }

        WwOpenapi.GetSdkAuthRsp auth = getSdkAuth(msg);

        WwLog.d(TAG, "checkSSOAuth", auth);

        if(auth == null) return false;

        if(auth.sdkfunc == null || auth.sdkfunc.length == 0) return false;

        String func = "";

        if (msg instanceof WWMediaMessage) {
            func = "WWKSendMessageReq";
        } else if (msg instanceof WWAuthMessage.Req) {
            func = "WWKSSOReq";
        }

        for (String sdkFunc : auth.sdkfunc) {
            if (TextUtils.equals(sdkFunc, func))
                return true;
        }

        return false;
    }

    /**
     * Returns null when no record is stored under the message's key.
     */
    private static WwOpenapi.GetSdkAuthRsp getSdkAuth(BaseMessage msg) {
        String key = getKey(msg);
        WwLog.d(TAG, "getSdkAuth", key);

        WwOpenapi.GetSdkAuthRsp ret = mSdkAuthData.get(key);

        return ret;
    }

    /**
     * Asks the server for the caller's auth record and stores it under the message key. The
     * callback always receives zeros, on success or failure, and a null callback makes the method
     * return before any request. Results can be read later only through the table, for example by
     * the synchronous checkSSOAuth or getSourceApp.
     */
    public static void checkSSOAuth(BaseMessage msg, Intent intent, final CommonCallbacks.ICallback callback) {
        WwLog.d(TAG, "checkSSOAuth");
        if (callback == null) return;
        if (msg == null || !(msg instanceof WWBaseMessage)) {
            callback.commonCallback(0, 0, 0, null, null);
            return;
        }

        WWBaseMessage base = (WWBaseMessage) msg;

        final WwOpenapi.GetSdkAuthReq req = new WwOpenapi.GetSdkAuthReq();
        req.appid = (base == null || base.appId == null) ? "" : base.appId;
        req.agentid = (base == null || base.agentId == null) ? "" : base.agentId;


        req.packagename = getReqPackageName(base, intent);
        // appPkg is set to the verified package here so that getKey(msgF) in the reply stores the
        // record under the same key that later lookups compute.
        base.appPkg = req.packagename;

        req.signatureAndroid = getSignature(req.packagename);

        WwLog.d(TAG, "checkSSOAuth", req.appid, req.agentid, req.packagename, req.signatureAndroid);


        final BaseMessage msgF = msg;

        // A reply whose data fails to parse is ignored and nothing is stored; the icon is
        // prefetched only after a successful parse.
        OpenApiEngine.GetSDKAuth(req, new GetAuthSDKCallback() {
            @Override
            public void onResult(int errCode, byte[] data) {
                WwLog.log(3, TAG, "checkSSOAuth onResult: " + errCode);
                try {
                    WwOpenapi.GetSdkAuthRsp auth = WwOpenapi.GetSdkAuthRsp.parseFrom(data);

                    mSdkAuthData.put(getKey(msgF), auth);

                    GlideImgLoader.buildRequest(WwUtil.APPLICATION_CONTEXT, auth.icon, 3, -1, null).submit();

                } catch (Throwable ignore) {
                }

                callback.commonCallback(0, 0, 0, null, null);
            }
        });


    }

    /**
     * Prefers the PendingIntent's creator package and falls back to the message's appPkg when
     * there is no PendingIntent, the creator is empty, or the lookup fails. intent must not be
     * null, because getParcelableExtra is called on it without a check.
     */
    private static String getReqPackageName(BaseMessage msg, Intent intent) {
        String ret = "";


        String pkg = "";
        if (msg instanceof WWBaseMessage) {
            pkg = ((WWBaseMessage) msg).appPkg;
        }

        PendingIntent pi = intent.getParcelableExtra("PendingIntent");
        if (null != pi) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ret = pi.getCreatorPackage();
                }
            } catch (Throwable tr) {
                if (WwUtil.getSDKVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1)
                    ret = pkg;
                WwLog.w(TAG, "getReqPackageName", tr);
            }
        } else {
            WwLog.w(TAG, "getReqPackageName no PendingIntent");
        }

        if (TextUtils.isEmpty(ret)) {
            ret = pkg;
        }

        return ret;
    }

    /**
     * Returns null when the message has no auth record. An empty appId from the com.tencent.mm
     * package is reported as APPID_WX, and null text fields become "".
     */
    public static WwMessage.ExtraSourceApp getSourceApp(WWMediaMessage msg) {

        WwOpenapi.GetSdkAuthRsp auth = getSdkAuth(msg);
        if (auth == null) return null;

        WwMessage.ExtraSourceApp app = new WwMessage.ExtraSourceApp();

        if (TextUtils.isEmpty(msg.appId) && TextUtils.equals("com.tencent.mm", msg.appPkg)) {
            app.appid = WWAPIHelper.APPID_WX;
        } else {
            app.appid = (msg.appId == null) ? "" : msg.appId;
        }
        app.agentid = (msg.agentId == null) ? "" : msg.agentId;
        app.devinfo = 131073L;
        app.iconurl = (auth.icon == null) ? "" : auth.icon;
        app.name = (auth.name == null) ? "" : auth.name;

        return app;
    }

    /**
     * adjusMsg runs before checkArgs, so argument checks see the resolved file path; invalid
     * messages are dropped without a reply. The app label is looked up only when no name was given
     * and the caller is not this app; if the lookup fails, reqName stays empty. The share selector
     * opens only when the share item was accepted.
     */
    public static void handleMediaMsg(WWMediaMessage msg, Intent intent) {
        WwLog.i(TAG, "handleMediaMsg", msg);

        adjusMsg(msg);

        if (!msg.checkArgs()) return;

        String reqName = msg.appName;
        String reqPkg = msg.appPkg;


        if (TextUtils.isEmpty(reqPkg)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                PendingIntent pi = intent.getParcelableExtra("PendingIntent");
                if (null != pi) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            reqPkg = pi.getCreatorPackage();
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        }

        if (TextUtils.isEmpty(reqName) && !TextUtils.equals(reqPkg, WwUtil.APPLICATION_CONTEXT.getPackageName())) {
            try {
                PackageInfo packageInfo = WwUtil.APPLICATION_CONTEXT.getPackageManager().getPackageInfo(reqPkg, PackageManager.GET_META_DATA);
                reqName = WwUtil.APPLICATION_CONTEXT.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
            } catch (Throwable ignore) {
                WwLog.w(TAG, ignore);
            }
        }

        if (AppInteractHelper.getInstance().updateShareItemFromIntent(msg, reqName, reqPkg)) {
            SelectFactory.openShareSelect(100);
        }
    }

    /**
     * Callbacks keyed by request transaction. Weak references keep the map from holding callers
     * alive; the map is created on first use.
     */
    private static Map<String, WeakReference<I3rdAppRespCallback>> m3rdAppCallbacks;

    /**
     * The callback is registered under the new request's transaction before the activity starts,
     * so a response that arrives through check3rdAppAuth can find it.
     */
    public static void open3rdAppForLogin(String link, I3rdAppRespCallback callback) {

        Intent intent = new Intent();
        intent.setData(Uri.parse(link));

        WWAuthMessage.Req req = new WWAuthMessage.Req();
        intent.putExtras(BaseMessage.pack(req));

        if (m3rdAppCallbacks == null) m3rdAppCallbacks = new HashMap<>();

        m3rdAppCallbacks.put(req.transaction, new WeakReference<I3rdAppRespCallback>(callback));

        WwUtil.startActivitySafely(intent);
    }

    /**
     * Returns true for any WWAuthMessage.Resp, even when no callback is registered for its
     * transaction.
     */
    public static boolean check3rdAppAuth(Intent intent) {
        if (intent == null) return false;
        BaseMessage msg = BaseMessage.parse(intent.getExtras());
        if (msg instanceof WWAuthMessage.Resp) {
            handle3rdAppCallback((WWAuthMessage.Resp) msg);
            return true;
        }

        return false;
    }

    /**
     * The entry is removed before the callback runs, so each transaction is delivered at most
     * once; a callback that has already been collected is dropped without notice.
     */
    private static void handle3rdAppCallback(WWAuthMessage.Resp resp) {
        if (resp == null) return;

        if (TextUtils.isEmpty(resp.transaction)) return;

        if (m3rdAppCallbacks == null) return;

        WeakReference<I3rdAppRespCallback> ref = m3rdAppCallbacks.get(resp.transaction);
        if (ref == null) return;

        m3rdAppCallbacks.remove(resp.transaction);

        I3rdAppRespCallback callback = ref.get();
        if (callback == null) return;

        callback.on3rdAppAuthFinish(resp.errCode, resp.code);
    }

    /**
     * For a file share, the path resolved from fileId for the caller's package wins when that file
     * exists. Every "/.." is then removed, repeatedly until a pass changes nothing, because one
     * removal can create another. Example: "//...." becomes "/.." and then "". Merged
     * conversations are handled recursively, message by message.
     */
    private static void adjusMsg(WWMediaMessage msg) {
        if (msg == null) return;

        if (msg instanceof WWMediaFile) {
            WWMediaFile file = (WWMediaFile) msg;
            String path = file.filePath;
            String fileid = file.fileId;
            if (!TextUtils.isEmpty(fileid)) {
                File localFile = WWAPIContentProvider.Companion.getFileForPkg(msg.appPkg, fileid);
                if (localFile != null && localFile.exists()) {
                    path = localFile.getPath();
                }
            }
            if (path != null) {
                String prev;
                do {
                    prev = path;
                    path = path.replace("/..", "");
                } while (!path.equals(prev));
            }
            file.filePath = path;
        }

        if (msg instanceof WWMediaMergedConvs) {
            List<WWMediaConversation> msgs = ((WWMediaMergedConvs) msg).messages;
            if (msgs == null) return;
            for (WWMediaConversation conv : msgs) {
                adjusMsg(conv.message);
            }
        }
    }

    /**
     * Clears the table, then adds two entries that share one record allowing SDK_FUNS plus
     * WWOpenProfile, and two entries with separate records allowing only SDK_FUNS. It copies the
     * table into the white list and reloads sessions.
     */
    private static void initAuth() {
        Log.d(TAG, "initAuth");
        mSdkAuthData.clear();

        WwOpenapi.GetSdkAuthRsp auth = new WwOpenapi.GetSdkAuthRsp();
        auth.sdkfunc = StringUtil.concat(SDK_FUNS, new String[]{"WWOpenProfile"});

        mSdkAuthData.put(WWAPIHelper.getKey("", "",
                "com.tencent.mm", "18c867f0717aa67b2ab7347505ba07ed"), auth);
        mSdkAuthData.put(WWAPIHelper.getKey("YOUR_WX_APP_ID", "",
                "com.tencent.mm", "18c867f0717aa67b2ab7347505ba07ed"), auth);

        auth = new WwOpenapi.GetSdkAuthRsp();
        auth.sdkfunc = SDK_FUNS;
        mSdkAuthData.put(WWAPIHelper.getKey("YOUR_NEWS_APP_ID", "",
                "com.tencent.news", "d2249653327a7ee315865210e74f036b"), auth);

        auth = new WwOpenapi.GetSdkAuthRsp();
        auth.sdkfunc = SDK_FUNS;
        mSdkAuthData.put(WWAPIHelper.getKey("", "",
                "com.tencent.androidqqmail", "b7a2083459d01bb79c3d813242dc1f68"), auth);

        mSdkWhiteListData.putAll(mSdkAuthData);

        loadSessionData();
    }

    /**
     * Session entries keyed by their "a" field. Each value is the stored JSON object with keys s
     * (session), e (lifetime in seconds) and t (start time in epoch seconds).
     */
    private static Map<String, JsonObject> mSeesionData = new HashMap<>();

    private static final String kAppId = "a";
    private static final String kSession = "s";
    private static final String kExpire = "e";
    private static final String kTime = "t";
    private static final String kSSDFile = "wwapi_ssd";


    /**
     * Adds entries without clearing the map, so a reload replaces entries with the same app id and
     * keeps the rest. A missing file, bad JSON or an item without "a" stops the loop, and items
     * read before the failure are kept.
     */
    private static void loadSessionData() {

        try {
            JsonParser parser = new JsonParser();
            String jsonText = new String(FileUtil.readPhoneFile(kSSDFile), "UTF-8");
            JsonArray array = parser.parse(jsonText).getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonObject json = array.get(i).getAsJsonObject();
                String itemAppId = json.get(kAppId).getAsString();
                if (!TextUtils.isEmpty(itemAppId)) mSeesionData.put(itemAppId, json);
            }
        } catch (Throwable tr) {
            Log.d(TAG, "loadSessionData", tr.getMessage());
        }

    }

    /**
     * An empty map deletes the file rather than writing "[]". Otherwise every stored object is
     * written as one UTF-8 JSON array, the format loadSessionData reads.
     */
    private static void saveSessionData() {

        if (mSeesionData.size() <= 0) {
            FileUtil.deletePhoneFile(kSSDFile);
            return;
        }

        try {
            JsonArray data = new JsonArray();
            Iterator<Map.Entry<String, JsonObject>> iterator = mSeesionData.entrySet().iterator();
            while (iterator.hasNext()) {
                JsonObject json = iterator.next().getValue();
                data.add(json);
            }
            String jsonText = data.toString();
            FileUtil.writePhoneFile(kSSDFile, jsonText.getBytes("UTF-8"));
        } catch (Throwable tr) {
            Log.d(TAG, "saveSessionData", tr);
        }
    }


    /**
     * Returns "" for an empty id, an unknown id (the null entry throws and is caught) or an entry
     * without "s".
     */
    public static String getSessionKey(String appId) {
        if (TextUtils.isEmpty(appId)) return "";
        JsonObject json = mSeesionData.get(appId);
        try {
            return json.get(kSession).getAsString();
        } catch (Throwable tr) {
            Log.d(TAG, "getSessionKey", tr);
            return "";
        }
    }

    /**
     * A session is valid while now - t < e, both in seconds. Example: t = 1000 and e = 7200 is
     * valid up to now = 8199 and invalid at 8200. Zero or negative values, a missing entry or
     * missing fields give false.
     */
    private static boolean checkSession(WWBaseMessage message) {
        JsonObject json = mSeesionData.get(message.appId);
        try {
            long expire = json.get(kExpire).getAsLong();
            long time = json.get(kTime).getAsLong();
            Log.d(TAG, "checkSession", System.currentTimeMillis() / 1000, time, expire);
            if (expire <= 0 || time <= 0) return false;
            if (System.currentTimeMillis() / 1000 - time >= expire) return false;
            return true;
        } catch (Throwable tr) {
            Log.d(TAG, "checkSession", tr);
        }
        return false;
    }

    /**
     * Only a still-valid session is extended: t is reset to now and the map is saved, so expiry
     * counts from the last extension, not from the first start.
     */
    private static void extendSession(WWBaseMessage message) {
        Log.d(TAG, "extendSession");
        if (!checkSession(message)) return;
        Log.d(TAG, "extendSession", message.appId);
        JsonObject json = mSeesionData.get(message.appId);
        try {
            json.addProperty(kTime, System.currentTimeMillis() / 1000);
            saveSessionData();
        } catch (Throwable tr) {
            Log.d(TAG, "extendSession", tr);
        }
    }

}
