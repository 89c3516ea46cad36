/*
 * Lets the user pick one of five new-message notice settings, marked by a checkmark. initData
 * loads the stored value from SettingEngine into mCurrentIndex. bindView must then look up the
 * rows before initView titles them, wires clicks and draws the first check. Each row click maps
 * its view id to a NoticeType value and calls updateItemSelect, which redraws the checks and
 * writes the value straight back to SettingEngine. There is no separate save step, and the back
 * button only closes the screen.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.R;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;

/**
 * PC版在线消息手机新消息提醒
 */
public class SettingPcOLMobileNoticeActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = SettingPcOLMobileNoticeActivity.class.getSimpleName();

    /**
     * ALWAYS and NEVER are negative sentinels. The other three are the 5, 10 and 15 minute rows
     * given in seconds; for example, FIVE_MINS = 5 × 60 = 300, the value that onClick pairs with
     * the row labelled 5.
     */
    public static class NoticeType {
        public static final int ALWAYS = -1;
        public static final int NEVER = -2;
        public static final int FIVE_MINS = 300;
        public static final int TEN_MINS = 600;
        public static final int FIFTEEN_MINS = 900;
    }

    private TopBarView mTopBarView = null;
    private CommonItemView mNoticeAlways = null;
    private CommonItemView mNotice5minutes = null;
    private CommonItemView mNotice10minutes = null;
    private CommonItemView mNotice15minutes = null;
    private CommonItemView mNoticeNever = null;

    /**
     * Holds a NoticeType value rather than a row position, and this value is what gets stored
     * through SettingEngine.
     */
    private int mCurrentIndex;

    @Override
    public void initData(Context context, AttributeSet attr) {
        mCurrentIndex = SettingEngine.getInstance().getMobileNotice();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.setting_pc_ol_mobile_notice_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mNoticeAlways = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.chat_direct);
        mNotice5minutes = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.chat_apply);
        mNotice10minutes = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.pc_ol_mobile_notice_10_minutes);
        mNotice15minutes = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.pc_ol_mobile_notice_15_minutes);
        mNoticeNever = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.pc_ol_mobile_notice_never);
    }

    @Override
    public void initView() {
        initTopBar();
        initItemView();
    }

    private void initTopBar() {
        mTopBarView.setDefaultStyle(R.string.setting_pc_ol_mobile_notice);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initItemView() {
        mNoticeAlways.setBlackTitle(WwUtil.getString(R.string.setting_pc_ol_mobile_notice_always));
        // Each minute row fills the same format string with its number, so the labels 5, 10 and 15
        // must stay in step with the NoticeType values chosen in onClick.
        mNotice5minutes.setBlackTitle(String.format(WwUtil.getString(R.string.setting_pc_ol_mobile_notice_minutes), 5));
        mNotice10minutes.setBlackTitle(String.format(WwUtil.getString(R.string.setting_pc_ol_mobile_notice_minutes), 10));
        mNotice15minutes.setBlackTitle(String.format(WwUtil.getString(R.string.setting_pc_ol_mobile_notice_minutes), 15));
        mNoticeNever.setBlackTitle(WwUtil.getString(R.string.setting_pc_ol_mobile_notice_never));
        // Converts 60dp to pixels for the screen density and uses it as each title's right margin.
        int paddings = WwUtil.dip2px(60.0F);
        mNoticeAlways.setTitleMarginRight(paddings);
        mNotice5minutes.setTitleMarginRight(paddings);
        mNotice10minutes.setTitleMarginRight(paddings);
        mNotice15minutes.setTitleMarginRight(paddings);
        mNoticeNever.setTitleMarginRight(paddings);
        mNoticeAlways.setOnClickListener(this);
        mNotice5minutes.setOnClickListener(this);
        mNotice10minutes.setOnClickListener(this);
        mNotice15minutes.setOnClickListener(this);
        mNoticeNever.setOnClickListener(this);
        // Only the first row draws a top divider. The Never row keeps its default divider
        // clipping, while the other four turn clipping off.
        mNoticeAlways.showTopDivider(true);
        mNoticeAlways.clipDivider(false);
        mNotice5minutes.clipDivider(false);
        mNotice10minutes.clipDivider(false);
        mNotice15minutes.clipDivider(false);

        updateItemSelect();
    }

    private void updateItemSelect() {
        // Resets every row to the transparent drawable first, then gives the check only to the row
        // matching mCurrentIndex. A stored value outside NoticeType leaves all five rows
        // unchecked.
        mNoticeAlways.setButtonTwo(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.transparent));
        mNotice5minutes.setButtonTwo(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.transparent));
        mNotice10minutes.setButtonTwo(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.transparent));
        mNotice15minutes.setButtonTwo(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.transparent));
        mNoticeNever.setButtonTwo(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.transparent));
        switch (mCurrentIndex) {
            case NoticeType.ALWAYS:
                mNoticeAlways.setButtonTwo(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.common_simple_checked));
                break;
            case NoticeType.FIVE_MINS:
                mNotice5minutes.setButtonTwo(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.common_simple_checked));
                break;
            case NoticeType.TEN_MINS:
                mNotice10minutes.setButtonTwo(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.common_simple_checked));
                break;
            case NoticeType.FIFTEEN_MINS:
                mNotice15minutes.setButtonTwo(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.common_simple_checked));
                break;
            case NoticeType.NEVER:
                mNoticeNever.setButtonTwo(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.common_simple_checked));
                break;
            default:
                break;
        }
        // Saves on every call, including the first draw from initItemView, so opening the screen
        // writes back whatever value was loaded.
        SettingEngine.getInstance().setMobileNotice(mCurrentIndex);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            // Only the left top-bar button is handled, and it closes the screen. The choice is
            // already saved by then.
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The Always and 5-minute rows use the chat_direct and chat_apply ids. An unlisted id
        // leaves mCurrentIndex unchanged, and the redraw below then rewrites the same value.
        switch (v.getId()) {
            case com.veltevio.wxwork.R.id.chat_direct:
                mCurrentIndex = NoticeType.ALWAYS;
                break;
            case com.veltevio.wxwork.R.id.chat_apply:
                mCurrentIndex = NoticeType.FIVE_MINS;
                break;
            case com.veltevio.wxwork.R.id.pc_ol_mobile_notice_10_minutes:
                mCurrentIndex = NoticeType.TEN_MINS;
                break;
            case com.veltevio.wxwork.R.id.pc_ol_mobile_notice_15_minutes:
                mCurrentIndex = NoticeType.FIFTEEN_MINS;
                break;
            case com.veltevio.wxwork.R.id.pc_ol_mobile_notice_never:
                mCurrentIndex = NoticeType.NEVER;
                break;
        }

        updateItemSelect();
    }
}
