package com.tencent.wework.enterprisemgr.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.views.SlideMenu;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

import java.util.List;

/**
 * Enterprise management entry for the other modules: enterprise pages, the current corp's
 * settings and the WeChat binding state.
 */
@ImplApi(name = "com.tencent.wework.enterprisemgr.EnterpriseMgrApiImpl")
public interface IEnterpriseMgr extends IApi {

    static IEnterpriseMgr get() {
        return MK.service(IEnterpriseMgr.class);
    }

    void handleLoginCorpFindReport(int corpModuleType);
    void openEnterpriseSelectPage(Activity activity, long corpId, byte[] loginData, int requestCode);
    void gotoEnterpriseListPage(Activity paramActivity);
    void gotoEnterpriseCreateActivity(Activity paramActivity, String paramString);
    void gotoEnterpriseRegisterInfoActivity(Context paramBase, int paramInt1, boolean paramBoolean1, boolean paramBoolean2, String paramString1, String paramString2, int paramInt2);
    void deleteMyEnterprise(long paramLong1, long paramLong2, String paramString, ICommonResultCallback paramICommonResultCallback);
    void handleNotMyCorpExitReport(EnterpriseEntity paramEnterpriseEntity);
    EnterpriseEntity getEnterpriseById(long paramLong);
    String getCurrentCorpLogoUrl();
    Corpinfo.CorpConfig getCurrentCorpInfo();
    void sendClaimCorpMail(String paramString, ICommonResultCallback paramICommonResultCallback);
    Fragment initEnterpriseListNotifyFragment(SlideMenu.OnSlideMenuInteractionListener paramOnSlideMenuInteractionListener);
    Intent obtainIntent_EnterpriseListPage(Activity paramActivity, int paramInt);
    long getSelectedEnterpriseId(Intent paramIntent);
    boolean isTencent();
    GrandLogin.VirtualRecommCorpVidInfo getRoomRecommCorpInfo();
    Intent obtainIntent_RoomInviteRecommCorpInfoActivity(Context paramBase, int paramInt, GrandLogin.VirtualRecommCorpVidInfo paramVirtualRecommCorpVidInfo, EnterpriseEntity paramEnterpriseEntity, String paramString1, String paramString2, String paramString3, String paramString4);
    EnterpriseEntity getSelectedApplyEnterpriseEntity();
    void setSelectedApplyEnterpriseEntity(EnterpriseEntity paramEnterpriseEntity);
    void jumpToEnterpriseView(Activity paramActivity, boolean paramBoolean, String paramString, int paramInt);
    void jumpToEnterpriseSearchResultView(Activity paramActivity, List<EnterpriseEntity> paramList);
    boolean isBindWeixin();
    boolean isWeixinExpried();
    void doBindWeixin(Context paramBase, boolean paramBoolean, ILoginCallback paramILoginCallback);
    void freshUserLogin(int paramInt, String paramString1, String paramString2, ILoginCallback paramILoginCallback);
    void doLogout(ILogoutCallback paramILogoutCallback);
    String getCurrentCorpShortName();
    String getCorpName(long paramLong);
    String getCorpName(long corpid, CommonCallbacks.ICallback callback);
    boolean isSelfCorp(long paramLong);
    boolean canCreateCrop();
    boolean checkWechatBind(Context paramBase, String paramString);
    boolean checkWechatBind(Context paramBase, String paramString, ICommonResultCallback paramICommonResultCallback);
    boolean isFriend(User paramUser);
    boolean isFriend(long paramLong);
    boolean isCurrentPersonalModeCorp();
    boolean isForeignCorp();
    boolean isCurrentCorpInternetIndustry();
    void updateRedEnvelopeCorpRemain();
    com.tencent.wework.foundation.model.pb.GrandLogin.CorpBriefInfo getBriefCorpInfo(long corpid);
    boolean isCorpAllowOutFriend();
}
