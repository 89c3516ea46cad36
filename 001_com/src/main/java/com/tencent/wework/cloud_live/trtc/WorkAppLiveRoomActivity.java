/*
 * Adds a share-guide flow on top of LiveRoomNewActivity. Showing the room puts the bottom bar into
 * guide-share mode. The bar's share button opens the invite screen when the live has sales info,
 * and the member-sharing flow when it does not. Every successful route ends in onShareSuccess,
 * which leaves guide mode and rebuilds the comments view: an OK invite result, a chat share, a
 * WeChat share or a member share.
 */
package com.tencent.wework.cloud_live.trtc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.statistics.SS;

public class WorkAppLiveRoomActivity extends LiveRoomNewActivity {

    /**
     * Matched in onActivityResult; only an OK result for this code counts as a share.
     */
    private static final int REQUEST_CODE_INVITE = 101;


    /**
     * The user id comes from the current login and is stored as a string, while auth type and live
     * category are stored as ints.
     */
    public static Intent obtainIntent(Context context, int authType, int liveCategory) {
        Intent intent = new Intent(context, WorkAppLiveRoomActivity.class);
        intent.putExtra("user_id", String.valueOf(IAccount.get().getLoginUserId()));
        intent.putExtra("key_auth_type", authType);
        intent.putExtra("key_live_category", liveCategory);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Chat text is set here from the sales-info check and set again in showRoomMode, so the
        // label follows the engine's state at both points.
        mBottomBar.refreshChatTxt(LiveVideoEngine.getInstance().checkHasLivingSalesInfo());
        WorkAppLiveRoomActivity activity = this;
        mBottomBar.setGuideShareClick((View view) -> {
            // Checked again at click time rather than captured in onCreate, so a change in sales
            // info after creation changes which branch runs.
            if (LiveVideoEngine.getInstance().checkHasLivingSalesInfo()) {
                //邀请成员
                GroupliveCgi.GetLivingDetailRsp appointmentData = LiveVideoEngine.getInstance().getAppointmentData();
                // Stays empty when there is no appointment data or no subscribe info, so the
                // invite screen still gets a non-null cover URL.
                String liveCoverUrl = "";
                if (appointmentData != null && appointmentData.subscribeInfo != null) {
                    liveCoverUrl = StringUtil.utf8String(appointmentData.subscribeInfo.liveCoverUrl);
                }
                SS.addCommonRecordById(79505836,"streamer_click_invite_ing", LiveVideoEngine.getInstance().getLivingId(), "1");
                // The start time is divided by 1000 with integer division, e.g. 1234567 becomes
                // 1234. The end time is read from appointmentData, which can be null at this
                // point.
                WwUtil.startActivitySafely(this,
                        REQUEST_CODE_INVITE,
                        CloudLiveInviteActivity.obtainIntent(activity, LiveVideoEngine.getInstance().getLivingConfig(), LiveVideoEngine.getInstance().getLiveStartTime() / 1000L,
                                LiveAppointmentUtil.getEndTime(appointmentData), liveCoverUrl));
            } else {
                //分享
                LivingUtil.onInviteMembers(this, LiveVideoEngine.getInstance().getLivingId(), haveOpenLiving(), () -> {
                    onShareSuccess();// 分享到企业成功
                });
            }
        });
        mBottomBar.setWechatGuideShareClick((View view) -> {
            onMoreBtnClick();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INVITE && resultCode == RESULT_OK) {
            onShareSuccess();
        }
    }

    @Override
    protected void onShare2ChatSuccess() {
        super.onShare2ChatSuccess();
        onShareSuccess();
    }

    @Override
    protected void onShare2WechatSuccess() {
        super.onShare2WechatSuccess();
        onShareSuccess();
    }

    /**
     * Shared end point of every successful share path; showRoomMode is what turns guide mode back
     * on.
     */
    private void onShareSuccess() {
        mBottomBar.showGuideShareMode(false);
        initCommentsView();
    }

    @Override
    protected void showRoomMode() {
        super.showRoomMode();
        mBottomBar.showGuideShareMode(true);
        mBottomBar.showSalesLayout(LiveVideoEngine.getInstance().checkHasLivingSalesInfo());
        mBottomBar.refreshChatTxt(LiveVideoEngine.getInstance().checkHasLivingSalesInfo());
        initCommentsView();
    }

    @Override
    protected void onCreateLivingRoomClicked() {
        super.onCreateLivingRoomClicked();
    }
}
