package com.tencent.wework.cloud_live.audience;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.foundation.model.pb.Gap;
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetNativeLivingUrlRsp;
import com.tencent.wework.foundation.model.pb.GroupliveCgi.LiveSignInInfo;
import com.tencent.wework.foundation.model.pb.WwRichmessage.SubscribeLiveMessage;
import com.tencent.wework.foundation.model.pb.WwRichmessage.WeAppMessage;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;
import com.tencent.wework.namecard.api.ScreenSwitchUtils.SensorListener;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.LinkMessage;
import java.util.ArrayList;
import java.util.List;

@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity implements ITXLivePlayListener, ILiveNotifyMessageListener, ILiveShowDialog,
        ILiveShowListener, TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback,
        TopBarView.IOnButtonClickedListener, SensorListener {

    protected int mPageMode = 0;
    protected TopBarView mTopBarView;
    protected long mConversationId = 0;
    protected GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GetNativeLivingUrlRsp();
    private ScreenSwitchUtils switchUtils;
    
    /**
     * getPageShareLinkMessage() supplies the card to forward in place of the page's own link
     * message. The other three methods report the outcome of a forward.
     */
    public interface IGetPageShareLinkMessageCallback {
        LinkMessage getPageShareLinkMessage();
        void onSuccess();

        void onFail();

        void onCancel();
    }

    /**
     * An empty share URL means there is nothing to forward, so the callback fails at once. When
     * haveOpenLiving() is false, no picker is opened and the callback is never called.
     */
    public void onForward(String content, IGetPageShareLinkMessageCallback callback) {
        if (TextUtils.isEmpty(getCurrentSharedUrl())) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        final CharSequence msg = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_link),
                TextUtils.isEmpty(content) ? com.tencent.wework.common.utils.StringUtil.getUnemptyString(getCurrentSharedTitle()) : content);
        if (haveOpenLiving()) {
            SelectFactory.openSelectForMsgForward(this, 1,
                    0, 0, "", "", msg,
                    new CommonSelectActivity.IOnSelectContactWithOpTypeResult() {
                        @Override
                        public void onCallback(Activity act, Object... retParams) {
                            super.onCallback(act, retParams);
                            // Fewer than two result params is treated as the user backing out of
                            // the picker.
                            if (retParams == null || retParams.length < 2) {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            }
                        }

                        @Override
                        public boolean onSelectReulst(Activity activity, ContactItem[] items, int type) {
                            if (items == null || items.length <= 0) {
                                if (callback != null) {
                                    callback.onCancel();
                                    return false;
                                }
                            }
                            MessageManager.SendExtraInfo sendExtraInfo = new MessageManager.SendExtraInfo(mRichMessage);
                            doForwardMsg(items, callback, sendExtraInfo, type);
                            return true;
                        }
                    }, 0);
        }

    }

    /**
     * An empty result disables forwarding in onForward.
     */
    private String getCurrentSharedUrl() {
        if (LiveAudienceRoomEngine.getInstance().getLivingConfig() != null) {
            return com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(
                    LiveAudienceRoomEngine.getInstance().getLivingConfig().shareUrl);
        }
        return "";
    }

    /**
     * Reacts to mic and camera push types only in small-class mode when the room's ability flags
     * allow mic control. Other push types, or the same types outside that mode, are not acted on.
     */
    protected void handleMicControlPushType(int type) {
        if (LiveAbilityHelper.isSmallCallCategory(false) && LiveAbilityHelper.canMicControl(mGetNativeLivingUrlRsp.info.abilityFlag)) {
            switch (type) {
                case 9:
                    ToastUtil.showToast(WwUtil.getString(R.string.cloud_live_teacher_close_ur_mic), Toast.LENGTH_SHORT);
                    judgeRefreshMic(false, LiveAudienceRoomEngine.getInstance().shouldOpenVideo());
                    break;
                // If the audience member is already linked, audio is turned on directly and the
                // current video state is kept. If not, they must first agree in a dialog and
                // request linking.
                case 10:
                    if (LiveAudienceRoomEngine.getInstance().isLinking()) {
                        judgeRefreshMic(true, LiveAudienceRoomEngine.getInstance().shouldOpenVideo());
                        LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(true);
                        refreshMic();
                    } else {
                        BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this, null, null,
                                WwUtil.getString(R.string.cloud_live_teacher_invite_open_audio), 32767,
                                WwUtil.getString(R.string.cloud_live_immediate_open), WwUtil.getString(R.string.cloud_live_ignore), false, (dialogInterface, i) -> {
                                    if (i == DialogInterface.BUTTON_POSITIVE) {
                                        smallClassAskOpenMic(true, false);
                                    }
                                    dialogInterface.dismiss();
                                });
                    }
                    break;
                // Turns the camera off and keeps the current audio state.
                case 11:
                    ToastUtil.showToast(WwUtil.getString(R.string.cloud_live_teacher_close_ur_camera), Toast.LENGTH_SHORT);
                    judgeRefreshMic(LiveAudienceRoomEngine.getInstance().shouldOpenAudio(), false);
                    break;
                // Always asks first. A linked user only switches video on; an unlinked user
                // requests linking with video only.
                case 12:
                    BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this, null, null,
                            WwUtil.getString(R.string.cloud_live_teacher_invite_open_video), 32767,
                            WwUtil.getString(R.string.cloud_live_immediate_open), WwUtil.getString(R.string.cloud_live_ignore), false, (dialogInterface, i) -> {
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    if (LiveAudienceRoomEngine.getInstance().isLinking()) {
                                        judgeRefreshMic(LiveAudienceRoomEngine.getInstance().shouldOpenAudio(), true);
                                    } else {
                                        smallClassAskOpenMic(false, true);
                                    }
                                }
                                dialogInterface.dismiss();
                            });
                    break;
            }
        }
        // The pending push type is cleared on every call, including calls where nothing above
        // applied.
        LiveAudienceRoomEngine.getInstance().setCurrentPushType(-1);
    }

    /**
     * Falls back to "" when there is no living config. Otherwise the result is the conversation
     * user name followed by the formatted theme.
     */
    private String getCurrentSharedTitle() {
        final String user = ConversationEngine.getInstance().getUserName(IAccount.get().getVid(), mConversationId, true);
        if (LiveAudienceRoomEngine.getInstance().getLivingConfig() == null) {
            return "";
        }
        final String theme = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(
                LiveAudienceRoomEngine.getInstance().getLivingConfig().theme);
        return user + WwUtil.getString(R.string.cloud_live_link_msg_title, theme);
    }

    /**
     * The conversationId argument does not change the result. The author is empty when there is no
     * main user.
     */
    protected String getCurrentSharedDescription(long conversationId) {
        final String author = LiveAudienceRoomEngine.getInstance().getMainUser() != null ? LiveAudienceRoomEngine.getInstance().getMainUser().userName : "";
        return WwUtil.getString(R.string.cloud_live_link_msg_description, author);
    }

    /**
     * Thumbnail precedence: the normal and small call categories always use their own card image.
     * Otherwise the given cover URL is used, and only when it is empty does a default image apply,
     * chosen by app language.
     */
    public WeAppMessage buildWeAppMessage(String weAppCoverUrl, long conversationId) {
        WeAppMessage ret = new WeAppMessage();
        ret.username = "YOUR_WEAPP_USERNAME@app";
        ret.appid = "YOUR_WEAPP_APPID";
        // The mini-program page receives the living id as a query parameter so that it opens this
        // live.
        ret.pagepath = "/pages/watch/index?livingid=" + LiveAudienceRoomEngine.getInstance().getLivingId();
        ret.weappIconUrl = "http://media.example/weapp_icon.png";
        ret.title = getCurrentSharedTitle();
        ret.desc = getCurrentSharedDescription(conversationId);
        ret.appName = WwUtil.getString(R.string.cloud_live_app_brand_share_name);
        if (TextUtils.isEmpty(weAppCoverUrl)) {
            ret.thumbUrl = "https://cdn.example/images/live_message_card_image.png";
            if (LocaleUtil.isAppLanguageEng()) {
                ret.thumbUrl = "https://cdn.example/images/live_message_card_image_en.png";
            }
        } else {
            ret.thumbUrl = weAppCoverUrl;
        }
        if (LiveAbilityHelper.isNormalCallCategory(false) || LiveAbilityHelper.isSmallCallCategory(false)) {
            ret.thumbUrl = "https://cdn.example/images/gl_edu_linkCard_ch.e5b5a8b455.png";
            if (LocaleUtil.isAppLanguageEng()) {
                ret.thumbUrl = "https://cdn.example/images/gl_edu_linkCard_en.9d25c2ebb6.png";
            }
        }
        return ret;
    }

    /**
     * Returns null on any failure, including a missing living config. Callers treat a null result
     * as "nothing to forward".
     */
    protected LinkMessage getCurrentPageLinkMessage(String weAppCoverUrl, long conversationId) {
        try {
            LinkMessage msg = new LinkMessage();
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            msg.title = getCurrentSharedTitle().getBytes();
            msg.linkUrl = getCurrentSharedUrl().getBytes();
            msg.description = getCurrentSharedDescription(conversationId).getBytes();
            msg.imageUrl = com.tencent.wework.common.utils.StringUtil.getUTF8CharsFromString(
                    "https://cdn.example/images/grouplive_3x.3b58b832bc.png"
            );
            if (LiveAudienceRoomEngine.getInstance().getLivingConfig().liveType == 1) {
                SubscribeLiveMessage smsg = new SubscribeLiveMessage();
                if (LocaleUtil.isAppLanguageEng()) {
                    smsg.thumbUrl = "https://cdn.example/images/live_message_card_image_en.png";
                } else {
                    smsg.thumbUrl = "https://cdn.example/images/live_message_card_image.png";
                }
            } else if (WwConfig.IS_TESTER_MODE ||
                    LiveAudienceRoomEngine.getInstance().getLivingConfig().cardShareType == 1) {
                buildWeAppMessage(weAppCoverUrl, conversationId);
            }
            return msg;
        } catch (Exception e) {
            Log.w("LiveRoomAudienceActivity", "getCurrentPageLinkMessage err", e);
        }
        return null;
    }

    @Override
    public void stopLocalPreview() {
        LiveAudienceRoomEngine.getInstance().stopLocalPreview();
    }

    @Override
    public void finishAll() {
        finish();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onOrientationChange(int screenOrientation) {
        Log.d("LiveRoomAudienceActivity", "onOrientationChange", screenOrientation);
        if (!isScreenAutoRotate(this) || mPageMode == 4 ) {
            return;
        }
        // The button shows the orientation the user can switch to, so portrait gets the landscape
        // icon.
        if (screenOrientation == 0) {
            mTopBarView.setButton(16,
                    R.drawable.cloud_live_horizontal_screen, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (screenOrientation == 90) {
            mTopBarView.setButton(16,
                    R.drawable.cloud_live_portrait_screen, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (screenOrientation == -90) {
            mTopBarView.setButton(16,
                    R.drawable.cloud_live_portrait_screen, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void updateTopBarOrientationDrawable() {
        updateTopBarOrientationDrawable(isScreenPortrait());
    }

    /**
     * Mode 4 keeps the top bar button untouched, matching onOrientationChange.
     */
    private void updateTopBarOrientationDrawable(boolean isPortrait) {
        if (mPageMode == 4) {
            return;
        }
        // 根据是否为竖屏状态变更按钮图标
        if (isPortrait) {
            mTopBarView.setButton(16,
                    R.drawable.cloud_live_horizontal_screen, 0);
        } else {
            mTopBarView.setButton(16,
                    R.drawable.cloud_live_portrait_screen, 0);
        }
    }

    /**
     * 判断系统是否开启了屏幕自动旋转
     */
    public static boolean isScreenAutoRotate(Context activity) {
        int screenAutoRotationOn = 0;
        try {
            screenAutoRotationOn = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (screenAutoRotationOn == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前屏幕状态是否为竖屏状态
     */
    private boolean isScreenPortrait() {
        boolean screenAutoRotateState = isScreenAutoRotate(this);
        boolean isPortrait;
        if (screenAutoRotateState) {
            isPortrait = switchUtils.isPortrait();
        } else {
            if (WwUtil.getScreenHeight() > WwUtil.getScreenWidth()) {
                isPortrait = true;
            } else {
                isPortrait = false;
            }
        }
        Log.d("LiveRoomAudienceActivity", "isScreenPortrait: ",
                screenAutoRotateState, isPortrait);
        return isPortrait;
    }

    /**
     * Reads the resource configuration rather than the sensor or the screen size, so it can differ
     * from isScreenPortrait() while a rotation is pending.
     */
    private boolean isConfigurationPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Only notify type 1 (sign-in) is handled. Data that fails to parse is logged and nothing is
     * posted to the white board.
     */
    @Override
    public void onNotified(Gap.LiveNotifyMessage notifyMessage) {
        if (notifyMessage.notifyType == 1) {
            LiveSignInInfo info = null;
            try {
                info = LiveSignInInfo.parseFrom(notifyMessage.data);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
            if (info != null) {
                getWhiteBoard().putValue(LiveAudienceConstants.SIGN_IN_START, info);
            }
        }
    }

    private void doForwardMsg(ContactItem[] items, IGetPageShareLinkMessageCallback callback,
                              final MessageManager.SendExtraInfo sendExtraInfo, int op) {
        // Op 0 or -1 goes through the single path, which also handles conversations. Any other op
        // goes through the per-user multi path.
        if (op == 0 || op == -1) {
            doForwardMsgSingle(items, callback, sendExtraInfo);
        } else {
            doForwardMsgMulti(items, callback, sendExtraInfo);
        }

        // Recorded after either path has been started, regardless of whether forwarding succeeded.
        if (LiveAudienceRoomEngine.getInstance().checkHasLivingSalesInfo()) {
            SS.addCommonRecordById(79505701,
                    "glive_viewer_sendgroup",
                    LiveAudienceRoomEngine.getInstance().getLivingId(), "1");
        }
    }

    /**
     * Forwards the link to each selected user as a separate send. Only contact items of type 1
     * (users) are used; all other types are skipped.
     */
    private void doForwardMsgMulti(ContactItem[] items, IGetPageShareLinkMessageCallback callback,
                                   final MessageManager.SendExtraInfo sendExtraInfo) {
        if (items == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        boolean ret = false;
        try {
            LinkMessage msg = null;
            //如果 IGetPageShareLinkMessageCallback不为空，则优先获取其传入的LinkMessage
            if (callback != null) {
                msg = callback.getPageShareLinkMessage();
            } else {
                msg = getCurrentPageLinkMessage("", -1);
            }
            // A null message leaves ret false, so the finally block reports onFail.
            if (msg == null) {
                return;
            }
            final MessageItem linkItem = new MessageItem<>();
            linkItem.setContentType(13);
            linkItem.setLinkMessages(msg);
            List<User> userList = new ArrayList<User>();
            for (ContactItem item : items) {
                switch (item.mType) {
                    case 1:
                        userList.add(item.getUser());
                        break;
                }
            }
            if (!WwUtil.isEmpty(userList)) {
                for (User u : userList) {
                    User[] us = new User[1];
                    us[0] = u;
                    boolean success = MessageManager.getInstance().forwardMessage(this, us, linkItem, sendExtraInfo, null);
                    // ret latches true after the first successful send, so one success among many
                    // users is enough for onSuccess.
                    if (!ret) {
                        ret = success;
                    }
                }
                // Runs once whenever at least one user was selected, whatever the individual send
                // results were.
                onShare2ChatSuccess();
            }
        } finally {
            if (callback != null) {
                if (ret) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
    }

    /**
     * Reports to the callback exactly once, from the finally block, on every exit after the null
     * check. Early returns inside the try still pass through it.
     */
    private void doForwardMsgSingle(ContactItem[] items, IGetPageShareLinkMessageCallback callback,
                                    final MessageManager.SendExtraInfo sendExtraInfo) {
        if (items == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        boolean ret = false;
        try {
            LinkMessage msg = null;
            //如果 IGetPageShareLinkMessageCallback不为空，则优先获取其传入的LinkMessage
            if (callback != null) {
                msg = callback.getPageShareLinkMessage();
            } else {
                msg = getCurrentPageLinkMessage("", -1);
            }
            if (msg == null) {
                return;
            }
            final MessageItem linkItem = new MessageItem<>();
            linkItem.setContentType(13);
            linkItem.setLinkMessages(msg);
            // Users are collected and forwarded in one batch after the loop; conversation items
            // (type 3) are forwarded one by one, each through addWater.
            List<Object> uidOrConversationIdList = new ArrayList<Object>();
            for (ContactItem item : items) {
                switch (item.mType) {
                    case 1:
                        uidOrConversationIdList.add(item.getUser());
                        break;
                    case 3:
                        // ret is set before the asynchronous forward in addWater has run, so
                        // success reflects that the forward was started, not that it was
                        // delivered.
                        ret = true;
                        if (MessageManager.checkSelfExit(this, item.getItemId())) {
                            if (callback != null) {
                                callback.onCancel();
                            }
                            return;
                        }
                        // The link message is rebuilt inside the addWater callback, so the text it
                        // produces ends up in the forwarded card.
                        final long conversationId = getConversationIdSure(item.getItemId());
                        addWater(getCurrentSharedDescription(conversationId),
                                (errorCode, text) -> {
                                    linkItem.setLinkMessages(getCurrentPageLinkMessage(text, conversationId));
                                    onShare2ChatSuccess();
                                    MessageManager.getInstance().forwardMessage(LiveRoomAudienceActivity.this, item.getItemId(), linkItem, -1,
                                            sendExtraInfo, null);
                                }, LivingUtil.checkHasLivingSalesInfo(LiveAudienceRoomEngine.getInstance().getLivingConfig())
                                        ? R.drawable.cloud_live_sales_share_icon : R.drawable.cloud_live_share_icon);
                        break;
                }
            }
            if (!WwUtil.isEmpty(uidOrConversationIdList)) {
                // Plain array copy of the collected users. Only type 1 items are added to this
                // list, so every element is a User.
                User[] us = new User[uidOrConversationIdList.size()];
                uidOrConversationIdList.toArray(us);
                MessageManager.getInstance().forwardMessage(this, us, linkItem, sendExtraInfo, null);
                onShare2ChatSuccess();
                ret = true;
            }
        } finally {
            if (callback != null) {
                if (ret) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
    }
}
