/*
 * Builds the detail rows for an external contact on top of ContactDetailListAdapter. The job row
 * comes from a value set from outside instead of the profile. Divider flags are grouped into
 * blocks separated by blank-fill rows. When the user is the current user, group items are skipped,
 * the user counts as an out friend, and only mobile and mail may show, as the privacy settings
 * allow.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.model.PrivacySettingHelper;

import java.util.List;

public class ExternalContactDetailListAdapter extends ContactDetailListAdapter {

    private PrivacySettingHelper mPrivacySettingHelper = new PrivacySettingHelper();
    /**
     * Read by configJobItemData when the list is built, so it has to be set before that call to
     * appear.
     */
    private String mUserDisplayJob;

    public ExternalContactDetailListAdapter(Context context, boolean showStamp) {
        super(context, showStamp);
    }

    public void setUserDisplayJob(String displayJob) {
        mUserDisplayJob = StringUtil.toString(displayJob);
    }

    @Override
    protected void configJobItemData(ShowOptions showOptions, UserInfo userInfo) {
        // Rows are appended to mDetailInfo, so nothing is added before that list exists. The
        // showOptions and userInfo arguments are not consulted here.
        if (mDetailInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(mUserDisplayJob)) {
            // Adds a single custom-info row labelled setting_job, and only when a display job was
            // set.
            final DetailListData dListData =
                    new DetailListData(WwUtil.getString(R.string.setting_job), mUserDisplayJob, false, false);
            dListData.mViewType = DetailListData.ViewType.VIEW_TYPE_ITEM_CUSTOM_INFO;
            dListData.mActionType = DetailListData.ActionType.ACTION_CUSTOM_INFO;
            dListData.mIsDataValid = false;
            mDetailInfo.add(dListData);
        }
    }

    @Override
    protected void configDivider(List<DetailListData> detailInfo) {
        // A row opens a block when it is first or follows a blank-fill row, and closes one when it
        // is last or precedes a blank-fill row. Only rows that do neither have both flags cleared.
        // For [A, B, BLANK, C]: A gets a top divider, B is last, BLANK gets both flags cleared,
        // and C gets both flags.
        int len = WwUtil.getSize(detailInfo);
        for (int index = 0; index < len; ++index) {
            DetailListData leftData = detailInfo.get(index);
            if (leftData != null) {
                boolean showTopDivider = false;
                if (index == 0 || detailInfo.get(index - 1).mViewType == DetailListData.ViewType.VIEW_TYPE_ITEM_BLANK_FILL) {
                    leftData.mShowTopDivider = true;
                    showTopDivider = true;
                }
                if (index == len - 1 || detailInfo.get(index + 1).mViewType == DetailListData.ViewType.VIEW_TYPE_ITEM_BLANK_FILL) {
                    leftData.mIsLast = true;
                    showTopDivider = true;
                }

                // A row that only opens or only closes a block keeps whatever value its other flag
                // already had.
                if (!showTopDivider) {
                    leftData.mShowTopDivider = false;
                    leftData.mIsLast = false;
                }
            }
        }
    }

    @Override
    protected void configGroupItemData(ShowOptions showOptions, UserInfo userInfo) {
        // The current user has no group items, and neither does a null user.
        if (userInfo == null || ConversationEngineDefine.UserAbstract.isSelf(userInfo.mUser)) {
            return;
        }

        super.configGroupItemData(showOptions, userInfo);
    }

    @Override
    protected boolean isOutFriend(UserInfo userInfo) {
        // The && binds tighter than the ||, so the current user counts as an out friend even when
        // the base class says otherwise.
        return super.isOutFriend(userInfo) || userInfo != null && ConversationEngineDefine.UserAbstract.isSelf(userInfo.mUser);
    }

    @Override
    protected ShowOptions checkIsShowOptions(UserInfo userInfo, int searchType, boolean isLoadFromServer) {
        final ShowOptions showOptions = super.checkIsShowOptions(userInfo, searchType, isLoadFromServer);

        // For the current user, mobile and mail follow the privacy settings and every other listed
        // field is forced off. Fields not listed keep the base class's values.
        if (userInfo != null && userInfo.isSelf()) {
            showOptions.zShowMobile = this.mPrivacySettingHelper.isMobilePhoneAvailable();
            showOptions.zShowPhone = false;
            showOptions.zShowMail = this.mPrivacySettingHelper.isMailAvailable();
            showOptions.zShowCircleCorpDepartment = false;
            showOptions.zShowDepartment = false;
            showOptions.zShowCustom = false;
            showOptions.zShowCorpInfo = false;
            showOptions.zShowGeneralNumber = false;
            showOptions.zShowRTXAvatar = false;
        }
        return showOptions;
    }
}
