/*
 * Builds and shows a grid of enterprise app tiles and opens the matching screen when a tile is
 * tapped. The list always holds the announcement and free-call tiles, plus an attendance tile when
 * attendance check-in is enabled. That flag comes first from the locally stored attendance info at
 * creation, then from the refresh callback onResult, and each source rebuilds the list through
 * updateView. mData is the shared backing list that the inline adapter reads and that onItemClick
 * indexes into.
 */
package com.tencent.wework.setting.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.pstn.controller.PstnCallLogListActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.apply.controller.ApplyExpenceActivity;
import com.tencent.wework.enterprise.apply.controller.ApplyVocationActivity;
import com.tencent.wework.enterprise.attendance.controller.AttendanceActivity2;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceManageInfoCallBack;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：企业应用列表界面
 */
public class EnterpriseAppListActivity extends SuperActivity
        implements AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener, IQueryAttendanceManageInfoCallBack {
    private GridView mAppList;
    private TopBarView mTopBarView;
    /**
     * Decides whether updateView adds the attendance tile; set from ManageInfo.openCheckin, either
     * from the local query or from the refresh callback.
     */
    private boolean mIsOpenAttendanceCheckIn = false;

    /**
     * Backing list for mAdapter and onItemClick; it is cleared and refilled on every updateView,
     * so positions always match the current tiles.
     */
    private List<AppItem> mData = new ArrayList<>();

    enum EnterpriseApp {
        Announcement,
        Pstn,
        Attendance,
        ApplyVocation,
        ApplyExpence,
    }

    /*打开企业应用列表界面*/
    public static void startEnterpriseAppList() {
        // Uses the application context, so no calling activity is needed; the launch itself goes
        // through WwUtil.startActivitySafely.
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseAppListActivity.class);
        WwUtil.startActivitySafely(intent);
    }

    /*adapter定义*/
    SuperAdapter mAdapter = new SuperAdapter(this) {
        @Override
        public AppItem getItem(int position) {
            // An out-of-range position yields null instead of throwing, and bindView relies on
            // that to skip the row.
            if (position < 0 || position >= EnterpriseAppListActivity.this.mData.size()) {
                return null;
            }
            return EnterpriseAppListActivity.this.mData.get(position);
        }

        @Override
        public int getCount() {
            return EnterpriseAppListActivity.this.mData.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View newView(int position, ViewGroup viewGroup, int viewType) {
            // Inflates with no parent and keeps a ViewHolder as the view's tag, so bindView can
            // set icon and title without looking the child views up again.
            View convertView = EnterpriseAppListActivity.this.getLayoutInflater().inflate(R.layout.company_app_list_item, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(com.tencent.wework.setting.R.id.icon);
            viewHolder.title = (TextView) convertView.findViewById(com.tencent.wework.setting.R.id.title);
            convertView.setTag(viewHolder);

            return convertView;
        }

        @Override
        public void bindView(View view, int position, int viewType) {
            final AppItem item = getItem(position);
            if (item == null) {
                return;
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // A view without a holder tag was not made by newView, so it is left as it is.
            if (viewHolder == null) {
                return;
            }

            viewHolder.icon.setImageResource(item.iconRes);
            viewHolder.title.setText(item.titleRes);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so mIsOpenAttendanceCheckIn already holds the locally
        // stored value when the grid is first filled below.
        requestAttendanceManageInfo();
        setContentView(R.layout.company_app_list);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.setting_enterprise_app);
        mTopBarView.setOnButtonClickedListener(this);

        mAppList = (GridView) findViewById(R.id.app_list);
        mAppList.setOnItemClickListener(this);
        mAppList.setAdapter(mAdapter);
        updateView();
    }

    /**
     * Rebuilds the tiles from scratch and tells the adapter to redraw. For example, with check-in
     * enabled the grid shows three tiles: announcement, free call and attendance; with it disabled
     * it shows only the first two.
     */
    private void updateView(){
        mData.clear();
        // AppItem takes the title before the icon, which is the reverse of its field order.
        mData.add(new AppItem(EnterpriseApp.Announcement, R.string.announcement, R.drawable.announce_avatar));
        mData.add(new AppItem(EnterpriseApp.Pstn,R.string.conversation_menu_pstn, R.drawable.pstn_freecall_icon_app));
        if(mIsOpenAttendanceCheckIn){
            mData.add(new AppItem(EnterpriseApp.Attendance, R.string.attendance_checkin_general, R.drawable.pstn_freecall_icon_app));
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        if(buttonId == TopBarView.ButtonID.LEFT_BUTTON1){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Dispatches on the app kind stored in the tapped tile, so the branch follows the tile and
        // not its grid position.
        switch (mData.get(i).app) {
            case Announcement:
                AnnouncementListActivity.startAnouncement();
                break;

            case Pstn:
                PstnCallLogListActivity.startPstnCallLogList(this, true);
                break;

            case ApplyVocation:
                ApplyVocationActivity.start(this);
                break;

            case ApplyExpence:
                ApplyExpenceActivity.start(this);
                break;

            case Attendance:
            {
                AttendanceActivity2.Param param = new AttendanceActivity2.Param();
                // Opens attendance without forcing the duty-check selection.
                param.isForceSelectDutyCheck = false;
                startActivity(AttendanceActivity2.obtainIntent(this,param));
                break;
            }
            default:
                break;
        }
    }

    private void requestAttendanceManageInfo(){
        //request manageInfo from local
        WwAttendance.ManageInfo manageInfo = AttendanceService.getService().QueryManageInfo();
        AttendanceService.getService().RefreshManagerInfo(this);
        if (manageInfo != null) {
            mIsOpenAttendanceCheckIn = manageInfo.openCheckin;
        }
        updateView();
    }

    @Override
    public void onResult(int errCode,int errType,byte[] errMsg){
        try {
            WwAttendance.ManageInfo managerInfo = WwAttendance.ManageInfo.parseFrom(errMsg);

            // Parses the callback's byte payload as ManageInfo and takes the flag from
            // openCheckin. On an error code the flag keeps its previous value.
            if (errCode == 0) {
                mIsOpenAttendanceCheckIn = managerInfo.openCheckin;
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        // Runs even when parsing fails or errCode is non-zero, so the grid is redrawn with
        // whatever flag value is then current.
        updateView();
    }

    /*自定义数据类型*/
    class AppItem{
        public EnterpriseApp app;
        public int iconRes;
        public int titleRes;

        public AppItem(EnterpriseApp app, int titleRes, int iconRes){
            this.app = app;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    /*viewHolder定义*/
    class ViewHolder {
        public ImageView icon;
        public TextView title;
    }
}
