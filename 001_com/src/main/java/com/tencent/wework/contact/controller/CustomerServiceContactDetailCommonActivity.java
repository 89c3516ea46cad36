/*
 * Abstract base for customer-service contact detail screens: it keeps the department row visible,
 * turns the question icon and the third subtitle click into no-ops, and routes taps on detail rows
 * by their action type. A tap can open enterprise info, change the list's show-more state, dial a
 * number or show a call dialog, or show a dialog for a custom number. It reads the user info, list
 * adapter, scene type and setting helper held by the parent activity.
 */
package com.tencent.wework.contact.controller;

import android.text.TextUtils;
import android.view.View;

import com.tencent.android.support.util.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.contact.utils.SysContactUtil;
import com.tencent.wework.enterprisemgr.controller.EnterpriseInfoActivity;
import com.tencent.wework.msg.model.ConversationEngineDefine;

public abstract class CustomerServiceContactDetailCommonActivity extends ContactDetailActivity {
    private static final String TAG = "CustomerServiceContactDetailCommonActivity";

    /**
     * Returning false keeps the department shown for every subclass.
     */
    @Override
    protected boolean isDepartmentHidden() {
        return false;
    }

    /**
     * Overridden with an empty body, so no question icon is configured here.
     */
    @Override
    protected void configQusIconView() {

    }

    /**
     * Empty body: taps on the third subtitle do nothing on these screens.
     */
    @Override
    protected void onSubTitle3Click(View view) {

    }

    /**
     * Final so every subclass shares one dispatch; null data is logged and ignored, and action
     * types not listed in the switch do nothing.
     */
    protected final void doDetailDataClick(ContactDetailListAdapter.DetailListData detailListData) {
        if (detailListData == null) {
            Log.d(TAG, "onDetailDataClick data is null");
            return;
        }
        switch (detailListData.mActionType) {
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_NAVIGATE_ENTERPRISE_INFO: {
                // Records a statistic before opening enterprise info for the current user.
                StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_profile_qyData", 1);
                EnterpriseInfoActivity.start(this, mUserInfo.mUser);
                break;
            }
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_SHOW_MORE: {
                // Clears the show-more state and rebuilds the adapter so the list is redrawn with
                // the change.
                mDetailListAdapter.setShowMore(false);
                updateListAdapter();
                break;
            }
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_CALL_TELEPHONE:
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_CALL: {
                // Skips the row when both contents are blank after trimming, or when the row is
                // marked invalid.
                if ((TextUtil.isNullOrEmptyWithTrim(detailListData.mHiddenContent) && TextUtil.isNullOrEmptyWithTrim(detailListData.mContent)) || !detailListData.mIsDataValid) {
                    break;
                }
                final SysContactUtil.Builder builder = new SysContactUtil.Builder(mUserSceneType);
                builder.setWorkUsreInfo(mUserInfo);
                builder.setScene(2);
                builder.setDataItems(new int[]{5});
                // A hidden number takes priority over a direct dial. The check does not trim, so
                // whitespace-only hidden content also lands here; the dialog reports its dismissal
                // to this activity and the mobile grant is queried or reported.
                if (!TextUtils.isEmpty(detailListData.mHiddenContent)) {
                    builder.setTitle(getMobileHideTitle(detailListData.mHiddenContent));
                    builder.setPhoneNumber(detailListData.mHiddenContent);
                    SysContactUtil.showDialogMultiLineTitle(this, builder).setOnDismissListener(this);
                    mSettingHelper.queryOrReportMobileGrant(mUserInfo, false);
                } else {
                    if (mUserInfo == null || mUserInfo.mUser == null) {
                        Log.w(TAG, "user is null");
                        break;
                    }
                    String phoneNumber;
                    // ACTION_CALL dials the stored mobile, while ACTION_CALL_TELEPHONE dials the
                    // telephone read from the user abstract.
                    if (detailListData.mActionType != ContactDetailListAdapter.DetailListData.ActionType.ACTION_CALL_TELEPHONE) {
                        phoneNumber = mUserInfo.mMobile;
                    } else {
                        phoneNumber = ConversationEngineDefine.UserAbstract.getTelephone(mUserInfo.mUser);
                    }
                    Log.d(TAG, "onItemClick", "detailListData.mActionType", detailListData.mActionType, "phoneNumber", phoneNumber);
                    WeworkUtil.dialPhone(phoneNumber);
                }
                break;
            }
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_CUSTOM_CALL: {
                // Any throwable from the contact lookup or the dialog is logged and dropped, so a
                // failed custom call never ends the click handler abnormally.
                try {
                    final SysContactUtil.Builder builder = new SysContactUtil.Builder(mUserSceneType);
                    builder.setScene(1);
                    builder.setPhoneNumber(detailListData.mContent);
                    // Looks up a local phone contact that matches the row's number so the dialog
                    // can show it.
                    builder.setPhoneContact(ContactUtil.getContactByPhone(this, detailListData.mContent, true));
                    builder.setDataItems(new int[]{5});
                    SysContactUtil.showDialog(this, builder);
                } catch (Throwable th) {
                    WwLog.w(TAG, "ACTION_CUSTOM_CALL ", th);
                }
                break;
            }
        }
    }

    /**
     * 腾讯的部门
     */
    private boolean isTencentDepartment() {
        return false;
    }
}
