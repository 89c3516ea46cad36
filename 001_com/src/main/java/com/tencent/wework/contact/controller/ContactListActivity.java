/*
 * Lets the user browse the corporate directory one department at a time and either open a member's
 * details or return picked items to the caller. The department to show is handed over through
 * Department's static cache, not the intent. Every later change of department goes through
 * updateCurrentDept, which clears the list, starts an asynchronous load through ContactDataHelper
 * and refreshes the top bar and up-level row. The load answer arrives in
 * iGetContactAndDepartmentsCallback, which fills the adapter or shows the loading, failure or
 * no-member panel. Going up a level asks DepartmentService for the parent, whose answer comes back
 * through onResult.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactDataHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.List;

@SwipeBackAttribute(32)
public class ContactListActivity extends SuperActivity implements AdapterView.OnItemClickListener,
        TopBarView.IOnButtonClickedListener, TopBarView.IOnTopBarDoubleClickedListener,
        IGetParentDepartmentCallback {

    private final String TAG = "ContactListActivity";
    /**
     * When true in the launch intent, tapping a member returns it to the caller instead of opening
     * its details.
     */
    public static final String EXTRA_KEY_SET_RESULT = "extra_key_set_result";
    /**
     * Bundle the caller passes in, returned unchanged in the result so the caller can restore its
     * own state.
     */
    public static final String EXTRA_KEY_SAVED_DATA = "extra_key_saved_data";

    private SuperListView mContactListView = null;
    private ContactListAdapter mContactListAdapter = null;
    private TopBarView mTopBarView = null;


    private View mNoRightsView = null;

    /**
     * Null stands for the top level; isRootDepartment and the title logic both treat null as root.
     */
    private Department mCurrentDept = null;
    private boolean mRequestSetResult = false;

    private ProgressBar mProgressBar = null;
    private TextView mNoRightTips = null;
    private TextView mRetry = null;
    private View mBackView = null;

    /**
     * Stores the department in the shared static cache before launching, and initData reads it
     * back, so the cache must hold the wanted department when the new screen starts. A null
     * context makes this a no-op.
     */
    public static void startActivity(Context context, Department department) {

        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ContactListActivity.class);
        Department.setCacheDepartment(department);
        intent.putExtra("popupAnimation", true);
        context.startActivity(intent);
    }

    /**
     * Same hand-over as startActivity, plus the flag that turns member taps into a result and the
     * caller's saved bundle that setResult echoes back.
     */
    public static void startActivityForResult(Activity activity, int requestCode, Department department, Bundle savedData) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, ContactListActivity.class);
        intent.putExtra(ContactListActivity.EXTRA_KEY_SET_RESULT, true);
        Department.setCacheDepartment(department);
        intent.putExtra("popupAnimation", true);
        intent.putExtra(ContactListActivity.EXTRA_KEY_SAVED_DATA, savedData);

        activity.startActivityForResult(intent, requestCode);
    }

    private void initTopView() {
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setOnDoubleClickedListener(this);
        refreshView();
    }


    /**
     * Order matters: the adapter learns the department first, then updateData clears and reloads,
     * then refreshView updates the title and up-level row for the new department.
     */
    private void updateCurrentDept(Department dept) {
        mCurrentDept = dept;
        mContactListAdapter.updateListDept(mCurrentDept);
        updateData();
        refreshView();
    }

    private void updateTopBar() {

        String title;
        // Inside a department the title is its name; at the top level it is the corporation's
        // short name, and if fetching that throws, the title is null and the error is logged.
        if (mCurrentDept != null) {
            title = mCurrentDept.getInfo().name;
        } else {
            try {
                title = EnterpriseManagerEngine.getCurrentCorpShortName();
            } catch (Exception e) {
                title = null;
                WwLog.w(TAG, "updateTopBar root err: ", e);
            }
        }
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, title);

        // RIGHT_BUTTON1 carries the delete icon, and onTopBarViewButtonClicked finishes the screen
        // when it is tapped.
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
                R.drawable.svg_topbar_icon_delete, -1, -1);

        // The subtitle tag appears only for a non-null department the service marks as
        // cross-deployed. Its left padding is copied from the title button so both texts line up;
        // in every other case the subtitle is hidden.
        if (mCurrentDept != null &&
                DepartmentService.getDepartmentService().IsNeedShowCrossDeployDepartmentTag(mCurrentDept.getRemoteId())) {
            mTopBarView.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0,R.string.cross_deploy_tag);
            TextView button = mTopBarView.getButton(TopBarView.ButtonID.SUB_TITLE_BUTTON);
            int padding = mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2).getPaddingLeft();
            button.setPadding(padding, button.getPaddingTop(),button.getPaddingRight(),button.getPaddingBottom());
        } else {
            mTopBarView.getButton(TopBarView.ButtonID.SUB_TITLE_BUTTON).setVisibility(View.GONE);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // mContactListView must already be bound by bindView here, because it receives the
        // watermark, adapter and click listener below.
        Intent intent = getIntent();
        if (intent != null) {
            // Passing the current value as default keeps false when the extra is absent.
            mRequestSetResult = intent.getBooleanExtra(EXTRA_KEY_SET_RESULT, mRequestSetResult);
            mCurrentDept = Department.getCacheDepartment();
        }

        mContactListAdapter = new ContactListAdapter(this);
        // With the contact watermark enabled, item backgrounds are made transparent and the list
        // gets the watermark text.
        if (EnterpriseManagerEngine.isContactWatermarkEnabled()) {
            mContactListAdapter.setBackgroundTransparentEnabled(true);
            mContactListView.setWaterMask(WaterMaskProcesser.getTextWaterMarkSeq());
        }
        mContactListAdapter.updateListDept(mCurrentDept);
        mContactListView.setAdapter(mContactListAdapter);
        mContactListView.setOnItemClickListener(this);
        // Triggers the first load and top bar refresh for the cached department.
        updateCurrentDept(mCurrentDept);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.contact_list_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mBackView = findViewById(R.id.up_folder_item);
        mContactListView = findViewById(R.id.contact_list);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpLevelClicked();
            }
        });
        mNoRightsView = findViewById(R.id.no_rights_body);

        mProgressBar = findViewById(R.id.no_rights_tips_loading);
        mNoRightTips = findViewById(R.id.no_rights_tips);
        mRetry = findViewById(R.id.no_rights_retry);
        // Retry shows the loading panel again and repeats the load for the department currently
        // shown.
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNoRightsView(true, NoRightType.IS_LOADING);
                ContactDataHelper.getContactDepartments(mCurrentDept, iGetContactAndDepartmentsCallback, true);
            }
        });
    }

    @Override
    public void initView() {
        initTopView();
    }

    /**
     * With the government option on and a login user whose main unit id is positive, a department
     * is root when it is that main unit or has a parent id of 0 or below. Otherwise it is root
     * when there is no current department or its parent id is 0 or below. For example, with the
     * option off, a department whose parent id is 0 counts as root and hides the up-level row.
     */
    private boolean isRootDepartment() {
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment() &&
                mCurrentDept != null &&
                AccountHelper.getLoginUser() != null &&
                AccountHelper.getLoginUser().getMainUnitId() > 0) {
            if (mCurrentDept.getRemoteId() == AccountHelper.getLoginUser().getMainUnitId() ||
                    (mCurrentDept != null && mCurrentDept.getInfo().parentDepartmentRemoteId <= 0)) {
                return true;
            }
            return false;
        } else {
            long parentDeptId = mCurrentDept == null ? -1L : mCurrentDept.getInfo().parentDepartmentRemoteId;
            if (mCurrentDept == null || parentDeptId <= 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Asynchronous: the parent department comes back through onResult, which switches to it only
     * on success.
     */
    private void onUpLevelClicked() {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().
                GetParentDepartment(mCurrentDept, this);
    }

    @Override
    public void updateData() {

        // Clearing the adapter first keeps rows of the previous department from showing while the
        // new load runs.
        mContactListAdapter.updateDataList(null);

        updateNoRightsView(true, NoRightType.IS_LOADING);
        ContactDataHelper.getContactDepartments(mCurrentDept, iGetContactAndDepartmentsCallback, true);
    }

    @Override
    public void refreshView() {
        updateTopBar();
        updateBackView();
    }

    private void updateNoRightsView() {
        mNoRightsView.setVisibility(View.GONE);
    }

    enum NoRightType {
        IS_LOADING,
        LOAD_FAIL,
        IS_NO_MEMBER
    }

    /**
     * The list is made visible on every call and hidden again only for IS_LOADING. For LOAD_FAIL
     * and IS_NO_MEMBER the panel shows alongside the list, and the retry link is shown only for
     * LOAD_FAIL.
     */
    private void updateNoRightsView(boolean visible, NoRightType type) {

        mContactListView.setVisibility(View.VISIBLE);
        if (!visible) {
            mNoRightsView.setVisibility(View.GONE);
            return;
        }
        mNoRightsView.setVisibility(View.VISIBLE);
        if (type == NoRightType.IS_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
            mNoRightTips.setText(R.string.contact_list_loading);
            mContactListView.setVisibility(View.GONE);
            mRetry.setVisibility(View.GONE);
        } else if (type == NoRightType.LOAD_FAIL) {
            mProgressBar.setVisibility(View.GONE);
            mNoRightTips.setText(R.string.contact_list_fail_tips);
            mRetry.setVisibility(View.VISIBLE);
        } else if (type == NoRightType.IS_NO_MEMBER) {
            mProgressBar.setVisibility(View.GONE);
            mNoRightTips.setText(R.string.contact_list_empty_no_rights);
            mRetry.setVisibility(View.GONE);
        }
    }

    /**
     * The up-level row is disabled and hidden together at the root, and enabled and shown at any
     * deeper level.
     */
    private void updateBackView() {
        if (mBackView != null) {
            mBackView.setEnabled(!isRootDepartment());
            mBackView.setVisibility(isRootDepartment() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View btn, int buttonId) {
        // LEFT_BUTTON1 goes up a level rather than closing; RIGHT_BUTTON1 and RIGHT_BUTTON3 close,
        // RIGHT_BUTTON2 opens department search, and other ids are ignored.
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onUpLevelClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON2:
                onSearchClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                finish();
                break;
        }
    }

    /**
     * Jumps to the first department in the login user's department list; if that list is null or
     * empty, the view stays where it is.
     */
    private void onHomeClicked() {
        AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                if (userInfo.mDepartNameInfoList != null && userInfo.mDepartNameInfoList.size() > 0) {
                    updateCurrentDept(userInfo.mDepartNameInfoList.get(0).getDept());
                }
            }
        });
    }

    private void onSearchClicked() {
        Intent intent = new Intent(this, DepartmentSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A null item at the tapped position is logged and ignored.
        ContactItem info = (ContactItem) mContactListAdapter.getItem(position);
        if (info == null) {
            WwLog.e(TAG, "data null in pos:", position);
            return;
        }

        // Items with mType 1 carry mUser and are returned or opened depending on
        // mRequestSetResult; mType 2 items carry mDepartment and are entered; any other type is
        // ignored.
        if (info.mType == 1) {
            if (mRequestSetResult) {
                setResult(info);
            } else {
                navContactDetail(info.mUser);
            }
        } else if (info.mType == 2) {
            updateCurrentDept(info.mDepartment);
        }
    }

    /**
     * The chosen items go out as an array under extra_key_select_result, together with the
     * caller's saved bundle when the launch intent had one, and the screen closes with RESULT_OK.
     */
    private void setResult(ContactItem... ret) {
        Intent data = new Intent();
        data.putExtra("extra_key_select_result", ret);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_KEY_SAVED_DATA)) {
            data.putExtra(EXTRA_KEY_SAVED_DATA, intent.getBundleExtra(EXTRA_KEY_SAVED_DATA));
        }

        setResult(RESULT_OK, data);
        finish();
    }

    private void navContactDetail(User user) {
        // At the top level, where no department is set, -1 is passed as the department id.
        ContactDetailActivity.start(this, user, mCurrentDept == null ? -1 : mCurrentDept.getInfo().remoteId);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onTopBarDoubleClicked() {
        // A double tap on the top bar scrolls the list back to the first row.
        if (mContactListView != null) {
            mContactListView.setSelection(0);
        }
    }

    /**
     * Receives every department load started by updateData and by the retry link.
     */
    private ContactDataHelper.IGetContactAndDepartmentsCallback iGetContactAndDepartmentsCallback = new ContactDataHelper.IGetContactAndDepartmentsCallback() {
        @Override
        public void onGetContactAndDepartments(Department dept, List<ContactItem> contacts, long[] partner) {
            // Both arguments null means the load failed, so the failure panel with retry is shown.
            if (contacts == null && partner == null) {
                updateNoRightsView(true, NoRightType.LOAD_FAIL);
                return;
            }
            // Compared by reference, so a late answer for a department the user has already left
            // only hides the panel and leaves the list untouched.
            boolean isCurrent = mCurrentDept == dept;

            if (isCurrent) {
                boolean needUpdateAdapter = true;
                // At the top level, a result holding exactly one department item is entered
                // automatically: mCurrentDept becomes that department and updateData reloads. For
                // example, a corporation with a single top department skips straight into it.
                if (mCurrentDept == null && contacts != null && contacts.size() == 1) {
                    ContactItem info = contacts.get(0);
                    if (info.mDepartment != null) {
                        mCurrentDept = info.mDepartment;
                        updateData();
                        needUpdateAdapter = false;
                    }
                }

                if (needUpdateAdapter) {
                    mContactListAdapter.updateDataList(contacts);
                    if (mContactListView != null) {
                        mContactListView.setSelection(0);
                    }

                    // When contacts is null or empty the adapter's own count decides, so an empty
                    // answer with count 0 shows the no-member panel, while any rows hide it.
                    int contactSize = contacts != null && !contacts.isEmpty() ? contacts.size() : mContactListAdapter.getCount();

                    boolean noRights = contactSize == 0;
                    updateNoRightsView(noRights, NoRightType.IS_NO_MEMBER);
                } else {
                    updateNoRightsView(false, NoRightType.IS_NO_MEMBER);
                }
            } else {
                updateNoRightsView(false, NoRightType.IS_NO_MEMBER);
            }
        }

    };

    /**
     * errCode 0 with a department switches to it; any other code, or a null department, which the
     * log labels as root, leaves the view unchanged.
     */
    @Override
    public void onResult(int errCode, Department dept) {

        WwLog.d(TAG, "errorCode", errCode, "isRoot", dept == null);

        if (errCode == 0 && dept != null) {
            updateNoRightsView(false, NoRightType.IS_NO_MEMBER);
            updateCurrentDept(dept);
        }
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }
}
