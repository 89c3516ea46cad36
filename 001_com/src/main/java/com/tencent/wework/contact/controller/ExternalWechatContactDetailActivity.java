/*
 * Shows the detail screen for an external contact. It can carry a second user, mHasWechatInfoUser,
 * handed over through a static one-shot slot instead of the intent. startByHasWechatInfoUser fills
 * that slot and initData takes and clears it. When that user has a positive remote id, a bottom
 * bar opens that user's own detail screen. The overrides keep the subtitle in one style, turn off
 * name and corp marking, and send settings to ExternalWechatContactDetailSettingActivity.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.launch.ConnectReceiver;
import com.tencent.wework.common.utils.ClickHelper;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.friends.controller.WechatFriendAddVerifyActivity;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;

public class ExternalWechatContactDetailActivity extends CustomerServiceContactDetailCommonActivity {
    private static final String TAG = "ExternalWechatContactDetailActivity";

    /**
     * Holds a single user between a launch and the new activity's initData. A second launch before
     * that initData replaces the first value.
     */
    private static User sCacheHasWechatInfoUser;

    private ClickHelper mClickHelper;
    private User mHasWechatInfoUser;

    public static void setCacheHasWechatInfoUser(User hasWechatInfoUser) {
        sCacheHasWechatInfoUser = hasWechatInfoUser;
    }

    public static User getCacheHasWechatInoUser() {
        // Reading clears the slot, so only the first activity to call this gets the user.
        final User userV = sCacheHasWechatInfoUser;
        sCacheHasWechatInfoUser = null;
        return userV;
    }

    public static void start(Context context, User user, int addType, UserSceneType userSceneType) {
        startByFriendType(context, user, addType, -1, false, null, userSceneType, null);
    }

    public static void startByHasWechatInfoUser(Context context, User user, User hasWechatInfoUser, int friendType,
            int requestCode, UserSceneType userSceneType) {
        if (user == null) {
            return;
        }

        // A null context is replaced by the application context and skips the validity check. That
        // check runs only for an Activity context and a user whose corpid is not external.
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        } else {
            if (context instanceof Activity) {
                if (user.getInfo() != null && !EnterpriseManagerEngine.isExternalContact(user.getInfo().corpid)
                        && !FriendsAddManager.checkUserValidity(context, user, null)) {
                    return;
                }
            }
        }

        // Offline aborts before anything is stored, so a cancelled launch leaves no user in the
        // static slot.
        if (ConnectReceiver.checkOffline(context, R.string.offline_lookup_contact)) {
            return;
        }

        Intent intent = new Intent(context, ExternalWechatContactDetailActivity.class);
        WwLog.d(TAG, "startByFriendType class name", intent.getComponent().getClassName());

        obtainUser(intent, user);
        ExternalWechatContactDetailActivity.setCacheHasWechatInfoUser(hasWechatInfoUser);

        intent.putExtra("extra_key_add_friend_type",
                new FriendsAddManager.FriendAddType(friendType));
        intent.putExtra("extra_scheme_jump_host", userSceneType);
        WwUtil.startActivitySafely(context, requestCode, intent);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mClickHelper = new ClickHelper(1200);
        // Takes the user stored by startByHasWechatInfoUser. It is null when the activity was
        // opened another way.
        mHasWechatInfoUser = getCacheHasWechatInoUser();
    }

    @Override
    protected ContactDetailListAdapter getDetailListAdapter() {
        if (mDetailListAdapter == null) {
            mDetailListAdapter = new ExternalWechatContactDetailListAdapter(this, this.hasWaterMask());
        }
        return mDetailListAdapter;
    }

    @Override
    protected void doConfigCorpName() {
        super.doConfigCorpName();
        // This and the two overrides below apply doSetWechatStyleSubTitle3 again after the base
        // refresh, so the subtitle keeps that style whichever path updated it.
        doSetWechatStyleSubTitle3();
    }

    @Override
    protected void updateSummaryView() {
        super.updateSummaryView();
        doSetWechatStyleSubTitle3();
    }

    @Override
    protected void configCorpName() {
        super.configCorpName();
        doSetWechatStyleSubTitle3();
    }

    @Override
    protected void doMore(View v) {
        ContactDetailSettingActivity.Param param = new ContactDetailSettingActivity.Param();
        prepareDetailSettingParam(param);

        // The complaint source is 1 when mUserContactAttribute is 100 and 2 otherwise. The
        // settings screen then starts with request code 4.
        if (mUserContactAttribute != 100) {
            param.mComplaintSource = 2;
        } else {
            param.mComplaintSource = 1;
        }
        ExternalWechatContactDetailSettingActivity.start(this, mDeptId, mUserInfo.mUser, mDataHolder,
                4, mUserSceneType, param);
    }

    @Override
    protected boolean isCorpNameMarked() {
        return false;
    }

    @Override
    protected boolean isInfoMarked() {
        return false;
    }

    @Override
    protected boolean canFormatNameByStar() {
        return false;
    }

    @Override
    protected void navAddVerifyForResult(User user) {
        // Request code 1 is the code onActivityResult checks below. The next argument is 2 when
        // opened from a recommendation and 0 otherwise.
        WechatFriendAddVerifyActivity.start(this, user, mFriendAddType, mSearchType,
                1, mIsFromWechatRecommemdation ? 2 : 0,
                mFromConvID);
    }

    @Override
    protected void configListFooterInfo() {
        super.configListFooterInfo();

        if (mUserInfo == null) {
            return;
        }
        // The footer info text is hidden, and the second flag is true only when mGender is 2.
        mFooterView.showInfoTextView(false, 2 == mUserInfo.mGender);
    }

    @Override
    protected void initDetailListFooterView() {
        super.initDetailListFooterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 from the add-verify screen shows a dialog for add types 101 and 103. Any other
        // type shows a send-failed toast.
        if (requestCode == 1 && resultCode == 3) {
            if (101 == mFriendAddType.mType) {
                DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.add_wx_contact_reject_for_privacy_card),
                        null, WwUtil.getString(R.string.common_sure), null);
            } else if (103 == mFriendAddType.mType) {
                DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.add_wx_contact_reject_for_privacy_sweep),
                        null, WwUtil.getString(R.string.common_sure), null);
            } else {
                ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), com.tencent.R.drawable.icon_fail);
            }

        }
    }

    @Override
    protected void updateBottomSeeWx() {
        // The bar shows only when a user came through the static slot and has a positive remote
        // id.
        if (mHasWechatInfoUser == null || mHasWechatInfoUser.getRemoteId() <= 0L) {
            mBottomSeeWxLayout.setVisibility(View.GONE);
        } else {
            mBottomSeeWxLayout.setVisibility(View.VISIBLE);
            mBottomSeeWxIconView.setImageResource(R.drawable.wechat_work_logo_small);
            mBottomSeeWxTv.setText(WwUtil.getString(R.string.wechat_friend_see_ww));
            mBottomSeeWxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExternalWechatContactDetailActivity.this.onSeeWw();
                }
            });
        }
    }

    private void onSeeWw() {
        // Type 4 is kept. Every other type, including -1 when no add type is set, becomes 2.
        int friendTypeV = mFriendAddType == null ? -1 : mFriendAddType.mType;
        if (friendTypeV == 4) {
            friendTypeV = 4;
        } else {
            friendTypeV = 2;
        }

        ContactDetailActivity.startByFriendType(this, mHasWechatInfoUser, friendTypeV, -1, false,
                new UserSceneType(11, 0L));
    }
}
