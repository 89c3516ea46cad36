/*
 * Gathers, behind one interface, the app-level answers a shared utility layer needs. Most members
 * are boolean switches telling whether a feature is on; the rest supply login identity, URL
 * rewriting, short-connection host, port and SSL setup, encryption hooks over byte buffers, and a
 * few int or string settings. Every method is abstract, so values and defaults come wholly from
 * the implementing class. Nothing here holds state or requires a call order; callers just ask and
 * use the result.
 */
package com.tencent.wework.common.interfaces;

import android.app.Activity;
import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于回调 WwUtil 中的方法
 */
public interface IWwutil {

  /**
   * 获取App的chid
   */
  int getChannelId(Context context);

  String getWatermarkingWording();

  boolean isSupportShareLocation();

  boolean isSupportDropFrameMonitor();

  /**
   * Each of the four String-to-String methods below takes a URL and returns a form of it chosen by
   * the implementation, so callers should use the returned string rather than the argument.
   */
  String getLocalUrl(String url);

  String getValidUrl(String url);

  String getWebValidUrl(String url);

  String getExtranetUrl(String url);

  String getCorpRsaKey();

  boolean isSupportVoip();
  void initWxVoipEngine();

  /**
   * Receives a message identifier split into a long and an int, together with the Activity it is
   * set on.
   */
  void setRelativeMessageID(Activity activity, long allIDLowId, int allIDTopID);

  void onMessageReceived();
  void addVoipSdkObserver();

  /**
   *
   * @return 帮助中心
   */
  String getHelpUrl();

  long getLoginUserVid();

  boolean isSupportww220Applychat();
  String getCaSdkConf();
  boolean isSupportSmCrypto();

  String getServerVersion();

  boolean isSupportColleagueV2();

  boolean isInIpList(String ip);

  String getEncryptKey();
  /**
   * Both crypto hooks take two arrays, each with its own start offset, plus one length, so a
   * caller can pass slices of larger buffers; callers must keep offset plus len within the arrays
   * they pass.
   */
  void DecryptRead(byte[] bin, int binOffset, byte[] inBuffer, int offset, int len);
  void EncryptWrite(byte[] bout, int boutOffset, byte[] outBuffer, int offset, int len);

  boolean isSupportCustomSound();

  /**
   * One host is paired with two ports below, a plain one and one for HTTPS.
   */
  String getShortHost();

  int getShortPort();

  int getHttpsShortPort();

  boolean sslEnable();
  /**
   * Gets both the connection and its URL so settings can depend on the target; HttpURLConnection
   * only honours such settings when applied before the connection is opened, so call this first.
   */
  void setSSLStrategy(HttpURLConnection connection, URL url);

  boolean isSupportWxLogin();

  boolean isProfileExist();

  boolean isShowFavoriteContact();

  boolean isSupportJsApiLargeVideoUpload();

  boolean isSupportAudit();
  /**
   * 是否支持红包
   */
  boolean isSupportHongBao();

  boolean isSupportWw140Devicemanagement();
  boolean isSupportWw140ScancodeChat();

  boolean gaContact();

  /**
   * 是否支持修改登录密码
   */
  boolean isSupportModifyPassword();

  boolean isSupportForgetPassword();
  boolean isLogined();
  boolean isSupportMeeting();
  boolean hideRoomQrcode();

  /**
   * 帮助及意见反馈
   */
  boolean isSupportWw160HelpAndFeedback();


  /**
   * 支持语音转文字
   */
  boolean isSupportWw160VoiceToText();

  /**
   * 通讯录收藏
   */
  boolean isShowFavoriteDepartment();


  boolean isSupportWw230CollectionMessageApplication();

  boolean isSupportWw230ReceiveMessageApplication();

  /**
   * 获取登录用户的CorpId
   */
  long getLoginUserCorpId();
  long getSaasLoginUserCorpId();

  boolean isSaasLogin();

  /**
   * 外部联系人群管理
   */
  boolean isSupportWw220ExternalGroupManagement();
  boolean isSupportWw220MultiGroupManager();

  boolean isSupportWw220ExternalWechatCircle();

  //第三方加密是否开启判断
  boolean isSupportWw1403rdPartyencryption();

  /**
   * dlna投屏开关判断
   */
  boolean isSupportWw220Dlna();

  /**
   * 外部联系人音视频
   */
  boolean isSupportWw220ExternalGroupVoip();

  boolean  isSupportWw210Sid();

  boolean isSupportWw170MiniProgram();
  boolean isSupportWw170BottomTabConfig();

  boolean isWw210DisableMiniqb();

  /**
   * 申请新设备
   */
  boolean isSupportWW160ApplyNewDevice();

  /**
   * 消息回执
   */
  boolean isSupportWW160MessageReceipt();

  /**
   * 显示真实姓名
   */
  boolean isSupportWW160ShowRealName();

  /**
   * 支持多帐号
   */
  boolean isSupportWW160MultipleAccounts();

  /**
   * 消息已读/未读标记
   */
  boolean isMarkUnreadOpened();

  boolean isSupportWw160RoomMemberResort();

  /**
   * Returns an int code rather than a flag; the two strings after it give another app's package
   * name and a service action name.
   */
  int getAuthType();
  String getAuth3rdAppPackageName();
  String  getAuth3rdAppServiceActionName();

  boolean isCheckSendMsgRight();
  boolean isRendaCloudServiceLogin();
  boolean isCloudServiceOpenOutContact();
  boolean isServerSupportImageAndVideoSwitch();

  boolean existActivity(Class<?> className);

  String getThirdModifyPwdUrl();
  String getThirdResetPwdUrl();

  boolean isWw244NocheckMobile();
  /**
   * Returns an int setting even though it sits among boolean switches.
   */
  int getWw244PadLoginConfig();
  boolean getWw244PasswordRules();

  boolean ww244TbsUseOldMode();
  boolean ww244VoipmeetingWaterMark();
  boolean ww244OrganizationRole();
  String ww244OrganizationRoleLabel();
  boolean ww244DisableDeviceChangePass();
  /*
   * 是否支持多语言
   * */
  boolean ww255MultiLanguage();
  boolean ww255SaasServiceLoginOptimization();
  boolean ww246ServerCrossdeploy();
  String crossDeployLearnMoreUrl();
  String crossDeploySingleLearnMoreUrl();
  boolean isSupportWw140DownloadReinforcement();

  String getAuthErrMsg();

  boolean isSupportWw230CaLogin();

  boolean ww245AddressBookManage();
  boolean ww245EditUserinfo();

  boolean isSupportWw240AdminUnlock();
  boolean isSupportWw240CustomPackageMiniprogram();
  boolean isSupportWw240FaceSecondaryVerification();
  boolean isSupportWw240MillionOrganization();
  boolean isSupportWw240ModifyPhoneNumber();
  boolean isSupportWw240NewDeviceAuth();
  boolean isSupportWW240ContinuousPositioning();
  boolean isSupportWw250VoipMeetingSort();

  boolean ww247EnableGovernment();
  boolean ww247EnableGovernmentOrCrossdeploy();
  boolean ww244ArchUserViewPermission();
  boolean ww248CloudService();

  boolean ww253ShowCommonApp();
  boolean ww253ChatApply();
  boolean ww253MeetingNovoice();

  /*
   * 单位架构权限开关
   */
  boolean ww254UnitArch();

  /*
   * 撤回消息的时间设置
   */
  int ww254RevokeTimeSetting();

  String getww254ExternalConversationTips();
  String getww254ExternalConversationTipsUrl();

}
