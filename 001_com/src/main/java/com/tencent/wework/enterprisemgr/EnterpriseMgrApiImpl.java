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

/**
 * Thin implementation of IEnterpriseMgr that forwards each call to EnterpriseService,
 * EnterpriseManagerEngine or an activity helper. Several members return fixed values.
 */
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
        // The result comes back to the caller's onActivityResult with requestCode. The selected id
        // can then be read with getSelectedEnterpriseId.
        activity.startActivityForResult(LoginEnterpriseListActivity.obtainIntent(activity, corpId, 4, loginData), requestCode);
    }

    @Override
    public void gotoEnterpriseListPage(Activity paramActivity) {
        WwUtil.startActivitySafely(paramActivity, new Intent(paramActivity, EnterpriseListActivity.class));
    }

    @Override
    public void gotoEnterpriseCreateActivity(Activity paramActivity, String paramString) {
        // The fixed arguments are false, an empty string and 2; only the string parameter comes
        // from the caller.
        EnterpriseCreateActivity.start(paramActivity, false, paramString, "", 2);
    }

    @Override
    public void gotoEnterpriseRegisterInfoActivity(Context paramBase, int paramInt1, boolean paramBoolean1, boolean paramBoolean2, String paramString1, String paramString2, int paramInt2) {
        EnterpriseRegisterInfoActivity.start(paramBase, paramInt1, paramBoolean1, paramBoolean2, paramString1, paramString2, paramInt2);
    }

    @Override
    public void deleteMyEnterprise(long paramLong1, long paramLong2, String paramString, ICommonResultCallback paramICommonResultCallback) {
        EnterpriseService.getInstance().deleteMyEnterprise(paramLong1,
                paramLong2, paramString, paramICommonResultCallback);
    }

    @Override
    public void handleNotMyCorpExitReport(EnterpriseEntity paramEnterpriseEntity) {
        EnterpriseService.handleNotMyCorpExitReport(paramEnterpriseEntity);
    }

    /**
     * Last value reported by isBindWeixin. It stays null until that method has run once.
     */
    public static Boolean sIsBindWechat;

    @Override
    public EnterpriseEntity getEnterpriseById(long paramLong) {
        return EnterpriseService.getInstance().getEnterpriseById(paramLong);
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
    public void sendClaimCorpMail(String paramString, ICommonResultCallback paramICommonResultCallback) {
        EnterpriseService.getInstance().sendClaimCorpMail(paramString, paramICommonResultCallback);
    }

    @Override
    public Fragment initEnterpriseListNotifyFragment(SlideMenu.OnSlideMenuInteractionListener paramOnSlideMenuInteractionListener) {
        // Always returns null, so callers must handle a missing fragment.
        return null;
    }

    @Override
    public Intent obtainIntent_EnterpriseListPage(Activity paramActivity, int paramInt) {
        Intent localIntent = new Intent(paramActivity, EnterpriseListActivity.class);
        // The page type is passed to EnterpriseListActivity under "enterprise_list_page_type".
        localIntent.putExtra("enterprise_list_page_type", paramInt);
        return localIntent;
    }

    @Override
    public long getSelectedEnterpriseId(Intent paramIntent) {
        // Returns 0 when the intent carries no selected id, so 0 means nothing was selected.
        return paramIntent.getLongExtra("extra_key_selected_enterprise_id", 0L);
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
    public Intent obtainIntent_RoomInviteRecommCorpInfoActivity(Context paramBase, int paramInt, GrandLogin.VirtualRecommCorpVidInfo paramVirtualRecommCorpVidInfo, EnterpriseEntity paramEnterpriseEntity, String paramString1, String paramString2, String paramString3, String paramString4) {
        return RoomInviteRecommCorpInfoActivity.obtainIntent(paramBase, paramInt, paramVirtualRecommCorpVidInfo, paramEnterpriseEntity, paramString1, paramString2, paramString3, paramString4);
    }

    @Override
    public EnterpriseEntity getSelectedApplyEnterpriseEntity() {
        return EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
    }

    @Override
    public void setSelectedApplyEnterpriseEntity(EnterpriseEntity paramEnterpriseEntity) {
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(paramEnterpriseEntity);
    }

    @Override
    public void jumpToEnterpriseView(Activity paramActivity, boolean paramBoolean, String paramString, int paramInt) {
        EnterpriseService.jumpToEnterpriseView(paramActivity, paramBoolean, paramString, paramInt);
    }

    @Override
    public void jumpToEnterpriseSearchResultView(Activity paramActivity, List<EnterpriseEntity> paramList) {
        EnterpriseService.jumpToEnterpriseSearchResultView(paramActivity, (List) paramList);
    }

    @Override
    public boolean isBindWeixin() {
        // Every call refreshes the shared static value before returning it.
        sIsBindWechat = EnterpriseService.getInstance().isBindWeixin();
        return sIsBindWechat;
    }

    @Override
    public boolean isWeixinExpried() {
        // Reads the expiry flag from the grand profile service rather than from EnterpriseService.
        return Application.getInstance().GetProfileManager().GetGrandProfileService().IsWXExpired();
    }

    @Override
    public void doBindWeixin(Context paramBase, boolean paramBoolean, final ILoginCallback paramILoginCallback) {
        // paramBoolean is not passed on.
        EnterpriseService.getInstance().localDoBindWeixin(paramBase,
                new ICommonLoginCallback() {
                    @Override
                    public void onLogin(int onLoginRetCode, int onLoginRetSub, int onLoginRetType, final String notUse) {
                        // The trailing string from ICommonLoginCallback is dropped because
                        // ILoginCallback.onLogin takes only the three result codes.
                        paramILoginCallback.onLogin(onLoginRetCode, onLoginRetSub, onLoginRetType);
                    }
                });

    }

    @Override
    public void freshUserLogin(int paramInt, String paramString1, String paramString2, ILoginCallback paramILoginCallback) {
        EnterpriseService.freshUserLogin(paramInt, paramString1, paramString2, paramILoginCallback);
    }

    @Override
    public void doLogout(ILogoutCallback paramILogoutCallback) {
        EnterpriseService.doLogout(paramILogoutCallback);
    }

    @Override
    public String getCurrentCorpShortName() {
        return EnterpriseManagerEngine.getCurrentCorpShortName();
    }

    @Override
    public String getCorpName(long paramLong) {
        return EnterpriseManagerEngine.getCorpName(paramLong);
    }

    @Override
    public String getCorpName(long corpid, CommonCallbacks.ICallback callback) {
        return EnterpriseManagerEngine.getCorpName(corpid, callback);
    }

    @Override
    public boolean isSelfCorp(long paramLong) { return EnterpriseManagerEngine.isSelfCorp(paramLong); }

    @Override
    public boolean canCreateCrop() {
        return EnterpriseService.getInstance().canCreateCrop();
    }

    @Override
    public boolean checkWechatBind(Context paramBase, String paramString) {
        return EnterpriseManagerEngine.checkWechatBind(paramBase, paramString);
    }

    @Override
    public boolean checkWechatBind(Context paramBase, String paramString, ICommonResultCallback paramICommonResultCallback) {
        return EnterpriseManagerEngine.checkWechatBind(paramBase, paramString, paramICommonResultCallback);
    }

    @Override
    public boolean isFriend(User paramUser) {
        return EnterpriseManagerEngine.isFriend(paramUser);
    }

    @Override
    public boolean isFriend(long paramLong) {
        return EnterpriseManagerEngine.isFriend(paramLong);
    }

    @Override
    public boolean isCurrentPersonalModeCorp() {
        // Any nonzero personal work type counts as personal mode, not just one specific value.
        return EnterpriseManagerEngine.getSingleInstance().getCurrentCorpPersonalWorkType() != 0;
    }

    @Override
    public boolean isForeignCorp() {
        return EnterpriseManagerEngine.getSingleInstance().isCurrentOverseasCorp();
    }

    @Override
    public boolean isCurrentCorpInternetIndustry() {
        // Always false.
        return false;
    }

    /**
     * Intentionally does nothing when called.
     */
    @Override
    public void updateRedEnvelopeCorpRemain() {
    }

    /**
     * Always returns null, whatever corp id is passed.
     */
    @Override
    public com.tencent.wework.foundation.model.pb.GrandLogin.CorpBriefInfo getBriefCorpInfo(long corpid) {return null; }

    /**
     * Always false.
     */
    @Override
    public boolean isCorpAllowOutFriend() { return false; }
}
