/*
 * Implements IEnterprise with every method either empty or returning a fixed default: null for
 * objects, intents, classes and promises, false for booleans, 0 for numbers, and a new empty array
 * for the two invited-member lookups. The class has no fields, so calls share no state, need no
 * order and change nothing. Callbacks passed in are never invoked, so no result or error reaches
 * them. Callers must handle null returns, for example intents, before using them.
 */
package com.tencent.weworklocal.enterprise.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.wework.enterprisemgr.api.EnterpriseAppManagerVisualRangeActivity_Param;
import com.tencent.wework.enterprisemgr.api.IEnterprise;
import com.tencent.wework.enterprisemgr.api.IGetEnterpriseJumpIntentCallback;
import com.tencent.wework.enterprisemgr.api.MoreSettingGuideActivity_Param;
import com.tencent.wework.enterprisemgr.api.UpdateRemainSucCallback;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.model.pb.OpenapiDef;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInviteContentCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.TeamService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.Promise;

/**
 * Has no constructor or fields, so every instance behaves the same.
 */
public class EnterpriseApiImpl implements IEnterprise {
    @Override
    public void gotoEnterpriseRegisterInfoActivity(Context ctx, int flowType, boolean isDiacritics, boolean isShowAlert, String country, String phone, int loginfrom) {

    }

    /**
     * Always false, for any activity including null, because the argument is not read.
     */
    @Override
    public boolean shouldInterruptEnterpriseModify(Activity ctx) {
        return false;
    }

    @Override
    public boolean shouldInterruptMailModify(Activity ctx) {
        return false;
    }

    /**
     * The no-argument overload also returns false, so both mail checks agree.
     */
    @Override
    public boolean shouldInterruptMailModify() {
        return false;
    }

    /**
     * Returns null for every corpId, including 0, so callers that display the name must handle
     * null.
     */
    @Override
    public String getCorpName(long corpId) {
        return null;
    }

    @Override
    public boolean sendEnterpriseCardToWX(String businessCard) {
        return false;
    }

    /**
     * The callback is never called, so neither success nor failure is delivered for the deletion
     * request.
     */
    @Override
    public void deleteMyEnterprise(long vid, long corpId, String domain, ICommonResultCallback callback) {

    }

    /**
     * Null for any corpId, so brief-info fields cannot be read without a check.
     */
    @Override
    public GrandLogin.CorpBriefInfo getBriefCorpInfo(long corpId) {
        return null;
    }

    @Override
    public void gotoEnterpriseListPage(Activity ctx) {

    }

    /**
     * Returns null whatever ctx or source code is passed, so a caller must check it before
     * starting an activity with it.
     */
    @Override
    public Intent obtainIntent_EnterpriseListPage(Activity ctx, int gotoEnterpriseListPageFrom) {
        return null;
    }

    /**
     * Returns null rather than an empty EnterpriseEntity for every corpId.
     */
    @Override
    public EnterpriseEntity getEnterpriseById(long corpId) {
        return null;
    }

    @Override
    public void gotoEnterpriseCreateActivity(Activity ctx, String entryPosition) {

    }

    /**
     * False for any user, including null, since the argument is not read.
     */
    @Override
    public boolean isCorpVerified(User user) {
        return false;
    }

    /**
     * Both masked-name methods here return null whatever user, corpId or flags are passed.
     */
    @Override
    public String getMaskedCorpShortName(User from) {
        return null;
    }

    @Override
    public String getMaskedCorpName(long corpId, boolean isExternalCorp, String corpName) {
        return null;
    }

    @Override
    public String getGroupCorpNameByGroupId(long groupId) {
        return null;
    }

    @Override
    public String getCircleCorpNameByCircleId(long actionId) {
        return null;
    }

    @Override
    public String getMaskedCorpFullName(User user) {
        return null;
    }

    @Override
    public String getExternalCorpShortName(User user, CharSequence alias) {
        return null;
    }

    @Override
    public String getExternalCorpShortName(User user, CharSequence alias, boolean direct) {
        return null;
    }

    @Override
    public void goOutFriendAuthPage(Context ctx) {

    }

    @Override
    public boolean isCorpAllowOutFriend() {
        return false;
    }

    @Override
    public boolean isOutUserCorpAuthLicence(long corpId) {
        return false;
    }

    @Override
    public boolean isOutUserCorpAuthLicence(UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean isAuthedDomain(UserInfo userInfo, String domain) {
        return false;
    }

    /**
     * Ignores the login type and both values, and never calls the ILoginCallback.
     */
    @Override
    public void freshUserLogin(int curLoginType, String value1, String value2, ILoginCallback callback) {

    }

    @Override
    public void doBindWeixin(Context ctx, boolean isRebind, ILoginCallback callback) {

    }

    /**
     * Performs no logout, and the ILogoutCallback receives no completion.
     */
    @Override
    public void doLogout(ILogoutCallback callback) {

    }

    @Override
    public boolean isCurrentEnterpriseAdmin() {
        return false;
    }

    @Override
    public void gotoInvite_PstnAccountInfoActivity(Activity ctx) {

    }

    /**
     * Current-corp name and logo URL are both null, so display code needs fallbacks for each.
     */
    @Override
    public String getCurrentCorpShortName() {
        return null;
    }

    @Override
    public String getCurrentCorpLogoUrl() {
        return null;
    }

    /**
     * Unlike AccountUtil.getCurrentCorpInfo, which reads the current profile's CorpConfig, this
     * returns null in all cases.
     */
    @Override
    public Corpinfo.CorpConfig getCurrentCorpInfo() {
        return null;
    }

    @Override
    public boolean isPstnDirectCallEnabled() {
        return false;
    }

    @Override
    public void sendClaimCorpMail(String mailName, ICommonResultCallback callback) {

    }

    /**
     * Returns null instead of a TeamService, so any chained call on the result needs a null check.
     */
    @Override
    public TeamService getTeamService() {
        return null;
    }

    @Override
    public boolean isCurrentCorpCreatedFromApp() {
        return false;
    }

    @Override
    public boolean isCurrentCorpAllowNewMember() {
        return false;
    }

    @Override
    public boolean canCreateCrop() {
        return false;
    }

    @Override
    public String getCurrentCorpFullName() {
        return null;
    }

    @Override
    public String getCurrentCorpDisplayName() {
        return null;
    }

    /**
     * Both red-envelope counts are 0, so any limit or remaining count derived from them is zero.
     */
    @Override
    public int getInviteMaxNumForRedEnv() {
        return 0;
    }

    @Override
    public int getRedEnvelopeCorpRemain() {
        return 0;
    }

    @Override
    public void updateRedEnvelopeCorpRemain() {

    }

    /**
     * The UpdateRemainSucCallback is not invoked, and needToastOnSucc has no effect.
     */
    @Override
    public void updateRedEnvelopeCorpRemainOnce(boolean needToastOnSucc, UpdateRemainSucCallback callback) {

    }

    /**
     * False for every corpId, including the current corp's own id.
     */
    @Override
    public boolean isSelfCorp(long corpId) {
        return false;
    }

    @Override
    public boolean IsAddMemSpecailForRedEnvInvite() {
        return false;
    }

    @Override
    public boolean IsNormalUserNeedVerify() {
        return false;
    }

    @Override
    public boolean isCurrentCorpTencent() {
        return false;
    }

    @Override
    public boolean isCurrentCorpAuthLicence() {
        return false;
    }

    /**
     * Reports the Weixin binding as neither expired nor bound.
     */
    @Override
    public boolean isWeixinExpried() {
        return false;
    }

    @Override
    public boolean isBindWeixin() {
        return false;
    }

    @Override
    public boolean checkWechatBind(Context ctx, String entryPosition) {
        return false;
    }

    /**
     * The callback overload also returns false and does not call the callback.
     */
    @Override
    public boolean checkWechatBind(Context ctx_, String entryPosition, ICommonResultCallback callback) {
        return false;
    }

    @Override
    public void handleLoginCorpFindReport(int type) {

    }

    @Override
    public void handleNotMyCorpExitReport(EnterpriseEntity corpObj) {

    }

    /**
     * Shows nothing; the entity, context and both int arguments are not read.
     */
    @Override
    public void showInviteDialog(EnterpriseEntity data0, Context ctx, int aboveTwoMember, int inviteEnterpriseInfoEntryPosition) {

    }

    @Override
    public void inviteFromThirdPlatform(int shareType, int canShareNumber, int applyCorpId, Context ctx, EnterpriseEntity info) {

    }

    /**
     * Returns a null Promise, not a rejected one, so callers attaching done or fail handlers must
     * check for null first.
     */
    @Override
    public Promise<Integer, Integer, Void> inviteFromWeChat(Context ctx, long corpId) {
        return null;
    }

    @Override
    public void setSelectedApplyEnterpriseEntity(EnterpriseEntity applyEntity) {

    }

    /**
     * setSelectedApplyEnterpriseEntity keeps nothing, so this returns null even straight after a
     * set.
     */
    @Override
    public EnterpriseEntity getSelectedApplyEnterpriseEntity() {
        return null;
    }

    @Override
    public String getCorpAddress() {
        return null;
    }

    @Override
    public boolean isItilHongBaoShareOpen() {
        return false;
    }

    /**
     * Allocates a fresh zero-length array on each call rather than returning null, so callers can
     * loop over it without a null check.
     */
    @Override
    public long[] getInvitedMembersForPhone() {
        return new long[0];
    }

    /**
     * Same as the phone lookup: empty, never null.
     */
    @Override
    public long[] getInvitedMembersForUnionId() {
        return new long[0];
    }

    @Override
    public void ItilSetInvitedMemberList(boolean isManualInput) {

    }

    @Override
    public GrandLogin.CorpBriefInfo getCurrentBriefCorpInfo() {
        return null;
    }

    @Override
    public GrandLogin.VirtualRecommCorpVidInfo getRoomRecommCorpInfo() {
        return null;
    }

    @Override
    public String getBbsName() {
        return null;
    }

    /**
     * 0 for the id, matching the null name from getBbsName.
     */
    @Override
    public long getBbsId() {
        return 0;
    }

    @Override
    public boolean isVerifiedCorpForWechatInterflow() {
        return false;
    }

    @Override
    public boolean isWechatInterflowEnabled() {
        return false;
    }

    /**
     * The Intent is not read; 0 is returned whatever extras it carries.
     */
    @Override
    public long getSelectedEnterpriseId(Intent data) {
        return 0;
    }

    @Override
    public boolean isMobileSecurityMode() {
        return false;
    }

    /**
     * False for every uiAppNum.
     */
    @Override
    public boolean isAppOpen(int uiAppNum) {
        return false;
    }

    @Override
    public void reportBluetoothAppStart() {

    }

    @Override
    public boolean isTencent() {
        return false;
    }

    @Override
    public boolean shouldInterruptInviteMemberByUser(Activity ctx) {
        return false;
    }

    @Override
    public boolean onInterruptPstnCall(Activity ctx, String phoneNumber) {
        return false;
    }

    @Override
    public Intent createIntentForH5Selector(Context ctx, String rpcMethodName) {
        return null;
    }

    /**
     * setDebugIsAddOutFriendNeedIdentify keeps nothing, so this getter stays false even after it
     * is set to true.
     */
    @Override
    public boolean getDebugIsAddOutFriendNeedIdentify() {
        return false;
    }

    @Override
    public void setDebugIsAddOutFriendNeedIdentify(boolean value) {

    }

    /**
     * The invite-content callback is never called, for any type or minMemberNum.
     */
    @Override
    public void getInviteContent(int type, int minMemberNum, IGetCorpInviteContentCallback inviteCallback) {

    }

    @Override
    public boolean isCurrentCorpGeneralNumberEnabled() {
        return false;
    }

    @Override
    public long getCurrentRealCorpCreatorVid() {
        return 0;
    }

    @Override
    public int getInvitedFixedIcon() {
        return 0;
    }

    @Override
    public void handleAddMemberManual(Fragment fragment, Activity act, boolean needIntercept, Department department) {

    }

    /**
     * Both chat-shortcut methods return a null Promise rather than one that resolves or fails with
     * CgiError.
     */
    @Override
    public Promise<Void, CgiError, Void> addChatShortcutItem_EnterpriseAppBrandListEditActivity(Activity activity, OpenapiDef.CorpAppWxaInfo.ChatShortcutItem item) {
        return null;
    }

    @Override
    public void bringToFront_EnterpriseAppBrandListEditActivity(@Nullable Activity activity) {

    }

    @Override
    public Promise<Void, CgiError, Void> onExternalAppSelected_EnterpriseExternalAppSelectActivity(Activity activity, OpenapiDef.CorpAppWxaInfo.ChatShortcutItem item) {
        return null;
    }

    @Override
    public void startEnterpriseSystemAppManagerDetailActivity(Activity ctx, long drive_app_manage_from_more, long appId, int from) {

    }

    @Override
    public void startEnterpriseThirdPartyAppManagerDetailActivity(Activity ctx, long drive_app_manage_from_more, long appId, int from) {

    }

    @Override
    public boolean isCurrentCorpEducationIndustry() {
        return false;
    }

    @Override
    public void setContactAdminiatratorEntry(TextView tvContactAdmin, int editSettingEntrance, String opUrl, CharSequence adminNameHighlight) {

    }

    /**
     * The Activity overload takes an Object param and a requestCode, and the Context overload a
     * typed param; neither starts an activity, so no result for requestCode comes from here.
     */
    @Override
    public void startEnterpriseAppManagerVisualRangeActivity(Activity ctx, boolean differForAdmin, boolean isModify, Object param, int requestCode) {

    }

    @Override
    public void startEnterpriseAppManagerVisualRangeActivity(Context ctx, int from, EnterpriseAppManagerVisualRangeActivity_Param param) {

    }

    /**
     * The three activity-class getters return a raw null Class, so building an Intent or using
     * reflection with the result needs a guard.
     */
    @Override
    public Class getEnterpriseExternalAppSelectActivityClass() {
        return null;
    }

    @Override
    public Class getEnterpriseAdministratorListActivityClass() {
        return null;
    }

    @Override
    public Class getEnterpriseAdministratorListWithoutSearchActivityClass() {
        return null;
    }

    @Override
    public Intent obtainIntent_MoreSettingGuideActivity(Context ctx, MoreSettingGuideActivity_Param param) {
        return null;
    }

    /**
     * Also a null Class, like the other activity-class getters.
     */
    @Override
    public Class getEnterpriseAppBrandListEditActivityClass() {
        return null;
    }

    @Override
    public Intent obtainIntent_NormalEnterpriseInfoActivity(Context ctx, EnterpriseEntity curEntity, int createEnterpriseEntryPosition, boolean showAlert, int position, boolean isFullNameNeedTingTing) {
        return null;
    }

    @Override
    public void jumpToEnterpriseView(Activity activity, boolean b, String list, int type) {

    }

    @Override
    public void jumpToEnterpriseSearchResultView(Activity activity, List<EnterpriseEntity> list) {

    }

    /**
     * The jump-intent callback is not invoked, so no Intent is delivered through it.
     */
    @Override
    public void getJumpIntentToEnterprise(Context ctx, IGetEnterpriseJumpIntentCallback callback) {

    }

    /**
     * Ignores all eight arguments and returns null.
     */
    @Override
    public Intent obtainIntent_RoomInviteRecommCorpInfoActivity(Context ctx, int corpVid, GrandLogin.VirtualRecommCorpVidInfo roomRecommCorpVidInfo, EnterpriseEntity enterpriseEntity, String applyReason, String conversationId, String corpLogoPath, String corpName) {
        return null;
    }

    @Override
    public Intent obtainIntent_CloudDiskAppDetailActivity(Activity activity, long appId) {
        return null;
    }

    @Override
    public void startActivity_CommonAppConvMenuActivity(Activity ctx, long convId) {

    }

    @Override
    public void startActivityForResult_CommonAppConvMenuActivity(Activity ctx, long convId, int requestCode) {

    }

    /**
     * False for any user, so no one is reported as an external contact.
     */
    @Override
    public boolean isExternalContact(User user) {
        return false;
    }

    @Override
    public boolean isExternalFieldClosed(int field) {
        return false;
    }

    @Override
    public boolean isExternalContactOpened() {
        return false;
    }

    @Override
    public Intent obtainIntent_AttendanceCommonEditTextActivity(Context ctx, String title, String content, boolean readOnly) {
        return null;
    }

    @Override
    public void startAttendanceCommonEditTextActivity(Activity ctx_, String title, String content, int reqCode) {

    }

    @Override
    public String parseFromResultData_AttendanceCommonEditTextActivity(Intent data) {
        return null;
    }

    /**
     * Returns null, not an empty list, for any Intent.
     */
    @Override
    public ArrayList<Integer> parseSelectedIndexFromData_AttendanceCommonTextListActivity(Intent data) {
        return null;
    }

    @Override
    public void startHongBaoInvite(Context activity) {

    }

    /**
     * The login and logout hooks both do nothing, so the order in which they are called does not
     * matter.
     */
    @Override
    public void attendances_onLogin() {

    }

    @Override
    public void attendances_onLogout() {

    }

    /**
     * Always false, so this check reports no interception for the activity.
     */
    @Override
    public boolean networkSearchFriendInterceptor(Activity ctx) {
        return false;
    }

    @Override
    public void guideWorkVerification(Context ctx) {

    }

    @Override
    public void guideWechatBind(Context context, String from) {

    }

    /**
     * This overload takes an int appId with corpId and from, unlike the long appId version; both
     * do nothing.
     */
    @Override
    public void startEnterpriseSystemAppManagerDetailActivity(Activity act, int appId, long corpId, long from) {

    }

    @Override
    public void startVirtualEnterpriseModifyInfoActivity(Context ctx, EnterpriseEntity enterpriseEntity, int loginfrom) {
    }

    /**
     * selectedCropIds is not read, so null and an empty array behave the same.
     */
    @Override
    public void openEnterpriseSelectPage(Activity activity, long serverId, byte[] selectedCropIds, int action) {

    }

}
