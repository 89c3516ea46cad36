package com.tencent.mm.plugin.appbrand.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.android.support.util.StringUtil;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * The corp main app: the mini program a corp names in its brief info. It opens at its enter path
 * with the corp's scorpid and the opener's from added to the query.
 */
public class AppBrandCorpMainAppHelper {
    private static final String TAG = "AppBrandCorpMainAppHelper";

    @Nullable
    private static GrandLogin.CorpBriefInfo briefInfo(long corpId) {
        return EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(corpId);
    }

    public static boolean isMyCorpMainApp(String username, String appid) {
        GrandLogin.CorpBriefInfo info = briefInfo(AccountHelper.getCorpId());
        if (info == null || info.corpAppWxainfo == null) {
            return false;
        }
        String mainUsername = StringUtil.utf8String(info.corpAppWxainfo.userName);
        String mainAppid = StringUtil.utf8String(info.corpAppWxainfo.appid);
        return (!TextUtils.isEmpty(username) && username.equals(mainUsername))
                || (!TextUtils.isEmpty(appid) && appid.equals(mainAppid));
    }

    public static Promise<Void, Void, Void> launchMyCorpMainApp(Context context, String from) {
        return launchCorpMainApp(context, AccountHelper.getCorpId(), from);
    }

    /**
     * Resolves once the main app of the corp has opened; rejects when the corp has none or it
     * fails to open.
     */
    public static Promise<Void, Void, Void> launchCorpMainApp(Context context, long corpId, String from) {
        final DeferredObject<Void, Void, Void> deferred = new DeferredObject<>();
        GrandLogin.CorpBriefInfo info = briefInfo(corpId);
        if (info == null || info.corpAppWxainfo == null) {
            return deferred.reject(null);
        }
        WwOpenapi.CorpAppWxaInfo wxaInfo = info.corpAppWxainfo;
        String enterPath = StringUtil.utf8String(wxaInfo.enterPath);
        if (!TextUtil.isNullOrEmptyWithTrim(enterPath) && !enterPath.contains("?")) {
            enterPath = enterPath + String.format("?scorpid=%1$s&from=%2$s", StringUtil.utf8String(info.scorpId), from);
        }
        boolean launched = IAppBrandLauncher.get()
                .obtain(StringUtil.utf8String(wxaInfo.userName), StringUtil.utf8String(wxaInfo.appid))
                .enterPath(enterPath)
                .pkgType(wxaInfo.versionType)
                .version(wxaInfo.version)
                .visitScene(1122)
                .fromScene(IdKey_78503230.FromScene.WORKSPACE)
                .observeOn(new FutureCallback() {
                    @Override
                    public void onComplete() {
                        deferred.resolve(null);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        deferred.reject(null);
                    }
                })
                .launch(context);
        if (!launched && deferred.isPending()) {
            deferred.reject(null);
        }
        return deferred.promise();
    }
}
