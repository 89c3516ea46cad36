/*
 * Turns a device model string into a canonical key and, by exact match against a fixed list of
 * keys, writes per-device values into static fields of IssueSettings. Most of these values are
 * booleans, and a few are numbers: a buffer size, an offset and a proximity value. Each public
 * method first normalizes its argument with transformToUnderLine, then walks one if/else-if chain
 * in which at most one branch runs, and a key with no branch leaves every field as it was. Nothing
 * here resets a field, so values written by one call stay in place for later calls, and a field
 * written by two calls ends with the later call's value. A few branches also read the SDK level,
 * the release string, the system or incremental version, or the network operator before deciding
 * what to write.
 */
package com.tencent.pb.adaptation.phone;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Every member is static and the class keeps no state of its own. A call's only effect is a set of
 * writes into IssueSettings, so callers see the outcome only through those fields.
 */
public class PhoneModelConfig {
	// samsung
	public static void updateSamSungConfig(String product) {
		// Normalizing first lets the raw value carry dashes, spaces and lower case: "gt-i9300"
		// becomes "_GT_I9300" and reaches the branch below. A null argument throws a
		// NullPointerException inside the normalizer before any field is touched. Matching uses
		// equals, so "_GT_I9100G" and "_GT_I9100" are separate keys, and their order in the chain
		// does not change which one wins.
		product = transformToUnderLine(product);
		if (product.equals("_SHW_M110S")) {
			// Some branches write false rather than true. For this device the field ends false
			// whatever value it held before the call.
			IssueSettings.pwdInvalidateWarmTipDisplayIncomplete = false;
			IssueSettings.devI9000sysConErr = true;
		} else if (product.equals("_SCH_I909")) {
			IssueSettings.msgAddressDisplayedError = true;
			IssueSettings.draftMessageAutoDispearForSamsung = true;
			IssueSettings.isNotSupportAudioRecord = true;
		} else if (product.equals("_SCH_I809")) {
			IssueSettings.devI9000sysConErr = true;
		} else if (product.equals("_GT_I5700")) {
			IssueSettings.isNotSupportAudioRecord = true;
			IssueSettings.isDelShortcut = true;
		} else if (product.equals("_SCH_N719")) {
			IssueSettings.needDecodeMMsSubject = false;
			IssueSettings.isN719 = true;
		} else if (product.equals("_GT_N7100")) {
			IssueSettings.needDecodeMMsSubject = false;
		} else if (product.equals("_GT_N7108")) {
			IssueSettings.needDecodeMMsSubject = false;
		} else if (product.equals("_NEXUS_S")) {
			// This branch writes five fields. One of them, the unlock flag, is forced to false.
			IssueSettings.unableEditSimContact = true;
			IssueSettings.antiDisturbCalllogError = true;
			IssueSettings.supportVoiceInCallMode = true;
			IssueSettings.telcomCardOutCallNoVibrate = true;
			IssueSettings.isUnlockInRinging = false;
		} else if (product.equals("_GT_I8262D")) {
			IssueSettings.sIsRecordUseMicMode = false;
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_SM_G9009D")) {
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_GT_T959")) {
			// Two distinct model keys, this one and "_SAMSUNG_SGH_I997" further down, share the
			// same system-contact flag with "_SHW_M110S" and "_SCH_I809".
			IssueSettings.defConSXtactUrl = true;
			IssueSettings.devI9000sysConErr = true;
		} else if (product.equals("_SCH_I579")) {
			IssueSettings.simEditnosync = true;
			IssueSettings.simdeletenosync = true;
			IssueSettings.isNotSupportAudioRecord = true;
			IssueSettings.telecomMmscIsEmpty = true;
			IssueSettings.getNetworkOperatorIsNull = true;
			IssueSettings.hasDualSimNumError= true;
		} else if (product.equals("_SCH_I559")) {
			IssueSettings.numberSearchCannotDisplayFull = true;
			IssueSettings.telecomMmscIsEmpty = true;
			IssueSettings.getNetworkOperatorIsNull = true;
		} else if (product.equals("_GT_I6500U")) {
			IssueSettings.isNotSupportAudioRecord = true;
		} else if (product.equals("_SCH_I569")) {
			IssueSettings.isNotSupportAudioRecord = true;
		} else if (product.equals("_GT_I9008L")) {
			IssueSettings.isNotSupportAudioRecord = true;
		} else if (product.equals("_GT_S5570")) {
			IssueSettings.isNotSupportAudioRecord = true;
			IssueSettings.setOptionDelayV2 = true;
			IssueSettings.numberSearchCannotDisplayFull = true;
		} else if (product.equals("_GT_N7000")) {
			IssueSettings.pressKeyHasWeakVoice = true;
		} else if (product.equals("_GT_S5830")) {
			IssueSettings.isNotSupportAudioRecord = true;
		} else if (product.equals("_GT_I9300")) {
			// The same MMS-subject field is written false by several Samsung keys, so each of
			// those devices overrides its prior value.
			IssueSettings.needDecodeMMsSubject = false;
			IssueSettings.outCallHasnoVibrate = true;
			IssueSettings.isRepeatedlyStartTmpActivityInComing = false;
			IssueSettings.sNeedsAGC = true;
		} else if (product.equals("_GT_I9268")) {
			IssueSettings.needDecodeMMsSubject = false;
		} else if (product.equals("_GT_I9308")) {
			IssueSettings.needDecodeMMsSubject = false;
		} else if (product.equals("_GT_S7568")) {
			IssueSettings.needDecodeMMsSubject = false;
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_GT_I9100G")) {
			// getSDKVersion is compared with two platform constants and picks at most one flag. A
			// value below HONEYCOMB (API 11), such as 10, sets the speakerphone flag. A value
			// exactly equal to ICE_CREAM_SANDWICH_MR1 (API 15) sets the headset flag. Any other
			// value, such as 14 or 16, leaves both flags untouched even though the model matched
			// and the chain has ended.
			if (WwUtil.getSDKVersion() < Build.VERSION_CODES.HONEYCOMB) {
				IssueSettings.isNeedSetSpeakerphoneOn = true;
			} else if (WwUtil.getSDKVersion() == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				IssueSettings.isForceNoUseHeadSet = true;
			}
		} else if (product.equals("_GT_I9100")) {
			// Exact matching keeps this branch apart from "_GT_I9100G" above. A model reported as
			// "GT-I9100G" never reaches here.
			IssueSettings.isUseSmallFontSizeInMagicCommand = true;
			IssueSettings.sNeedsAGC = true;
		} else if (product.equals("_SAMSUNG_SGH_I997")) {
			IssueSettings.devI9000sysConErr = true;
		} else if (product.equals("_GT_S6102E")) {
			IssueSettings.sIsRecordUseMicMode = true;
			IssueSettings.sIsVoipUseMusicStream = true;
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_GT_S6352")) {
			IssueSettings.sIsVoipCallingSpeakerOffUseModeNormal = true;
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_SM_N9008")) {
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_SCH_I919")) {
			// Each of the last few Samsung keys sets one audio-routing flag. A model missing from
			// this chain sets none of them.
			IssueSettings.sIsVoipUseMusicStreamForSpeaker = true;
		} else if (product.equals("_GT_I9502")) {
			IssueSettings.sIsVoipUseMusicStream = true;
		}
	}

	// htc
	public static void updateHtcConfig(String product) {
		// This write comes before normalization and outside the chain, so every call sets the
		// draft flag. That includes models that match no branch. It also includes a null argument,
		// which then throws at the next line after the flag is already set.
		IssueSettings.isDraftError = true;
		product = transformToUnderLine(product);
		// Keys here mix brand-prefixed and bare names. "_HTC_DESIRE_S" and "_DESIRE_S" are
		// distinct entries, and a model reported as "Desire S" only reaches the later,
		// version-gated one.
		if (product.equals("_HTC_T328D")) {
			IssueSettings.isHTCDoubleCard = true;
			IssueSettings.mmsCannotSkipToSystem = true;
		} else if (product.equals("_HTC_T328W")) {
			IssueSettings.mmsCannotSkipToSystem = true;
			IssueSettings.isHTCDoubleCard = true;
		} else if (product.equals("_HTC_T528W")) {
			IssueSettings.isHTCDoubleCard = true;
			IssueSettings.mmsCannotSkipToSystem = true;
			IssueSettings.isHTCDoubleCard = true;
		} else if (product.equals("_HTC_T528T")) {
			IssueSettings.isHTCDoubleCard = true;
		} else if (product.equals("_HTC_T528D")) {
			IssueSettings.isHTCDoubleCard = true;
		} else if (product.equals("_HTC_Z510D")) {
			// Besides the dual-card flag, this device turns off the custom-call field and sets its
			// own model marker.
			IssueSettings.isHTCDoubleCard = true;
			IssueSettings.isHTCz510d = true;
			IssueSettings.isCustomCallCanUsed = false;
		} else if (product.equals("_HTC_EVO_3D_X515M")) {
			IssueSettings.mmsCannotSkipToSystem = true;
		} else if (product.equals("_HTC_ARIA_A6380")) {
			// Writes false to the draft-default field while setting two other fields true.
			IssueSettings.isNotDefaultDraft = false;
			IssueSettings.hasAttachmentError = true;
			IssueSettings.defaultChoiceDisplayError = true;
		} else if (product.equals("_HTC_A320E")) {
			IssueSettings.mmsCannotSkipToSystem = true;
		} else if (product.equals("_HTC_HOLIDAY")) {
			IssueSettings.defaultChoiceDisplayError = true;
			IssueSettings.mmsCannotSkipToSystem = true;
		} else if (product.equals("_HTC_GLACIER")) {
			IssueSettings.defaultChoiceDisplayError = true;
		} else if (product.equals("_HTC_TATTOO")) {
			// This branch writes nine fields. One of them, the photo-crop field, is set to false
			// while the rest are set to true.
			IssueSettings.interruptCenterListDividerCannotDisplay = true;
			IssueSettings.uploadImageByTakePhotoError = true;
			IssueSettings.unablebindQQ = true;
			IssueSettings.displayedNotification = true;
			IssueSettings.importSimContactsTypeEmpty = true;
			IssueSettings.needCropWhenSettingPhoto = false;
			IssueSettings.isRepeatShortCut = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.contactGoogleTypeAndPhoneTypeError = true;
		} else if (product.equals("_HTC_A6388")) {
			IssueSettings.contactGoogleTypeAndPhoneTypeError = true;
		} else if (product.equals("_PC36100")) {
			IssueSettings.hasWeakVibration = true;
			IssueSettings.mmsCannotSkipToSystem = true;
			IssueSettings.defaultChoiceDisplayError = true;
			IssueSettings.mNumberTVError = true;
		} else if (product.equals("_HTC_LEGEND")) {
			IssueSettings.blockRecordsCannotRefreshImmediately = true;
		} else if (product.equals("_T_MOBILE_MYTOUCH_3G_SLIDE")) {
			IssueSettings.conversationListCannotRefreshImmediately = true;
			IssueSettings.draftMessageAutoDispear = true;
		} else if (product.equals("_HTC_WILDFIRE_S_A510E")) {
			IssueSettings.draftMessageHasNoSnippet = true;
			IssueSettings.simEditnosync = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.hasAttachmentError = true;
		} else if (product.equals("_HTC_DESIRE_S")) {
			IssueSettings.draftMessageHasNoSnippet = true;
			IssueSettings.hasAttachmentError = true;
			IssueSettings.noUseScreenMsgInThread = true;
			IssueSettings.mmsCannotSkipToSystem = true;
		} else if (product.equals("_HTC_A6390")) {
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_HTC_WILDFIRE")) {
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_DESIRE_HD")) {
			IssueSettings.hasAttachmentError = true;
		} else if (product.equals("_HTC_SENSATION_Z710E")) {
			IssueSettings.hasAttachmentError = true;
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_HTC_ONE_X")) {
			IssueSettings.mmsCannotSkipToSystem = true;
		} else if (product.equals("_ADR6425LVW")) {
			IssueSettings.mmsCannotSkipToSystem = true;
			IssueSettings.isCustomCallCanUsed = false;
		} else if (product.equals("_HTC_INCREDIBLE_S")) {
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_HTC_SENSATION_XE_WITH_BEATS_AUDIO_Z715E")) {
			IssueSettings.isRepeatedlyStartTmpActivityInComing = false;
		} else if (product.equals("_HTC_Z710T")) {
			IssueSettings.sCannotMoveSMSFromFaildToQueueBox = true;
		} else if (product.equals("_DESIRE_S")){
			// Only an SDK value equal to JELLY_BEAN (API 16) sets the flag. On 15 or 17 the model
			// still matches and the chain ends, but nothing is written.
			if (WwUtil.getSDKVersion() == Build.VERSION_CODES.JELLY_BEAN) {
				IssueSettings.sIsNoVoipSpeakerOnUseModeCallIn = true;
			}
		} else if (product.equals("_HTC_D816W")) {
			IssueSettings.sIsRecordUseMicMode = true;
			IssueSettings.isHTCD816W = true;
		} else if (product.equals("_HTC_609D")) {
			IssueSettings.isHTC609D = true;
		}
	}

	// motorola
	public static void updateMotorolaConfig(String product) {
		// Only dashes and whitespace are rewritten, so "ME525+" normalizes to "_ME525+" and
		// matches none of the keys below.
		product = transformToUnderLine(product);
		if (product.equals("_ME511")) {
			IssueSettings.loadingCanNotBeSeenForMotoME511 = true;
			IssueSettings.birthdayDisplayError = true;
		} else if (product.equals("_ME501")) {
			IssueSettings.isDelShortcut = true;
			IssueSettings.interruptCenterListDividerCannotDisplay = true;
			IssueSettings.birthdayDisplayError = true;
		} else if (product.equals("_ME525")) {
			IssueSettings.blockRecordsCannotRefreshImmediately = true;
			IssueSettings.disableEditPhotoForME525 = true;
			IssueSettings.birthdayDisplayError = true;
			IssueSettings.pressKeyHasWeakVoiceME525 = true;
			IssueSettings.shituErrorDisplay = true;
			IssueSettings.clearSystemMissCallError = true;
		} else if (product.equals("_MB525")) {
			IssueSettings.blockRecordsCannotRefreshImmediately = true;
			IssueSettings.disableEditPhotoForME525 = true;
			IssueSettings.birthdayDisplayError = true;
			IssueSettings.pressKeyHasWeakVoiceME525 = true;
			IssueSettings.shituErrorDisplay = true;
			IssueSettings.clearSystemMissCallError = true;
		} else if (product.equals("_XT800W")) {
			IssueSettings.smsAbortError = true;
		} else if (product.equals("_XT800")) {
			IssueSettings.doNotSetPhoneState = true;
			IssueSettings.canotCropFromSdcard = true;
		} else if (product.equals("_ME502") || product.equals("_MB502")) {
			IssueSettings.textShowIncomplete = true;
			IssueSettings.textShowOutAera = true;
			IssueSettings.loadingCanNotBeSeenForMotoME511 = true;
			IssueSettings.birthdayDisplayError = true;
		} else if (product.equals("_XT806")) {
			IssueSettings.recipientsDisplayedIncomplete = true;
			IssueSettings.simdeletenosync = true;
			IssueSettings.numberSearchCannotDisplayFull = true;
		} else if (product.equals("_MOTOROLA_XT502")) {
			IssueSettings.alertTitleDisplayNotAll = true;
			IssueSettings.displayedNotification = true;
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_XT301")) {
			IssueSettings.ipCallSystemErrorAddToast = true;
			IssueSettings.canotCropFromSdcard = true;
		} else if (product.equals("_ME860")) {
			IssueSettings.supportVoiceInCallMode = true;
			IssueSettings.isNeedSetSpeakerphoneOn = true;
		} else if (product.equals("_DROIDX")) {
			IssueSettings.supportVoiceInCallMode = true;
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
			IssueSettings.sIsVoipCallingSpeakerOffUseModeNormal = true;
		} else if (product.equals("_XT701")) {
			IssueSettings.isGetVTalkHasBeep = true;
		} else if (product.equals("_XT928")) {
			IssueSettings.doNotShowBlockedSmsWithEmptyBody = true;
		} else if (product.equals("_XT702")) {
			IssueSettings.isNeedSetSpeakerphoneOn = true;
		} else if (product.equals("_MOTOA953")) {
		} else if (product.equals("_XT320")) {
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_XT882")) {
			IssueSettings.clearSystemMissCallError = true;
		} else if (product.equals("_MOT_XT788")) {
			IssueSettings.sIsRecordUseMicMode = true;
			IssueSettings.sIsVoipUseMusicStream = true;
		} else if (product.equals("_MB855")) {
			IssueSettings.isMB855 = true;
		}
	}

	// HuaWei
	public static void updateHuaWeiConfig(String product) {
		// The keys below are compared as given. "HUAWEI U8800" normalizes to "_HUAWEI_U8800" and
		// matches, while a bare "U8800" becomes "_U8800" and matches nothing.
		product = transformToUnderLine(product);
		if (product.equals("_PULSE")) {
			IssueSettings.isDelShortcut = true;
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_U8500_HIQQ")) {
			IssueSettings.hasContinuousMediaSound = true;
			IssueSettings.editContactHasSimType = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.importSimContactNoPhoneError = true;
			IssueSettings.simEditnosync = true;
			IssueSettings.simdeletenosync = true;
			IssueSettings.selectedRingCannotPlay = true;
			IssueSettings.isHuaWeiRinging = true;
		} else if (product.equals("_U9500")) {
			IssueSettings.pbdefaultsetSaveConError = true;
		} else if (product.equals("_PULSE_MINI")) {
			IssueSettings.hasContinuousMediaSound = true;
			IssueSettings.isHuaWeiRinging = true;
		} else if (product.equals("_C8600")) {
			IssueSettings.hasContinuousMediaSound = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.selectedRingCannotPlay = true;
			IssueSettings.editContactHasSimType = true;
			IssueSettings.defConZTEtactUrl = true;
			IssueSettings.topbarRightButtonDisplayError = true;
			IssueSettings.buttonBlock = true;
			IssueSettings.isHuaWeiRinging = true;
			IssueSettings.qXinfocusError = true;
		} else if (product.equals("_HUAWEI_U8800")) {
			IssueSettings.broadcastSmsOrMicrmMsgNotificationSoundUsingSelfMethod = true;
			IssueSettings.simEditnosync = true;
			IssueSettings.simdeletenosync = true;
			IssueSettings.cardChangeShakeInsensitive = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.selectedRingCannotPlay = true;
		} else if (product.equals("_HUAWEI_U8950D") || product.equals("_HUAWEI_C8813D") || product.equals("_HUAWEI_Y210_0010")) {
			IssueSettings.broadcastSmsOrMicrmMsgNotificationSoundUsingSelfMethod = true;
		} else if (product.equals("_C8500")) {
			IssueSettings.broadcastSmsOrMicrmMsgNotificationSoundUsingSelfMethod = true;
			IssueSettings.hasContinuousMediaSound = true;
			IssueSettings.editContactHasSimType = true;
			IssueSettings.unableShowipnum = true;
			IssueSettings.simEditnosync = true;
			IssueSettings.simdeletenosync = true;
			IssueSettings.selectedRingCannotPlay = true;
			IssueSettings.isHuaWeiRinging = true;
		} else if (product.equals("_U8510")) {
			IssueSettings.editContactHasSimType = true;
			IssueSettings.outCallHasnoVibrate = true;
		} else if (product.equals("_C8650")) {
			IssueSettings.hasWeakVibration = true;
			IssueSettings.editContactHasSimType = true;
			IssueSettings.telcomCardOutCallNoVibrate = true;
		} else if (product.equals("_C8500S")) {
			IssueSettings.editContactHasSimType = true;
			IssueSettings.selectedRingCannotPlay = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.isLockForTabAndLockError = true;
			IssueSettings.numberSearchCannotDisplayFull = true;
		} else if (product.equals("_U8860")) {
			// This branch writes false to the media-sound field, while other Huawei branches write
			// true to it. Only one branch runs per call, so a conflict arises only when a second
			// call writes the same field.
			IssueSettings.hasContinuousMediaSound = false;
			IssueSettings.clearSystemMissCallError = true;
		} else if (product.equals("_S8600")) {
			IssueSettings.smsAbortError = true;
			IssueSettings.selectedRingCannotPlay = true;
			// This Huawei key sets the K-Touch dual-card flag. Flags are keyed by model string
			// only, not by maker.
			IssueSettings.isKtouchDoubleGCard = true;
		} else if (product.equals("_HUAWEI_C8825D")) {
			IssueSettings.smsAbortError = true;
			IssueSettings.pbdefaultsetSaveConError = true;
			IssueSettings.isHuaWeiRinging = true;
			IssueSettings.selectedRingCannotPlay = true;
			IssueSettings.isKtouchDoubleGCard = true;
			IssueSettings.pbdefaultsetSaveConError = true;
		} else if (product.equals("_HUAWEI_D2_2010")) {
			// The queued-message delay flag is set only here in this file.
			IssueSettings.sSendQueuedMsgDelay = true;
			IssueSettings.isHuaweiD2 = true;
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_HN3_U01")) {
			IssueSettings.sMmsPduHasSysErr = true;
		} else if (product.equals("_HUAWEI_G6_U00")){
			IssueSettings.isHuaweiG6 = true;
			IssueSettings.sIsRecordUseMicMode = true;
		} else if (product.equals("_HUAWEI_Y300_0000")){
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
			IssueSettings.isHuaWeiY300 = true;
		} else if (product.equals("_H30_T00")) {
			if ("4.2.2".equals(WwUtil.getSystemVersion())) {
				IssueSettings.sIsH30T00_4_2_2 = true;
			}
		}
	}

	// 海信
	public static void updateHisenseConfig(String product) {
		// The outer if/else with an inner chain behaves like a single chain. "_EG968B" sets only
		// its vibration flag, and every other key falls into the inner tests, where at most one
		// matches.
		product = transformToUnderLine(product);
		if (product.equals("_EG968B")) {
			IssueSettings.hasNoVibration = true;
		} else {
			if (product.equals("_HS_E90")) {
				IssueSettings.useOgg = true;
			} else if (product.equals("_HS_E910")) {
				IssueSettings.isCustomCallCanUsed = false;
			} else if (product.equals("_HS_U8")) {
				IssueSettings.isCustomCallCanUsed = false;
				IssueSettings.isKtouchDoubleGCard = true;
				IssueSettings.selectedRingCannotPlay = true;
			} else if (product.equals("_HS_U970")) {
				// This one branch sets a model marker and two audio flags. "_HS_EG970" below
				// shares only the speaker-off flag.
				IssueSettings.sIsRecordUseMicMode = true;
				IssueSettings.isHSU970 = true;
				IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
			} else if (product.equals("_HS_EG970")) {
				IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
			}
		}
	}

	// XiaoMi
	public static void updateXiaomiConfig(String product) {
		product = transformToUnderLine(product);
		// The incremental version is read on every call before any branch is chosen, although only
		// the "_MI_2S" branch uses it.
		String incremental = WwUtil.getVersionIncremental();
		if (product.equals("_MI_ONE_C1")) {
			// WwUtil.APPLICATION_CONTEXT must be non-null by the time this runs, or the call
			// throws. A null TelephonyManager leaves operator null, which fails the equals below
			// and sets nothing.
			TelephonyManager tm = (TelephonyManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm != null ? tm.getNetworkOperator() : null;
			// The operator must equal this exact string. A null or different operator skips the
			// inner test, so the model matches but nothing is written.
			if ("46003".equals(operator)) {
				// The two tests are alternatives. Release "2.3.5" passes on its own even at API
				// 10, where the SDK test against GINGERBREAD (API 9) would fail. Release "2.3.7"
				// at API 10 fails both tests. Release "2.3.1" at API 9 passes through the SDK
				// test.
				if ("2.3.5".equals(Build.VERSION.RELEASE)
						|| WwUtil.getSDKVersion() <= Build.VERSION_CODES.GINGERBREAD) {
					IssueSettings.isTipsUpgradeSDKVersion = true;
				}
			}
		} else if (product.equals("_MI_2")) {
			IssueSettings.isXiaoMi2 = true;
		} else if (product.equals("_MI_2S")) {
			// The guard short-circuits, so equals runs only when the helper reports a usable
			// value. An exact "JLB34.0" picks the build-specific flag. Anything else, including a
			// padded " JLB34.0", falls to the general 2S flag, so each call sets exactly one of
			// the two.
			if (!TextUtil.isNullOrEmptyWithTrim(incremental)
					&& incremental.equals("JLB34.0")) {
				IssueSettings.isXiaoMi2SJLB34_0 = true;
			} else {
				IssueSettings.isXiaoMi2S = true;
			}
		} else if (product.equals("_MI_3W")) {
			IssueSettings.sNeedsSpeakerModeAGC = true;
			IssueSettings.sNeedsEchoCancelForHeadset = true;
			// This is the only place in this file that writes the buffer size. The value is stored
			// as a plain int with no further scaling here.
			IssueSettings.sVoipAudioBufferSize = 80;
		} else if (product.equals("_MIX_2")) {
			// "_MIX_2" is a separate key from "_MI_2" above. The normalized strings differ, so
			// only one of the two can match.
			IssueSettings.isAdapterVibrate = true;
		}
	}

	// other
	public static void updateOtherPhoneConfig(String product) {
		// The keys here come from many makers, normalized the same way. For example, "Lenovo A750"
		// becomes "_LENOVO_A750" and reaches the branch it shares with "_LENOVO_P70".
		product = transformToUnderLine(product);
		if (product.equals("_A6388")) {
			IssueSettings.useOgg = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.displayedNotification = true;
			IssueSettings.useSmsNotifyMethod2 = true;
			IssueSettings.uploadImageByTakePhotoError = true;
			IssueSettings.isForbiddenScreendisplay = true;
			IssueSettings.simContactsCannotImportCausedByColumsError = true;
			IssueSettings.defContactUrl = true;
		} else if (product.equals("_A8188")) {
			IssueSettings.uploadImageByTakePhotoError = true;
			IssueSettings.importSimContactsTypeEmpty = true;
			IssueSettings.needCropWhenSettingPhoto = false;
		} else if (product.equals("_SH8128U")) {
			IssueSettings.devI9000sysConErr = true;
			IssueSettings.defaultSettingEdit = true;
			IssueSettings.shituErrorDisplay = true;
		} else if (product.equals("_E10I")) {
			IssueSettings.simEditnosync = true;
			IssueSettings.isLockForTabAndLockError = true;
			IssueSettings.numberSearchCannotDisplayFull = true;
			IssueSettings.pressKeyHasWeakVoice = true;
		} else if (product.equals("_X10I")) {
			IssueSettings.importSimContactsTypeEmpty = true;
			IssueSettings.displayedNotification = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.defaultSettingIsError = true;
		} else if (product.equals("_MT25I")) {
			IssueSettings.devI9000sysConErr = true;
		} else if (product.equals("_U20I")) {
			IssueSettings.isDelShortcut = true;
			IssueSettings.inCallscreenCannotDisplay = true;
			IssueSettings.displayedNotification = true;
			IssueSettings.deleteContactsCrash = true;
		} else if (product.equals("_E15I")) {
			IssueSettings.isDelShortcut = true;
			IssueSettings.selectContactTypeIsExisted = true;
			IssueSettings.interruptCenterListDividerCannotDisplay = true;
			IssueSettings.dialInputTxtCannotDisplay = true;
			IssueSettings.topbarRightButtonDisplayError = true;
			IssueSettings.mDigitsHintUI = true;
			IssueSettings.qXinfocusError = true;
			IssueSettings.buttonBlock = true;
		} else if (product.equals("_ST25I")) {
			IssueSettings.dialInputTxtCannotDisplay = true;
			IssueSettings.shituErrorDisplay = true;
			IssueSettings.isNotSupportAudioRecord = true;
		} else if (product.equals("_MT15I")) {
			IssueSettings.simEditnosync = true;
			IssueSettings.simdeletenosync = true;
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_R800I")) {
			IssueSettings.hasWeakVibration = true;
			IssueSettings.simEditnosync = true;
		} else if (product.equals("_SK17I")) {
			IssueSettings.isSupportReplySMS = false;
		} else if (product.equals("_E16I")) {
			// This writes zero into the offset field, replacing whatever value it held before the
			// call.
			IssueSettings.timeZoneOffset = 0;
		} else if (product.equals("_GT540")) {
			IssueSettings.isDelShortcut = true;
			IssueSettings.getDefaultCameraPath4Load = true;
		} else if (product.equals("_LG_P500")) {
			IssueSettings.interruptCenterListDividerCannotDisplay = true;
			IssueSettings.defaultRingtoneCannotPlay = true;
		} else if (product.equals("_LG_P725")) {
			IssueSettings.pttWindowTextCenterErr = true;
		} else if (product.equals("_LG_P990")) {
			IssueSettings.hasWeakVibration = true;
			IssueSettings.simEditnosync = true;
			IssueSettings.simdeletenosync = true;
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_LG_P970")) {
			IssueSettings.hasWeakVibration = true;
			IssueSettings.isCustomCallCanUsed = false;
		} else if (product.equals("_3GW100")) {
			IssueSettings.useOgg = true;
			// Besides the flag, this branch writes a numeric proximity value. No other branch in
			// this file sets that field.
			IssueSettings.maxPROXIMITYFarValue = 2;
		} else if (product.equals("_LENOVO_A500")) {
			IssueSettings.isMTKDoubleGCard = true;
			IssueSettings.displayNameIndexError = true;
			IssueSettings.getAvailableSimPosListError = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.pressKeyHasWeakVoice = true;
			IssueSettings.takePhotoCarsh = true;
			IssueSettings.ringTitleCarsh = true;
		} else if (product.equals("_LENOVO_A60")) {
			IssueSettings.isLENOVOA60Card = true;
			IssueSettings.dialInputTxtCannotDisplay = true;
			IssueSettings.isMTKDoubleGCard = true;
			IssueSettings.outCallHasnoVibrate = true;
			IssueSettings.ipCallSystemErrorAddToast = true;
			IssueSettings.calllogTextCannotDisplayFull = true;
			IssueSettings.displayNameIndexError = true;
			IssueSettings.getAvailableSimPosListError = true;
		} else if (product.equals("_LENOVO_A750") || product.equals("_LENOVO_P70")) {
			IssueSettings.dialInputTxtCannotDisplay = true;
			IssueSettings.isMTKDoubleGCard = true;
			IssueSettings.outCallHasnoVibrate = true;
			IssueSettings.ipCallSystemErrorAddToast = true;
			IssueSettings.calllogTextCannotDisplayFull = true;
			IssueSettings.displayNameIndexError = true;
			IssueSettings.getAvailableSimPosListError = true;
		} else if (product.equals("_LENOVO_A789")) {
			IssueSettings.isMTKDoubleGCard = true;
			// Unlike several other branches that write false here, this device and "_D539" write
			// true to the custom-call field.
			IssueSettings.isCustomCallCanUsed = true;
			IssueSettings.displayNameIndexError = true;
			IssueSettings.isDualNetworkGone = true;
			IssueSettings.sIsRecordUseMicMode = true;
		} else if (product.equals("_LENOVO_A366T")) {
			IssueSettings.isNeedSetSpeakerphoneOn = true;
		} else if (product.equals("_ZTE_T_U880") || product.equals("_ZTE_C_N600")) {
			IssueSettings.useOgg = true;
			IssueSettings.draftMessageHasNoSnippet = true;
			IssueSettings.simContactsCanNotUploadToNetForZTE = true;
			IssueSettings.unableShowipnum = true;
			IssueSettings.simEditnosync = true;
			IssueSettings.simdeletenosync = true;
			IssueSettings.textColorProblem = true;
			IssueSettings.telcomCardOutCallNoVibrate = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.pimProgressBarCannotDisplay = true;
			IssueSettings.isNotSupportAudioRecord = true;
			IssueSettings.numberLengthError = true;
		} else if (product.equals("_ZTE_C_N880S")) {
			IssueSettings.outCallHasnoVibrate = true;
		} else if (product.equals("_ZTE_T_U960S")) {
			IssueSettings.defConZTEtactUrl = true;
		} else if (product.equals("_ZTE_T_U960")) {
			IssueSettings.blockRecordsCannotRefreshImmediately = true;
		} else if (product.equals("_ZTE_C_N760")) {
			IssueSettings.hasWeakVibration = true;
			IssueSettings.simEditnosync = true;
			IssueSettings.simdeletenosync = true;
		} else if (product.equals("_ZTE_C_R750")) {
			IssueSettings.useOgg = true;
			IssueSettings.interruptCenterListDividerCannotDisplay = true;
			IssueSettings.unableShowipnum = true;
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_ZTE_U_V880")) {
			IssueSettings.hasWeakVibration = true;
			IssueSettings.draftMessageHasNoSnippet = true;
			IssueSettings.simContactsCanNotUploadToNetForZTE = true;
			IssueSettings.simEditnosync = true;
			IssueSettings.simdeletenosync = true;
		} else if (product.equals("_ZTE_U_X850")) {
			IssueSettings.numberLengthError = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.draftMessageHasNoSnippet = true;
			IssueSettings.simContactsCanNotUploadToNetForZTE = true;
			IssueSettings.textColorProblem = true;
		} else if (product.equals("_ZTE_V889D")) {
			IssueSettings.isZTEV889D = true;
			IssueSettings.IpNumberError = true;
			IssueSettings.hasWeakVibration = true;
			// This writes true to the incoming-call field that "_GT_I9300" and one HTC model set
			// to false.
			IssueSettings.isRepeatedlyStartTmpActivityInComing = true;
		} else if (product.equals("_ZTE_N880E")) {
			IssueSettings.isZTEN880E = true;
			IssueSettings.continuousClickError = true;
			IssueSettings.photoEnable = true;
			IssueSettings.hasWeakVibration = true;
		} else if (product.equals("_ZTE_V970")) {
			IssueSettings.isZTEV970 = true;
			IssueSettings.isNeedRefreshGridView = true;
			IssueSettings.sIsReadSystemRingsByProvider = true;
		} else if (product.equals("_ZTE_V987")) {
			IssueSettings.isZTEV987 = true;
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_ZTE_M901C")) {
			IssueSettings.sIsNoVoipSpeakerOnUseModeCallIn = true;
		} else if (product.equals("_MEIZU_M9")) {
			IssueSettings.isDelShortcut = true;
			IssueSettings.useSmsNotifyMethod2 = true;
			IssueSettings.needCropWhenSettingPhoto = false;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.draftMessageHasNoSnippet = true;
			IssueSettings.isCustomCallCanUsed = false;
			IssueSettings.sIsSingleCard = true;
		} else if (product.equals("_MEIZU_MX")) {
			IssueSettings.setOptionDelay = true;
			IssueSettings.isCustomCallCanUsed = false;
			IssueSettings.sIsSingleCard = true;
		} else if (product.equals("_M045")) {
			IssueSettings.sIsForceShowMenu = true;
		} else if (product.equals("_M040")) {
			IssueSettings.isMX2 = true;
		} else if (product.equals("_M353")) {
			IssueSettings.sIsNotSupportDiByVoiceMsg = true;
			IssueSettings.isM353 = true;
		} else if (product.equals("_D530")) {
			IssueSettings.interruptCenterListDividerCannotDisplay = true;
			IssueSettings.ipCallInvalid = true;
			IssueSettings.useSmsNotifyMethod2 = true;
			IssueSettings.isSupportSms = false;
		} else if (product.equals("_N930")) {
			IssueSettings.isCustomCallCanUsed = false;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.smsAddedFieldInsertVlaue = true;
		} else if (product.equals("_D539")) {
			IssueSettings.isCustomCallCanUsed = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.defaultChoiceDisplayError = true;
			IssueSettings.smsAddedFieldInsertVlaue = true;
		} else if (product.equals("_7260")) {
			IssueSettings.initPersonCardTipError = true;
			IssueSettings.isImportSIMCardDoubleCard = true;
			IssueSettings.smsAddedFieldInsertVlaue = true;
			IssueSettings.IsCoolPad7260 = true;
		} else if (product.equals("_5855")) {
			IssueSettings.smsAddedFieldInsertVlaue = true;
			IssueSettings.outCallHasnoVibrate = true;
		} else if (product.equals("_DELL_V04B")) {
			IssueSettings.recipientsDisplayedPoneNum = true;
			IssueSettings.numberSearchCannotDisplayFull = true;
			IssueSettings.inCallscreenCannotDisplay = true;
			IssueSettings.ipCallSystemErrorAddToast = true;
		} else if (product.equals("_COOLPAD_W706")) {
			IssueSettings.buttonBlock = true;
			IssueSettings.defaultChoiceDisplayError = true;
		} else if (product.equals("_5860")) {
			IssueSettings.mDip2DxError = true;
			IssueSettings.clearSystemMissCallError = true;
			IssueSettings.defaultChoiceDisplayError = true;
			IssueSettings.proSensor = true;
		} else if (product.equals("_COOLPAD_9970")) {
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
			IssueSettings.sIsVoipCallingSpeakerOffUseModeInCall = true;
			IssueSettings.sIsVoipCallingSpeakerOnUseModeInCall = true;
			IssueSettings.proSensor = true;
		} else if (product.equals("_COOLPAD7295")) {
			IssueSettings.sIsRecordUseMicMode = true;
		} else if (product.equals("_COOLPAD_8720L")) {
			IssueSettings.sNeedsAGC = true;
			IssueSettings.sNeedsEchoCancelForHeadset = true;
		} else if (product.equals("_COOLPAD8750")) {
			IssueSettings.sIsNoVoipSpeakerOnUseModeCallIn = true;
			IssueSettings.sIsVoipCallingSpeakerOnUseModeNormal = true;
			IssueSettings.sIsVoipCallingSpeakerOffUseModeNormal = true;
			IssueSettings.sIsRecordUseMicMode = true;
			IssueSettings.sSmsConvIDNotCorrect = true;
			IssueSettings.isCoolpad8750 = true;
		} else if (product.equals("_COOLPAD9900")) {
			IssueSettings.isCoolpad9900 = true;
		} else if (product.equals("_W606")) {
			IssueSettings.interruptCenterListDividerCannotDisplay = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.isNotSupportAudioRecord = true;
		} else if (product.equals("_K_TOUCH_E619")) {
			IssueSettings.selectedRingCannotPlay = true;
			IssueSettings.hasWeakVibration = true;
			IssueSettings.isNetworkGone = true;
			IssueSettings.isKtouchDoubleGCard = true;
		} else if (product.equals("_K_TOUCH_W68")) {
		} else if (product.equals("_ALCATEL_OT_980")) {
			IssueSettings.phoneNumberEmptySimContactDialedCrash = true;
			IssueSettings.interruptCenterListDividerCannotDisplay = true;
		} else if (product.equals("_LIQUID")) {
			IssueSettings.simEditnosync = true;
			IssueSettings.simdeletenosync = true;
			IssueSettings.editContactHasSimType = true;
			IssueSettings.importSimContactNoPhoneError = true;
			IssueSettings.composeActivityBottomBarNotDis = true;
		} else if (product.equals("_HE_N6E")) {
			IssueSettings.acquireCausesWakeupFailed = true;
			// This writes false to the shortcut field that several other branches set true.
			IssueSettings.isDelShortcut = false;
		} else if (product.equals("_HAIER_HT_I600")){
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
			IssueSettings.sIsVoipCallingSpeakerOffUseModeNormal = true;
		} else if (product.equals("_HT_I617")){
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
			IssueSettings.sIsVoipCallingSpeakerOffUseModeNormal = true;
		} else if (product.equals("_GARMIN_ASUS_A10")){
			IssueSettings.hasWeakVibration = true;
			IssueSettings.simContactsCannotImportCausedByColumsError = true;
			IssueSettings.isNotSupportAudioRecord = true;
			IssueSettings.outCallHasnoVibrate = true;
			IssueSettings.acquireCausesWakeupFailed = true;
			IssueSettings.isGetVTalkHasBeep = true;
		} else if (product.equals("_GARMIN_ASUS_A50")) {
			IssueSettings.defaultSettingIsError = true;
		} else if (product.equals("_E800")) {
			IssueSettings.useSmsNotifyMethod2 = true;
			IssueSettings.ignoreReadStatus = true;
		} else if (product.equals("_R801")) {
			IssueSettings.isMTKDoubleGCard = true;
			IssueSettings.outCallHasnoVibrate = true;
			IssueSettings.ipCallSystemErrorAddToast = true;
		} else if (product.equals("_MOTOROLA_XT502")) {
			IssueSettings.defaultSettingIsError = true;
			IssueSettings.setCloseOptionDelay = true;
		} else if (product.equals("_LENOVO_P780")) {
			IssueSettings.smsAbortError = true;
			IssueSettings.isLenovoP780 = true;
		} else if (product.equals("_LENOVO_A300")) {
			IssueSettings.sIsReadSystemRingsByProvider = true;
		} else if (product.equals("_NEWMAN_K2")) {
		} else if (product.equals("_VIVO_S7")) {
			IssueSettings.isVivoS7 = true;
		} else if (product.equals("_VIVO_X1S")) {
			IssueSettings.isVivoX1S = true;
		} else if (product.equals("_VIVO_S12")) {
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_GN305")) {
			IssueSettings.isGN305 = true;
		} else if (product.equals("_NX40X")) {
			IssueSettings.isNX40X = true;
		} else if (product.equals("_NOKIA_X")) {
			IssueSettings.isNokiaX = true;
			IssueSettings.birthdayDisplayError = true;
		} else if (product.equals("_NOKIA_XL_4G")) {
			IssueSettings.isNokiaXL4G = true;
			IssueSettings.birthdayDisplayError = true;
			IssueSettings.isTransfer2SystemCallCleanBind = true;
		} else if (product.equals("_E3")) {
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_INCREDIBLE_S")) {
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		} else if (product.equals("_KONKA_V927")) {
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
			IssueSettings.sIsVoipCallingSpeakerOffUseModeNormal = true;
		} else if (product.equals("_NEXUS_5")) {
			IssueSettings.sIsNoVoipSpeakerOffUseModeNormal = true;
		}
	}

	// Prefixes "_", replaces dashes and whitespace with "_" and upper-cases the model name
	private static String transformToUnderLine(String model) {
		// The buffer is seeded with "_", so every key starts with an underscore, which is why all
		// the constants above do too.
		StringBuffer sb = new StringBuffer("_");
		// The regex swaps each dash and each whitespace character one for one, without collapsing
		// runs. "GT  I9300" with two spaces gives "_GT__I9300", which matches nothing. Other
		// punctuation, such as "+" or ".", is kept. Upper-casing then folds case, so "Nexus S"
		// becomes "_NEXUS_S".
		sb.append(model.replaceAll("[-\\s]", "_").toUpperCase());
		return sb.toString();
	}

}
