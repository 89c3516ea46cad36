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
    void gotoEnterpriseListPage(Activity activity);
    void gotoEnterpriseCreateActivity(Activity activity, String entryPosition);
    void gotoEnterpriseRegisterInfoActivity(Context context, int loginType, boolean backToLogin, boolean isFromLoginPage, String inputAreaCode, String mobile, int optType);
    void deleteMyEnterprise(long vid, long cid, String workId, ICommonResultCallback callback);
    void handleNotMyCorpExitReport(EnterpriseEntity entity);
    EnterpriseEntity getEnterpriseById(long enterpriseId);
    String getCurrentCorpLogoUrl();
    Corpinfo.CorpConfig getCurrentCorpInfo();
    void sendClaimCorpMail(String vcode, ICommonResultCallback callback);
    Fragment initEnterpriseListNotifyFragment(SlideMenu.OnSlideMenuInteractionListener listener);
    Intent obtainIntent_EnterpriseListPage(Activity activity, int pageType);
    long getSelectedEnterpriseId(Intent intent);
    boolean isTencent();
    GrandLogin.VirtualRecommCorpVidInfo getRoomRecommCorpInfo();
    Intent obtainIntent_RoomInviteRecommCorpInfoActivity(Context context, int sourceType, GrandLogin.VirtualRecommCorpVidInfo recommCorpInfo, EnterpriseEntity preEntity, String inputUserName, String inputAreaCode, String inputMobile, String inputEmail);
    EnterpriseEntity getSelectedApplyEnterpriseEntity();
    void setSelectedApplyEnterpriseEntity(EnterpriseEntity applyEnterpriseEntity);
    void jumpToEnterpriseView(Activity activity, boolean backToHome, String t9Word, int doForWhat);
    void jumpToEnterpriseSearchResultView(Activity activity, List<EnterpriseEntity> list);
    boolean isBindWeixin();
    boolean isWeixinExpried();
    void doBindWeixin(Context context, boolean isRecode, ILoginCallback callback);
    void freshUserLogin(int loginType, String countryCode, String phoneNum, ILoginCallback callback);
    void doLogout(ILogoutCallback callback);
    String getCurrentCorpShortName();
    String getCorpName(long corpId);
    String getCorpName(long corpid, CommonCallbacks.ICallback callback);
    boolean isSelfCorp(long corpId);
    boolean canCreateCrop();
    boolean checkWechatBind(Context context, String reason);
    boolean checkWechatBind(Context context, String reason, ICommonResultCallback callback);
    boolean isFriend(User user);
    boolean isFriend(long remoteId);
    boolean isCurrentPersonalModeCorp();
    boolean isForeignCorp();
    boolean isCurrentCorpInternetIndustry();
    void updateRedEnvelopeCorpRemain();
    com.tencent.wework.foundation.model.pb.GrandLogin.CorpBriefInfo getBriefCorpInfo(long corpid);
    boolean isCorpAllowOutFriend();
}
