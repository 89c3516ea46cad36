package com.tencent.wework.cloud_live.audience;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.audience.views.LinkMicApplyDialog;
import com.tencent.wework.cloud_live.cloudlive.views.CloudLiveSalesWxappTipsView;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveCommonHelper;
import com.tencent.wework.cloud_live.helper.LiveWordHelper;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.miccontrolop.LiveMoreOperationActivity;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity implements ITXLivePlayListener, ILiveNotifyMessageListener, ILiveShowDialog, ILiveShowListener, TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback, TopBarView.IOnButtonClickedListener, ScreenSwitchUtils.SensorListener {
    protected ViewGroup mRoomToolLayout;
    protected TopBarView mTopBarView;
    protected CloudLiveSalesWxappTipsView mSalesNewTipsView;
    protected CommonItemView mCourseSignInRecord;
    protected ViewGroup mEndCourseSignInRecordLayout;
    protected String userId;
    protected long roomId;
    LinkMicApplyDialog applyDialog;
    LinkMicApplyDialog optionDialog;
    protected int mPageMode = 0;
    private WeakReference<Activity> linkMicOpActivity = null;
    protected String roomName = "";
    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp =
            new GroupliveCgi.GetNativeLivingUrlRsp();
    private ViewGroup noPermLayout;
    private ViewGroup pauseLayout;
    private TextView pauseTxt;
    private ViewGroup networkLayout;

    /**
     * Nothing is shown until the living info has arrived, and the sign-in row is only set up for
     * class-category lives.
     */
    private void updateSignIn() {
        if (mGetNativeLivingUrlRsp.info == null) {
            return;
        }
        if (LiveAbilityHelper.isClassCategory(mGetNativeLivingUrlRsp.info.liveCategory)) {
            // With more than one sign-in the count goes into the title. Otherwise the title is
            // formatted with an empty count and cut to its first six characters.
            if (mGetNativeLivingUrlRsp.statinfo.publishSigninCnt > 1) {
                mCourseSignInRecord.setTitle(WwUtil.getString(R.string.cloud_live_course_sign_in_record_title, LiveWordHelper.getClassNameWord(false), mGetNativeLivingUrlRsp.statinfo.publishSigninCnt));
            } else {
                String sentence = WwUtil.getString(R.string.cloud_live_course_sign_in_record_title, LiveWordHelper.getClassNameWord(false), "");
                mCourseSignInRecord.setTitle(sentence.subSequence(0, 6));
            }
            mCourseSignInRecord.setTitleColor(Color.WHITE);
            mCourseSignInRecord.setRightIconDrawable(WwUtil.getDrawable(R.drawable.arrow_text_small));
            mCourseSignInRecord.setBackgroundColor(WwUtil.getColor(R.color.cloud_live_sales_list_item_dark_mode_bg));
            // The record row is shown and made clickable only when at least one sign-in was
            // published. With a count of zero it is hidden and gets no click listener.
            if (mGetNativeLivingUrlRsp.statinfo.publishSigninCnt != 0) {
                mEndCourseSignInRecordLayout.setVisibility(View.VISIBLE);
                mCourseSignInRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveAppointmentUtil.jumpToLiveSignInDetailPage(LiveRoomAudienceActivity.this, mGetNativeLivingUrlRsp.info.livingId);
                    }
                });
            } else {
                mEndCourseSignInRecordLayout.setVisibility(View.GONE);
            }
        }

    }

    protected void showPauseMode() {
        // Page mode 6 marks the pause screen. The tool bar and tips are hidden so only the pause
        // layout shows.
        mPageMode = 6;
        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.common_light_black_text_color));
        mRoomToolLayout.setVisibility(View.GONE);
        mSalesNewTipsView.setVisibility(View.GONE);
        pauseLayout.setVisibility(View.VISIBLE);
        // The default pause text is replaced only for class-category lives.
        if (LiveAbilityHelper.isClassCategory(false)) {
            pauseTxt.setText(LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_pause_hint_edu));
        }
        // Closes any mic dialogs or the mic operation page so they don't stay above the pause
        // screen.
        dismissDialogs();
    }

    /**
     * Each target is checked for null. The operation page is held through a weak reference, so
     * both the reference and its referent are checked before finishing it.
     */
    private void dismissDialogs() {
        if (applyDialog != null) {
            applyDialog.dismiss();
        }
        if (optionDialog != null) {
            optionDialog.dismiss();
        }
        if (linkMicOpActivity != null && linkMicOpActivity.get() != null) {
            linkMicOpActivity.get().finish();
        }
    }

    protected void showNetworkFailMode() {
        mPageMode = 4;
        mTopBarView.setButton(1, 0, 0);
        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.common_light_black_text_color));
        mRoomToolLayout.setVisibility(View.GONE);
        mSalesNewTipsView.setVisibility(View.GONE);
        networkLayout.setVisibility(View.VISIBLE);
    }

    protected void showNoPermMode() {
        // The dialog step is wrapped so that a failure, such as a main user id that Long.parseLong
        // cannot read, is only logged. The room exit and layout switch below still run.
        try {
            if (LiveAbilityHelper.isSmallCallCategory(false)) {
                BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this, "", WwUtil.getString(R.string.cloud_live_class_no_permission), WwUtil.getString(R.string.common_I_know), null);
            } else {
                if (!haveOpenLiving()) {
                    UserManager.getUserByIdWithScene(Long.parseLong(LiveAudienceRoomEngine.getInstance().getMainUser().userId), 4, 0, new IGetUserCallback() {
                        @Override
                        public void onResult(int errCode, User user) {
                            // A lookup error or a null user shows nothing.
                            if (errCode != 0 || user == null) {
                                return;
                            }
                            // The internal-only tip is shown only when the main user's corp
                            // differs from the current corp.
                            if (user.getCorpId() != EnterpriseManagerEngine.getCurrentCorpId()) {
                                String content = WwUtil.getString(R.string.cloud_live_open_only_inner_tips);
                                BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this, "", content, WwUtil.getString(R.string.common_I_know), null);
                            }
                        }
                    });
                }
            }
        } catch (Exception ee) {
            Log.e("LiveRoomAudienceActivity", ee);
        }
        // The off-mic request goes out before the room is exited. Page mode 7 marks the
        // no-permission screen.
        requestOffMic();
        exitRoom();
        mPageMode = 7;
        mTopBarView.setButton(1, 0, 0);
        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.common_light_black_text_color));
        mRoomToolLayout.setVisibility(View.GONE);
        mSalesNewTipsView.setVisibility(View.GONE);
        noPermLayout.setVisibility(View.VISIBLE);
        dismissDialogs();
    }

    private void requestOffMic() {
        // Does nothing unless the audience member is currently linked.
        if (!LiveAudienceRoomEngine.getInstance().isLinking) {
            return;
        }
        GroupliveCgi.AskMICReq r = new GroupliveCgi.AskMICReq();
        r.livingId = roomId;
        r.op = 7;// off_MIC
        r.sdkUserid = mGetNativeLivingUrlRsp.sigId;
        GroupLiveService.getGroupLiveService().AskMIC(r, new GroupLiveService.IAskMICRspCallback() {
            @Override
            public void onResult(int errCode, int svrCode, String svrMsg, GroupliveCgi.AskMICRsp rsp) {
                Log.d("LiveRoomAudienceActivity", "AskMIC(OFF_MIC)->onResult:", errCode, svrCode, svrMsg, rsp);
                // On success the mic state comes from the server reply and linking is cleared. On
                // -9000 the mic state is reset to 0 and the server message shown, but isLinking is
                // left as it was.
                if (errCode == 0) {
                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                    LiveAudienceRoomEngine.getInstance().isLinking = false;
                } else if (errCode == -9000) {
                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                    ToastUtil.showToast(svrMsg, 0);
                }else {
                    // Any other error shows the server message, or a generic failure text when it
                    // is empty.
                    if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(svrMsg)) {
                        ToastUtil.showToast(R.string.common_failed, 0);
                    } else {
                        ToastUtil.showToast(svrMsg, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBackClick() {
        finish();
    }

    private void onSmallClassMoreBtnClick() {
        List<DialogListData> dataList = new ArrayList<>();
        dataList.add(new DialogListData(
                WwUtil.getString(R.string.cloud_live_living_send2chat), R.string.cloud_live_living_send2chat, 0));
        dataList.add(new DialogListData(
                WwUtil.getString(R.string.cloud_live_save_qr_code), R.string.cloud_live_save_qr_code, 0));
        dataList.add(new DialogListData(
                WwUtil.getString(R.string.cloud_live_audience_complaint), R.string.cloud_live_audience_complaint, 0));
        // String resource ids serve as item keys. A null selection does nothing.
        BaseDialogUtil.showListDialog(this, null, dataList, data -> {
            if (data == null) {
                return;
            }
            if (data.mItemId == R.string.cloud_live_living_send2chat) {
                onForwardToConversation();
            } else if (data.mItemId == R.string.cloud_live_save_qr_code) {
                onQrCodeShareClick();
            } else if (data.mItemId == R.string.cloud_live_audience_complaint) {
                onComplaint();
            }
        });
    }

    private void onMoreBtnClick() {
        ArrayList<Integer> data = new ArrayList<Integer>();
        data.add(R.string.cloud_live_share_live);
        data.add(R.string.cloud_live_audience_complaint);
        // The operation page is finished after any choice, including ids not matched here.
        WwUtil.startActivitySafely(LiveRoomAudienceActivity.this, LiveMoreOperationActivity.obtainIntent(LiveRoomAudienceActivity.this, data, (activity, args) -> {
            final int item = (int) args[0];
            if (item == R.string.cloud_live_living_invite) {
                LivingUtil.onInviteMembers(LiveRoomAudienceActivity.this, LiveAudienceRoomEngine.getInstance().getLivingId(), haveOpenLiving(), () -> {
                });
            } else if (item == R.string.cloud_live_share_live) {
                onForwardToConversation();
            } else if (item == R.string.cloud_live_audience_complaint) {
                onComplaint();
            }
            activity.finish();
        }));
    }

    protected void onShareBtnClicked() {
        ArrayList<Integer> data = new ArrayList<Integer>();
        data.add(R.string.cloud_live_living_send2chat);
        WwUtil.startActivitySafely(LiveRoomAudienceActivity.this, LiveMoreOperationActivity.obtainIntent(LiveRoomAudienceActivity.this, data, (activity, args) -> {
            final int item = (int) args[0];
            if (item == R.string.cloud_live_living_send2chat) {
                onForwardToConversation();
            } else if (item == R.string.cloud_live_living_send2wechat) {
               onShareToWechat();
            } else if (item == R.string.cloud_live_living_copy_link) {
               onCopyLink();
            } else if (item == R.string.cloud_live_save_qr_code) {
                onQrCodeShareClick();
            }
            activity.finish();
        }));
    }

    protected void onShareToWechat() {
        // Sharing to WeChat is skipped unless in tester mode or the living config's cardShareType
        // is 1.
        if(!WwConfig.IS_TESTER_MODE && LiveAudienceRoomEngine.getInstance().getLivingConfig().cardShareType != 1){
            return;
        }
        int iconLogoId = LiveCommonHelper.INSTANCE.getWeAppLogoId(false);
        // Lives with sales info use the sales share icon.
        int iconId = LivingUtil.checkHasLivingSalesInfo(LiveAudienceRoomEngine.getInstance().getLivingConfig())?R.drawable.cloud_live_sales_share_icon:R.drawable.cloud_live_share_icon;
        addWater(BitmapFactory.decodeResource(WwUtil.getResource(), iconId), roomName, getCurrentSharedDescription(-1), iconLogoId);
    }
    protected void onShareToMoments() {
        GroupliveCgi.GetLivingWxacodeReq req = new GroupliveCgi.GetLivingWxacodeReq();
        req.livingId = LiveAudienceRoomEngine.getInstance().getLivingConfig().livingId;
        GroupLiveService.getGroupLiveService().GetSharingWxaCode(req, new GroupLiveService.IGetLivingWxacodeRspCallback() {
            @Override
            public void onResult(int errCode, int svrCode, String svrMsg, GroupliveCgi.GetLivingWxacodeRsp rsp) {
                Log.d("LiveRoomAudienceActivity", "GetSharingWxaCode", "errorCode ", errCode);
                // On an error or a null reply nothing is drawn.
                if (errCode != 0 || rsp == null) {
                    return;
                }
                String charname = StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name);
                String corpname = IEnterpriseMgr.get().getCorpName(mGetNativeLivingUrlRsp.creatorProfile.corpid);
                String theme = StringUtil.utf8String(mGetNativeLivingUrlRsp.info.theme);
                Log.d("LiveRoomAudienceActivity", "corp name ", corpname);
                // The card shows the time at which it is generated, not the live's start time.
                String formatTime = DateTimeUtil.timestamp2string("MM月dd日 HH:mm", System.currentTimeMillis());
                LivingUtil.getWxShareBitmap(LiveRoomAudienceActivity.this, charname, corpname, theme, formatTime, StringUtil.utf8String(rsp.wxaCodeUrl));
            }
        });
    }

    private void onCopyLink() {
        // Title and URL are joined with no separator.
        WwUtil.clipboardCopy("", getCurrentSharedTitle() + getCurrentSharedUrl());
        ToastUtil.showImageToast(WwUtil.getString(R.string.cloud_live_link_copied), com.tencent.R.drawable.icon_success);
    }

    private void onComplaint() {
        // roomId fills the %1$s slot of the complaint URL.
        JsWebActivity.startWebActivityForCommon(this, "", WwUtil.getString("https://work.weixin.qq.com/wework_admin/wwapp_complain?roomid=%1$s&scene=6&ref=wx_user_card&remark=live", roomId));

    }

    protected void addWater(String ft2, IUploadImageCallback inner, int iconId) {
        Bitmap bitmap = BitmapFactory.decodeResource(WwUtil.getResource(), iconId);
        int resId = LiveCommonHelper.INSTANCE.getWeAppLogoId(false);
        Bitmap newbitmap = addWater(bitmap, roomName, ft2, resId);
        // The file name ends with the description's hash, or 0 when it is null or empty, so the
        // same description always writes to the same file.
        int hashCode = 0;
        if (!TextUtils.isEmpty(ft2)) {
            hashCode = ft2.hashCode();
        }
        String path = FileUtil.getRootDirPath() + "wx_living_share_img" + hashCode;
        FileUtil.saveBitmap(newbitmap, path);
        // The callback runs on the calling thread and always reports code 0 with the path.
        inner.onResult(0, path);
    }

    public Bitmap addWater(Bitmap bitmap, String title, String ft2, int id) {
        // Draws onto a mutable ARGB_8888 copy, because a Canvas cannot draw onto an immutable
        // decoded resource. ft2 and title must be non-null, since their length() is read.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Text width is the bitmap width minus 50dp on each side. For example, 1000px at density 2
        // gives 1000 - 200 = 800px.
        int charWidth = bw - WwUtil.dip2px(50) * 2;

        Log.d("LiveRoomAudienceActivity", "bitmap: bw" + bw + "bh" + bh);
        int Y = WwUtil.dip2px(45);
        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setFakeBoldText(false);
        paint.setColor(WwUtil.getColor(R.color.cloud_live_weapp_card_host_color));
        paint.setTextSize(WwUtil.sp2px(12));
        // Text starts 15dp from the left and 45dp from the top. Each later translate moves down
        // from the previous block.
        canvas.translate(WwUtil.dip2px(15), Y);
        // The description is drawn at 12sp, wrapped within charWidth.
        StaticLayout hostLayout = new StaticLayout(ft2, 0, ft2.length(),
                paint, charWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f,
                false, TextUtils.TruncateAt.END, charWidth);
        hostLayout.draw(canvas);
        hostLayout.getHeight();
        WwUtil.dip2px(6);
        paint.setTextSize(WwUtil.sp2px(20));
        paint.setColor(WwUtil.getColor(R.color.cloud_live_weapp_card_color));
        // The title (20sp) starts 6dp below the description's full height.
        canvas.translate(0, hostLayout.getHeight() + WwUtil.dip2px(6));
        StaticLayout titleLayout = new StaticLayout(title, 0, title.length(),
                paint, charWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f,
                false, TextUtils.TruncateAt.END, charWidth);
        titleLayout.draw(canvas);
        titleLayout.getHeight();
        WwUtil.dip2px(8);
        // The logo starts 8dp below the title and is drawn at its natural pixel size.
        canvas.translate(0, titleLayout.getHeight() + WwUtil.dip2px(8));

        Bitmap bmp2 = BitmapFactory.decodeResource(WwUtil.getResource(), id);
        canvas.drawBitmap(bmp2, new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()),
                new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()), paint);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    static Bitmap getShareMsgIconBitmap() {
        // Assumes the resource decodes to a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) (WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.group_live_link_msg_icon))).getBitmap();
    }

    protected void onForwardToConversation() {
        // Forwards with an empty string and a null second argument.
        onForward("", null);
    }

    private void onShare2ChatSuccess() {
        Log.d("LiveRoomAudienceActivity", "onShare2ChatSuccess: ");
        ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
    }

    protected void onShare2WechatSuccess() {
        Log.d("LiveRoomAudienceActivity", "onShare2WechatSuccess: ");
    }

}
