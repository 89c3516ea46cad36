/*
 * Shows and edits the new-message notification settings. initData copies each toggle's stored
 * value from the SettingEngine singleton into boolean fields, bindView looks up the rows in the
 * layout, and initView wires each row. Every switch row follows the same loop: its click handler
 * writes the negated cached flag to the engine, then an update method reads the value back into
 * the field and the switch. Turning off receipt of new notices hides most dependent rows while
 * keeping their space. Two rows carry red points whose keys are also handed to the base class, and
 * onPause marks their parent key read.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.RingUtils;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SingleSelectItem;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.launch.AuthJumpHelper;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;

import java.util.List;

/**
 * The activity is its own top bar listener, which handles only the back button. It is also the
 * general click listener, used only by the enterprise message receive type row. initItemView needs
 * both the flags cached by initData and the views found by bindView before it runs.
 */
public class NewNoticeActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "NewNoticeActivity";
    private TopBarView mTopBarView = null;
    private CommonItemView mNewNoticeView = null;
    private CommonItemView mSystemNotificationSetting = null;
    private CommonItemView mShowMsgDetailView = null;
    private TextView mShowMsgDetailText = null;
    private CommonItemView mSoundSwitchView = null;
    private CommonItemView mVibrationSwitchView = null;
    private TextView mSoundVibrationTips = null;
    private CommonItemView mPcOLMobileNoticeView = null;
    private TextView mPcOLMobileNoticeTv = null;
    private CommonItemView mNightNoDisturbView = null;
    private TextView mNightNoDisturbText = null;
    private CommonItemView mOnlyImportantContactView = null;
    private CommonItemView mImportantVoiceView = null;
    private CommonItemView mImportantFolder = null;
    private CommonItemView mEnterpriseMessageReceiveType = null;
    private CommonItemView mOtherCorpMsgItemView = null;

    private SettingEngine mSettingEngine = null;

    /**
     * Cached copies of the engine's stored flags. Click handlers negate these to get the new
     * value, so each one must be refreshed by its update method after every write, or a second
     * click would write the same value again.
     */
    private boolean isRcvNewNotice;
    private boolean isShowMsgDetail;
    private boolean isSoundEnable = false;
    private boolean isVibrationEnable = false;
    private boolean isNigthNoDistrub = false;
    private boolean isOnlyImportantContactNotify = false;

    /**
     * Keys of the two rows that can show a red point. refreshRedPoint and the row click handlers
     * repeat the same strings, so all of them must stay in sync.
     */
    protected String[] mSettingCanShowRedItem = {"rp.setting.notify.pconline", "rp.setting.notify.sound"};


    /**
     * Runs on every pause, after the base class pause, and marks the parent notification key read.
     */
    @Override
    public void onPause() {
        super.onPause();
        markRedRead("rp.setting.notify");
    }

    /**
     * Each flag is read once here. A switch keeps showing this value until a click runs its
     * matching update method.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mSettingEngine = SettingEngine.getInstance();
        isRcvNewNotice = mSettingEngine.getRcvNewNotice();
        isShowMsgDetail = mSettingEngine.getShowMsgDetail();
        isSoundEnable = mSettingEngine.getSoundEnable();
        isVibrationEnable = mSettingEngine.getVibrationEnable();
        isNigthNoDistrub = mSettingEngine.isNightNoDisturb();
        isOnlyImportantContactNotify = mSettingEngine.getOnlyImportantContactNotify();

        // Passes the red-point keys to the base class field.
        mSuperSettingCanShowRedItem = mSettingCanShowRedItem;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null instead of an inflated view.
        setContentView(R.layout.new_notice_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        // Views are cast without null checks. initItemView dereferences all of them except
        // mOtherCorpMsgItemView, which udpateOtherCorpMsgSettingItem tests for null itself.
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mNewNoticeView = (CommonItemView) findViewById(R.id.receive_new_notice_view);
        mSystemNotificationSetting = (CommonItemView) findViewById(R.id.system_notification_setting);
        mShowMsgDetailView = (CommonItemView) findViewById(R.id.show_message_detail_view);
        mShowMsgDetailText = (TextView) findViewById(R.id.show_message_detail_text);
        mSoundSwitchView = (CommonItemView) findViewById(R.id.sound_switch_view);
        mVibrationSwitchView = (CommonItemView) findViewById(R.id.vibration_switch_view);
        mSoundVibrationTips = (TextView) findViewById(R.id.sound_vibration_tips);
        mPcOLMobileNoticeView = (CommonItemView) findViewById(R.id.pc_ol_mobile_notice);
        mPcOLMobileNoticeTv = (TextView) findViewById(R.id.pc_ol_mobile_notice_tips);
        mNightNoDisturbView = (CommonItemView) findViewById(R.id.night_no_disturb_view);
        mNightNoDisturbText = (TextView) findViewById(R.id.night_no_disturb_tips);
        mOnlyImportantContactView = (CommonItemView) findViewById(R.id.important_contact_only_view);
        mImportantVoiceView = (CommonItemView) findViewById(R.id.important_contact_voice);
        mImportantFolder = (CommonItemView) findViewById(R.id.important_contact_folder);
        mEnterpriseMessageReceiveType = (CommonItemView) findViewById(R.id.enterprise_message_receive_type);
        mOtherCorpMsgItemView = (CommonItemView) findViewById(R.id.enterprise_other_corp_msg_item);
    }

    @Override
    public void initView() {
        initTopBarView();
        initItemView();
    }

    private void initTopBarView() {
        // 1: back button, 2: center title
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.setting_new_notice);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initItemView() {
        // The handler stores the negated flag, re-reads it through updateNewNoticeView, then
        // passes the refreshed flag to showNoticeDetail. For example, with the flag true, a click
        // stores false, the field becomes false, and the dependent rows turn INVISIBLE.
        mNewNoticeView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_rcv_new_notice));
        mNewNoticeView.showTopDivider(true);
        mNewNoticeView.setAccessoryChecked(isRcvNewNotice, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSettingEngine.setRcvNewNotice(!isRcvNewNotice);
                updateNewNoticeView();
                showNoticeDetail(isRcvNewNotice);
            }
        });
        // A corp-level flag from the current profile, read once and captured by the click handler
        // below.
        final boolean isServerShowAppMsgDetail = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().isShowAppmsgDetail;
        mShowMsgDetailView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_show_msg_detail));
        mShowMsgDetailView.showTopDivider(true);
        // The row shows checked only when both the user flag and the corp flag are true. If the
        // corp flag is false, the row stays unchecked whatever the user stored.
        mShowMsgDetailView.setAccessoryChecked(isShowMsgDetail && isServerShowAppMsgDetail, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the corp flag off, clicks change nothing, and the tip text below shows the
                // server message instead of the normal one.
                if (!isServerShowAppMsgDetail) return;
                mSettingEngine.setShowMsgDetail(!isShowMsgDetail);
                updateShowMsgDetailView();
            }
        });
        //不显示消息详情时，灰色提示字眼
        mShowMsgDetailText.setText(!isServerShowAppMsgDetail ? R.string.setting_server_not_show_msg_detail_text : com.tencent.wework.setting.R.string.setting_show_mag_detail_text);

        mSoundSwitchView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_sound_switch));
        mSoundSwitchView.clipDivider(false);
        mSoundSwitchView.showTopDivider(true);
        mSoundSwitchView.setAccessoryChecked(isSoundEnable, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check runs before the flip, so the statistics record is added only when
                // sound is being turned off, while the cached value is still true.
                if (isSoundEnable) {
					StatisticsUtil.addCommonRecordByVid(78502137, "close_music", 1);
                }
                mSettingEngine.setSoundEnable(!isSoundEnable);
                updateSoundEnableView();
            }
        });
        mVibrationSwitchView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_vibration_switch));
        mVibrationSwitchView.setAccessoryChecked(isVibrationEnable, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSettingEngine.setVibrationEnable(!isVibrationEnable);
                updateVibrationEnableView();
            }
        });
        mSoundVibrationTips.setText(com.tencent.wework.setting.R.string.setting_sound_vibration_tips);

        mPcOLMobileNoticeView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_pc_ol_mobile_notice));
        mPcOLMobileNoticeView.showTopDivider(true);
        mPcOLMobileNoticeView.showDetailIcon(true);
        // This row opens a separate screen instead of toggling. It marks its red point clicked
        // first, then starts the activity, then redraws both red points so this one clears.
        mPcOLMobileNoticeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingEngine.getInstance().setItemRedClicked("rp.setting.notify.pconline");
                WwUtil.startActivitySafely(new Intent(NewNoticeActivity.this, SettingPcOLMobileNoticeActivity.class));
                refreshRedPoint();
            }
        });
        mPcOLMobileNoticeTv.setText(com.tencent.wework.setting.R.string.setting_pc_ol_mobile_notice_tips);

        mNightNoDisturbView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_night_no_distrub_mode));
        mNightNoDisturbView.showTopDivider(true);
        mNightNoDisturbView.setAccessoryChecked(isNigthNoDistrub, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSettingEngine.setNightNoDisturb(!isNigthNoDistrub);
                updateNightNoDisturbView();
            }
        });
        mNightNoDisturbText.setText(com.tencent.wework.setting.R.string.setting_night_no_distrub_tips);

        mOnlyImportantContactView.setRightIconType(2);
        mOnlyImportantContactView.setContentInfoWithLimit(WwUtil.getString(com.tencent.wework.setting.R.string.only_message_special_notify));
        mOnlyImportantContactView.showTopDivider(true);
        mOnlyImportantContactView.setAccessoryChecked(isOnlyImportantContactNotify, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSettingEngine.setOnlyImportantContactNotify(!isOnlyImportantContactNotify);
                updateOnlyImportantContactNotify();

                // After the flag changes, the conversation service is asked to report the unread
                // count again.
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().ReportUnreadCount();
            }
        });
        mImportantVoiceView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.message_specail_notify_sound));
        mImportantVoiceView.showTopDivider(true);
        mImportantVoiceView.showDetailIcon(true);
        mImportantVoiceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as the PC-online row: mark the red point clicked, open the ringtone
                // selector, then redraw the red points.
                SettingEngine.getInstance().setItemRedClicked("rp.setting.notify.sound");
                showStarContactNoticeDialog();
                refreshRedPoint();
            }
        });
        mImportantFolder.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.message_specail_contact));
        mImportantFolder.showDetailIcon(true);
        mImportantFolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navContactImportantFolder();
            }
        });

        //企业消息接收方式
        ViewUtil.setViewVisibility(mEnterpriseMessageReceiveType, OpenApiEngine.canSetEnterpriseMessageReceiveType());
        // Visibility comes from OpenApiEngine.canSetEnterpriseMessageReceiveType just above. Only
        // a visible row gets the detail icon and the activity as its listener, which onClick
        // routes to navToEnterpriseMessageReceiveType.
        if (ViewUtil.isViewVisible(mEnterpriseMessageReceiveType)) {
            mEnterpriseMessageReceiveType.showDetailIcon(true);
            mEnterpriseMessageReceiveType.setOnClickListener(this);
        }
        udpateOtherCorpMsgSettingItem();

        // The elapsed time logged below covers only loading the stored important-contact sound and
        // putting its title on the row.
        long time = System.currentTimeMillis();
        setImportantContactNotifyInfo(SettingEngine.getInstance().getImportantContactVoice());
        WwLog.d(TAG, "init sys ringtone time length", System.currentTimeMillis() - time);
        // This order matters. initSystemNotificationSettingView may make the system row VISIBLE,
        // and showNoticeDetail must run after it so the row turns INVISIBLE when new notices are
        // off. refreshRedPoint then sets the initial red points.
        initSystemNotificationSettingView();
        showNoticeDetail(isRcvNewNotice);
        refreshRedPoint();
    }

    /**
     * When an auth guide is needed, the system notification row is shown and opens the keep-alive
     * auth jump, and the row above stops clipping its divider. Otherwise the row is GONE.
     */
    private void initSystemNotificationSettingView() {
        if (AuthJumpHelper.isNeedGuideAuth()) {
            mNewNoticeView.clipDivider(false);
            mSystemNotificationSetting.setVisibility(View.VISIBLE);
            mSystemNotificationSetting.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.system_notification_setting));
            mSystemNotificationSetting.showDetailIcon(true);
            mSystemNotificationSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthJumpHelper.jumpKeepAliveAuth();
                }
            });
        } else {
            mSystemNotificationSetting.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshRedPoint() {
        // Called at the end of initItemView and after each red-point row click. It re-queries the
        // engine for both keys every time.
        mPcOLMobileNoticeView.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.setting.notify.pconline"));
        mImportantVoiceView.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.setting.notify.sound"));
    }


    /**
     * Puts the sound's title on the voice row as its second button text. Nothing happens when the
     * item or the row is null.
     */
    private void setImportantContactNotifyInfo(final SingleSelectItem item) {
        if (item != null && mImportantVoiceView != null) {
            if (item != null) {
                StringBuilder title = new StringBuilder(item.getmTitle());
                mImportantVoiceView.setButtonTwo(title);
            }
        }
    }

    /**
     * The stored sound is passed to the selector as the current choice. In the callback, a null
     * selection is only logged. Otherwise a statistics record is added, the engine stores the
     * selection, and the row title is updated.
     */
    private void showStarContactNoticeDialog() {
        // 铃响
        final SingleSelectItem current = SettingEngine.getInstance().getImportantContactVoice();

        WwLog.d(TAG, "showStarContactNoticeDialog", current);
        SettingEngine.showRingtoneSelector(current, NewNoticeActivity.this, getResources(), new RingUtils.IRingtoneSelectorCallback() {

            @Override
            public void onSelectedRingtoneItem(SingleSelectItem selectedItem) {
                if (selectedItem == null) {
                    WwLog.w(TAG, "onSelectedRingtoneItem selectedItem null");
                } else {
					StatisticsUtil.addCommonRecordByVid(78502137, "keyman_music", 1);
                    WwLog.d(TAG, "showStarContactNoticeDialog", "setImportantContactVoice before", selectedItem);
                    SettingEngine.getInstance().setImportantContactVoice(selectedItem);
                    WwLog.d(TAG, "showStarContactNoticeDialog", "setImportantContactVoice after", selectedItem);
                    setImportantContactNotifyInfo(selectedItem);
                }
            }
        });
    }

    private void doBackClicked() {
        finish();
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden rows keep their space. The system row is touched
     * only when the auth guide applies, because otherwise initSystemNotificationSettingView left
     * it GONE and this method would make it appear. The night no-disturb rows, the sound and
     * vibration tips, the enterprise row and the other-corp row are not changed here.
     */
    private void showNoticeDetail(boolean isShow) {
        if (AuthJumpHelper.isNeedGuideAuth()) {
            mSystemNotificationSetting.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
        mShowMsgDetailView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mShowMsgDetailText.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mSoundSwitchView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mVibrationSwitchView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mPcOLMobileNoticeView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mPcOLMobileNoticeTv.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mOnlyImportantContactView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mImportantVoiceView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mImportantFolder.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Like the other update methods below, this one re-reads the engine instead of trusting the
     * negated value, so the field and the switch show what the engine actually stored.
     */
    private void updateNewNoticeView() {
        isRcvNewNotice = mSettingEngine.getRcvNewNotice();
        mNewNoticeView.setChecked(isRcvNewNotice);
    }

    private void updateShowMsgDetailView() {
        isShowMsgDetail = mSettingEngine.getShowMsgDetail();
        mShowMsgDetailView.setChecked(isShowMsgDetail);
    }

    private void updateSoundEnableView() {
        isSoundEnable = mSettingEngine.getSoundEnable();
        mSoundSwitchView.setChecked(isSoundEnable);
    }

    private void updateVibrationEnableView() {
        isVibrationEnable = mSettingEngine.getVibrationEnable();
        mVibrationSwitchView.setChecked(isVibrationEnable);
    }

    private void updateNightNoDisturbView() {
        isNigthNoDistrub = mSettingEngine.isNightNoDisturb();
        mNightNoDisturbView.setChecked(isNigthNoDistrub);
    }

    private void updateOnlyImportantContactNotify() {
        isOnlyImportantContactNotify = mSettingEngine.getOnlyImportantContactNotify();
        mOnlyImportantContactView.setChecked(isOnlyImportantContactNotify);
    }

    /**
     * The click listener is set whatever the profile count is. The row is visible only with two or
     * more login profiles. A null list, or one of size 0 or 1, hides it with GONE. For example, a
     * single logged-in profile gives size 1, so the row is GONE.
     */
    private void udpateOtherCorpMsgSettingItem() {
        if (mOtherCorpMsgItemView == null) return;
        mOtherCorpMsgItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(OtherCorpMsgNotifySettingActivity.obtainIntent(NewNoticeActivity.this));
            }
        });
        List<Profile> list = Application.getInstance().GetProfileManager().GetLoginProfileList();
        if (list == null || list.size() <= 1) {
            mOtherCorpMsgItemView.setVisibility(View.GONE);
        } else {
            mOtherCorpMsgItemView.setVisibility(View.VISIBLE);
        }
    }

    private void navToEnterpriseMessageReceiveType() {
        EnterpriseMessageReceiveTypeActivity.start(this);
    }

    /**
     * Only LEFT_BUTTON1 is handled. The title button set as LEFT_BUTTON2 ignores clicks.
     */
    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // 1: back button
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            doBackClicked();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the enterprise message receive type row uses the activity as its listener. Any
        // other id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.enterprise_message_receive_type:
                navToEnterpriseMessageReceiveType();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the important-contacts folder from the folder row's click handler.
     */
    private void navContactImportantFolder() {
        EnterpriseContactActivity.startImportantFolder(this);
    }
}
