/*
 * Runs a department-by-department contact picker. initData reads the launching intent's extras
 * into one CommonSelectParams object. initView opens one or more DepartmentSelectFragment screens
 * that share that object, and a banner view mirrors the running selection. Fragment and banner
 * callbacks all lead to updateItemSelect, which keeps mSelectedList as the activity's record of
 * what is chosen. A pick ends the flow at once in single-select mode, while the banner's confirm
 * button ends it in multi-select mode; either path may show a forward-confirm dialog before
 * transferSelectedContact stores the result and finishes, and the mSetResult flag lets only the
 * first result or cancel take effect.
 */
package com.tencent.wework.contact.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltevio.wxwork.R;
import com.tencent.pb.pstn.controller.MultiPstnOutCallActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.KeyboardListenerRelativeLayout;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.views.MultiDepartmentSelectItemView;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.model.Department;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the select callback for every fragment it opens and for the banner, so each selection
 * change, whatever its source, passes through this activity.
 */
public class DepartmentSelectActivity extends SuperActivity
        implements
        KeyboardListenerRelativeLayout.IOnKeyboardStateChangedListener,
        DepartmentSelectFragment.IDepartmentFragmentSelectCallback,
        MultiDepartmentSelectItemView.IMultiSelectItemCallBack {
    private static final String TAG = "DepartmentSelectActivity";

    /**
     * Names of the intent extras that initData reads and that the result methods write back to the
     * caller.
     */
    public static class DepartmentSelectExtraKeys {
        /**
         * Read as an int that defaults to 100 when absent; the values 104, 109 and 114 change
         * behaviour further down.
         */
        public static final String SELECT_EXTRA_KEY_SELECT_SENCE = "extra_key_select_sense";
        public static final String SELECT_EXTRA_KEY_SELECT_RESULT = "extra_key_select_result";

        public static final String SELECT_EXTRA_KEY_TITLE = "extra_key_select_title";

        /**
         * Read with a default of true, so a caller must pass false to get single-select mode.
         */
        public static final String SELECT_EXTR_KEY_MULTI_SELECT = "extra_key_multi_select";

        public static final String SELECT_EXTR_KEY_SHOW_MULTI_SELECT_BANNER = "extra_key_show_multi_select_banner";
        public static final String SELECT_EXTRA_KEY_CONVERSATION_ID = "extra_key_select_conver_id";

        /**
         * Any positive value turns on the confirm check, but only
         * SELECT_CONFIRM_TYPE_MESSAGE_FORWARD leads to a dialog.
         */
        public static final String SELECT_EXTRA_KEY_CONFIRM_TYPE = "extra_key_select_confirm_type";

        /**
         * When non-empty, this text replaces the generated list of selected names in the confirm
         * dialog.
         */
        public static final String SELECT_EXTRA_KEY_TIPS = "extra_key_select_tips";

        public static final String SELECT_EXTRA_KEY_TIPS_TITLE = "extra_key_select_tips_title";

        /**
         * A Parcelable array; parseIntent drops any entry that is not a ContactItem.
         */
        public static final String SELECT_EXTRA_KEY_SELECT_INIT_DATA = "extra_key_select_init_data";

        public static final String SELECT_EXTRA_KEY_EXTRA_DATA_LONG1 = "extra_key_extra_data_long1";

        public static final String SELECT_EXTRA_KEY_EXTRA_DATA_LONG2 = "extra_key_extra_data_long2";

        public static final String SELECT_EXTRA_KEY_EXTRA_DATA_STR = "extra_key_extra_data_str";

        public static final String SELECT_EXTRA_KEY_ITEM_FILTER_TYPE = "extra_key_item_filter_type";

        public static final String SELECT_EXTRA_KEY_INTERRUPT_MULTI_PSTN = "select_extra_key_interrupt_multi_pstn";

        public static final String SELECT_EXTRA_KEY_FIXED_ITEMS = "select_extra_key_fixed_items";

        public static final String SELECT_EXTRA_KEY_FIXED_ITEM_IDS = "select_extra_key_fixed_item_ids";

        public static final String SELECT_EXTRA_KEY_MAX_SELECT_COUNT = "select_extra_key_max_select_count";

        public static final String SELECT_EXTRA_KEY_MAX_SELECT_EXCEED_LIMIT_TEXT = "select_extra_key_max_select_exceed_limit_text";

        /**
         * Key under which PendingMethod looks up a callback in the intent; that callback gets the
         * selection, or null on cancel.
         */
        public static final String SELECT_EXTRA_KEY_ON_SELECT_RESULT = "select_extra_key_on_select_result";

        /**
         * A Bundle that setResultCanceled copies into the cancel result, so the caller gets it
         * back when nothing was chosen.
         */
        public static final String SELECT_EXTRA_KEY_KEY_SAVED_DATA = "select_extra_key_key_saved_data";

    }

    /**
     * Only FORWARD (1) reaches a dialog in checkAndShowDialogTips; COLLECT (2) and SHARE (3) both
     * end with no dialog.
     */
    public static final class SelectConfirmType {
        public static final int SELECT_CONFIRM_TYPE_MESSAGE_FORWARD = 1;
        public static final int SELECT_CONFIRM_TYPE_MESSAGE_COLLECT = 2;
        public static final int SELECT_CONFIRM_TYPE_MESSAGE_SHARE = 3;
    }

    /**
     * Besides its use in onActivityResult, this request code alone makes shouldShowConfirm return
     * true.
     */
    public static final int REQUEST_SELECT_CONTACT_FOR_CONVERSATION_FARWARD = 2008;
    private MultiDepartmentSelectItemView mMultiSelectView = null;

    /**
     * The same object is handed to every fragment through setSelectParams, so all screens work
     * from one set of options.
     */
    public DepartmentSelectFragment.CommonSelectParams mSelecParams = new DepartmentSelectFragment.CommonSelectParams();

    /**
     * Seeded from the initial-selection extra; setSelectResult and the confirm text draw on it,
     * though scene 104 in multi-select mode reads the banner's list instead.
     */
    private ArrayList<ContactItem> mSelectedList = new ArrayList<ContactItem>();

    /**
     * Set by setSelectResult and setResultCanceled; once true, both of them return early, so the
     * first outcome is the one the caller sees.
     */
    private boolean mSetResult = false;
    private long mConversationId = -1;

    private KeyboardListenerRelativeLayout mRootVew = null;

    Runnable mUpdateMultiSelectViewShowTask = new Runnable() {

        @Override
        public void run() {
            updateMultiSelectViewShow();
        }
    };

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        mSelecParams.mSelectSence = intent.getIntExtra(
                DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_SELECT_SENCE,
                100);
        mSelecParams.mShowMultiSelectBanner = intent.getBooleanExtra(
                DepartmentSelectExtraKeys.SELECT_EXTR_KEY_SHOW_MULTI_SELECT_BANNER,
                mSelecParams.mShowMultiSelectBanner);
        mSelecParams.mMultiSelect = intent.getBooleanExtra(
                DepartmentSelectExtraKeys.SELECT_EXTR_KEY_MULTI_SELECT, true);
        mSelecParams.mSelectTitle = intent
                .getStringExtra(DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_TITLE);
        mConversationId = intent.getLongExtra(
                DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_CONVERSATION_ID, -1);

        mSelecParams.mConvId = mConversationId;
        mSelecParams.mItemFilterType = intent.getIntExtra(
                DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_ITEM_FILTER_TYPE,
                0);
        mSelecParams.mInterruptMultiPstn = intent
                .getBooleanExtra(
                        DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_INTERRUPT_MULTI_PSTN,
                        mSelecParams.mInterruptMultiPstn);
        mSelecParams.mSelectFixedItems = parseIntent(intent,
                DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_FIXED_ITEMS);
        // getLongArrayExtra gives null for a missing key, so the hasExtra check keeps the existing
        // default instead of overwriting it.
        if (intent.hasExtra(DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_FIXED_ITEM_IDS)) {
            mSelecParams.mSelectFixedItemIds = intent
                    .getLongArrayExtra(DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_FIXED_ITEM_IDS);
        }
        mSelecParams.mMaxSelectCount = intent.getIntExtra(
                DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_MAX_SELECT_COUNT,
                mSelecParams.mMaxSelectCount);
        mSelecParams.mMaxSelectExceedLimitText = intent
                .getStringExtra(DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_MAX_SELECT_EXCEED_LIMIT_TEXT);
        // When this cached department is non-null, initView opens it along with its parent chain
        // instead of a single root screen.
        mSelecParams.mInitDepartment = Department.getCacheDepartment();
        // mSelectedItems stays as the intent gave it and seeds each fragment opened later, while
        // mSelectedList is a separate list that changes as the user picks.
        mSelecParams.mSelectedItems =
                parseIntent(intent, DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_SELECT_INIT_DATA);
        if (mSelecParams.mSelectedItems != null) {
            mSelectedList.addAll(mSelecParams.mSelectedItems);
        }
    }

    /**
     * Returns null when the extra is missing or unreadable, but returns an empty list when an
     * array is present without ContactItems. For example, an array of a ContactItem and some other
     * Parcelable yields a one-item list.
     */
    static List<ContactItem> parseIntent(Intent intent, String key) {
        Parcelable[] parcelables = null;
        try {
            parcelables = intent.getParcelableArrayExtra(key);
        } catch (Exception e) {
            // unreadable extras are treated as absent
        }
        if (parcelables == null) {
            return null;
        }
        List<ContactItem> list = new ArrayList<ContactItem>();
        for (Parcelable parcelable : parcelables) {
            if (parcelable instanceof ContactItem) {
                list.add((ContactItem) parcelable);
            }
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentUtil.addBackStackTopResumeDispatcher(this);
    }

    @Override
    public void onDestroy() {
        setResultCanceled();
        super.onDestroy();
    }

    @Override
    public boolean shouldInterruptBringMultiPstnActivityToFront() {

        ComponentName cn = getCallingActivity();
        if (cn != null && MultiPstnOutCallActivity.class.getName().equals(cn.getClassName())) {
            return true;
        }

        if (mSelecParams.mInterruptMultiPstn) {
            return true;
        }

        return super.shouldInterruptBringMultiPstnActivityToFront();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.department_select_list_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mMultiSelectView = (MultiDepartmentSelectItemView) findViewById(R.id.multi_select_view);
        mRootVew = (KeyboardListenerRelativeLayout) findViewById(com.tenpay.R.id.root_view);
    }

    @Override
    public void initView() {
        super.initView();

        if (mSelecParams.mInitDepartment != null) {
            navToDepartment(mSelecParams.mInitDepartment);
        } else {
            DepartmentSelectFragment fragment = getFragment();
            fragment.setFragmentContainner(R.id.select_list_fragment_container);

            fragment.setOnSelectChangeCallBack(this);
            fragment.setSelectParams(mSelecParams);

            fragment.setFixedSelectedList(null, mSelecParams.mSelectFixedItemIds);

            addFragment(fragment, R.id.select_list_fragment_container);
        }

        mMultiSelectView.setMultiSelectCallback(this);
        mMultiSelectView.setSelectSence(mSelecParams.mSelectSence);
        // The banner is seeded with the initial selection before refreshView decides whether to
        // show it.
        mMultiSelectView.addContactList(mSelectedList);
        // Scene 109 only changes the confirm button's background.
        if (mSelecParams.mSelectSence == 109) {
            mMultiSelectView.setConfirmBtnBg(R.drawable.red_button_background);
        }

        mRootVew.setOnKeyboardStateChangedListener(this);
        refreshView();
    }

    /**
     * Reads the scene but returns a plain new fragment for every value.
     */
    private DepartmentSelectFragment getFragment() {

        int selectSence = mSelecParams.mSelectSence;
        DepartmentSelectFragment fragment = new DepartmentSelectFragment();

        return fragment;
    }

    private void navToDepartment(Department d) {
        // Opens fragments only once the parent-chain callback arrives; a nonzero result opens just
        // the target department.
        DepartmentManager.getInstance().GetParentDepartmentsChain(d, new IGetParentDepartmentsChainCallback() {

            @Override
            public void onResult(int result, Department[] departmentArray) {
                if (result != 0) {
                    openDepartment(d);
                    return;
                }
                // open the parent chain from the root down, then the department itself
                try {
                    if (departmentArray != null) {
                        // The chain is walked from its last entry to its first, so each
                        // openDepartment call stacks one screen above the previous. With two
                        // parents, index 1, then index 0, then d are opened, leaving d on top.
                        for (int i = departmentArray.length - 1; i >= 0; i--) {
                            final Department parentDepartment = departmentArray[i];
                            if (parentDepartment != null) {
                                openDepartment(parentDepartment);
                            }
                        }
                    }
                } finally {
                    // Placed in finally so the target department still opens if opening a parent
                    // throws.
                    openDepartment(d);
                }

            }
        });
    }

    /**
     * Builds a fresh fragment per department with the shared params and the intent's initial
     * selection, not the current mSelectedList. It is added with the back-stack flag, so Back
     * returns to the previous department.
     */
    private void openDepartment(Department dept) {
        DepartmentSelectFragment fragment = new DepartmentSelectFragment();
        fragment.setFragmentContainner(R.id.select_list_fragment_container);

        fragment.setOnSelectChangeCallBack(this);
        fragment.setSelectParams(mSelecParams);

        fragment.setFixedSelectedList(null, mSelecParams.mSelectFixedItemIds);
        fragment.setInitSelectedList(mSelecParams.mSelectedItems);
        fragment.setDept(dept);

        addFragment(fragment, R.id.select_list_fragment_container, true, common_slide_out_anims);
    }

    
    /**
     * Matching uses the equalsNumber rule, so scene 104 in multi-select mode compares items
     * differently from the other scenes.
     */
    public boolean isContactItemSelected(ContactItem item) {
        if (item == null) {
            return false;
        }

        return ContactItem.contains(mSelectedList, item, equalsNumber());
    }

    /**
     * True only for scene 104 with multi-select on. It selects the matching rule for contains and
     * remove, and makes transferSelectedContact read the banner's list.
     */
    private boolean equalsNumber() {
        return mSelecParams.mSelectSence == 104
                && mSelecParams.mMultiSelect;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes the activity's
     * selection.
     */
    public List<ContactItem> getSelectContactList() {
        return mSelectedList;
    }

    @Override
    public void updateData() {
        super.updateData();
    }

    @Override
    public void onKeyboardStateChanged(int state) {

    }

    @Override
    public void refreshView() {
        super.refreshView();

        updateMultiSelectViewShow();
    }

    /**
     * The banner shows only when multi-select and the banner option are both on and at least one
     * item is selected.
     */
    private void updateMultiSelectViewShow() {

        if (!mSelecParams.mMultiSelect || !mSelecParams.mShowMultiSelectBanner
                || mSelectedList.size() <= 0) {

            mMultiSelectView.setVisibility(View.GONE);
        } else {
            mMultiSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In multi-select mode the banner is updated first, then mSelectedList, then the banner's
     * visibility. In single-select mode the select flag is ignored: the list is cleared, the item
     * is added and the flow ends at once.
     */
    private void handleContactItemSelectChange(ContactItem item, boolean select,
            boolean autoJump) {
        if (mSelecParams.mMultiSelect) {

            if (mMultiSelectView != null) {
                if (select) {
                    mMultiSelectView.addContact(item, autoJump);
                } else {
                    mMultiSelectView.removeContact(item);
                }
            }

            updateItemSelect(item, select);
            if (mMultiSelectView != null) {
                updateMultiSelectViewShow();
            }
        } else {
            mSelectedList.clear();

            updateItemSelect(item, true);

            checkAndTransferContact();
        }
    }

    @Override
    public void onFragmentSelectChange(DepartmentSelectFragment fragment, ContactItem item,
            boolean select) {
        // Single clicks pass autoJump as true to the banner.
        handleContactItemSelectChange(item, select, true);

    }

    @Override
    public void onFragmentBatchSelectChange(DepartmentSelectFragment fragment,
            List<ContactItem> list, boolean select) {
        // Items are applied one by one to mSelectedList, and then the whole list goes to the
        // banner in a single call.
        Iterator<ContactItem> it = list.iterator();

        while (it.hasNext()) {
            ContactItem tmpItem = it.next();
            updateItemSelect(tmpItem, select);
        }

        updateMultiSelectViewShow();
        if (select) {
            mMultiSelectView.addContactList(list);
        } else {
            mMultiSelectView.removeContactList(list);
        }
    }

    /**
     * When a confirm dialog is shown, the transfer waits for the dialog's positive button instead
     * of running here.
     */
    private void checkAndTransferContact() {
        if (checkAndShowDialogTips()) {
            return;
        }

        transferSelectedContact();
    }

    private void transferSelectedContact() {
        // Scene 114 needs a network connection; without one, a notice appears and the activity
        // stays open with its selection kept.
        if (mSelecParams.mSelectSence == 114
                && !NetworkUtil.isNetworkConnected()) {

            WwLog.w(TAG, "transferSelectedContact true: no network");
            DialogUtil.showCommonDialog(this, null,
                    WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            return;
        }

        // In the equalsNumber case the banner's list is the result; if reading it throws,
        // mSelectedList is used instead.
        if (equalsNumber()) {
            try {
                List<ContactItem> list = mMultiSelectView.getSelectedList();

                setSelectResult(list.toArray(new ContactItem[list.size()]));
            } catch (Exception e) {

                setSelectResult(mSelectedList.toArray(new ContactItem[mSelectedList.size()]));

            }

        } else {
            setSelectResult(mSelectedList.toArray(new ContactItem[mSelectedList.size()]));
        }
        // finish calls setResultCanceled, but mSetResult is already true, so the result just set
        // is kept.
        finish();
    }

    public void updateItemSelect(ContactItem contact, boolean select) {
        if ((contact == null || mSelectedList == null)) {
            return;
        }

        if (select) {

            // A result of -2 leaves the list unchanged. An index in range replaces the item in
            // place: with [a,b,c] and index 1, adding b2 gives [a,b2,b,c], and removing index 2
            // leaves [a,b2,c]. Any other index appends the item unless an equal one is already
            // present.
            int index = MultiDepartmentSelectItemView.indexOfItem(
                    mSelecParams.mSelectSence, mSelectedList, contact);
            if (index == -2) {
                return;
            } else if (index >= 0 && index < mSelectedList.size()) {
                mSelectedList.add(index, contact);
                mSelectedList.remove(index + 1);
            } else {
                if (!mSelectedList.contains(contact)) {
                    mSelectedList.add(contact);
                }
            }
        } else {
            // Removal uses the same matching rule as isContactItemSelected.
            ContactItem.remove(mSelectedList, contact, equalsNumber());
        }

    }

    @Override
    public void onMultiSelectViewItemRemoved(ContactItem contact) {
        updateItemSelect(contact, false);

        updateMultiSelectViewShow();

        FragmentManager fm = getSupportFragmentManager();
        int fragmentCount = fm.getBackStackEntryCount();
        for (int i = 0; i < fragmentCount; i++) {

            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(i);
            Fragment f = this.getSupportFragmentManager().findFragmentByTag(
                    backEntry.getName());

            if (f instanceof DepartmentSelectFragment) {
                ((DepartmentSelectFragment) f).mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMultiViewSelectedDone() {

        checkAndTransferContact();
    }

    /**
     * Uses the caller's title when it is non-empty, otherwise a default string.
     */
    private String getMessageConfirmTipsTitle() {

        CharSequence tips = getIntent().getCharSequenceExtra(
                DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_TIPS_TITLE);
        if (TextUtils.isEmpty(tips)) {
            return WwUtil.getString(R.string.message_forward_confirm_title);
        } else {
            return tips.toString();
        }
    }

    /**
     * Returns null for an empty selection, which skips the dialog. With several items, at most the
     * first four names are joined by a pause mark, with no separator before the first one, and a
     * suffix is added when more remain. For six items, names one to four appear and then the
     * suffix. A single item gives its name alone.
     */
    private String getMessageConfirmTips() {

        CharSequence tips = getIntent()
                .getCharSequenceExtra(DepartmentSelectActivity.DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_TIPS);
        if (!TextUtils.isEmpty(tips)) {
            return tips.toString();
        }

        if (mSelectedList.size() <= 0) {
            return null;
        }

        StringBuilder strBuilder = new StringBuilder(20);
        if (mSelectedList.size() > 1) {
            String flag = "";
            int i = 0;
            for (; i < 4 && i < mSelectedList.size(); i++) {
                ContactItem item = mSelectedList.get(i);
                strBuilder.append(flag);
                flag = WwUtil.getString(R.string.common_pause_mark);
                strBuilder.append(item.getContactListMainText());

            }

            if (mSelectedList.size() > i) {
                strBuilder.append("等");
            }

        } else {
            strBuilder.append(mSelectedList.get(0).getContactListMainText());
        }

        return strBuilder.toString();
    }

    /**
     * Returns false when there is no message, so the caller transfers at once. Only the positive
     * button transfers; any other button leaves the activity open.
     */
    private boolean checkAndShowMsgForwardConfirm() {
        String msg = getMessageConfirmTips();
        if (msg == null) {
            return false;
        }

        DialogInterface.OnClickListener confirmLisener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                WwLog.d("aa", "ddd");
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    transferSelectedContact();
                }
            }
        };

        DialogUtil
                .showCommonDialog(this, getMessageConfirmTipsTitle(),
                        msg, 3,
                        WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.common_cancel), confirmLisener);

        return true;
    }

    /**
     * mActivityRequestCode comes from the base class; launching with request code 2008 turns on
     * the check even without a confirm type.
     */
    private boolean shouldShowConfirm() {
        return getIntent().getIntExtra(
                DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_CONFIRM_TYPE, -1) > 0
                || mActivityRequestCode == REQUEST_SELECT_CONTACT_FOR_CONVERSATION_FARWARD;
    }

    /**
     * A dialog can come only from confirm type 1. For example, request code 2008 with no confirm
     * type passes shouldShowConfirm, but the switch then sees -1, returns false, and the transfer
     * runs directly.
     */
    private boolean checkAndShowDialogTips() {
        boolean result = false;
        if (shouldShowConfirm()) {

            switch (getIntent()
                    .getIntExtra(DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_CONFIRM_TYPE, -1)) {

                case SelectConfirmType.SELECT_CONFIRM_TYPE_MESSAGE_FORWARD:
                    result = checkAndShowMsgForwardConfirm();
                    break;
                case SelectConfirmType.SELECT_CONFIRM_TYPE_MESSAGE_COLLECT:
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    @Override
    public void finish() {
        setResultCanceled();

        super.finish();
    }

    /**
     * The launching intent is reused, so the caller's own extras come back alongside the
     * selection. The pending callback, if any, is told the selection too.
     */
    private void setSelectResult(ContactItem[] selList) {

        // Without this guard, a second call could replace the result and run the pending callback
        // twice.
        if (mSetResult) {
            WwLog.w(TAG, "setSelectResult ignored");
            return;
        }

        WwLog.w(TAG, "setSelectResult");

        // A fresh intent is used when there is no launching intent, so setResult always gets an
        // intent.
        Intent sourceIntent = getIntent();
        if (sourceIntent == null) {
            sourceIntent = new Intent();
        }

        sourceIntent
                .putExtra(DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_SELECT_RESULT, selList);
        setResult(RESULT_OK, sourceIntent);

        IIntentCallback pendingIntentCallback = PendingMethod.obtainPendingCallback(
                sourceIntent,
                DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_ON_SELECT_RESULT);

        if (pendingIntentCallback != null) {
            pendingIntentCallback.onCallback(this, selList);
        }
        mSetResult = true;
    }

    /**
     * setResult is called only when the caller sent saved data, and in that case the bundle is
     * returned with RESULT_CANCELED. Otherwise the activity keeps whatever result it already had.
     * The pending callback, if present, receives null.
     */
    private void setResultCanceled() {

        if (mSetResult) {
            WwLog.w(TAG, "setResultCanceled ignored");
            return;
        }
        WwLog.w(TAG, "setResultCanceled");

        Intent sourceIntent = getIntent();

        if (sourceIntent != null
                && sourceIntent
                        .hasExtra(DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_KEY_SAVED_DATA)) {
            Intent retIntent = new Intent();
            retIntent
                    .putExtra(
                            DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_KEY_SAVED_DATA,
                            sourceIntent
                                    .getBundleExtra(DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_KEY_SAVED_DATA));

            setResult(RESULT_CANCELED, retIntent);
        }

        IIntentCallback pendingIntentCallback = PendingMethod.obtainPendingCallback(
                sourceIntent,
                DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_ON_SELECT_RESULT);

        if (pendingIntentCallback != null) {
            pendingIntentCallback.onCallback(this, null);
        }

        mSetResult = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_SELECT_CONTACT_FOR_CONVERSATION_FARWARD
                && resultCode == RESULT_OK) {
            ContactItem[] resultItems = SelectFactory
                    .getSelectedResultFromIntent(data);
            setSelectResult(resultItems);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Updates the top-bar count on each back-stack DepartmentSelectFragment, found by its entry
     * name.
     */
    @Override
    public void onMultiSelectCountChanged(int selectedCount) {
        FragmentManager fm = getSupportFragmentManager();
        int fragmentCount = fm.getBackStackEntryCount();
        for (int i = 0; i < fragmentCount; i++) {

            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(i);
            Fragment f = this.getSupportFragmentManager().findFragmentByTag(
                    backEntry.getName());

            if (f instanceof DepartmentSelectFragment) {
                ((DepartmentSelectFragment) f).updateTopBarCount();
            }
        }
    }

    @Override
    public void onRequestBackStackClear() {

        // mOnDestroy comes from the base class; once the activity is being destroyed, finish is
        // not called again.
        if (mOnDestroy) {
            return;
        }
        finish();
    }
}
