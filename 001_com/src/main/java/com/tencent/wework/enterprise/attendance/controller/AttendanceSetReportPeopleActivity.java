/*
 * Lets the user view and edit the list of people who receive attendance reports. onCreate loads
 * the list from AttendanceEngine, builds the grid and fills the adapter. The grid's add and delete
 * tiles open the SelectFactory contact picker under separate request codes. onActivityResult then
 * merges picked users in, or drops them, by remote ID, redraws the grid and uploads the resulting
 * ID array to AttendanceService, whose callback only logs the error code. The back button writes
 * the list back to AttendanceEngine and finishes with RESULT_OK.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.views.GroupSettingGridView;
import com.tencent.weworklocal.foundation.callback.ICheckinReportListCallback;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@Deprecated
public class AttendanceSetReportPeopleActivity extends SuperActivity {

    private final static String LOG_TAG = "AttendanceSetReportPeopleActivity";

    /**
     * Holds the top bar, the grid and its adapter; the adapter is only assigned in initUI, so it
     * stays null until onCreate has run that step.
     */
    private Views mViews = new Views();
    /**
     * Holds the working list of report recipients that every add, remove, save and upload step
     * reads and changes in place.
     */
    private Data mData = new Data();

    /**
     * One callback instance is shared by every setReportList request this screen sends.
     */
    private SetReportListCallback mCallback = new SetReportListCallback();

    public static class Param {
    };

    /**
     * The Param argument is not read, so the returned intent carries no extras.
     */
    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent();
        intent.setClass(context, AttendanceSetReportPeopleActivity.class);

        return intent;
    }

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell an add pick from
     * a remove pick.
     */
    static final class ReqCode {
        final static int ADD_PEOPLE = 1;        // 选择添加人
        final static int REMOVE_PEOPLE = 2;     // 选择删除的人

        private ReqCode() {
        }
    }

    class Data extends Param {
        /**
         * Starts as an empty list, but onCreate replaces it with the list returned by
         * AttendanceEngine.
         */
        List<User> reportPeople = new ArrayList<>();
    }

    /**
     * Builds the screen and receives both top-bar clicks and grid-tile clicks, turning them into
     * picker launches or a save-and-close.
     */
    class Views implements TopBarView.IOnButtonClickedListener,
            CommonUserGridAdapter.IOnGridItemClickListener {

        TopBarView topBarView;
        GroupSettingGridView gridView;

        public void initUI() {
            setContentView(R.layout.activity_att_set_report);

            topBarView = (TopBarView) AttendanceSetReportPeopleActivity.this.findViewById(com.tencent.qmui.R.id.top_bar_view);
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.attendance_set_report_people);
            topBarView.setOnButtonClickedListener(this);

            gridView = (GroupSettingGridView) AttendanceSetReportPeopleActivity.this.findViewById(R.id.users_grid);
            // The adapter is created here, so the updateData calls in onCreate and
            // onActivityResult depend on initUI having run first.
            adapter = new CommonUserGridAdapter(AttendanceSetReportPeopleActivity.this);
            adapter.setOnGridItemClickListener(this);
            gridView.setAdapter(adapter);

        }

        public void updateView() {
        }

        @Override
        public void onTopBarViewButtonClicked(View view, int buttonId) {
            // Only the back button is handled; it pushes the current list to AttendanceEngine
            // before returning RESULT_OK, so the caller can read the edited list from there.
            if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
                AttendanceEngine.getInstance().setReportPeople(mData.reportPeople);
                setResult(RESULT_OK);
                finish();
            }
        }

        CommonUserGridAdapter adapter;


        // 点击用户
        @Override
        public void onItemClick(View view, int type, long memberID) {

        }

        // 删除用户
        @Override
        public void onDeleteIconClick(View view, long memberID) {

        }

        // 添加子用户
        @Override
        public void onAddItemClick(View view, int type, long groupID) {
            // Opens a multi-select picker whose confirm bar is always shown and whose confirm
            // button stays enabled even when nothing new is picked.
            SelectFactory.Param param = new SelectFactory.Param();

            param.scene = 124;
            param.isMultiSelect = true;
            param.isConfirmBarAlwaysVisible = true;
            param.isConfirmBtnAlwaysEnabled = true;
            param.filterType = 64;
            param.exceedLimitText = WwUtil.getString(R.string.work_log_edit_cc_len_limit_max);

            // The current recipients are passed as preselected contacts; with an empty list
            // nothing is preselected and selectedContacts keeps its default.
            if (mData.reportPeople != null && mData.reportPeople.size() > 0) {
                ContactItem[] contactItems = new ContactItem[mData.reportPeople.size()];
                long[] idList = new long[mData.reportPeople.size()];
                for (int i = 0; i < mData.reportPeople.size(); i++) {
                    contactItems[i] = new ContactItem(1, mData.reportPeople.get(i), false);
                    idList[i] = mData.reportPeople.get(i).getRemoteId();
                }
                param.selectedContacts = contactItems;
            }

            Intent selectIntent = SelectFactory.obtainIntent(AttendanceSetReportPeopleActivity.this,
                     param);
            startActivityForResult(selectIntent, ReqCode.ADD_PEOPLE);


        }

        // 删除子用户
        @Override
        public void onDeleteItemClick(View view, int type, long groupID) {
            SelectFactory.Param param = new SelectFactory.Param();
            // The remove picker gets only a scene and a title; the users it returns are the ones
            // to drop from the list.
            param.scene = 122;
            param.title = WwUtil.getString(R.string.attendance_remove_reporter);

            Intent selectIntent = SelectFactory.obtainIntent(
                    AttendanceSetReportPeopleActivity.this,
                    param);

            startActivityForResult(selectIntent, ReqCode.REMOVE_PEOPLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntent();

        // Loaded before the views are built so the first updateData call already shows the stored
        // recipients.
        mData.reportPeople = AttendanceEngine.getInstance().getReportPeople();
        mViews.initUI();
        mViews.updateView();
        // Must follow initUI because the adapter is created there; a null list still leaves the
        // grid with its add tile.
        mViews.adapter.updateData(convertList(mData.reportPeople));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK, such as a cancelled picker, leaves the list, the
        // grid and the server untouched.
        switch (requestCode) {
            case ReqCode.ADD_PEOPLE:
                if (resultCode == RESULT_OK) {
                    ContactItem[] users = SelectFactory.getSelectedResultFromIntent(data);

                    AttendanceEngine.getInstance().saveAutoNotifyPeople(users);
                    if (users != null) {
                        // Each returned contact's user is appended unless its remote ID is already in the list.
                        for (ContactItem contactItem : users) {
                            User user = contactItem.getUser();
                            // For example, with remote IDs [3, 5] and a pick of 5 and 6, only 6 is
                            // appended, giving [3, 5, 6].
                            if (!containsRemoteId(mData.reportPeople, user.getRemoteId())) {
                                mData.reportPeople.add(user);
                            }
                        }
                    }

                    List<CommonUserGridAdapter.GridItemData> list = convertList(mData.reportPeople);
                    mViews.adapter.updateData(list);

                    // The whole list is uploaded as remote IDs after each change, not just the
                    // newly added users.
                    AttendanceService.getService().setReportList(convert(mData.reportPeople), mCallback);
                }
                break;
            case ReqCode.REMOVE_PEOPLE:
                if (resultCode == RESULT_OK) {
                    ContactItem[] users = SelectFactory.getSelectedResultFromIntent(data);

                    AttendanceEngine.getInstance().saveAutoNotifyPeople(users);

                    if (users != null) {
                        // Iterator.remove lets users be dropped while the list is being walked
                        // without a ConcurrentModificationException. For example, IDs [3, 5, 8]
                        // with picked users 5 and 9 become [3, 8]; 9 matches nothing and is
                        // ignored.
                        Iterator<User> iterator = mData.reportPeople.iterator();
                        while (iterator.hasNext()) {
                            User user = iterator.next();
                            boolean remove = false;
                            for (ContactItem contactItem : users) {
                                if (contactItem.getUser().getRemoteId() == user.getRemoteId()) {
                                    remove = true;
                                    break;
                                }
                            }
                            if (remove) {
                                iterator.remove();
                            }
                        }
                    }

                    // The trimmed list is written back to AttendanceEngine right away, before the
                    // back button would do so.
                    AttendanceEngine.getInstance().setReportPeople(mData.reportPeople);

                    List<CommonUserGridAdapter.GridItemData> list = convertList(mData.reportPeople);
                    mViews.adapter.updateData(list);
                    AttendanceService.getService().setReportList(convert(mData.reportPeople), mCallback);
                }
                break;
        }
    }

    private void parseIntent() {

    }

    /**
     * Linear scan by remote ID, used to keep duplicate users out when merging picker results; an
     * empty list returns false.
     */
    private static boolean containsRemoteId(List<User> users, long remoteId) {
        for (User existing : users) {
            if (existing.getRemoteId() == remoteId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null argument, which updateData treats like an empty list. Otherwise each
     * recipient becomes a common grid tile carrying its remote ID, head URL and display name.
     */
    private List<CommonUserGridAdapter.GridItemData> convertList(List<User> modelProtos) {
        if (modelProtos == null) return null;

        List<CommonUserGridAdapter.GridItemData> list = new ArrayList<CommonUserGridAdapter.GridItemData>();
        for (User user : mData.reportPeople) {
            list.add(new CommonUserGridAdapter.GridItemData(user.getRemoteId(),
                    user.getHeadUrl(), user.getDisplayName()));
        }

        return list;
    }

    /**
     * Flattens users to their remote IDs in list order; for example, users with IDs 7 and 9 give
     * [7, 9]. A null or empty list gives a zero-length array rather than null.
     */
    private long[] convert(List<User> list) {
        if (list == null || list.isEmpty()) return new long[0];
        long[] idList = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            idList[i] = list.get(i).getRemoteId();
        }

        return idList;
    }

    /**
     * Only logs the error code; the response bytes are not read and a failure does not change the
     * local list.
     */
    class SetReportListCallback implements ICheckinReportListCallback {
        @Override
        public void onResult(int errCode, byte[] bytes) {
            WwLog.i(LOG_TAG, String.format(Locale.CHINA, "SetReportListCallback.onResult err: %s", errCode));
        }
    }
}
