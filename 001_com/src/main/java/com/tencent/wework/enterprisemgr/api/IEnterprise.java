package com.tencent.wework.enterprisemgr.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.model.pb.OpenapiDef;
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

import org.jdeferred.Promise;

import java.util.ArrayList;
import java.util.List;

/**
 * Enterprise functions that the other modules reach without depending on the enterprise module:
 * corp information, invitations, red envelope quota, app management pages and WeChat binding.
 */
@ImplApi(name = "com.tencent.weworklocal.enterprise.plugin.EnterpriseApiImpl")
public interface IEnterprise extends IApi {

    static IEnterprise get() {
        return MK.service(IEnterprise.class);
    }

    void gotoEnterpriseRegisterInfoActivity(Context ctx, int flowType, boolean isDiacritics, boolean isShowAlert, String country, String phone, int loginfrom);
    boolean shouldInterruptEnterpriseModify(Activity ctx);
    boolean shouldInterruptMailModify(Activity ctx);
    boolean shouldInterruptMailModify();
    String getCorpName(long corpId);
    boolean sendEnterpriseCardToWX(String businessCard);
    void deleteMyEnterprise(long vid, long corpId, String domain, ICommonResultCallback callback);
    GrandLogin.CorpBriefInfo getBriefCorpInfo(long corpId);
    void gotoEnterpriseListPage(Activity ctx);
    Intent obtainIntent_EnterpriseListPage(Activity ctx, int gotoEnterpriseListPageFrom);
    EnterpriseEntity getEnterpriseById(long corpId);
    void gotoEnterpriseCreateActivity(Activity ctx, String entryPosition);
    boolean isCorpVerified(User user);
    String getMaskedCorpShortName(User from);
    String getMaskedCorpName(long corpId, boolean isExternalCorp, String corpName);
    String getGroupCorpNameByGroupId(long groupId);
    String getCircleCorpNameByCircleId(long actionId);
    String getMaskedCorpFullName(User user);
    String getExternalCorpShortName(User user, CharSequence alias);
    String getExternalCorpShortName(User user, CharSequence alias, boolean direct);
    void goOutFriendAuthPage(Context ctx);
    boolean isCorpAllowOutFriend();
    boolean isOutUserCorpAuthLicence(long corpId);
    boolean isOutUserCorpAuthLicence(UserInfo userInfo);
    boolean isAuthedDomain(UserInfo userInfo, String domain);
    void freshUserLogin(int curLoginType, String value1, String value2, ILoginCallback callback);
    void doBindWeixin(Context ctx, boolean isRebind, ILoginCallback callback);
    void doLogout(ILogoutCallback callback);
    boolean isCurrentEnterpriseAdmin();
    void gotoInvite_PstnAccountInfoActivity(Activity ctx);
    String getCurrentCorpShortName();
    String getCurrentCorpLogoUrl();
    Corpinfo.CorpConfig getCurrentCorpInfo();
    boolean isPstnDirectCallEnabled();
    void sendClaimCorpMail(String mailName, ICommonResultCallback callback);
    TeamService getTeamService();
    boolean isCurrentCorpCreatedFromApp();
    boolean isCurrentCorpAllowNewMember();
    boolean canCreateCrop();
    String getCurrentCorpFullName();
    String getCurrentCorpDisplayName();
    int getInviteMaxNumForRedEnv();
    int getRedEnvelopeCorpRemain();
    void updateRedEnvelopeCorpRemain();
    void updateRedEnvelopeCorpRemainOnce(boolean needToastOnSucc, UpdateRemainSucCallback callback);
    boolean isSelfCorp(long corpId);
    boolean IsAddMemSpecailForRedEnvInvite();
    boolean IsNormalUserNeedVerify();
    boolean isCurrentCorpTencent();
    boolean isCurrentCorpAuthLicence();
    boolean isWeixinExpried();
    boolean isBindWeixin();
    boolean checkWechatBind(Context ctx, String entryPosition);
    boolean checkWechatBind(Context ctx_, String entryPosition, ICommonResultCallback callback);
    void handleLoginCorpFindReport(int type);
    void handleNotMyCorpExitReport(EnterpriseEntity corpObj);
    void showInviteDialog(EnterpriseEntity data0, Context ctx, int aboveTwoMember, int inviteEnterpriseInfoEntryPosition);
    void inviteFromThirdPlatform(int shareType, int canShareNumber, int applyCorpId, Context ctx, EnterpriseEntity info);
    Promise<Integer, Integer, Void> inviteFromWeChat(Context ctx, long corpId);
    void setSelectedApplyEnterpriseEntity(EnterpriseEntity applyEntity);
    EnterpriseEntity getSelectedApplyEnterpriseEntity();
    String getCorpAddress();
    boolean isItilHongBaoShareOpen();
    long[] getInvitedMembersForPhone();
    long[] getInvitedMembersForUnionId();
    void ItilSetInvitedMemberList(boolean isManualInput);
    GrandLogin.CorpBriefInfo getCurrentBriefCorpInfo();
    GrandLogin.VirtualRecommCorpVidInfo getRoomRecommCorpInfo();
    String getBbsName();
    long getBbsId();
    boolean isVerifiedCorpForWechatInterflow();
    boolean isWechatInterflowEnabled();
    long getSelectedEnterpriseId(Intent data);
    boolean isMobileSecurityMode();
    boolean isAppOpen(int uiAppNum);
    void reportBluetoothAppStart();
    boolean isTencent();
    boolean shouldInterruptInviteMemberByUser(Activity ctx);
    boolean onInterruptPstnCall(Activity ctx, String phoneNumber);
    Intent createIntentForH5Selector(Context ctx, String rpcMethodName);
    boolean getDebugIsAddOutFriendNeedIdentify();
    void setDebugIsAddOutFriendNeedIdentify(boolean value);
    void getInviteContent(int type, int minMemberNum, IGetCorpInviteContentCallback inviteCallback);
    boolean isCurrentCorpGeneralNumberEnabled();
    long getCurrentRealCorpCreatorVid();
    int getInvitedFixedIcon();
    void handleAddMemberManual(Fragment fragment, Activity act, boolean needIntercept, Department department);
    Promise<Void, CgiError, Void> addChatShortcutItem_EnterpriseAppBrandListEditActivity(Activity activity, OpenapiDef.CorpAppWxaInfo.ChatShortcutItem item);
    void bringToFront_EnterpriseAppBrandListEditActivity(@Nullable Activity activity);
    Promise<Void, CgiError, Void> onExternalAppSelected_EnterpriseExternalAppSelectActivity(Activity activity, OpenapiDef.CorpAppWxaInfo.ChatShortcutItem item);
    void startEnterpriseSystemAppManagerDetailActivity(Activity ctx, long drive_app_manage_from_more, long appId, int from);
    void startEnterpriseThirdPartyAppManagerDetailActivity(Activity ctx, long drive_app_manage_from_more, long appId, int from);
    boolean isCurrentCorpEducationIndustry();
    void setContactAdminiatratorEntry(TextView tvContactAdmin, int editSettingEntrance, String opUrl, CharSequence adminNameHighlight);
    void startEnterpriseAppManagerVisualRangeActivity(Activity ctx, boolean differForAdmin, boolean isModify, Object param, int requestCode);
    void startEnterpriseAppManagerVisualRangeActivity(Context ctx, int from, EnterpriseAppManagerVisualRangeActivity_Param param);
    Class getEnterpriseExternalAppSelectActivityClass();
    Class getEnterpriseAdministratorListActivityClass();
    Class getEnterpriseAdministratorListWithoutSearchActivityClass();
    Intent obtainIntent_MoreSettingGuideActivity(Context ctx, MoreSettingGuideActivity_Param param);
    Class getEnterpriseAppBrandListEditActivityClass();
    Intent obtainIntent_NormalEnterpriseInfoActivity(Context ctx, EnterpriseEntity curEntity, int createEnterpriseEntryPosition, boolean showAlert, int position, boolean isFullNameNeedTingTing);
    void jumpToEnterpriseView(Activity activity, boolean b, String list, int type);
    void jumpToEnterpriseSearchResultView(Activity activity, List<EnterpriseEntity> list);
    void getJumpIntentToEnterprise(Context ctx, IGetEnterpriseJumpIntentCallback callback);
    Intent obtainIntent_RoomInviteRecommCorpInfoActivity(Context ctx, int corpVid, GrandLogin.VirtualRecommCorpVidInfo roomRecommCorpVidInfo, EnterpriseEntity enterpriseEntity, String applyReason, String conversationId, String corpLogoPath, String corpName);
    Intent obtainIntent_CloudDiskAppDetailActivity(Activity activity, long appId);
    void startActivity_CommonAppConvMenuActivity(Activity ctx, long convId);
    void startActivityForResult_CommonAppConvMenuActivity(Activity ctx, long convId, int requestCode);
    boolean isExternalContact(User user);
    boolean isExternalFieldClosed(int field);
    boolean isExternalContactOpened();
    Intent obtainIntent_AttendanceCommonEditTextActivity(Context ctx, String title, String content, boolean readOnly);
    void startAttendanceCommonEditTextActivity(Activity ctx_, String title, String content, int reqCode);
    String parseFromResultData_AttendanceCommonEditTextActivity(Intent data);
    ArrayList<Integer> parseSelectedIndexFromData_AttendanceCommonTextListActivity(Intent data);
    void startHongBaoInvite(Context activity);
    void attendances_onLogin();
    void attendances_onLogout();
    boolean networkSearchFriendInterceptor(Activity ctx);
    void guideWorkVerification(Context ctx);
    void guideWechatBind(Context context, String from);
    void startEnterpriseSystemAppManagerDetailActivity(Activity act, int appId, long corpId, long from);
    void startVirtualEnterpriseModifyInfoActivity(Context ctx, EnterpriseEntity enterpriseEntity, int loginfrom);
    void openEnterpriseSelectPage(Activity activity, long serverId, byte[] selectedCropIds, int action);
}
