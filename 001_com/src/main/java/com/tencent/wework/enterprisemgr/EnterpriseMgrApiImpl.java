/*
 * Implements IEnterpriseMgr as a thin facade: each call is forwarded to EnterpriseService (through
 * its singleton or its static methods), to EnterpriseManagerEngine, or to an activity class that
 * builds or starts a screen. The class keeps no instance state. Its only shared state is the
 * static sIsBindWechat, which isBindWeixin rewrites on every call. Calls that take a callback hand
 * it on unchanged, except doBindWeixin, which wraps it. A few methods return fixed values or do
 * nothing instead of delegating.
 */
package com.tencent.wework.enterprisemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SlideMenu;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.enterprisemgr.controller.EnterpriseCreateActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseListActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseRegisterInfoActivity;
import com.tencent.wework.enterprisemgr.controller.LoginEnterpriseListActivity;
import com.tencent.wework.enterprisemgr.controller.RoomInviteRecommCorpInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

import java.util.List;

public class EnterpriseMgrApiImpl implements IEnterpriseMgr {
    private static String TAG = "EnterpriseMgrApiImpl";

    public EnterpriseMgrApiImpl() {

    }

    @Override
    public void handleLoginCorpFindReport(int corpModuleType) {
        EnterpriseUtils.handleLoginCorpFindReport(corpModuleType);
    }

    @Override
    public void openEnterpriseSelectPage(Activity activity, long corpId, byte[] loginData, int requestCode) {
        // Starts the page for a result, so its outcome arrives in the caller's onActivityResult
        // under requestCode. corpId and loginData go into the intent that
        // LoginEnterpriseListActivity builds.
        activity.startActivityForResult(LoginEnterpriseListActivity.obtainIntent(activity, corpId, 4, loginData), requestCode);
    }

    @Override
    public void gotoEnterpriseListPage(Activity activity) {
        // Unlike obtainIntent_EnterpriseListPage, this intent carries no enterprise_list_page_type
        // extra, so the list page gets whatever it uses when that extra is absent.
        WwUtil.startActivitySafely(activity, new Intent(activity, EnterpriseListActivity.class));
    }

    @Override
    public void gotoEnterpriseCreateActivity(Activity activity, String entryPosition) {
        // Only the activity and the entry position come from the caller; the other arguments are
        // fixed here for every caller.
        EnterpriseCreateActivity.start(activity, false, entryPosition, "", 2);
    }

    @Override
    public void gotoEnterpriseRegisterInfoActivity(Context context, int loginType, boolean backToLogin, boolean isFromLoginPage, String inputAreaCode, String mobile, int optType) {
        EnterpriseRegisterInfoActivity.start(context, loginType, backToLogin, isFromLoginPage, inputAreaCode, mobile, optType);
    }

    @Override
    public void deleteMyEnterprise(long vid, long cid, String workId, ICommonResultCallback callback) {
        EnterpriseService.getInstance().deleteMyEnterprise(vid,
                cid, workId, callback);
    }

    @Override
    public void handleNotMyCorpExitReport(EnterpriseEntity entity) {
        EnterpriseService.handleNotMyCorpExitReport(entity);
    }

    /**
     * Holds the last value seen by isBindWeixin and is shared across all instances. Within this
     * class only isBindWeixin writes it, so it stays null until that method has run once.
     */
    public static Boolean sIsBindWechat;

    @Override
    public EnterpriseEntity getEnterpriseById(long enterpriseId) {
        return EnterpriseService.getInstance().getEnterpriseById(enterpriseId);
    }

    @Override
    public String getCurrentCorpLogoUrl() {
        return EnterpriseManagerEngine.getCurrentCorpLogoUrl();
    }

    @Override
    public Corpinfo.CorpConfig getCurrentCorpInfo() {
        return EnterpriseManagerEngine.getCurrentCorpInfo();
    }

    @Override
    public void sendClaimCorpMail(String vcode, ICommonResultCallback callback) {
        EnterpriseService.getInstance().sendClaimCorpMail(vcode, callback);
    }

    @Override
    public Fragment initEnterpriseListNotifyFragment(SlideMenu.OnSlideMenuInteractionListener listener) {
        // Returns null and ignores listener, so callers get no fragment from this implementation.
        return null;
    }

    @Override
    public Intent obtainIntent_EnterpriseListPage(Activity activity, int pageType) {
        Intent intent = new Intent(activity, EnterpriseListActivity.class);
        // Stores pageType under enterprise_list_page_type; the key string must match what the
        // receiving page reads.
        intent.putExtra("enterprise_list_page_type", pageType);
        return intent;
    }

    @Override
    public long getSelectedEnterpriseId(Intent intent) {
        // An intent without this extra yields 0, so a stored id of 0 cannot be told apart from a
        // missing one. The intent must not be null, because getLongExtra is called on it directly.
        return intent.getLongExtra("extra_key_selected_enterprise_id", 0L);
    }

    @Override
    public boolean isTencent() {
        return EnterpriseManagerEngine.isTencent();
    }

    @Override
    public GrandLogin.VirtualRecommCorpVidInfo getRoomRecommCorpInfo() {
        return EnterpriseService.getInstance().getRoomRecommCorpInfo();
    }


    @Override
    public Intent obtainIntent_RoomInviteRecommCorpInfoActivity(Context context, int sourceType, GrandLogin.VirtualRecommCorpVidInfo recommCorpInfo, EnterpriseEntity preEntity, String inputUserName, String inputAreaCode, String inputMobile, String inputEmail) {
        return RoomInviteRecommCorpInfoActivity.obtainIntent(context, sourceType, recommCorpInfo, preEntity, inputUserName, inputAreaCode, inputMobile, inputEmail);
    }

    @Override
    public EnterpriseEntity getSelectedApplyEnterpriseEntity() {
        // Reads the entity held by the engine singleton; setSelectedApplyEnterpriseEntity below
        // writes through the same singleton.
        return EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
    }

    @Override
    public void setSelectedApplyEnterpriseEntity(EnterpriseEntity applyEnterpriseEntity) {
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(applyEnterpriseEntity);
    }

    @Override
    public void jumpToEnterpriseView(Activity activity, boolean backToHome, String t9Word, int doForWhat) {
        EnterpriseService.jumpToEnterpriseView(activity, backToHome, t9Word, doForWhat);
    }

    @Override
    public void jumpToEnterpriseSearchResultView(Activity activity, List<EnterpriseEntity> list) {
        // The raw (List) cast passes the typed list to the service without a compile-time check of
        // its element type against the service's parameter.
        EnterpriseService.jumpToEnterpriseSearchResultView(activity, (List) list);
    }

    @Override
    public boolean isBindWeixin() {
        // Stores the service result in sIsBindWechat before returning it, so code that reads the
        // static field later sees the latest answer.
        sIsBindWechat = EnterpriseService.getInstance().isBindWeixin();
        return sIsBindWechat;
    }

    @Override
    public boolean isWeixinExpried() {
        // Reads the expiry flag directly from the grand profile service, reached through the
        // Application singleton rather than through EnterpriseService.
        return Application.getInstance().GetProfileManager().GetGrandProfileService().IsWXExpired();
    }

    /**
     * Adapts the caller's three-value ILoginCallback to the four-value ICommonLoginCallback that
     * the service takes.
     */
    @Override
    public void doBindWeixin(Context context, boolean isRecode, final ILoginCallback callback) {
        // isRecode is not passed on.
        EnterpriseService.getInstance().localDoBindWeixin(context,
                new ICommonLoginCallback() {
                    @Override
                    public void onLogin(int onLoginRetCode, int onLoginRetSub, int onLoginRetType, final String notUse) {
                        // The string argument is dropped; only the code, sub code and type reach
                        // the caller, in the same order.
                        callback.onLogin(onLoginRetCode, onLoginRetSub, onLoginRetType);
                    }
                });

    }

    @Override
    public void freshUserLogin(int loginType, String countryCode, String phoneNum, ILoginCallback callback) {
        EnterpriseService.freshUserLogin(loginType, countryCode, phoneNum, callback);
    }

    @Override
    public void doLogout(ILogoutCallback callback) {
        EnterpriseService.doLogout(callback);
    }

    @Override
    public String getCurrentCorpShortName() {
        return EnterpriseManagerEngine.getCurrentCorpShortName();
    }

    @Override
    public String getCorpName(long corpId) {
        return EnterpriseManagerEngine.getCorpName(corpId);
    }

    @Override
    public String getCorpName(long corpid, CommonCallbacks.ICallback callback) {
        // Also passes callback to the engine; the String returned here is the engine's immediate
        // return value.
        return EnterpriseManagerEngine.getCorpName(corpid, callback);
    }

    @Override
    public boolean isSelfCorp(long corpId) { return EnterpriseManagerEngine.isSelfCorp(corpId); }

    @Override
    public boolean canCreateCrop() {
        return EnterpriseService.getInstance().canCreateCrop();
    }

    @Override
    public boolean checkWechatBind(Context context, String reason) {
        return EnterpriseManagerEngine.checkWechatBind(context, reason);
    }

    @Override
    public boolean checkWechatBind(Context context, String reason, ICommonResultCallback callback) {
        return EnterpriseManagerEngine.checkWechatBind(context, reason, callback);
    }

    @Override
    public boolean isFriend(User user) {
        return EnterpriseManagerEngine.isFriend(user);
    }

    @Override
    public boolean isFriend(long remoteId) {
        return EnterpriseManagerEngine.isFriend(remoteId);
    }

    @Override
    public boolean isCurrentPersonalModeCorp() {
        // Any nonzero personal work type counts as personal mode: 0 gives false, while 1 or 2
        // would both give true.
        return EnterpriseManagerEngine.getSingleInstance().getCurrentCorpPersonalWorkType() != 0;
    }

    @Override
    public boolean isForeignCorp() {
        return EnterpriseManagerEngine.getSingleInstance().isCurrentOverseasCorp();
    }

    @Override
    public boolean isCurrentCorpInternetIndustry() {
        // Always returns false here rather than deriving the value from corp data.
        return false;
    }

    @Override
    public void updateRedEnvelopeCorpRemain() {
    }

    /**
     * The return type is written with its full package because the imported GrandLogin is the
     * weworklocal one. The method returns null for any corpid.
     */
    @Override
    public com.tencent.wework.foundation.model.pb.GrandLogin.CorpBriefInfo getBriefCorpInfo(long corpid) {return null; }

    /**
     * Always reports that outside friends are not allowed.
     */
    @Override
    public boolean isCorpAllowOutFriend() { return false; }
}
