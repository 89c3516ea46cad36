/*
 * Holds device-compatibility flags as public static fields and fills them in once, when the class
 * is first loaded. The fill uses the MIUI system property, the manufacturer and model strings, the
 * SDK level, the Build display string, sensors and installed packages. Detection runs in order:
 * reflection on SystemProperties for the MIUI version, then a manufacturer chain that sets vendor
 * flags and hands the model to one PhoneModelConfig update call, then ROM, sensor and package
 * checks that can override or add flags. Static helpers classify contact account names, read the
 * maximum CPU frequency and look up lines in build.prop.
 */
package com.tencent.pb.adaptation.phone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ReflecterHelper;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;

public final class IssueSettings {

    private static final String TAG = "IssueSettings";

    /**
     * Every public flag here is plain mutable static state with no synchronization; the static
     * initializer and the PhoneModelConfig calls it makes are the writers, and callers read them
     * afterwards.
     */
    public static boolean takePhotoCarsh;// 拍照崩溃
    public static boolean isGetVTalkHasBeep;
    public static boolean sIsReadSystemRingsByProvider;
    public static boolean isSupportSms = true;
    public static boolean cardChangeShakeInsensitive;
    public static boolean isSupportReplySMS = true;
    public static boolean isRepeatShortCut;
    public static boolean isHTCDoubleCard;
    public static boolean isImportSIMCardDoubleCard;
    public static boolean isMTKDoubleGCard;
    public static boolean isKtouchDoubleGCard;
    public static boolean isHuaWeiRinging;
    /**
     * Tri-state cache for isHuaweiEmuiRom: null means not yet checked, so build.prop is read at
     * most once per successful lookup.
     */
    private static Boolean sIsHuaweiEmUi;
    public static boolean isXiaoMiOld;
    public static boolean isXiaoMi2S;
    public static boolean isXiaoMi2;
    public static boolean isXiaoMi2SJLB34_0;
    public static boolean isZTEV889D;
    public static boolean isMB855;
    public static boolean isM353;
    public static boolean sIsLetvX500;
    public static boolean isForceNoUseHeadSet;
    public static boolean defaultRingtoneCannotPlay;
    public static boolean deleteContactsCrash;
    public static boolean textColorProblem;
    public static boolean pttWindowTextCenterErr;// 对讲窗口文本居中显示bug
    public static boolean editContactHasSimType;
    public static boolean simContactsCannotImportCausedByColumsError;
    public static boolean isZTEV970;
    public static boolean isN719;
    public static boolean isXiaoMi;
    public static boolean numberLengthError;
    public static boolean IsCoolPad7260;
    public static boolean IpNumberError;
    public static boolean isHTC609D;
    public static boolean isHTCD816W;
    public static boolean isZTEN880E;
    public static boolean isHuaweiD2;
    public static boolean isHuaweiG6;
    public static boolean isHuaweiMate9;
    public static boolean isCoolpad8750;
    public static boolean isCoolpad9900;
    public static boolean isMX2;
    public static boolean isLewa;
    public static boolean isXiaoYuZhouX1;
    public static boolean isLenovoP780;
    public static boolean isLENOVOA60Card;
    public static boolean isHTCz510d;
    public static boolean isVivoS7;
    public static boolean isVivoX1S;
    public static boolean isNX40X;
    public static boolean isNokiaX;
    public static boolean isNokiaXL4G;

    public static boolean unablebindQQ;
    public static boolean unableShowipnum;
    public static boolean numberSearchCannotDisplayFull;// 号码检索列表显示不全
    public static boolean buttonBlock;// button显示为黑色块
    public static boolean simdeletenosync;// sim卡联系人删除后无法同步到本地
    public static boolean simEditnosync;// sim卡联系人编辑后无法同步到本地
    public static boolean inCallscreenCannotDisplay;
    public static boolean getDefaultCameraPath4Load;
    public static boolean loadingCanNotBeSeenForMotoME511;// MOTO ME511加载页面无法显示
    public static boolean getNetworkOperatorIsNull;
    public static boolean selectedRingCannotPlay;// 有些手机设置的铃声不播放
    public static boolean canotCropFromSdcard;
    public static boolean clearSystemMissCallError;
    public static boolean missedCallCountNotCleared;
    public static boolean setCloseOptionDelay;
    public static boolean setOptionDelay;
    public static boolean setOptionDelayV2;
    public static boolean calllogTextCannotDisplayFull;
    public static boolean topbarRightButtonDisplayError;
    public static boolean dialInputTxtCannotDisplay;
    public static boolean unableEditSimContact;
    public static boolean getAvailableSimPosListError;
    public static boolean phoneNumberEmptySimContactDialedCrash;
    public static boolean conversationListCannotRefreshImmediately;
    public static boolean blockRecordsCannotRefreshImmediately;
    public static boolean mDigitsHintUI;
    public static boolean hasWeakVibration;
    public static boolean isUseSmallFontSizeInMagicCommand;

    public static boolean sIsForceShowMenu;

    public static boolean mmsCannotSkipToSystem;// 跳转到系统彩信界面

    public static boolean sNeedsEchoCancelForHeadset;
    public static boolean sNeedsAGC;

    public static boolean outCallHasnoVibrate;// 拨打电话没有震动
    public static boolean selectContactTypeIsExisted;// 选择联系人，类型已经在列表中
    public static boolean hasDualSimNumError;// 没有双卡号码
    public static boolean sNeedsSpeakerModeAGC;
    public static boolean mNumberTVError;// 号码界面数字显示不全
    public static boolean shituErrorDisplay;
    public static boolean ringTitleCarsh;// 铃音详情页崩溃
    public static boolean hasNoVibration;// 开启震动时候没有震动
    public static boolean pressKeyHasWeakVoice;
    public static boolean proSensor;
    public static float maxPROXIMITYFarValue = 10.0F;
    public static boolean mDip2DxError;
    public static boolean isDualNetworkGone;// 通知栏双卡的网络消失
    public static boolean isNetworkGone;
    public static boolean isDraftError;
    public static boolean isNotDefaultDraft;
    /**
     * Public and non-final, so its value of 7 can be changed by any code that touches this class.
     */
    public static int MMS_OUTBOX_FAKE = 7;
    public static boolean importSimContactsTypeEmpty;// 导入sim卡类型为空
    public static boolean continuousClickError;
    public static boolean devI9000sysConErr;
    public static boolean simContactsCanNotUploadToNetForZTE;
    public static boolean defContactUrl;
    public static boolean defConSXtactUrl;
    public static boolean defConZTEtactUrl;
    public static boolean pbdefaultsetSaveConError;// pbdefault界面保存联系人返回错误
    public static boolean alertTitleDisplayNotAll;// alerttitle显示不全问题
    public static boolean pressKeyHasWeakVoiceME525;
    public static int timeZoneOffset = 0;
    public static boolean smsSettingBGDisplay;
    public static boolean importSimContactNoPhoneError = true;
    public static boolean smsAbortError;// 短信广播没有终止
    public static boolean smsAddedFieldInsertVlaue;
    public static boolean useOgg = false;
    public static boolean useSmsNotifyMethod2;

    public static boolean recipientsDisplayedIncomplete;
    public static boolean recipientsDisplayedPoneNum; // Show phone number in
    // recipients editor
    // instead of its name
    // contact.
    public static boolean msgAddressDisplayedError;// 短信详细界面号码信息显示错误
    public static boolean textShowIncomplete; // In message list, part of
    // message text has not out of message
    // bubble.
    public static boolean textShowOutAera;// 信息界面message显示在外面
    public static boolean noUseScreenMsgInThread;
    public static boolean pwdInvalidateWarmTipDisplayIncomplete;
    public static boolean draftMessageAutoDispear;
    public static boolean draftMessageAutoDispearForSamsung;
    public static boolean composeActivityBottomBarNotDis;

    public static boolean initPersonCardTipError;

    public static boolean draftMessageHasNoSnippet;// 草稿信息没有更新snippet
    public static boolean hasAttachmentError;// hasAttachment标志位不正确
    public static boolean displayNameIndexError;
    public static boolean disableEditPhotoForME525;
    public static boolean needCropWhenSettingPhoto = true;// 设置头像，部分手机需要
    public static boolean birthdayDisplayError;// 展示生日
    public static boolean needDecodeMMsSubject = true;
    public static boolean defaultSettingEdit;
    public static boolean defaultSettingIsError;
    public static boolean isZTEV987;
    public static boolean isHSU970;
    public static boolean isLandAndPortraitError;
    public static boolean isLockForTabAndLockError;
    public static boolean isTipsUpgradeSDKVersion;
    public static boolean ignoreReadStatus;
    public static boolean isUnlockInRinging = true;// 解锁接电话默认可以,只有特殊情况才不可以
    public static boolean defaultChoiceDisplayError;
    public static boolean sIsSingleCard;
    public static boolean sCannotAbortSMSBroadcast;
    public static boolean sCannotMoveSMSFromFaildToQueueBox;

    public static int sVoipAudioBufferSize = 40;

    public static boolean contactGoogleTypeAndPhoneTypeError;

    public static boolean sMmsPduHasSysErr;

    public static boolean sIsForceNotUseWindowForMsgAtt;

    public static boolean sGridViewQMemOpt;

    public static boolean sSendQueuedMsgDelay;
    public static boolean displayedNotification;// 收到通知不显示
    public static boolean broadcastSmsOrMicrmMsgNotificationSoundUsingSelfMethod = true;
    public static boolean sSmsConvIDNotCorrect;
    public static boolean hasContinuousMediaSound;// 声音一直响个不停

    public static boolean telecomMmscIsEmpty;// 电信双卡彩信中心为空
    public static boolean handleIpBeforeCall;
    public static boolean isCustomCallCanUsed = true;

    public static boolean ipCallInvalid;
    public static boolean ipCallSystemErrorAddToast;
    public static boolean antiDisturbCalllogError;
    public static boolean interruptCenterListDividerCannotDisplay;
    public static boolean pimProgressBarCannotDisplay;
    public static boolean qXinfocusError;
    public static boolean photoEnable;
    public static boolean uploadImageByTakePhotoError;
    public static boolean doNotSetPhoneState;
    public static boolean doNotShowBlockedSmsWithEmptyBody;
    public static boolean acquireCausesWakeupFailed;
    public static boolean isForbiddenScreendisplay;
    public static boolean isTransfer2SystemCallCleanBind;
    public static boolean supportVoiceInCallMode;

    public static boolean sIsHuawei;
    public static boolean sIsOppo;
    public static boolean sIsXiaoMi9;
    public static boolean sIsXiaoMi8;
    public static boolean sIsXiaoMi6;
    public static boolean sIsXiaoMi9SE;
    public static boolean sIsNoVoipRingSpeakerOnUseModeCommunication;
    public static boolean sIsNoVoipRingSpeakerOffUseModeCommunication;
    public static boolean sIsNoVoipRingUseStreamMusic;
    public static boolean sIsNoVoipSpeakerOffUseModeNormal;
    public static boolean sIsNoVoipSpeakerOnUseModeCallIn;
    public static boolean sIsNotSupportDiByVoiceMsg;
    public static boolean sIsH30T00_4_2_2;

    public static boolean sIsXiaoMiMore4_1_1;

    public static boolean isRepeatedlyStartTmpActivityInComing = true;
    public static boolean telcomCardOutCallNoVibrate;// 电信白卡，拨打电话没有震动
    public static boolean sIsVoipCallingSpeakerOffUseModeInCall;
    public static boolean sIsVoipCallingSpeakerOffUseModeNormal;// HTC
    public static boolean sIsVoipCallingSpeakerOnUseModeInCall;
    public static boolean sIsVoipCallingSpeakerOnUseModeNormal;

    public static boolean isAdapterVibrate;

    public static boolean isHuaWeiY300;

    // 是否需要设置优先使用扬声器播放
    public static boolean isNeedSetSpeakerphoneOn;

    /**
     * Starts as Unknown; nothing in this class assigns it afterwards.
     */
    public static BluetoothA2dpDeviceConnectionState sBluetoothA2dpDeviceConnectionState = BluetoothA2dpDeviceConnectionState.Unknown;

    public static boolean sIsLetvx800Sys5_0;

    public static boolean sIsMeizu;

    public static boolean sIgnoreForNoAnr;

    public static boolean sIs960640;

    public static boolean sIsMeizu4Sys4_4;
    public static boolean sIsMeizu4Sys5_1;

    public static boolean isBindSysMsgNotify = true;

    public static boolean sIsMIUI_V5;
    public static boolean sIsMIUI_V6;

    public static boolean sIsAlps;

    public static boolean sIsTcl;

    public static boolean sIsLenovo;
    public static boolean isNeedRefreshGridView;
    public static boolean isLenovoK910;

    public static boolean messageCountIsZeroForever;

    public static boolean sIsNokia;
    public static boolean sIsZTE;
    public static boolean sIsVivo;
    public static boolean sIsSmartisan;
    public static boolean sIsGIONEE;
    public static boolean sIsCoolpad;

    public static boolean sIsVoipUseMusicStream;
    public static boolean sIsRecordUseMicMode;

    public static boolean isHtc;
    public static boolean isNotSupportAudioRecord;
    public static boolean sIsVoipUseSystemStream;
    public static boolean isSamsung;
    public static boolean sIsVoipUseMusicStreamForSpeaker;

    public static boolean isGN305;

    public static boolean sIsIgnoreRoot;
    public static boolean isFlyme;
    public static boolean sIsNotSupportEar;
    /**
     * Defaults to true but is always overwritten by hasGyroscope() in the static initializer, so
     * the default only shows if that call throws.
     */
    public static boolean sHasGyroscope = true;
    public static boolean isDelShortcut;
    public static boolean sIsNoNeedDefault;

    static {
        // Reads the MIUI version property through reflection on the hidden
        // android.os.SystemProperties class; any failure lands in the outer catch and leaves the
        // MIUI flags false.
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class);
            if (get != null) {
                // A non-empty value means a MIUI ROM, so isXiaoMi is set here even when the
                // manufacturer string is not xiaomi.
                String miui_version_name = (String) get.invoke(null,
                        "ro.miui.ui.version.name");
                if (!TextUtils.isEmpty(miui_version_name)) {
                    isXiaoMi = true;
                    String MIUI_V5 = "v5";
                    String MIUI_V6 = "v6";
                    // The match is a case-insensitive substring test, and v5 is tested first, so a
                    // name such as "V6" sets only sIsMIUI_V6 and a name containing both would set
                    // only sIsMIUI_V5.
                    if (miui_version_name.toLowerCase().indexOf(MIUI_V5) > -1) {
                        sIsMIUI_V5 = true;
                    } else if (miui_version_name.toLowerCase()
                            .indexOf(MIUI_V6) > -1) {
                        sIsMIUI_V6 = true;

                        // MIUI 开发版
                        try {
                            // Unboxing a missing or non-Boolean property throws, and the empty
                            // catch absorbs it, so the three VoIP ring flags are set only on a
                            // MIUI V6 build that reports a true development-version field.
                            boolean dev = (Boolean) (ReflecterHelper.getStaticProperty(
                                    "miui.os.Build", "IS_DEVELOPMENT_VERSION"));
                            if (dev) {
                                sIsNoVoipRingSpeakerOnUseModeCommunication = true;
                                sIsNoVoipRingSpeakerOffUseModeCommunication = true;
                                sIsNoVoipRingUseStreamMusic = true;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure here is only logged; the later Build.DISPLAY check can still set isXiaoMi.
            WwLog.w("gyz", e);
        }

        final String MODEL = WwUtil.getModel();
        // The manufacturer is lowercased for all the substring tests below, but MODEL keeps its
        // case, so the exact model comparisons such as "MI 9" are case-sensitive.
        final String MANUFACTURER = WwUtil.getManufaturer().toLowerCase();
        WwLog.i(TAG, "manufacturer :", MANUFACTURER, " model:", MODEL, " systemVersion: ",
                WwUtil.getSystemVersion(), " sdkVersion: ", WwUtil.getSDKVersion());
        sIsOppo = MANUFACTURER.contains("oppo");
        sIsXiaoMi9 = MANUFACTURER.equals("xiaomi") && MODEL.equals("MI 9");
        {
            sIsOppo = MANUFACTURER.contains("oppo");
            // Exact equality keeps the Xiaomi flags apart: a model of "MI 9 SE" sets only
            // sIsXiaoMi9SE and leaves sIsXiaoMi9 false.
            sIsXiaoMi6 = MANUFACTURER.equals("xiaomi") && MODEL.equals("MI 6");
            sIsXiaoMi9 = MANUFACTURER.equals("xiaomi") && MODEL.equals("MI 9");
            sIsXiaoMi9SE = MANUFACTURER.equals("xiaomi") && MODEL.equals("MI 9 SE");
            sIsXiaoMi8 = MANUFACTURER.equals("xiaomi") && MODEL.equals("MI 8");
            // An HTC manufacturer paired with the Build model "ZTE V889D" skips the HTC flags and
            // takes the generic config path instead; this tests Build.MODEL directly, not the
            // MODEL value read above.
            if (MANUFACTURER.indexOf("htc") >= 0 && Build.MODEL.equals("ZTE V889D")) {
                PhoneModelConfig.updateOtherPhoneConfig(MODEL);
            } else {
                // The branches are tested in order with substring matches, so only the first
                // vendor whose name appears in the manufacturer string applies. Each branch ends
                // in exactly one PhoneModelConfig update with MODEL.
                if (MANUFACTURER.indexOf("htc") >= 0) {
                    isHtc = true;
                    sIsVoipCallingSpeakerOffUseModeNormal = true;
                    sIsVoipCallingSpeakerOnUseModeNormal = true;
                    // This is an exact equality with JELLY_BEAN (API 16), so API 17 and 18 devices
                    // do not get the microphone recording mode here.
                    if (WwUtil.getSDKVersion() == Build.VERSION_CODES.JELLY_BEAN) {
                        sIsRecordUseMicMode = true;
                    }
                    PhoneModelConfig.updateHtcConfig(MODEL);
                } else if (MANUFACTURER.indexOf("samsung") >= 0) {
                    isNotSupportAudioRecord = true;
                    isSamsung = true;
                    if (WwUtil.getSDKVersion() == Build.VERSION_CODES.JELLY_BEAN) {
                        sIsRecordUseMicMode = true;
                    }
                    PhoneModelConfig.updateSamSungConfig(MODEL);
                } else if (MANUFACTURER.indexOf("motorola") >= 0) {
                    // Only API 15 Motorola devices switch VoIP to the music stream and recording
                    // to mic mode.
                    if (WwUtil.getSDKVersion() == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        sIsVoipUseMusicStream = true;
                        sIsRecordUseMicMode = true;
                    }
                    PhoneModelConfig.updateMotorolaConfig(MODEL);
                } else if (MANUFACTURER.indexOf("huawei") >= 0) {
                    sIsHuawei = true;
                    broadcastSmsOrMicrmMsgNotificationSoundUsingSelfMethod = false;
                    hasContinuousMediaSound = true;

                    if (WwUtil.getSDKVersion() == Build.VERSION_CODES.JELLY_BEAN) {
                        sIsVoipUseMusicStream = true;
                        sIsRecordUseMicMode = true;
                    }
                    PhoneModelConfig.updateHuaWeiConfig(MODEL);

                } else if (MANUFACTURER.indexOf("hisense") >= 0) {
                    broadcastSmsOrMicrmMsgNotificationSoundUsingSelfMethod = false;
                    hasContinuousMediaSound = true;
                    PhoneModelConfig.updateHisenseConfig(MODEL);
                } else if (MANUFACTURER.indexOf("xiaomi") >= 0) {
                    handleIpBeforeCall = true;
                    isXiaoMi = true;
                    // The OS version string is only logged; the 4.1.1-or-later flag comes from the
                    // MIUI V5 flag set earlier or from SDK level 16 and up.
                    String os_version_str = WwUtil.getSystemVersion();
                    if (sIsMIUI_V5 || WwUtil.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                        sIsXiaoMiMore4_1_1 =

                                true;
                    }
                    WwLog.d(TAG, "OS version :" + os_version_str);
                    PhoneModelConfig.updateXiaomiConfig(MODEL);
                } else if (MANUFACTURER.indexOf("meizu") >= 0) {
                    sIsMeizu = true;
                    // Model tests are case-insensitive substrings: a model containing "m040" sets
                    // sIgnoreForNoAnr, and otherwise one containing "m9" sets sIs960640.
                    if (MODEL.toLowerCase().indexOf("m040") >= 0) {
                        WwLog.d(TAG, "sIsNotReadMsgDraft is true");
                        sIgnoreForNoAnr = true;
                    } else if (MODEL.toLowerCase().indexOf("m9") >= 0) {
                        WwLog.d(TAG, "sIs960640 is true");
                        sIs960640 = true;
                    }

                    // Independent of the checks above; an MX4 on system version "4.4.4" sets
                    // sIsMeizu4Sys4_4, on "5.1.x" sets sIsMeizu4Sys5_1, and on any other version
                    // sets neither.
                    if (MODEL.toLowerCase().indexOf("mx4") >= 0) {
                        if (WwUtil.getSystemVersion().startsWith("4.4")) {
                            sIsMeizu4Sys4_4 = true;
                        } else if (WwUtil.getSystemVersion().startsWith("5.1")) {
                            sIsMeizu4Sys5_1 = true;
                        }
                    }

                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("lenovo") >= 0) {
                    sIsLenovo = true;
                    isNeedRefreshGridView = true;
                    // Suffix match on the lowercased model, so "Lenovo S750" and any model ending
                    // in that text both mark the SMS broadcast as not abortable.
                    if (MODEL.toLowerCase().endsWith("lenovo s750")) {
                        sCannotAbortSMSBroadcast = true;
                    } else if (MODEL.toLowerCase().endsWith("lenovo k910")) {
                        isLenovoK910 = true;
                    }
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("coolpad") >= 0 || MANUFACTURER.indexOf("yulong") >= 0) {
                    messageCountIsZeroForever = true;
                    sIsCoolpad = true;
                    if (null != MODEL && MODEL.toLowerCase().indexOf("coolpad8750") > -1) {
                        sSmsConvIDNotCorrect = true;
                    }
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("letv") >= 0) {
                    // Both conditions must hold: a model ending in "x800+" and a system version
                    // starting with "5.0".
                    if (MODEL.toLowerCase().endsWith("x800+") && WwUtil.getSystemVersion().startsWith("5.0")) {
                        sIsLetvx800Sys5_0 = true;
                    }
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("alps") >= 0) {
                    sIsAlps = true;
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("tcl") >= 0) {
                    sIsTcl = true;
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("nokia") >= 0) {
                    sIsNokia = true;
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("smartisan") >= 0) {
                    sIsSmartisan = true;
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("gionee") >= 0) {
                    sIsGIONEE = true;
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("zte") >= 0) {
                    sIsZTE = true;
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("bbk") >= 0) {
                    sIsVivo = true;
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else if (MANUFACTURER.indexOf("vivo") >= 0) {
                    sIsVivo = true;
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                } else {
                    // Unrecognised manufacturers still pass through the generic config so
                    // model-specific settings can apply.
                    PhoneModelConfig.updateOtherPhoneConfig(MODEL);
                }
            }
        }
        // Runs after the manufacturer chain, so it sees whatever isMTKDoubleGCard holds by this
        // point; nothing in this class sets that flag.
        somePhoneShieldedCustomRinging();

        // A second MIUI check from the build display string, which can set isXiaoMi even when the
        // property lookup above failed.
        String display = Build.DISPLAY;
        if (null != display
                && display.toLowerCase().indexOf("miui") >= 0) {
            isXiaoMi = true;
        }

        // A Flyme display string sets both isFlyme and sIsIgnoreRoot; the reflection fallback
        // below sets only isFlyme.
        if (!TextUtils.isEmpty(display) && display.toLowerCase().indexOf("flyme") > -1) {
            sIsIgnoreRoot = true;
            isFlyme = true;
        }
        if (!isFlyme) {
            try {
                // Class.getMethod throws NoSuchMethodException when Build has no public
                // hasSmartBar method; the empty catch absorbs it and isFlyme stays false.
                Method method = Build.class.getMethod("hasSmartBar");
                if (method != null) {
                    isFlyme = true;
                }
            } catch (Exception e) {

            }
        }

        // Both sensor checks go through WwUtil.APPLICATION_CONTEXT, so that context must be set
        // before this class is first used, or the initializer fails.
        sIsNotSupportEar = isNotSupportEar();
        sHasGyroscope = hasGyroscope();

        // MIUI devices, from either the property or the display check, turn off shortcut creation
        // through enableCreateShortCut.
        if (isXiaoMi) {
            isDelShortcut = true;
        }
        // SDK 版本小于 11
        if (WwUtil.getSDKVersion() < Build.VERSION_CODES.HONEYCOMB) {
            sIsVoipCallingSpeakerOnUseModeNormal = true;
            sIsVoipCallingSpeakerOffUseModeInCall = true;
            sIsRecordUseMicMode = true;
        }
        // 安装了这些安全软件时不绑定系统消息通知
        if (WwUtil.isApkExist("com.tencent.qqpimsecure") || WwUtil.isApkExist("com.qihoo360.mobilesafe")) {
            isBindSysMsgNotify = false;
        }
        // sIsNoNeedDefault is set for MIUI V5 or V6, and for Flyme on any system version other
        // than exactly "4.4.4".
        if (sIsMIUI_V6 || sIsMIUI_V5) {
            sIsNoNeedDefault = true;
        }
        if (isFlyme && !"4.4.4".equals(WwUtil.getSystemVersion())) {
            sIsNoNeedDefault = true;
        }
    }

    /**
     * Returns the flag set from a manufacturer string containing "oppo".
     */
    public static boolean isOppo() {
        return sIsOppo;
    }

    /**
     * Reports ear detection as unsupported unless a sensor manager exists and the device has both
     * an accelerometer and a proximity sensor; a missing sensor of either type gives true.
     */
    private static boolean isNotSupportEar() {
        SensorManager sensorManager = (SensorManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.SENSOR_SERVICE);
        if (null == sensorManager) {
            return true;
        }
        if (null == sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)) {
            return true;
        }
        if (null == sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)) {
            return true;
        }
        return false;
    }

    /**
     * True only when a sensor manager is available and it reports a default gyroscope.
     */
    private static boolean hasGyroscope() {
        SensorManager sensorManager = (SensorManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.SENSOR_SERVICE);
        if (null == sensorManager) {
            return false;
        }
        if (null != sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)) {
            return true;
        }
        return false;
    }


    /**
     * 这里的手机是不能使用自定义铃声的
     */
    private static void somePhoneShieldedCustomRinging() {
        // Only ever clears isCustomCallCanUsed and never sets it back to true, so a false value
        // set earlier sticks.
        if (isMTKDoubleGCard) {
            isCustomCallCanUsed = false;
        }
        String ceShi_lex = WwUtil.getHardware();
        // Exact, case-sensitive comparison of the hardware string against "mt6573", "mt6575" and
        // "mx"; any of these disables custom ringtones.
        if ("mt6573".equals(ceShi_lex) || "mt6575".equals(ceShi_lex)) {
            isCustomCallCanUsed = false;
        } else if ("mx".equals(ceShi_lex)) {
            isCustomCallCanUsed = false;
        }

    }

    /**
     * Tests for SIM-style account names by substring: "@" rejects first, so "sim@x" gives false,
     * while "simcontacts" or "vnd.sec.contact.sim" give true. The match is case-sensitive, so
     * "SIM" gives false. Unlike isContainedSimcardAccountType there is no null or empty guard, so
     * callers must pass a non-null name.
     */
    public static boolean isContainedAccountName(String accountName) {
        if (accountName.contains("@")) {
            return false;
        }
        if (accountName.contains("sim")
                || accountName.contains("uim")
                || accountName.contains("g-contacts")
                || accountName.contains("c-contacts")) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same rules as isContainedAccountName to an account type, but returns false for
     * null or empty input before any substring test.
     */
    public static boolean isContainedSimcardAccountType(String type) {

        if (StringUtil.isNullOrEmpty(type)) {
            return false;
        }
        if (type.contains("@")) {
            return false;
        }
        if (type.contains("sim")
                || type.contains("uim")
                || type.contains("g-contacts")
                || type.contains("c-contacts")) {
            return true;
        }
        return false;
    }

    /**
     * A case-insensitive exact match against the four phone-account names, so "Default" or "PHONE"
     * give true and "phone1" gives false. A null name gives false, because equalsIgnoreCase(null)
     * returns false.
     */
    public static boolean isContainedPhoneContactAccountName(String accountName) {
        PHONE_CONTACT_ACCOUNT_NAME[] accounts = PHONE_CONTACT_ACCOUNT_NAME.values();
        for (PHONE_CONTACT_ACCOUNT_NAME account : accounts) {
            if (account.getName().equalsIgnoreCase(accountName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Shortcuts are allowed unless isDelShortcut was set, which the static initializer does for
     * MIUI devices.
     */
    public static boolean enableCreateShortCut(){
        if (isDelShortcut){
            return false;
        }
        return true;
    }

    /**
     * Known SIM contact account names by vendor; two constants carry the same
     * "vnd.sec.contact.sim" value, so a lookup by name cannot tell them apart.
     */
    public enum ACCOUNT_NAME {
        SIM_CONTACT_COMMON("sim"),
        SIM_CONTACT_SUMSUNG("vnd.sec.contact.sim"),
        SIM_CONTACT_SUMSUNG_SIM2("vnd.sec.contact.sim2"),
        SIM_CONTACT_SUMSUNG_SIM("vnd.sec.contact.sim"),
        SIM_CONTACT_SUMSUNG_SIM9100("primary.sim.account_name"),
        SIM_CONTACT_MOTO("g-contacts"),
        SIM_CONTACT_COOLPAD("c-contacts"),
        SIM_CONTACT_HUAWEI("uim"),
        SIM_CONTACTS("simcontacts"),
        SUBSIM("subsim"),

        ;

        private String accountName;

        private ACCOUNT_NAME(String name) {
            this.accountName = name;
            WwLog.d("gay","");
        }

        public String getName() {
            return accountName;
        }
    }

    /**
     * Account names that mark contacts stored on the phone rather than on a SIM;
     * isContainedPhoneContactAccountName walks these values.
     */
    public enum PHONE_CONTACT_ACCOUNT_NAME {
        PHONE_CONTACT_COMMON("phone"),
        PHONE_CONTACT_SUMSUNG("vnd.sec.contact.phone"),
        PHONE_CONTACT_XIAOMI("default"),
        PHONE_CONTACT_HTC("pcsc");

        private String accountName;

        private PHONE_CONTACT_ACCOUNT_NAME(String name) {
            this.accountName = name;
        }

        public String getName() {
            return accountName;
        }
    }

    /**
     * Three-valued A2DP connection status, so callers can tell "not yet known" apart from a real
     * connected or disconnected report.
     */
    public enum BluetoothA2dpDeviceConnectionState {
        Unknown,
        Connected,
        Disconnected,
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq sysfs file, which the Linux cpufreq interface reports in
     * kHz, and parses its output; "1958400\n" returns 1958400. Any failure returns 0: the process
     * not starting, empty output, or a parse error caught by the outer handler.
     */
    public static int getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };
            cmd = new ProcessBuilder(args);
            Process process = null;
            InputStream in = null;
            try {
                process = cmd.start();
                if (process != null) {
                    in = process.getInputStream();
                    if (in != null) {
                        // Output is read in 24-byte chunks and appended to the result string until
                        // the stream ends.
                        byte[] re = new byte[24];
                        while (in.read(re) != -1) {
                            String str = new String(re);
                            result = result + str;
                        }
                    }
                }
            } catch (IOException ex) {
                // ignored
            } finally {
                // Always closes the stream and destroys the child process, even when reading
                // failed, so no cat process is left running.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e2) {
                    // ignored
                }
                if (process != null) {
                    process.destroy();
                }
            }
            // Trimming removes the trailing newline before parsing; a blank result skips parsing
            // and falls through to 0.
            if (null != result && !result.trim().equals("") && result.length() > 0) {
                int count = Integer.parseInt(result.trim());
                return count;
            }
        } catch (Exception ex) {
            // ignored
        }
        return 0;
    }

    // 判断是否为miui定制rom
    public static boolean isMiuiRom() {
        return isXiaoMi || sIsMIUI_V5 || sIsMIUI_V6;
    }

    /**
     * Answers from the cache after the first call. The first call scans build.prop for the EMUI
     * version key: a matching line caches true and logs it, while a missing line or an unreadable
     * file caches false.
     */
    public static boolean isHuaweiEmuiRom() {
        if (sIsHuaweiEmUi != null) {
            return sIsHuaweiEmUi;
        }
        String prop = readBuildProp("ro.build.version.emui");
        if (TextUtils.isEmpty(prop)) {
            sIsHuaweiEmUi = false;
        } else {
            sIsHuaweiEmUi = true;
            WwLog.i("IssueSettings", "isHuaweiEmuiRom ", prop);
        }
        return sIsHuaweiEmUi;
    }

    /**
     * Returns the first whole line of /system/build.prop that contains prop as a substring, not
     * just its value: for "key=value" the caller gets the full line. A shorter key also matches
     * longer keys and commented lines that contain it. Returns "" when the file is missing, empty
     * or unreadable, or when no line matches.
     */
    public static String readBuildProp(String prop) {
        try {
            byte[] buf = FileUtil.readFile("/system/build.prop");
            if (buf != null && buf.length > 0) {
                // Decodes the bytes with the platform default charset before splitting them into
                // lines.
                String cn = new String(buf);
                StringReader inKeyMap = new StringReader(cn);
                BufferedReader bufferReader = new BufferedReader(inKeyMap);
                String lineText;
                while ((lineText = bufferReader.readLine()) != null) {
                    if (lineText.contains(prop)) {
                        return lineText;
                    }
                }
            }
        } catch (Exception e) {
            WwLog.w(TAG, "readBuildProp err: ", e);
        }
        return "";
    }
}
