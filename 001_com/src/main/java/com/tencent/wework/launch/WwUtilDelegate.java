/*
 * Answers the IWwutil queries for the rest of the app, mostly by reading the current
 * WwLoginKeys.DomainsInfo from DomainInfo.get() on every call and falling back to false, "" or 0
 * when no domain info is present. Other queries go to login-mode helpers, account helpers, the
 * Application native layer for URL rewriting, and Util for byte encryption. The class keeps no
 * state of its own beyond TAG, so each result reflects whatever DomainInfo, the corp info or the
 * account holds at the moment of the call. It also installs an HTTPS trust strategy on
 * connections, wires up the VoIP engines, and schedules conversation syncs after incoming
 * messages.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.pb.common.system.DualSimCallReceiver;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.glide.ssl.SSLStraetgy;
import com.tencent.wework.common.controller.imageloader.glide.ssl.SSLStrategyFactory;
import com.tencent.wework.common.interfaces.IWwutil;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.logic.ConversationService;
import com.tencent.wework.foundation.logic.WxvoipService;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.multitalk.model.VoipSdkByWx;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Util;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GraySwtichKeys;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;


public class WwUtilDelegate implements IWwutil {
  /**
   * Log tag for setSSLStrategy; ww254RevokeTimeSetting logs under the same text as a literal.
   */
  private static final String TAG = "WwUtilDelegate";

  public WwUtilDelegate() {
  }

  @Override
  public boolean sslEnable() {
    // DomainInfo.get() is read again on each call and nothing is cached here, so a null result (no
    // domain config yet) makes the flag false rather than failing. Most flag getters below follow
    // this null-guard-then-field pattern.
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.sslEnable;

  }

  @Override
  public String getShortHost() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Returns "" only when info is missing; with info present the field is returned unchanged.
    return info != null ? info.shortHost : "";
  }

  @Override
  public int getShortPort() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // A port of 0 is what callers see when there is no domain info, so 0 must be read as "no port
    // known".
    return info != null ? info.shortPort : 0;
  }

  @Override
  public int getHttpsShortPort() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null ? info.httpsShortPort : 0;
  }

  @Override
  public String getServerVersion() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null ? info.serverVersion : "";
  }

  @Override
  public boolean isSupportAudit() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.audit;
  }

  @Override
  @Deprecated
  public boolean isSupportWxLogin() {
    // Support is decided by the WeiXin login type object from LoginModeUtil, not by DomainsInfo.
    return LoginModeUtil.getWeiXinLoginType().isSupport();
  }

  @Override
  public boolean isSupportHongBao() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.hongbao;
  }

  @Override
  public boolean isSupportVoip() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.voip;
  }

  @Override
  public boolean isSupportShareLocation() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.sharelocation;
  }

  @Override
  public boolean isSupportForgetPassword() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.appForgetpwd;
  }

  @Override
  public boolean isSupportModifyPassword() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.appModifypwd;
  }

  @Override
  public int getAuthType() {
    // These four account getters read the account login type afresh each call and never consult
    // DomainsInfo.
    return LoginModeUtil.getAccountLoginType().getAuthType();
  }

  @Override
  public String getAuthErrMsg() {
    return LoginModeUtil.getAccountLoginType().getAuthErrMsg();
  }

  @Override
  public String getThirdModifyPwdUrl() {
    return LoginModeUtil.getAccountLoginType().getThirdModifyPwdUrl();
  }

  @Override
  public String getThirdResetPwdUrl() {
    return LoginModeUtil.getAccountLoginType().getThirdResetPwdUrl();
  }

  @Override
  public boolean existActivity(Class<?> cls) {
    // Delegates to the WwActivityManager singleton.
    return WwActivityManager.getInstance().existActivity(cls);
  }

  @Override
  public boolean isLogined() {
    return AccountHelper.isCurrentProfileLogin();
  }

  @Override
  public boolean isInIpList(String ip) {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // True if ip appears in any of three lists; each sub-info is null-checked on its own, so a
    // missing one just skips that list. The management entry is matched against hostList, the
    // other two against shortHostList. Example: extranet info null, ip in the intranet short host
    // list gives false || true, so the result is true. A null info gives false before any list is
    // read.
    return info != null && ((info.extranetDomainsInfo != null
        && WwUtil.contain(info.extranetDomainsInfo.shortHostList, ip))
        || (info.intranetDomainsInfo != null
        && WwUtil.contain(info.intranetDomainsInfo.shortHostList, ip))
        || (info.mngDomainsInfo != null
        && WwUtil.contain(info.mngDomainsInfo.hostList, ip)));

  }

  @Override
  public String getValidUrl(String url) {
    // The four URL variants are all rewritten in native code through the Application singleton;
    // this class adds no logic around them.
    return Application.getInstance().nativeGetValidUrl(url);
  }

  @Override
  public String getExtranetUrl(String url) {
    return Application.getInstance().nativeGetExtranetUrl(url);
  }

  @Override
  public String getLocalUrl(String url) {
    return Application.getInstance().nativeGetLocalUrl(url);
  }

  @Override
  public String getWebValidUrl(String url) {
    return Application.getInstance().nativeGetWebValidUrl(url);
  }

  @Override
  public int getChannelId(Context ctx) {
    return AppUtil.getChannelId();
  }

  @Override
  public boolean hideRoomQrcode() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.hideRoomQrcode;
  }

  @Override
  public boolean isShowFavoriteContact() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.favContact;
  }

  @Override
  public boolean isShowFavoriteDepartment() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.favParty;
  }

  @Override
  public boolean isCheckSendMsgRight() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.checkSendmsgRight;
  }

  @Override
  public String getCorpRsaKey() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Starts from "" so that a missing info leads into the fallback below.
    String ret = "";

    if (info != null) {
      ret = info.corpRsaKey;
    }

    // The built-in key is used when info is missing or its corpRsaKey is null or empty.
    if (StringUtil.isNullOrEmpty(ret)) {
      ret = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2nOiyGR4dWY8MuZI6LX9/Y6rhSbmOOocNL6I6lTXBeZVA0k3efaWEnhFvOTvDmpdM5pXIGAAPZwBNfgrLWPKl4ovxue+52dcpJS3vzWibedmA+wc+MmHBcemBapv0weYKJgOkfQ63AAEqBigE7UgEunDtEEfFvv+VbC0lq+hdGq4AwHDkYKIBZNRoDSiRk2Hhm/S7bFmAVLcbNXKTR0i4F3jleEe6F4fEP9jHxrxN0QQN9O1q9zfZ11fhWuF/zT27txWY2gfWYK5hIDCzcQ9TTnVkdZOGuab3RsI2RuXpWIXtAdt7BxpF8FMZB6LOJgouInhWdAf2RPreqc25chJwwIDAQAB";
    }

    return ret;
  }

  @Override
  public boolean isSupportColleagueV2() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.colleagueV2;
  }

  @Override
  public boolean isSupportWw140Devicemanagement() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww140Devicemanagement;
  }

  @Override
  public boolean isSupportWw1403rdPartyencryption() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();

    return info != null && info.ww1403RdPartyencryption;
  }

  @Override
  public boolean isSupportWw140DownloadReinforcement() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();

    return info != null && info.ww140DownloadReinforcement;
  }

  @Override
  public boolean isSupportWw140ScancodeChat() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww140ScancodeChat;
  }

  @Override
  public boolean isSupportWw160RoomMemberResort() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww160RoomMemberResort;
  }

  @Override
  public boolean isSupportWw160VoiceToText() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww160VoiceToText;
  }

  @Override
  public boolean isSupportWW160MultipleAccounts() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww160MultipleAccounts;
  }

  @Override
  public boolean isSupportWW160ApplyNewDevice() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww160ApplyNewDevice;
  }

  @Override
  public boolean isSupportWW160ShowRealName() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww160Showrealname;
  }

  @Override
  public boolean isSupportWW160MessageReceipt() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww160MessageReceipt;
  }

  @Override
  public boolean isSupportWw160HelpAndFeedback() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww160HelpAndFeedback;
  }

  @Override
  public boolean isSupportWw170BottomTabConfig() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Support here is the presence of the bottom tab info object, not a boolean flag.
    return info != null && info.ww170BottomTabInfo != null;
  }

  @Override
  public boolean isSupportWw170MiniProgram() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww170Miniprogram;
  }

  @Override
  public boolean isSupportWw210Sid() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww210Sid;
  }

  @Override
  public boolean isWw210DisableMiniqb() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww210DisableMiniqb;
  }

  @Override
  public boolean isSupportWw220ExternalGroupVoip() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww220ExternalGroupVoip;
  }

  @Override
  public boolean isSupportWw220ExternalGroupManagement() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww220ExternalGroupManagement;
  }

  @Override
  public boolean isSupportWw220ExternalWechatCircle() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww220ExternalWechatCircle;
  }

  @Override
  public boolean isSupportWw220MultiGroupManager() {

    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww220MultiGroupManager;
  }

  @Override
  public boolean isSupportWw220Dlna() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww220Dlna;
  }

  @Override
  public boolean isSupportww220Applychat() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww220Applychat;
  }

  @Override
  public String getWatermarkingWording() {
    // Converts the current corp info's watermark wording from UTF-8 bytes to a String.
    return StringUtil.getStringFromUTF8Chars(EnterpriseManagerEngine.getCurrentCorpInfo().watermarkingWording);
  }

  @Override
  public boolean isSupportWw230ReceiveMessageApplication() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww230ReceiveMessageApplication;
  }

  @Override
  public boolean isSupportWw230CollectionMessageApplication() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww230CollectionMessageApplication;
  }

  @Override
  public boolean isServerSupportImageAndVideoSwitch() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww230PictureAndVideo;
  }

  @Override
  public boolean isSupportMeeting() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Inverted flag: meeting support is reported only while ww230MeetingNewEngine is off, and it
    // is false when info is missing.
    return info != null && !(info.ww230MeetingNewEngine);
  }


  @Override
  public boolean isSupportDropFrameMonitor() {
    // Any one of the gray switch, the local setting or a debug build turns monitoring on;
    // DomainsInfo is not read.
    return GraySwtichKeys.getBlockMonitorSwitchNewVal() || WwSetting.DROP_FRAME_MONITOR.get() || WwUtil.APP_DEBUG;
  }

  @Override
  public boolean isSupportWw240CustomPackageMiniprogram() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww240CustomPackageMiniprogram;
  }

  @Override
  public boolean isSupportWw240ModifyPhoneNumber() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww240ModifyPhoneNumber;
  }

  @Override
  public String getAuth3rdAppPackageName() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Returns "" when info is missing, otherwise the package name field as stored.
    return info == null ? "" : info.auth3RdAppPackageName;
  }

  @Override
  public String getAuth3rdAppServiceActionName() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info == null ? "" : info.auth3RdAppServiceActionName;
  }

  @Override
  public boolean isSupportWw240FaceSecondaryVerification() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww240FaceSecondaryVerification;
  }

  @Override
  public boolean isSupportWw240NewDeviceAuth() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww240NewDeviceAuth;
  }

  @Override
  public boolean isSupportWw250VoipMeetingSort() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww250VoipMeetingSort;
  }

  @Override
  public boolean isSupportWw240MillionOrganization() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Reads the ww240100WOrganization field for this check.
    return info != null && info.ww240100WOrganization;
  }

  @Override
  public boolean isSupportWW240ContinuousPositioning() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww240ContinuousPositioning;
  }

  @Override
  public boolean isSupportSmCrypto() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.smCrypto;
  }

  @Override
  public void EncryptWrite(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
    // Passes buffers, offsets and length straight to Util; the decrypt and key methods below do
    // the same.
    Util.EncryptWrite(src, srcOffset, dst, dstOffset, length);
  }

  @Override
  public void DecryptRead(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
    Util.DecryptRead(src, srcOffset, dst, dstOffset, length);
  }

  @Override
  public String getEncryptKey() {
    return Util.GetEncryptKey();
  }

  @Override
  public boolean isSupportWw230CaLogin() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // All three must hold: info present, the CA login flag set, and the device is a pad per
    // WwUtil.isPad().
    return info != null && info.ww230CaLogin && WwUtil.isPad();
  }

  @Override
  public String getCaSdkConf() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null ? info.caSdkConf : "";
  }

  @Override
  public boolean isSupportWw240AdminUnlock() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww240AdminUnlock;
  }

  @Override
  public boolean isWw244NocheckMobile() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww244NocheckMobile;
  }

  @Override
  public boolean ww244OrganizationRole() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww244OrganizationRole;

  }

  @Override
  public String ww244OrganizationRoleLabel() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // The role label is stored as bytes and decoded with StringUtil.utf8String; "" when info is
    // missing.
    return info != null ? StringUtil.utf8String(info.ww244OrganizationRoleLabel) : "";
  }

  @Override
  public boolean getWw244PasswordRules() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww244PasswordRules;
  }

  @Override
  public int getWw244PadLoginConfig() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Integer config, 0 when info is missing.
    return info != null ? info.ww244PadLoginConfig : 0;
  }

  @Override
  public boolean ww244DisableDeviceChangePass() {
    WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
    return domainsInfo != null && domainsInfo.ww244DisableDeviceChangePass;
  }

  @Override
  public boolean ww244VoipmeetingWaterMark() {
    WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
    return domainsInfo != null && domainsInfo.ww244VoipmeetingWaterMark;
  }

  @Override
  public boolean ww245EditUserinfo() {
    WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
    return domainsInfo != null
        && domainsInfo.ww245EditUserinfo;
  }

  @Override
  public boolean ww245AddressBookManage() {
    WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
    return domainsInfo != null
        && domainsInfo.ww245AddressBookManage;
  }

  @Override
  public boolean isSupportJsApiLargeVideoUpload() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.jsapiLargeVideoUpload;
  }

  @Override
  public boolean ww244ArchUserViewPermission() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww244ArchUserViewPermission;

  }

  @Override
  public boolean ww248CloudService() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww248CloudService;
  }

  @Override
  public long getLoginUserCorpId() {
    // Uses the weworklocal AccountUtil, while getSaasLoginUserCorpId uses the common.utils
    // AccountUtil; the two share a simple name, hence the fully qualified call there.
    return AccountUtil.getLoginUser().getCorpId();
  }

  @Override
  public long getLoginUserVid() {
    return AccountUtil.getLoginUser().getRemoteId();
  }

  @Override
  public long getSaasLoginUserCorpId() {
    return com.tencent.wework.common.utils.AccountUtil.getCorpId();
  }

  @Override
  public void setRelativeMessageID(Activity activity, long msgid, int msgtype) {
    WwGlobalEvent.setRelativeMessageID(activity, msgid, msgtype);
  }

  @Override
  public boolean isProfileExist() {
    // WwConfig.IS_OPEN_MULTI_PROFILE decides the source: the profile manager's current profile
    // check, or AccountHelper.isGrandLogin() otherwise.
    if (WwConfig.IS_OPEN_MULTI_PROFILE)
      return Application.getInstance().GetProfileManager().checkCurrentProfileExist();
    else
      return AccountHelper.isGrandLogin();
  }

  @Override
  public void addVoipSdkObserver() {

    // Casts the shared INSTANCE to VoipSdkStub and passes the current vid as a decimal string,
    // with true as the second argument.
    VoipSdkStub voipSdkStub = (VoipSdkStub) VoipSdkStub.INSTANCE;
    voipSdkStub.setCurrentVid(String.valueOf(com.tencent.wework.common.utils.AccountUtil.getVid()), true);
  }

  @Override
  public void initWxVoipEngine() {
    ((VoipSdkByWx) VoipSdkByWx.INSTANCE).registerEventListener();
    // The existing internal observer is removed before initObserver, so each call runs the same
    // remove-then-init sequence.
    WxvoipService.getWxvoipService().removeInernalObserver();
    WxvoipService.getWxvoipService().initObserver();

    // The return value is discarded; the call matters only for what getInstance does on first use,
    // and it runs before the dual-SIM events are registered.
    PstnEngine.getInstance();
    DualSimCallReceiver.registerEvents();
  }

  @Override
  public boolean isSaasLogin() {
    return LoginSaasManager.isSaasLogin();
  }

  @Override
  public boolean ww244TbsUseOldMode() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww244TbsUseOldMode;

  }

  @Override
  public boolean ww247EnableGovernment() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // ww247Government is an int and any nonzero value enables it; for example 2 gives true and 0
    // gives false.
    return info != null && info.ww247Government != 0;

  }

  @Override
  public boolean ww247EnableGovernmentOrCrossdeploy() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Checks cross-deploy through ww246ServerCrossdeploy, which fetches DomainInfo again, then the
    // government value from this method's own fetch.
    return ww246ServerCrossdeploy() || (info != null && info.ww247Government != 0);
  }


  @Override
  public boolean ww246ServerCrossdeploy() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww246ServerCrossdeploy;

  }


  @Override
  public String crossDeployLearnMoreUrl() {
    final Corpinfo.CorpConfig config = EnterpriseManagerEngine.getCurrentCorpInfo();
    // The corp's configured link bytes are used only when the config, its crossdeploy part and the
    // byte array are all present and the array is non-empty; otherwise the fixed fallback link
    // below is returned.
    if (config != null && config.crossdeployConfig != null
        && config.crossdeployConfig.crossdeployLearnMoreUrl != null
        && config.crossdeployConfig.crossdeployLearnMoreUrl.length > 0) {
      // new String(byte[]) decodes with the platform default charset, which is UTF-8 on Android.
      return new String(config.crossdeployConfig.crossdeployLearnMoreUrl);
    }
    return "http://workchat.example/wework_admin/cross_deploy_chat_detail";
  }

  @Override
  public String crossDeploySingleLearnMoreUrl() {
    final Corpinfo.CorpConfig config = EnterpriseManagerEngine.getCurrentCorpInfo();
    // Same rule as crossDeployLearnMoreUrl, using the single-chat link field and its own fallback.
    if (config != null && config.crossdeployConfig != null
        && config.crossdeployConfig.crossdeploySingleLearnMoreUrl != null
        && config.crossdeployConfig.crossdeploySingleLearnMoreUrl.length > 0) {
      return new String(config.crossdeployConfig.crossdeploySingleLearnMoreUrl);
    }
    return "http://workchat.example/wework_admin/cross_deploy_chat_detail?type=single";
  }


  @Override
  public String getHelpUrl() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Returns "" when info is missing.
    return info != null ? info.ww253HelpUrl : "";

  }

  @Override
  public boolean isCloudServiceOpenOutContact() {
    return EnterpriseManagerEngine.isCloudServiceOpenOutContact();

  }

  @Override
  public boolean ww253ShowCommonApp() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww253ShowCommonApp;
  }

  /**
   * 设置 ssl 验证策略
   */
  @Override
  public void setSSLStrategy(HttpURLConnection urlConnection, URL url) {
    // Plain HTTP connections are returned untouched; only HTTPS connections can take a socket
    // factory and hostname verifier.
    if (!(urlConnection instanceof HttpsURLConnection)) {
      return;
    }
    WwLog.log(Log.DEBUG, TAG, "load by HttpsURLConnection, url is : " + url);

    // A strategy is installed only when the current profile's settings hold cached self-signed
    // certificates; otherwise the connection keeps its default verification.
    if (Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().GetSelfSignCertsFromCache() != null) {
      WwLog.log(Log.DEBUG, TAG, "set SSLStraetgy, " + url);
      final SSLStraetgy sslStraetgy = SSLStrategyFactory.getSSLStrategy();
      // If the factory yields no strategy, the connection is left unchanged.
      if (sslStraetgy == null) {
        return;
      }
      HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
      // One SSLStraetgy object serves as both the socket factory and the hostname verifier.
      connection.setSSLSocketFactory(sslStraetgy);
      connection.setHostnameVerifier(sslStraetgy);
    }
  }

  @Override
  public boolean ww253ChatApply() {

    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww253ChatApply;

  }

  @Override
  public boolean ww253MeetingNovoice() {
    final WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww253MeetingNovoice;
  }

  @Override
  public boolean ww255MultiLanguage() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww255MultiLanguage;
  }

  /**
   * 未配置时默认为 24 * 60
   */
  @Override
  public int ww254RevokeTimeSetting() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    int defaultV = 24 * 60;
    // A positive configured value wins; zero, a negative value or missing info gives 24 * 60 =
    // 1440. Example: a setting of 30 returns 30, a setting of 0 returns 1440.
    int ret = info != null && info.ww254RevokeTimeSetting > 0 ? info.ww254RevokeTimeSetting : defaultV;
    // Logs the chosen value on every call.
    WwLog.d("WwUtilDelegate", "ww254RevokeTimeSetting", ret);
    return ret;
  }

  @Override
  public boolean isMarkUnreadOpened() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Reads the ww255ShowMarkUnread field.
    return info != null && info.ww255ShowMarkUnread;
  }

  @Override
  public String getww254ExternalConversationTips() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null ? info.ww254ExternalConversationTips : "";
  }

  @Override
  public String getww254ExternalConversationTipsUrl() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null ? info.ww254ExternalConversationTipsUrl : "";
  }

  @Override
  public boolean ww254UnitArch() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww254UnitArch;
  }

  @Override
  public boolean isSupportCustomSound() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Reads the ww255PlayCustomSound field.
    return info != null && info.ww255PlayCustomSound;
  }

  @Override
  public boolean ww255SaasServiceLoginOptimization() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.ww255SaasServiceLoginOptimization;
  }

  @Override
  public boolean isRendaCloudServiceLogin() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    // Reads the ww253RendaCloudServiceLogin field.
    return info != null && info.ww253RendaCloudServiceLogin;
  }

  @Override
  public boolean gaContact() {
    WwLoginKeys.DomainsInfo info = DomainInfo.get();
    return info != null && info.gaContact;
  }

  @Override
  public void onMessageReceived() {
    // Each call posts its own sync to the main thread after a 2000 ms delay; calls are not merged
    // here.
    Threads.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Syncs the wework ConversationService first, then the weworklocal one with the same
        // simple name.
        ConversationService.getService().Sync();
        com.tencent.weworklocal.foundation.logic.ConversationService.getService().Sync();
      }
    }, 2000);
  }

}
