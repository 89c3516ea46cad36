/*
 * Keeps the logged-in user's three visiting-card visibility flags (mail, mobile, job) in memory,
 * loaded from the current profile's settings when the helper is built, changed through the
 * setters, then written back and uploaded by doCommit or reloaded by doCancel. Each load or store
 * picks one of two ProfileSettings implementations depending on
 * CloudServiceUtil.isCouldServiceOpen(), using the same three keys in both. The "available" checks
 * combine a stored flag, whether the login user actually has that value, and the enterprise's
 * external-field switch. Static helpers open the user-info edit screen and merge attribute lists
 * from the corp config and the user.
 */
package com.tencent.wework.setting.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.logic.ProfileSettings;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.controller.PhoneNumberModifyConfirmActivity;
import com.tencent.wework.setting.controller.UserInfoEditActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrivacySettingHelper {
    private static final String TAG = "PrivacySettingHelper";
    /**
     * Visibility flags edited in memory; they reach the server only through doCommit and are reset
     * from storage by doCancel.
     */
    private boolean mIsAllowSeeMail;
    private boolean mIsAllowSeePhone;
    private boolean mIsAllowSeeJob;

    public PrivacySettingHelper() {
        if (CloudServiceUtil.isCouldServiceOpen()) {
            ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            mIsAllowSeeMail = settings.getBool("KEY_BOOL_VISITTINGCARD_MAIL");
            mIsAllowSeePhone = settings.getBool("KEY_BOOL_VISITTINGCARD_MOBILE");
            mIsAllowSeeJob = settings.getBool("KEY_BOOL_VISITTINGCARD_POST");
        } else {
            // In the local branch the flags are only loaded when a profile exists; otherwise all
            // three keep Java's default of false.
            if (AccountHelper.isProfileExist()) {
                com.tencent.weworklocal.foundation.logic.ProfileSettings settings = com.tencent.weworklocal.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
                mIsAllowSeeMail = settings.getBool("KEY_BOOL_VISITTINGCARD_MAIL");
                mIsAllowSeePhone = settings.getBool("KEY_BOOL_VISITTINGCARD_MOBILE");
                mIsAllowSeeJob = settings.getBool("KEY_BOOL_VISITTINGCARD_POST");
            }
        }
    }

    public boolean isJobAvailable() {
        // All three conditions must hold, so an allowed flag still reports unavailable when the
        // user has no job text or the enterprise closes this field.
        return isAllowSeeJob() && hasJob() && !EnterpriseManagerEngine.isExternalFieldClosed(3);
    }

    public boolean isAllowSeeJob() {
        return mIsAllowSeeJob;
    }

    public boolean isMobilePhoneAvailable() {
        return isAllowSeePhone() && hasMobile() && !EnterpriseManagerEngine.isExternalFieldClosed(1);
    }

    public boolean isAllowSeePhone() {
        return mIsAllowSeePhone;
    }

    public boolean isMailAvailable() {
        return isAllowSeeMail() && hasMail() && !EnterpriseManagerEngine.isExternalFieldClosed(2);
    }

    public boolean isAllowSeeMail() {
        return mIsAllowSeeMail;
    }

    public boolean isAddressAvailable() {
        // Ignores the user's own flags and data entirely; only the enterprise field switch
        // decides.
        return !EnterpriseManagerEngine.isExternalFieldClosed(4);
    }

    public boolean hasJob() {
        UserInfo userInfo = AccountHelper.getLoginUserInfo(null);
        // A missing login user counts as having no job. The text is not trimmed, so a job of only
        // spaces counts as present.
        return userInfo != null ? !TextUtil.isNullOrEmptyWithoutTrim(userInfo.getUserDisplayJob(-1, false)) : false;
    }

    public boolean hasMail() {
        UserInfo userInfo = AccountHelper.getLoginUserInfo(null);
        // mCorpMail wins whenever it is non-null, even if empty: mCorpMail "" with mEmail "a@b"
        // tests "" and returns false.
        return userInfo != null ? !TextUtil.isNullOrEmptyWithoutTrim(null != userInfo.mCorpMail ? userInfo.mCorpMail : userInfo.mEmail) : false;
    }

    public boolean hasMobile() {
        UserInfo userInfo = AccountHelper.getLoginUserInfo(null);
        return userInfo != null ? !TextUtil.isNullOrEmptyWithoutTrim(userInfo.mMobile) : false;
    }

    public void setAllowSeePhone(Context context, boolean isAllow) {
        // Without a network the request is dropped after a toast and the flag is left unchanged.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }

        // Turning the phone on without a mobile number opens the phone-modify screen instead and
        // leaves the flag off, so the caller must set it again after the user returns. A null
        // context skips that redirect and sets the flag directly; turning it off is always
        // accepted once the network check passes.
        if (null != context && isAllow && !hasMobile()) {
            // go to modify phone activity
            context.startActivity(PhoneNumberModifyConfirmActivity.obtainIntent(context));
        } else {
            mIsAllowSeePhone = isAllow;
        }
    }

    public void setAllowSeeJob(Context context, boolean isAllow) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }

        // Enabling job visibility with no job text only shows an informational dialog with a no-op
        // button; the flag stays unchanged.
        if (null != context && isAllow && !hasJob()) {
            // show warning
            DialogUtil.showCommonDialog(context,
                    WwUtil.getString(com.tencent.wework.setting.R.string.unable_open),
                    WwUtil.getString(com.tencent.wework.setting.R.string.unable_open_job_content),
                    WwUtil.getString(R.string.common_ok),
                    null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
        } else {
            mIsAllowSeeJob = isAllow;
        }
    }

    public void setAllowSeeMail(Context context, boolean isAllow) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }

        if (null != context && isAllow && !hasMail()) {
            // When any of these enterprise modes applies, the user cannot fix the mail here, so
            // only a dialog is shown and the flag is unchanged.
            if (AccountHelper.isEnterpriseOpenApiModeAndDisableEdit()
                    || AccountHelper.isEnterpriseOpenRtxMode()
                    || EnterpriseManagerEngine.isBindCorpQYH()
                    || EnterpriseManagerEngine.isBindCorpMail()) {
                // show warning
                DialogUtil.showCommonDialog(context,
                		WwUtil.getString(com.tencent.wework.setting.R.string.unable_open),
                		WwUtil.getString(com.tencent.wework.setting.R.string.unable_open_mail_content),
                		WwUtil.getString(R.string.common_ok),
                        null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
            } else {
                // go to modify mail activity
                goEditUserInfo((Activity) context, 1, AccountHelper.getLoginUserInfo(null));
            }
        } else {
            // Reached when disabling, when the user already has a mail, or when context is null.
            mIsAllowSeeMail = isAllow;
        }
    }

    /**
     * Uses request code -1; Android delivers no onActivityResult for a negative code, so this acts
     * like a plain start. In setAllowSeeMail the context is cast to Activity, so callers must pass
     * an Activity there.
     */
    private static void goEditUserInfo(Activity activity, int editType, UserInfo userInfo) {
        goEditUserInfo(activity, editType, userInfo, -1);
    }

    /**
     * userInfo and its mUser must be non-null. The current mobile, phone, email, gender, name and
     * display job travel as extras so the edit screen starts prefilled, and editType selects which
     * field it edits.
     */
    public static void goEditUserInfo(Activity activity, int editType, UserInfo userInfo, int requestCode) {
        Intent intent = new Intent(activity, UserInfoEditActivity.class);
        intent.putExtra("extra_key_edit_type", editType);
        intent.putExtra("extra_key_edit_mobile", userInfo.mMobile);
        intent.putExtra("extra_key_edit_phone", userInfo.mPhone);
        intent.putExtra("extra_key_edit_email", userInfo.mEmail);
        intent.putExtra("extra_key_edit_gender", userInfo.mGender);
        intent.putExtra("extra_key_edit_name", userInfo.mUser.getName());
        intent.putExtra("extra_key_edit_job", userInfo.getUserDisplayJob(-1, false));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes all three flags before one UploadToServer call, so a single upload carries the whole
     * change set.
     */
    public void doCommit() {
        if (CloudServiceUtil.isCouldServiceOpen()) {
            ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            settings.setBool("KEY_BOOL_VISITTINGCARD_MOBILE", mIsAllowSeePhone);
            settings.setBool("KEY_BOOL_VISITTINGCARD_MAIL", mIsAllowSeeMail);
            settings.setBool("KEY_BOOL_VISITTINGCARD_POST", mIsAllowSeeJob);
            settings.UploadToServer();
        } else {
            com.tencent.weworklocal.foundation.logic.ProfileSettings settings = com.tencent.weworklocal.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            settings.setBool("KEY_BOOL_VISITTINGCARD_MOBILE", mIsAllowSeePhone);
            settings.setBool("KEY_BOOL_VISITTINGCARD_MAIL", mIsAllowSeeMail);
            settings.setBool("KEY_BOOL_VISITTINGCARD_POST", mIsAllowSeeJob);
            settings.UploadToServer();
        }
    }

    /**
     * Discards unsaved edits by rereading the three stored values.
     */
    public void doCancel() {
        if (CloudServiceUtil.isCouldServiceOpen()) {
            ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            mIsAllowSeeMail = settings.getBool("KEY_BOOL_VISITTINGCARD_MAIL");
            mIsAllowSeePhone = settings.getBool("KEY_BOOL_VISITTINGCARD_MOBILE");
            mIsAllowSeeJob = settings.getBool("KEY_BOOL_VISITTINGCARD_POST");
        } else {
            com.tencent.weworklocal.foundation.logic.ProfileSettings settings = com.tencent.weworklocal.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            mIsAllowSeeMail = settings.getBool("KEY_BOOL_VISITTINGCARD_MAIL");
            mIsAllowSeePhone = settings.getBool("KEY_BOOL_VISITTINGCARD_MOBILE");
            mIsAllowSeeJob = settings.getBool("KEY_BOOL_VISITTINGCARD_POST");
        }
    }

    /**
     * The corp's external attribute list decides which fieldIds are allowed. User self attributes
     * whose fieldId is allowed come first, in the user's order, and replace the corp entry; the
     * remaining corp entries follow as defaults. Example: corp {A,B,C}, user {B,X} gives [user B,
     * then A and C], with X dropped. The HashMap makes the order of the trailing corp entries
     * unspecified.
     */
    public static List<Common.AttrInfo> getExternalInfoListRawData(UserInfo userInfo) {
        List<Common.AttrInfo> result = new ArrayList<Common.AttrInfo>();
        try {
            Map<String, Common.AttrInfo> extraInfoMap = new HashMap<String, Common.AttrInfo>();
            // Kept separately from the map because entries are removed from the map as the user
            // overrides them, while this set must keep answering membership.
            Set<String> existFilterList = new HashSet<String>();
            Corpinfo.CorpConfig corpConfig = EnterpriseManagerEngine.getCurrentCorpInfo();
            if (null != corpConfig && null != corpConfig.corpExternAttrList) {
                Corpinfo.CorpAttrInfoList corpExternAttrListPB = corpConfig.corpExternAttrList;
                if (null != corpExternAttrListPB.corpExternAttr
                        && corpExternAttrListPB.corpExternAttr.length > 0) {
                    for (Common.AttrInfo info : corpExternAttrListPB.corpExternAttr) {
                        existFilterList.add(StringUtil.getStringFromUTF8Chars(info.fieldId));
                        // A duplicated fieldId in the corp list keeps only its last entry.
                        extraInfoMap.put(StringUtil.getStringFromUTF8Chars(info.fieldId), info);
                    }
                }
            }

            if (null != userInfo) {
                Common.SelfAttrInfo selfAttrInfo = userInfo.mUser.getSelfAttrInfo();
                if (null != selfAttrInfo && WwUtil.getSize(selfAttrInfo.attrs) > 0) {
                    for (Common.AttrInfo info : selfAttrInfo.attrs) {
                        if (existFilterList.contains(StringUtil.getStringFromUTF8Chars(info.fieldId))) {
                            result.add(info);
                            extraInfoMap.remove(StringUtil.getStringFromUTF8Chars(info.fieldId));
                        }
                    }
                }
            }

            for (String keyString : extraInfoMap.keySet()) {
                result.add(extraInfoMap.get(keyString));
            }
        } catch (Throwable ex) {
        }
        return result;
    }

    /**
     * Returns the user's custom attributes with one entry per fieldId. The LinkedHashMap keeps the
     * position of a fieldId's first occurrence but the value of its last: A1, B, A2 yields [A2,
     * B]. A null userInfo or any failure yields an empty or partial list.
     */
    public static List<Common.AttrInfo> getCustomInfoListRawData(UserInfo userInfo) {
        List<Common.AttrInfo> result = new ArrayList<Common.AttrInfo>();
        try {
            Map<String, Common.AttrInfo> extraInfoMap = new LinkedHashMap<String, Common.AttrInfo>();

            if (null != userInfo) {
                Common.CustomAttrInfo customAttrInfoPB = userInfo.mCustomAttrInfo;
                if (null != customAttrInfoPB
                        && WwUtil.getSize(customAttrInfoPB.attrs) > 0) {
                    for (Common.AttrInfo info : customAttrInfoPB.attrs) {
                        extraInfoMap.put(StringUtil.getStringFromUTF8Chars(info.fieldId), info);
                    }
                }
            }

            for (String keyString : extraInfoMap.keySet()) {
                result.add(extraInfoMap.get(keyString));
            }
        } catch (Throwable ex) {
        }
        return result;
    }
}
