/*
 * Settings screen for who may see the user's calendar and whether system calendar events are
 * merged in. ButterKnife fills the views in initView, then each row gets its own click handling.
 * The two visibility rows are mutually exclusive checks that send the choice, with the current
 * member list, to WWCalendarManager. The member row opens the member picker. The sync row drives a
 * switch backed by the profile setting and runtime calendar permission. The starting visibility
 * choice is applied when loadCalendarOpen calls back.
 */
package com.tencent.wework.calendar.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.qmui.widget.grouplist.QMUICommonListItemView;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.weworklocal.foundation.callback.IGetCalendarOpen;
import com.tencent.weworklocal.foundation.logic.Application;

public class CalendarPermissionCtrlActivity extends SuperActivity {

    /**
     * Holds the last choice made by togglePermission; starts as all colleagues.
     */
    private boolean mIsPermissionAll = true;
    /**
     * These check marks are created in code and attached to their rows as custom accessories;
     * togglePermission shows exactly one of the first two.
     */
    private ImageView mPermissionToAllCheckView;
    private ImageView mPermissionToSomeCheckView;
    private ImageView mPermissionToSyncSystemCheckView;

    @BindView(com.tencent.qmui.R.id.top_bar_view)
    TopBarView mTopBarView;

    @BindView(R.id.permission_to_all)
    QMUICommonListItemView mPermissionToAllView;

    @BindView(R.id.permission_to_some)
    QMUICommonListItemView mPermissionToSomeView;

    @BindView(R.id.permission_to_some_choose)
    QMUICommonListItemView mPermissionToSomeChooseView;

    @BindView(R.id.permission_to_sync_system)
    QMUICommonListItemView mPermissionToSyncSytemView;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflates the layout itself and returns null. The @BindView fields stay null until
        // ButterKnife.bind runs in initView, so initView must run after this.
        setContentView(R.layout.activity_calendar_permission_ctrl);
        return null;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        initTopBar();
        mPermissionToAllCheckView = new ImageView(CalendarPermissionCtrlActivity.this);
        mPermissionToAllCheckView.setImageResource(R.drawable.common_simple_checked);
        mPermissionToAllCheckView.setVisibility(View.GONE);

        mPermissionToAllView.setText(getString(R.string.calendar_permission_all_colleague));
        mPermissionToAllView.setAccessoryType(4);
        mPermissionToAllView.addAccessoryCustomView(mPermissionToAllCheckView);
        // Picking a visibility option updates the checks at once and then sends the new type with
        // the member list currently stored in WWCalendarManager; the screen does not wait for the
        // outcome.
        mPermissionToAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //是否全部可见
                togglePermission(true);
                //实做选中状态
                WWCalendarManager.getInstance().changeCalendarOpenSelectType(true, getMemberLongList());
            }
        });


        mPermissionToSomeCheckView = new ImageView(CalendarPermissionCtrlActivity.this);
        mPermissionToSomeCheckView.setImageResource(R.drawable.common_simple_checked);
        mPermissionToSomeCheckView.setVisibility(View.GONE);

        mPermissionToSomeView.setText(getString(R.string.calendar_permission_spec_colleague));
        mPermissionToSomeView.setAccessoryType(4);
        mPermissionToSomeView.addAccessoryCustomView(mPermissionToSomeCheckView);
        // Same flow for specific colleagues, which also reveals the member row through
        // togglePermission(false).
        mPermissionToSomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //是否全部可见
                togglePermission(false);

                //实做选中状态
                WWCalendarManager.getInstance().changeCalendarOpenSelectType(false, getMemberLongList());
            }
        });

        mPermissionToSomeChooseView.setText(getString(R.string.calendar_permission_spec_title));
        mPermissionToSomeChooseView.setAccessoryType(1);
        //默认不可见，只有当选中第二个选项时才可见
        mPermissionToSomeChooseView.setVisibility(View.GONE);
        // Opens the member picker; this row is visible only while specific colleagues is chosen.
        mPermissionToSomeChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = CalendarPermissionMemberActivity.createIntent(CalendarPermissionCtrlActivity.this);
                startActivity(intent);
            }
        });

        mPermissionToSyncSystemCheckView = new ImageView(CalendarPermissionCtrlActivity.this);
        mPermissionToSyncSystemCheckView.setImageResource(R.drawable.common_simple_checked);
        mPermissionToSyncSystemCheckView.setVisibility(View.GONE);
        mPermissionToSyncSytemView.setText(getString(R.string.calendar_permission_sync_system));
        mPermissionToSyncSytemView.setAccessoryType(2);
        mPermissionToSyncSytemView.addAccessoryCustomView(mPermissionToSyncSystemCheckView);
        // The switch starts on only when the setting is stored as on and calendar permission is
        // still granted, so a revoked permission shows as off.
        mPermissionToSyncSytemView.getSwitch().setChecked(allowSyncSysCalendar());
        // The switch is flipped first and its new state read back. Turning on asks for calendar
        // permission and saves only if it is granted. If refused, a warning is shown and the
        // switch is flipped back, leaving the stored value as it was. Turning off saves at once
        // without asking.
        mPermissionToSyncSytemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置按钮状态
                mPermissionToSyncSytemView.getSwitch().toggle();
                //保存状态
                final boolean allowSyncSysCalendar
                        = mPermissionToSyncSytemView.getSwitch().isChecked();
                if (allowSyncSysCalendar) {
                    PermissionUtils.checkCalenderPermission(new PermissionUtils.IPermissionCallback() {
                        @Override
                        public void call(boolean b) {
                            if (b) {
                                Application.getInstance().GetProfileManager()
                                        .GetCurrentProfile().getSettings()
                                        .setBool("KEY_BOOL_SYNC_SYS_CALENDAR", allowSyncSysCalendar);
                            } else {
                                PermissionUtils.permissionWarn(CalendarPermissionCtrlActivity.this, R.string.running_permission_calendar, null);
                                mPermissionToSyncSytemView.getSwitch().toggle();
                            }
                        }
                    });
                } else {
                    Application.getInstance().GetProfileManager()
                            .GetCurrentProfile().getSettings()
                            .setBool("KEY_BOOL_SYNC_SYS_CALENDAR", allowSyncSysCalendar);
                }

            }
        });

        // The current visibility is loaded for WwUtil.sVid. Any nonzero errcode falls back to
        // marking all colleagues as chosen.
        WWCalendarManager.getInstance().loadCalendarOpen(WwUtil.sVid, new IGetCalendarOpen() {
            @Override
            public void onResult(int errcode, boolean allOpen, long vidList[]) {
                if (errcode == 0) {
                    if (allOpen) {
                        togglePermission(true);
                    } else {
                        togglePermission(false);
                    }
                } else {
                    //设置全员可见
                    togglePermission(true);
                }
            }
        });
    }


    private void initTopBar() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.calendar_permission_setting);
        // Only the back button is handled; other button ids fall through the switch.
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int i) {
                switch (i) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        onBackClick();
                        break;
                }
            }
        });
    }

    /**
     * The all-colleagues check goes with hiding the member row, the specific-colleagues check with
     * showing it; the sync check is not touched here.
     */
    private void togglePermission(boolean isPermissionAll) {
        mIsPermissionAll = isPermissionAll;
        if (mIsPermissionAll) {
            mPermissionToAllCheckView.setVisibility(View.VISIBLE);
            mPermissionToSomeCheckView.setVisibility(View.GONE);
            mPermissionToSomeChooseView.setVisibility(View.GONE);
        } else {
            mPermissionToAllCheckView.setVisibility(View.GONE);
            mPermissionToSomeCheckView.setVisibility(View.VISIBLE);
            mPermissionToSomeChooseView.setVisibility(View.VISIBLE);
        }
    }

    private boolean allowSyncSysCalendar() {
        boolean enableSyncSys = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getBool("KEY_BOOL_SYNC_SYS_CALENDAR");
        return enableSyncSys && PermissionUtils.hasCalendarPermission(WwUtil.APPLICATION_CONTEXT);
    }

    public static Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, CalendarPermissionCtrlActivity.class);
        intent.putExtra("popupAnimation", false);
        return intent;
    }

    /**
     * Splits the id string from WWCalendarManager on commas into longs. Example: "12,34" gives
     * {12, 34}. When StringUtil.isNullOrEmptyWithTrim reports the string empty, the result is an
     * empty array. Each piece must be a plain decimal number for Long.valueOf.
     */
    public long[] getMemberLongList() {
        String calendarPermissionListString = WWCalendarManager.getInstance().getCalendarPermissionListString();
        long[] longs = new long[0];
        if (!StringUtil.isNullOrEmptyWithTrim(calendarPermissionListString)) {
            String[] split = calendarPermissionListString.split(",");
            int length = split.length;
            if (length > 0) {
                longs = new long[length];
                for (int i = 0; i < length; i++) {
                    longs[i] = Long.valueOf(split[i]);
                }
            }
        }
        return longs;
    }
}
