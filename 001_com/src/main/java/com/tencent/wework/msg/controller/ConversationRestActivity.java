/*
 * Shows the rest-mode screen: a white top bar with a down-arrow button, a fixed description text,
 * a button that ends rest mode and a button leading to important contacts. initView calls
 * refreshView, which redraws each part. Ending rest resets the rest time, cancels rest mode with
 * the current time and closes the screen, while the top bar button only closes it. The contacts
 * button opens the important folder when a star list exists. Otherwise it opens a multi-select
 * picker, whose result is saved as the star list before the folder opens.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.setting.controller.EnterpriseContactActivity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.logic.Application;

import java.util.GregorianCalendar;

public class ConversationRestActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    /**
     * Request code for the important-contact picker; handleVipContactBtnClick passes the literal
     * 1, which equals it.
     */
    public static final int REQUEST_SELECT_MULTI_IMPORTANT_CONTACT = 1;
    private final String TAG = "ConversationRestActivity";
    private TopBarView mTopBarView = null;
    private WWIconButton mRestCancelBtn = null;
    private ImageView mRestImageView = null;
    private TextView mRestDescTv = null;
    private View mSettingVipBtn = null;
    private TextView mRestVipTips = null;
    private int[] mWorkTimeHHMM = null;
    /**
     * Picker callback: a cancel or null result changes nothing. Otherwise each chosen contact's
     * user remote id goes, in pick order, into a new array passed to setContactStars, and the
     * important folder opens. A non-null empty pick still saves an empty array and opens the
     * folder.
     */
    private SelectFactory.IOnSelectResult mOnSelectResult = new SelectFactory.IOnSelectResult() {
        @Override
        public void onSelectReulst(boolean isCancel, ContactItem[] contactItems) {
            WwLog.w(TAG, new Object[]{Boolean.valueOf(isCancel), contactItems});
            if (!isCancel && contactItems != null) {
                long[] contactStarList = new long[contactItems.length];
                int i = 0;
                for (ContactItem contactItem : contactItems) {
                    contactStarList[i] = contactItem.getUser().getRemoteId();
                    i++;
                }
                Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactStars(contactStarList);
                openVipContactPage();
            }
        }
    };

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly, so null is returned instead of an inflated view.
        setContentView(R.layout.conversation_rest_layout);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public void bindView() {
        super.bindView();
        this.mTopBarView = (TopBarView) findViewById(com.tencent.wwapi.R.id.topbar);
        this.mRestImageView = (ImageView) findViewById(R.id.rest_icon);
        this.mRestCancelBtn = (WWIconButton) findViewById(R.id.rest_cancel_btn);
        this.mRestDescTv = (TextView) findViewById(R.id.rest_desc);
        this.mSettingVipBtn = findViewById(R.id.open_vip_page_btn);
        this.mRestVipTips = (TextView) findViewById(R.id.rest_vip_tips);
        this.mRestCancelBtn.setOnClickListener(this);
        this.mTopBarView.setOnButtonClickedListener(this);
        this.mSettingVipBtn.setOnClickListener(this);
    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(com.tencent.R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        // initView draws through refreshView, so the first draw and later refreshes use the same
        // path.
        refreshView();
    }

    @Override
    public void refreshView() {
        updateTopbar();
        updateRestDescTv();
        updateRestCancelBtn();
        updateSettingVipBtn();
        updateSettingVipTips();
    }

    private void updateSettingVipTips() {
        if (SettingEngine.getInstance().isAllowStarContactPush()) {
            this.mRestVipTips.setVisibility(View.VISIBLE);
        } else {
            this.mRestVipTips.setVisibility(View.GONE);
        }
        ViewUtil.setViewGone(this.mRestVipTips);
    }

    private void updateSettingVipBtn() {
        if (SettingEngine.getInstance().isAllowStarContactPush()) {
            this.mSettingVipBtn.setVisibility(View.VISIBLE);
        } else {
            this.mSettingVipBtn.setVisibility(View.GONE);
        }
        ViewUtil.setViewGone(this.mSettingVipBtn);
    }

    private void updateRestDescTv() {
        this.mRestDescTv.setText(getRestDescWording());
    }

    private void updateTopbar() {
        // The left button gets the down-arrow icon; onTopBarViewButtonClicked treats it as close.
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_top_bar_arrow_down, -1);
        this.mTopBarView.setBackgroundColor(WwUtil.getColor(com.tencent.R.color.white));
        adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(com.tencent.R.color.white)), Boolean.valueOf(true));
    }

    private void updateRestCancelBtn() {
        // The cancel button is made visible unconditionally, then gets the stop-rest label if it
        // is visible.
        ViewUtil.setViewVisibility(this.mRestCancelBtn, true);
        if (ViewUtil.isViewVisible(this.mRestCancelBtn)) {
            this.mRestCancelBtn.setText(R.string.conversation_menu_stop_rest);
        }
    }

    private String getRestDescWording() {
        return WwUtil.getString(R.string.relax_ing);
    }

    /**
     * Maps DAY_OF_WEEK (Sunday 1 to Saturday 7) to mask bit (day + 5) % 7, so bit 0 is Monday and
     * bit 6 is Sunday. Example: Friday (6) with only bit 0 set skips Saturday and Sunday and stops
     * at i = 3, and (6 + 3 - 1) % 7 + 1 = 2 gives Monday.
     */
    private int getNextWorkDay(GregorianCalendar gregorianCalendar) {
        // i counts days ahead, starting from tomorrow, up to a full week.
        int i = 1;
        int workDayValue = SettingEngine.getGetWorkDayValue();
        int dayOfWeek = gregorianCalendar.get(7);
        // workDayValue is a bit mask of work days; find the first following day whose bit is set
        while (i <= 7 && ((1 << (((dayOfWeek + i) + 5) % 7)) & workDayValue) <= 0) {
            i++;
        }
        // When tomorrow is already a work day, the generic tomorrow wording is used rather than a
        // weekday name.
        if (i == 1) {
            return R.string.rest_to_tomorrow_9;
        }
        // This maps back to the 1 to 7 DAY_OF_WEEK range. If the mask has no bit set, the loop
        // ends at i = 8, giving the day after today: Friday (6) yields 7, Saturday.
        switch (((dayOfWeek + i - 1) % 7) + 1) {
            case 1:
                return R.string.rest_to_sunday_9;
            case 2:
                return R.string.rest_to_monday_9;
            case 3:
                return R.string.rest_to_tuesday_9;
            case 4:
                return R.string.rest_to_wednesday_9;
            case 5:
                return R.string.rest_to_thursday_9;
            case 6:
                return R.string.rest_to_friday_9;
            case 7:
                return R.string.rest_to_saturday_9;
            default:
                return R.string.rest_to_tomorrow_9;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, and each branch records one statistics count before
        // acting.
        if (this.mRestCancelBtn == v) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REST_FOR_BAR_END_REST, 1);
            stopRestMode();
            // Rest mode is stopped before finish, so the setting changes are issued while the
            // screen is still open.
            finish();
        } else if (this.mSettingVipBtn == v) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REST_FOR_BAR_ADD_CONTACT, 1);
            handleVipContactBtnClick();
        }
    }

    private void stopRestMode() {
        // The rest time is reset to 0, then rest mode is cancelled with the current epoch time in
        // seconds, narrowed to int.
        SettingEngine.getInstance().setRestTime(0);
        SettingEngine.getInstance().cancelRestMode((int) (System.currentTimeMillis() / 1000));
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // Only closes the screen; rest mode stays on.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    public static boolean startConversationRestActivity(Activity activity) {
        // Launches with a true popupAnimation extra and returns true unconditionally.
        Intent intent = new Intent(activity, ConversationRestActivity.class);
        intent.putExtra("popupAnimation", true);
        activity.startActivity(intent);
        return true;
    }

    private void openVipContactPage() {
        EnterpriseContactActivity.startImportantFolder(this);
    }

    public boolean handleVipContactBtnClick() {
        // A non-empty star list opens the folder at once. A null or empty one opens the picker
        // with request code 1 and that list, and mOnSelectResult saves the choice and opens the
        // folder. Returns true in both cases.
        long[] contactStarList = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getContactStarList();
        if (contactStarList != null && contactStarList.length > 0) {
            openVipContactPage();
        } else {
            SelectFactory.openImportantContactMultiSel(this, 1, Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getSettings().getContactStarList(), mOnSelectResult);
        }
        return true;
    }
}
