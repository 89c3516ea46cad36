/*
 * Hosts a ContactListFragment for one contact folder and adds a multi-select bar for moving the
 * picked members into other departments. Static starters choose the folder type through an intent
 * extra; the department travels through Department's static cache, and initData reads it back.
 * Selection changes from the fragment or from the bar update both the bar and mSelectedList. The
 * move flow runs from doMoveTo or onMultiViewSelectedDone through a network check to the
 * department picker (request 113), then to onActivityResult and finally a batch move whose
 * callback resets the fragment's selection.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ContactListFragment;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.views.CommonMultiContactSelectHListView;
import com.tencent.wework.contact.views.ICommonMultiContactSelectView;
import com.tencent.wework.contact.views.IMultiSelectItemCallBack;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.weworklocal.foundation.callback.IDepartmentManagerCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;

import java.util.ArrayList;
import java.util.List;

/*通讯录的Activity*/
@SwipeBackAttribute(32)
public class EnterpriseContactActivity extends SuperActivity
        implements ContactListFragment.IContactListFragmentSelectCallback, IMultiSelectItemCallBack, View.OnClickListener {
    private static final String TAG = "EnterpriseContactActivity";
    /**
     * Folder type read in initData: 0 is a department, 1 comes from startOutFriendFolder and 2
     * from startImportantFolder; a missing extra counts as 0.
     */
    private final static String EXTRA_KEY_TYPE = "extra_key_type";
    private ICommonMultiContactSelectView mMultiSelectView = null;
    private TextView mBottomMoveToView = null;
    private View mBottomTabView = null;
    private ContactListFragment mFragment = null;
    private Department mDeprtment = null;
    /**
     * Members picked in select mode; it feeds the bar, the enabled state of the move button and
     * the member ids sent to batchMoveMember.
     */
    private ArrayList<ContactItem> mSelectedList = new ArrayList<ContactItem>();
    /**
     * Set by onFragmentSelectModeState; the network checks before moving only apply while this is
     * true.
     */
    private boolean mSelectContactMode = false;

    public static void start(Context context) {
        if (null == context) {
            return;
        }

        // Sets neither the type extra nor the department cache, so the type defaults to 0 and
        // initData uses whatever Department.getCacheDepartment returns at that time.
        Intent intent = new Intent(context, EnterpriseContactActivity.class);

        context.startActivity(intent);
    }

    public static void startImportantFolder(final Context context) {
        if (null == context) {
            return;
        }

        // When the profile has a starred SaaS user, the folder opens only after the SaaS login
        // check (scene 1000) reports errType 0; otherwise it opens at once.
        if (Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().hasStarSaasUser()) {
            LoginSaasManager.getInstance().checkSaasLoginWithSence(context, 1000,
                    new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int errType, int errCode, String errMsg, LoginSaasParm param) {
                            if (errType != 0) {
                                return;
                            }
                            doStartImportantFolder(context);
                        }
                    });
        } else {
            doStartImportantFolder(context);
        }
    }

    private static void doStartImportantFolder(Context context) {
        Intent intent = new Intent(context, EnterpriseContactActivity.class);
        intent.putExtra(EXTRA_KEY_TYPE, 2);

        context.startActivity(intent);
    }

    public static void startOutFriendFolder(Context context) {
        if (null == context) {
            return;
        }

        Intent intent = new Intent(context, EnterpriseContactActivity.class);
        intent.putExtra(EXTRA_KEY_TYPE, 1);

        context.startActivity(intent);
    }

    public static void start(Context context, Department dept) {
        if (null == context) {
            return;
        }

        Intent intent = new Intent(context, EnterpriseContactActivity.class);
        // The department is passed through a static cache rather than the intent, and initData
        // reads it back.
        Department.setCacheDepartment(dept);
        intent.putExtra(EXTRA_KEY_TYPE, 0);

        context.startActivity(intent);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        final Intent intent = getIntent();

        // Fragment setup happens here and not in initView, because initView hands mFragment to
        // changeToFragment.
        mDeprtment = Department.getCacheDepartment();
        mFragment = new ContactListFragment(this);
        mFragment.setDept(mDeprtment);
        mFragment.setTye(intent.getIntExtra(EXTRA_KEY_TYPE, 0));
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.enterprise_contact_activity_layout);

        return super.initLayout(layoutInflater);
    }

    public void bindView() {
        super.bindView();
        mMultiSelectView = (ICommonMultiContactSelectView) findViewById(R.id.multi_select_view);
        mBottomMoveToView = (TextView) findViewById(R.id.bottom_move_to_view);
        mBottomTabView = findViewById(R.id.main_bottom_tab);
        mBottomMoveToView.setOnClickListener(this);
    }

    public void initView() {
        super.initView();
        initMultiSelectView();
        // Needs mMultiSelectView from bindView and mFragment from initData to be set already.
        changeToFragment(mFragment, getIntent());
    }

    private void initMultiSelectView() {
        mMultiSelectView.setConfirmBtnText(R.string.step_next, R.string.step_next_count);
        mMultiSelectView.setMultiSelectCallback(this);
        // Scene 114 matches the one updateItemSelect passes to indexOfItem.
        mMultiSelectView.setSelectSence(114);
        mMultiSelectView.addContactList(mSelectedList);
    }

    public void onBackClick() {
        // With fragments on the back stack, the top fragment may consume the back press; it is
        // popped only if the fragment does not handle it. An empty stack closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            final SuperFragment fragment = getTopFragment();
            if (!(null != fragment && fragment.handleBackKeyClicked())) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
        }
    }

    public void updateMultiSelectViewShow(boolean isShow) {
        if (isShow) {
            mBottomTabView.setVisibility(View.VISIBLE);
        } else {
            mBottomTabView.setVisibility(View.GONE);
        }

        updateMultiSelectViewState();
    }

    /*更新多选布局的状态。*/
    private void updateMultiSelectViewState() {
        final boolean hasSelectedMember = mSelectedList != null && mSelectedList.size() > 0;
        // The move button is enabled only when at least one member is selected, including after
        // the bar is shown or hidden.
        mBottomMoveToView.setEnabled(hasSelectedMember);
    }

    @Override
    public void onMultiSelectViewItemRemoved(ContactItem item) {
        // Keeps mSelectedList in step with the bar after removal and redraws the fragment so the
        // row's check state clears.
        updateItemSelect(item, false);
        updateMultiSelectViewShow(true);

        if(null != mFragment && mFragment instanceof ContactListFragment) {
            mFragment.notifyDataSetChanged();
        }
    }

    @Override
    public void onMultiViewSelectedDone() {
        //选人模式下,网络断开判断
        if(mSelectContactMode && !NetworkUtil.isNetworkConnected()){
            WwLog.w(TAG, "onMultiViewSelectedDone true: no network");
            DialogUtil.showCommonDialogNoCancelOutside(this,null
                    ,WwUtil.getString(R.string.wording_no_network_text)
                    ,WwUtil.getString(R.string.common_ok)
                    ,null , null);
            return;
        }
        checkAndTransferContact();
    }

    public boolean isContactItemSelected(ContactItem item) {
        if (null == item) {
            return false;
        }

        // Compares with the false flag, the same one updateItemSelect uses when removing, so
        // selection checks and removals match on the same terms.
        return ContactItem.contains(mSelectedList, item, false);
    }

    public void updateItemSelect(ContactItem item, boolean selected) {
        if ((null == item) || (null == mSelectedList)) {
            return;
        }

        if (selected) {
            // A result of -2 rejects the item. An index within range replaces the entry at that
            // position: adding at the index shifts the old entry up one, and it is then removed.
            // For example, [A, B] with index 1 becomes [A, B', B] and then [A, B']. Any other
            // result appends the item if it is not already in the list.
            int foundIndex = CommonMultiContactSelectHListView.indexOfItem(114, mSelectedList, item);
            if (foundIndex == -2) {
                return;
            }

            if ((foundIndex >= 0) && (foundIndex < mSelectedList.size())) {
                mSelectedList.add(foundIndex, item);
                mSelectedList.remove(foundIndex + 1);
            } else {
                if (!mSelectedList.contains(item)) {
                    mSelectedList.add(item);
                }
            }

        } else {
            ContactItem.remove(mSelectedList, item, false);
        }

        updateMultiSelectViewState();
    }

    @Override
    public void onMultiSelectCountChanged(int size) {
    }

    @Override
    public void onFragmentSelectChange(ContactListFragment fragment, ContactItem itm, boolean selected) {
        handleSelectChange(itm, selected, true);
    }

    @Override
    public void onFragmentBatchSelectChange(ContactListFragment fragment, List<ContactItem> list, boolean selected) {
    }

    @Override
    public void onFragmentSelectModeState(boolean isSelectMode) {
        // Entering or leaving select mode always starts with an empty selection in both the list
        // and the bar; only then is the bottom bar shown or hidden.
        if(null != mSelectedList) {
            mSelectedList.clear();
        }

        if(null != mMultiSelectView) {
            mMultiSelectView.clearContact();
        }

        mSelectContactMode = isSelectMode;
        if (mSelectContactMode){
            updateMultiSelectViewShow(true);
        } else {
            updateMultiSelectViewShow(false);
        }

    }

    /**
     * Updates the bar first, when it exists, and then mSelectedList; updateItemSelect refreshes
     * the enabled state of the move button.
     */
    private void handleSelectChange(ContactItem itm, boolean selected, boolean needScroll) {
        if (null != mMultiSelectView) {
            if (selected) {
                mMultiSelectView.addContact(itm, needScroll);
            } else {
                mMultiSelectView.removeContact(itm);
            }
            updateMultiSelectViewShow(true);
        }
        updateItemSelect(itm, selected);
    }

    /*检查并且传输联系人*/
    private void checkAndTransferContact() {
        // Because checkAndShowDialogTips returns false, this always goes straight to the
        // department picker.
        boolean needShowDialog = checkAndShowDialogTips();
        if (!needShowDialog) {
            transferSelectedContact();
        }
    }

    /*打开部门选择界面，选择移动的目标部门。*/
    private void transferSelectedContact(){
        // Request code 113 is the one onActivityResult checks for the picked departments.
        SelectFactory.openDepartmentSelect(this, 113, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 113 && resultCode == Activity.RESULT_OK){
            onSelectDepartmentResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // The fragment receives every result, including 113, after the activity has handled it.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void onSelectDepartmentResult(final Intent data) {
        if (data == null) {
            WwLog.w(TAG, "onSelectDepartmentResult null");
            return;
        }

        try {
            final ContactItem[] itemArr = SelectFactory.getSelectedResultFromIntent(data);
            WwLog.w(TAG, "onSelectDepartmentResult size="
                    , itemArr == null ? 0 : itemArr.length);
            if (itemArr == null || itemArr.length == 0) {
                return;
            }

            // Every picked department becomes a target. For example, 3 selected members and 2
            // picked departments give member ids of length 3 and targets of length 2 for the batch
            // move.
            long[] destDepartmentIdArr = new long[itemArr.length];
            for (int i = 0; i < itemArr.length; i++) {
                destDepartmentIdArr[i] = itemArr[i].getItemId();
            }

            long[] memberIdArr = new long[mSelectedList.size()];
            for (int i = 0; i < mSelectedList.size(); i++) {
                memberIdArr[i] = mSelectedList.get(i).getItemId();
            }
            doBatchMoveMember(memberIdArr, destDepartmentIdArr);
        } catch (Exception e) {
            WwLog.w(TAG, "onSelectDepartmentResult err: ", e);
        }
    }

    private void doBatchMoveMember(final long[] moveMemberIdArr, final long[] destDepartmentIdArr) {
        if (moveMemberIdArr == null || destDepartmentIdArr == null) {
            return;
        }

        WwLog.d(TAG, "doBatchMoveMember():"
                , moveMemberIdArr.length, destDepartmentIdArr.length);

        // The progress dialog stays up until the service callback dismisses it, whatever the
        // result.
        DialogUtil.showProgress(this, WwUtil.getString(R.string.progressing));
        DepartmentService.getDepartmentService().batchMoveMember(moveMemberIdArr, destDepartmentIdArr, new IDepartmentManagerCallback() {
            @Override
            public void onResult(int resultCallBack) {
                WwLog.d(TAG, "doBatchMoveMember() --> onResult()", resultCallBack);
                DialogUtil.dissmissProgress(EnterpriseContactActivity.this);

                // A result of 0 counts as success: it records the statistic and returns the
                // fragment to normal, non-select mode. Any other value shows a failure toast and
                // leaves the selection as it is.
                if (0 == resultCallBack) {
                    StatisticsUtil.addCommonRecordByVid(78502577, "contact_moveMember_save", 1);
                    if(null != mFragment && mFragment instanceof ContactListFragment) {
                        mFragment.resetSelectListNormal();
                    }
                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.batch_move_member_failed);
                }
            }
        });

    }

    private boolean checkAndShowDialogTips() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bottom_move_to_view){
            doMoveTo();
        }
    }

    /*点击移动选中联系人的事件处理*/
    private void doMoveTo() {
        // With nothing selected, shows a toast instead of starting the move; otherwise it applies
        // the same no-network check as onMultiViewSelectedDone.
        if (null != mSelectedList && (mSelectedList.size() > 0)) {
            //选中人模式下的网络判断
            if(mSelectContactMode && !NetworkUtil.isNetworkConnected()){
                WwLog.w(TAG, "doMoveTo() true: no network");
                DialogUtil.showCommonDialogNoCancelOutside(this,null
                        ,WwUtil.getString(R.string.wording_no_network_text)
                        ,WwUtil.getString(R.string.common_ok)
                        ,null , null);
                return;
            }

            checkAndTransferContact();
        } else {
            ToastUtil.showLongToastAtMainThread(R.string.move_need_select_contact);
        }
    }
}
