/*
 * Sends one analytics record each time a launch is reported. Callers first set the scene and
 * conversation through the chained setters, then call doReport with the launch settings. In the
 * main process, doReport runs checkBindWeApp to find out whether the appid or username matches an
 * entry in the enterprise app list, and then finalReport works out a scene from the conversation
 * type if needed, sends a protobuf log and adds a counter record. Bind results are cached by appid
 * in a static LRU cache that all instances share. Each cached result has its own expiry time, set
 * by the outcome.
 */
package com.tencent.mm;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.tencent.android.support.util.StringUtil;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.osslog.nano.OssLog80001183;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.setting.api.IEnterpriseAppData;
import com.tencent.wework.setting.api.IEnterpriseAppMainHelper;
import com.tencent.wework.setting.api.ISetting;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.msg.api.IConversation;
import com.tencent.weworklocal.msg.api.IConversationItem;

import java.util.List;

import org.jdeferred.Promise;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.impl.DeferredObject;

/**
 * 打开小程序埋点
 */

public class AppBrandLauncherReport implements IAppBrandLauncher.IReport {

    private static final String TAG = "AppBrandLauncherReport";

    private static final int HitResultMinuteLater = 60 * 1000;
    /**
     * One hour, the lifetime of every positive cache entry.
     */
    private static final int HitResultTimeout = 60 * 60 * 1000;
    /**
     * Static, so all report instances share it. Keys are appids, and the least recently used
     * entries are dropped once there are more than 100.
     */
    private static LruCache<String, HitResult> cache = new LruCache<>(100);

    /**
     * 0 means no scene was set, which lets finalReport work one out from the conversation.
     */
    private int fromScene;
    private boolean chatScene;
    private long convRemoteId;

    @Override
    public IAppBrandLauncher.IReport fromScene(int fromScene) {
        this.fromScene = fromScene;
        return this;
    }

    @Override
    public IAppBrandLauncher.IReport clickOnChat() {
        this.chatScene = true;
        return this;
    }

    @Override
    public IAppBrandLauncher.IReport conversationIdByLocalId(long conversationLocalId) {
        // If the lookup fails, including a null conversation item, convRemoteId keeps its previous
        // value.
        try {
            IConversationItem conversation = IConversation.get().getConversationItem(conversationLocalId);
            convRemoteId = conversation.getRemoteId();
        } catch (Throwable ignore) {
        }
        return this;
    }

    @Override
    public IAppBrandLauncher.IReport conversationIdByRemoteId(long remoteId) {
        this.convRemoteId = remoteId;
        return this;
    }

    @Override
    public IAppBrandLauncher.IReport conversationIdBy(Object origin) {
       // Objects of any other type are ignored.
       if (origin instanceof IConversationItem) {
           this.convRemoteId = ((IConversationItem) origin).getRemoteId();
       }
       return this;
    }

    public void doReport(@NonNull final AppBrandLauncherFactory.LaunchParams launchParams) {
        try {
            if (!WwUtil.isMainProc()) {
                Log.w(TAG, "doReport ignore non-main username, appid, scene:", launchParams.username, launchParams.appid, fromScene);
                return;
            }
            final Promise<Boolean, CgiError, Void> promise = checkBindWeApp(launchParams);
            // The report is sent whether the check resolves or rejects. A rejection, such as for
            // an empty appid, gives resolved == null, and that is reported as not bound.
            promise.always(new AlwaysCallback<Boolean, CgiError>() {
                @Override
                public void onAlways(Promise.State state, Boolean resolved, CgiError rejected) {
                    try {
                        finalReport(launchParams, Boolean.TRUE.equals(resolved));
                    } catch (Throwable ignore) {
                    }
                }
            });
        } catch (Throwable ignore) {
        }
    }

    /**
     * Resolves true when the launch matches a bound app, using the cache when it can and otherwise
     * scanning the enterprise app list. An empty appid rejects at once.
     */
    public static Promise<Boolean, CgiError, Void> checkBindWeApp(@NonNull AppBrandLauncherFactory.LaunchParams launchParams) {
        final DeferredObject<Boolean, CgiError, Void> deferred = new DeferredObject<>();
        if (TextUtils.isEmpty(launchParams.appid)) {
            return deferred.reject(CgiError.makeExcept(-1, "empty appid"));
        }
        HitResult hr = cache.get(launchParams.appid);
        long now = System.currentTimeMillis();
        // A cached entry is used only until its validTime. After that it is discarded and the
        // result is computed again.
        if (hr != null) {
            if (now < hr.validTime) {
                return deferred.resolve(hr.isBindWeapp);
            }
            hr = null;
        }

        IEnterpriseAppMainHelper helper = ISetting.get().initEnterpriseAppMainHelper(new IEnterpriseAppData() {
            @Override
            public void onEnterpriseAppDataChanged(boolean isFirstFetchData) {
            }

            @Override
            public void onEnterpriseFavoriteAppChanged() {
            }
        });
        List<AppItemData> appItems = helper.getDataList();
        // If the list is empty, one forced update is run and the list is read again.
        if (appItems.isEmpty()) {
            helper.updateData(true);
            appItems = helper.getDataList();
        }
        // Every bound item in the list is cached as bound for an hour, not only the requested one,
        // so later checks for other appids hit the cache. An item matches if either its appid or
        // its username is the same, because continue runs only when both differ.
        for (final AppItemData item : appItems) {
            if (item.isWeiXinApp() && !item.isMyWeiXinApp()) {
                WwOpenapi.CorpAppWxaInfo info = item.getCorpAppWxaInfo();
                String appid = StringUtil.utf8String(info.appid);
                String username = StringUtil.utf8String(info.userName);
                HitResult itemResult = new HitResult();
                itemResult.isBindWeapp = true;
                itemResult.validTime = now + HitResultTimeout;
                cache.put(appid, itemResult);
                if (!TextUtils.equals(appid, launchParams.appid) &&
                        !TextUtils.equals(username, launchParams.username)) {
                    continue;
                }
                hr = itemResult;
            }
        }
        // Negative results are cached for shorter times. With now = T, a non-empty list with no
        // match stores false until T + 30 min, and a list that is still empty stores false until
        // only T + 60 s.
        if (hr == null) {
            hr = new HitResult();
            hr.isBindWeapp = false;
            if (appItems.isEmpty()) {
                hr.validTime = now + 60 * 1000;
            } else {
                hr.validTime = now + 30 * 60 * 1000;
            }
            cache.put(launchParams.appid, hr);
        }
        return deferred.resolve(hr.isBindWeapp);
    }

    private void finalReport(@NonNull AppBrandLauncherFactory.LaunchParams launchParams, boolean isBindWeapp) {
        // The scene is worked out only for clicks in a chat with no scene set. If the conversation
        // is not found, fromScene stays 0. Example: a group chat flagged as external gives 5.
        if (chatScene && fromScene == 0) {
            IConversationItem item = IConversation.get().getConversationItemByRemoteId(convRemoteId);
            if (item != null) {
                // 2/3: internal single/group, 4/5: external single/group
                if (item.isExternalConversation() || item.isExternal()) {
                    if (item.isSingle()) {
                        fromScene = 4;
                    } else {
                        fromScene = 5;
                    }
                } else {
                    if (item.isSingle()) {
                        fromScene = 2;
                    } else {
                        fromScene = 3;
                    }
                }
            }
        }
        Log.w(TAG, "doReport username, appid, scene:", launchParams.username, launchParams.appid, fromScene,
                convRemoteId, isBindWeapp);
        OssLog80001183.OssLogOpenMiniprogramReq request = new OssLog80001183.OssLogOpenMiniprogramReq();
        // toBytes turns a null username or appid into empty bytes, so the message never holds null
        // fields.
        request.username = toBytes(launchParams.username);
        request.appid = toBytes(launchParams.appid);
        request.openscene = fromScene;
        request.convid = this.convRemoteId;
        request.isbindweapp = isBindWeapp ? 1 : 0;
        OssLogManager.ossPbLogInfo(80001183, MessageNano.toByteArray(request));

        SS.addCommonRecordByVid(79505997,
                "open_miniprogram_total_new", TextUtils.isEmpty(launchParams.appid) ? launchParams.username : launchParams.appid);
    }

    private static byte[] toBytes(String origin) {
        if (origin == null) {
            return WireFormatNano.EMPTY_BYTES;
        } else {
            // Uses the platform default charset, which is UTF-8 on Android.
            return origin.getBytes();
        }
    }

    /**
     * Cached bind result for one appid. It is valid while the current time is before validTime.
     */
    static class HitResult {
        boolean isBindWeapp;// 是否绑定应用被企业微信应用中转
        long validTime;// 缓存有效时间
    }

}
