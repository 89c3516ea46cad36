/*
 * Activity that hosts a chooser list fragment together with a bottom bar, and owns the selection
 * for the whole screen. Parameters and a result callback arrive through the intent. The activity
 * implements ICommonChooseItemStateCallback, so any adapter whose context is this activity reads
 * and writes selection here. A change flows as follows: mSelectedList is updated first, then the
 * bottom bar (style 1 is a text action bar, style 0 is the multi-select view), then every fragment
 * on the back stack is refreshed. Completion passes mSelectedList to the callback, which decides
 * whether the activity stays open. In single-select mode, choosing an item completes at once.
 */
package com.tencent.wework.choosecontact.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltevio.wxwork.R;
import com.tencent.wework.choosecontact.api.CommonChooseParams;
import com.tencent.wework.choosecontact.api.IBottomMultiSelectView;
import com.tencent.wework.choosecontact.api.ICommonChooseCallback;
import com.tencent.wework.choosecontact.api.ICommonChooseItemData;
import com.tencent.wework.choosecontact.api.IMultiSelectCallback;
import com.tencent.wework.choosecontact.api.IOnInterruptItemClickListener;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SwipeBackAttribute(32)
public class CommonChooseListActivity extends SuperActivity implements View.OnClickListener, ICommonChooseItemStateCallback<ICommonChooseItemData> {
    public interface IntentData {
        /**
         * Keys shared by obtainIntent, which writes the extras, and initData, which reads them
         * back.
         */
        String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";
        String EXTRA_KEY_INTENT_CALLBACK = "extra_key_intent_callback";
    }

    private static final String TAG = "CommonChooseListActivity";
    private IBottomMultiSelectView<ICommonChooseItemData> mMultiSelectView = null;
    private TextView mBottomActionBarView = null;
    private View mRootVew = null;

    private CommonChooseLIstSuperFragment mCurFragment = null;

    private CommonChooseParams mSelectParams = new CommonChooseParams();
    /**
     * May be null when no callback was passed; each use in this class checks for null first.
     */
    public ICommonChooseCallback mCommonSelectCallback = null;

    /**
     * The ordered list that defines the selection for the screen, compared by equals. mSelectedSet
     * mirrors union ids in the add and remove paths of handleItemSelected and is cleared in
     * single-select mode.
     */
    private List<ICommonChooseItemData> mSelectedList = new ArrayList<>();
    private Set<Long> mSelectedSet = new HashSet<>();

    /**
     * The callback is wrapped with IntentFactory.build before being stored, and the extra is
     * written only when a callback is given.
     */
    public static Intent obtainIntent(Context context, CommonChooseParams selectParams, ICommonChooseCallback selectCallback) {
        Intent intent = new Intent(context, CommonChooseListActivity.class);
        intent.putExtra(IntentData.EXTRA_KEY_INTENT_DATA_PARAMS, selectParams);
        if (selectCallback != null) {
            intent.putExtra(IntentData.EXTRA_KEY_INTENT_CALLBACK, IntentFactory.build(selectCallback));
        }
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.common_contact_choose_list_activity_layout);
        setOnBackStackResumeEnabled();
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        if (getIntent() != null) {
            // The parcelable extra may be absent, so a null result is replaced with default params
            // just below.
            mSelectParams = (CommonChooseParams) getIntent().getParcelableExtra(IntentData.EXTRA_KEY_INTENT_DATA_PARAMS);
            mCommonSelectCallback = (ICommonChooseCallback) PendingMethod.obtainPendingCallback(getIntent(), IntentData.EXTRA_KEY_INTENT_CALLBACK);
        }
        if (mSelectParams == null) {
            mSelectParams = new CommonChooseParams();
        }

        // Value 1 slides in from the bottom and value 2 fades in; any other value keeps the
        // default transition. finish() plays the matching exit animation.
        if (mSelectParams.mPageEnterAnimation == 1) {
            overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.common_slide_bottom_out);
        } else if (mSelectParams.mPageEnterAnimation == 2) {
            overridePendingTransition(R.anim.anim_alpha_in, R.anim.persistent);
        }
    }

    @Override
    public void finish() {
        // The exit transition is overridden after super.finish() so it applies to this activity's
        // closing animation.
        super.finish();
        if (mSelectParams.mPageEnterAnimation == 1) {
            overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
        } else if (mSelectParams.mPageEnterAnimation == 2) {
            overridePendingTransition(R.anim.persistent, R.anim.anim_alpha_out);
        }
    }

    @Override
    public void bindView() {
        super.bindView();
        getWindow().setBackgroundDrawable(null);
        mMultiSelectView = (IBottomMultiSelectView<ICommonChooseItemData>) findViewById(R.id.invite_multi_select_view);
        mBottomActionBarView = (TextView) findViewById(R.id.bottom_action_bar);
        mRootVew = findViewById(com.tenpay.R.id.root_view);
    }

    @Override
    public void initView() {
        super.initView();
        initInnerFragment();
        initMultiSelectView();
        initActionBarView();
    }

    private void initInnerFragment() {
        // The fragment is fully configured (container, callback, params, starting folder) before
        // addFragment, so it can read its setup from the start.
        CommonChooseLIstSuperFragment fragment = newFragment();
        fragment.setFragmentContainner(R.id.select_list_fragment_container);
        fragment.setCommonSelectCallback(mCommonSelectCallback);
        fragment.setSelectParams(mSelectParams);

        if (mCommonSelectCallback != null) {
            fragment.setCurrentFolder(mCommonSelectCallback.getInitFolder());
        }

        addFragment(fragment, R.id.select_list_fragment_container);
        mCurFragment = fragment;
    }

    /**
     * Refreshes every fragment on the back stack, not only the top one, so list pages underneath
     * also show the current selection when the user goes back. Fragments are looked up by using
     * each entry's name as the fragment tag.
     */
    private void refreshTopFragment() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(i);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(entry.getName());
            if (fragment instanceof CommonChooseLIstSuperFragment) {
                ((CommonChooseLIstSuperFragment) fragment).refreshFragment();
            }
        }
    }

    private void initActionBarView() {
        if (mBottomActionBarView == null) {
            return;
        }
        if (mSelectParams.bottomActionBarTextNormal > 0) {
            mBottomActionBarView.setText(mSelectParams.bottomActionBarTextNormal);
        }
        mBottomActionBarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBottomActionBarView) {
            checkAndTransferContact();
        }
    }

    private void initMultiSelectView() {
        mMultiSelectView.setConfirmBtnText(mSelectParams.confirmBtnTextNormal, mSelectParams.confirmBtnTextWithCount);
        mMultiSelectView.setMaxCountLimit(0);

        mMultiSelectView.setMultiSelectCallback(mMultiSelectCallback);
        // Returning false means no click on a bottom-bar item is ever blocked.
        mMultiSelectView.setOnInterruptItemClickListener(new IOnInterruptItemClickListener<ICommonChooseItemData>() {
            @Override
            public boolean shouldInterruptItemClick(ICommonChooseItemData item) {
                return false;
            }
        });

        // Seeds the bottom view with whatever mSelectedList holds at this point.
        mMultiSelectView.addContactList(mSelectedList);
        mMultiSelectView.setConfirmBtnAlwaysEnable(mSelectParams.isConfirmBtnAlwaysEnabled);
    }

    /**
     * Subclasses override this to host a different fragment type.
     */
    protected CommonChooseLIstSuperFragment newFragment() {
        return new CommonChooseListFragment();
    }

    //*************** implements ICommonChooseItemStateCallback ***************
    public boolean isContactItemSelected(ICommonChooseItemData chooseItemData) {
        // A value of 1 hands the decision to the callback, so that selection can take department
        // children into account; without a callback nothing reads as selected. Otherwise
        // membership is a plain equals check against mSelectedList.
        if (mSelectParams.isSelectDepartmentChildren == 1) {
            if (mCommonSelectCallback != null) {
                return mCommonSelectCallback.isItemSelected(chooseItemData, mSelectedList);
            }
            return false;
        } else {
            if (WwUtil.getSize(mSelectedList) <= 0) {
                return false;
            }
            return mSelectedList.contains(chooseItemData);
        }
    }

    public void itemSelectStateChanged(ICommonChooseItemData data, boolean isSelected) {
        handleContactItemSelectChange(data, isSelected, true);
    }

    public void itemsSelectStateBatchChanged(List<ICommonChooseItemData> itemList, boolean isSelected) {
        // Null or empty batches are ignored, so no bar update or refresh happens for them.
        if (itemList == null || itemList.size() <= 0 || mSelectedList == null) {
            return;
        }
        handleContactItemBatchSelectChanged(itemList, isSelected);
    }

    public List<ICommonChooseItemData> getSelectedList() {
        // Returns the live list, not a copy, so a caller that modifies it changes the screen's
        // selection directly.
        return mSelectedList;
    }

    public boolean isContactItemDisabled(ICommonChooseItemData data) {
        if (mCommonSelectCallback != null) {
            return mCommonSelectCallback.isItemDisabled(this, data, mSelectedList);
        }
        return false;
    }

    public int getSelectIconDisableState(ICommonChooseItemData data) {
        if (mCommonSelectCallback != null) {
            return mCommonSelectCallback.getSelectIconDisableState(this, data, mSelectedList);
        }
        // 0 is neither 1 nor -1, so the adapter falls back to the item's own select-icon flag.
        return 0;
    }

    //*************** 选中状态 handle ***************

    private void updateSelectedSet(ICommonChooseItemData data, boolean isSelected) {
        if (data == null) {
            return;
        }
        if (isSelected) {
            mSelectedSet.add(data.getUnionId());
        } else {
            mSelectedSet.remove(data.getUnionId());
        }
    }

    /**
     * In single mode the list shrinks to at most this one item, and a deselect empties it. In
     * multi mode the bottom view's indexOfItem decides what happens. -2 aborts. A negative or
     * out-of-range position, including the -100 used when there is no view, appends the item if it
     * is absent. Any other position replaces the element there: with [a,b,c] and position 1 for
     * b2, the add gives [a,b2,b,c] and removing index 2 gives [a,b2,c].
     */
    private void handleItemSelected(ICommonChooseItemData contact, boolean isSelected) {
        if (contact == null || mSelectedList == null) {
            return;
        }
        if (!mSelectParams.isMultiSelectMode) {
            mSelectedList.clear();
            if (isSelected) {
                mSelectedList.add(contact);
            }
        } else {
            if (isSelected) {
                int position = -100;
                if (mMultiSelectView != null) {
                    position = mMultiSelectView.indexOfItem(0, mSelectedList, contact);
                }
                if (position == -2) {
                    return;
                }
                if (position < 0 || (position >= mSelectedList.size())) {
                    if (!mSelectedList.contains(contact)) {
                        mSelectedList.add(contact);
                        updateSelectedSet(contact, true);
                    }
                } else {
                    mSelectedList.add(position, contact);
                    mSelectedList.remove(position + 1);
                }
            } else {
                mSelectedList.remove(contact);
                updateSelectedSet(contact, false);
            }
        }
    }

    private void handleContactItemSelectChange(ICommonChooseItemData contact, boolean isSelected, boolean isSmoothScroll) {
        // In multi mode only the bar matching bottomBarStyle is updated. Style 0 also keeps the
        // multi-select view in sync, adding the item only if the view does not already hold it.
        if (mSelectParams.isMultiSelectMode) {
            handleItemSelected(contact, isSelected);
            if (mSelectParams.bottomBarStyle == 1) {
                updateBottomActionBarState();
            } else if (mSelectParams.bottomBarStyle == 0) {
                if (mMultiSelectView != null) {
                    if (isSelected) {
                        if (!mMultiSelectView.containsItem(contact)) {
                            mMultiSelectView.addContact(contact, isSmoothScroll);
                        }
                    } else {
                        mMultiSelectView.removeContact(contact);
                    }
                    updateBottomSelectedViewState();
                }
            }
        } else {
            // In single mode any click, even one reporting a deselect, clears the selection,
            // selects this item and completes immediately. refreshTopFragment below still runs
            // afterwards.
            mSelectedList.clear();
            mSelectedSet.clear();
            handleItemSelected(contact, true);
            checkAndTransferContact();
        }
        refreshTopFragment();
    }

    /**
     * Applies each item in turn, then updates the bar once. Unlike the single-item path, the
     * multi-select view receives the whole batch whatever the bar style.
     */
    private void handleContactItemBatchSelectChanged(List<ICommonChooseItemData> itemList, boolean isSelected) {
        if (WwUtil.getSize(itemList) <= 0) {
            return;
        }
        for (ICommonChooseItemData data : itemList) {
            handleItemSelected(data, isSelected);
        }
        if (mSelectParams.bottomBarStyle == 1) {
            updateBottomActionBarState();
        } else if (mSelectParams.bottomBarStyle == 0) {
            updateBottomSelectedViewState();
        }
        if (isSelected) {
            mMultiSelectView.addContactList(itemList);
        } else {
            mMultiSelectView.removeContactList(itemList);
        }
        refreshTopFragment();
    }

    private void checkAndTransferContact() {
        handleSelectDone(mSelectedList);
    }

    /**
     * If the callback returns true the activity stays open. False, or having no callback, finishes
     * it. The checkbox state of the multi-select view is passed along with the list.
     */
    private void handleSelectDone(List<ICommonChooseItemData> selectedList) {
        boolean result = false;
        if (mCommonSelectCallback != null) {
            boolean isCheckBoxSelect = false;
            if (mMultiSelectView != null) {
                isCheckBoxSelect = mMultiSelectView.isCheckBoxSelected();
            }
            result = mCommonSelectCallback.onSelectReulst(this, false, isCheckBoxSelect, selectedList);
        }
        if (!result) {
            finish();
        }
    }

    /**
     * Listens to the bottom multi-select view, so that removals and the done button there feed
     * back into this activity's selection.
     */
    IMultiSelectCallback mMultiSelectCallback = new IMultiSelectCallback<ICommonChooseItemData>() {

        @Override
        public void onMultiSelectViewItemRemoved(ICommonChooseItemData item) {
            // A removal in the bottom view follows the same path as a deselect in the list, then
            // the callback is told which item was removed.
            handleItemSelected(item, false);
            if (mSelectParams.bottomBarStyle == 1) {
                updateBottomActionBarState();
            } else if (mSelectParams.bottomBarStyle == 0) {
                updateBottomSelectedViewState();
            }
            refreshTopFragment();
            if(mCommonSelectCallback != null) {
                mCommonSelectCallback.onMultiSelectViewItemRemoved(item);
            }
        }

        @Override
        public void onMultiViewSelectedDone() {
            Log.d(TAG, "onMultiViewSelectedDone()", hasDone);

            // hasDone is a debounce: a second done tap within 1000 ms of the first is ignored. The
            // flag is reset on the main thread after that delay.
            if (hasDone) {
                return;
            }
            hasDone = true;
            checkAndTransferContact();

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    hasDone = false;
                }
            }, 1000);
        }

        @Override
        public void onMultiSelectCountChanged(int count) {
        }
    };

    private boolean hasDone = false;

    /**
     * multiSelectViewState 2 always hides the view and 1 always shows it. Any other value shows it
     * only while at least one item is selected.
     */
    private void updateBottomSelectedViewState() {
        if (mMultiSelectView == null) {
            return;
        }
        if (mSelectParams.multiSelectViewState == 2) {
            mMultiSelectView.setVisibility(View.GONE);
        } else if (mSelectParams.multiSelectViewState == 1) {
            mMultiSelectView.setVisibility(View.VISIBLE);
        } else {
            if (WwUtil.getSize(mSelectedList) > 0) {
                mMultiSelectView.setVisibility(View.VISIBLE);
            } else {
                mMultiSelectView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same visibility rules as the multi-select view. When the text tracks the
     * selection, the count comes from the callback if there is one, else from the list size. For
     * example, with 3 selected and no callback, bottomActionBarTextNormal is formatted with 3. A
     * zero count or no normal text falls back to the text without a count, or hides the bar if
     * that text is also unset.
     */
    private void updateBottomActionBarState() {
        if (mBottomActionBarView == null) {
            return;
        }
        if (mSelectParams.multiSelectViewState == 2) {
            mBottomActionBarView.setVisibility(View.GONE);
        } else if (mSelectParams.multiSelectViewState == 1) {
            mBottomActionBarView.setVisibility(View.VISIBLE);
            // If the text does not track the selection, the label set in initActionBarView is left
            // as it is.
            if (mSelectParams.actionBarTxtChangeWithSelectedItem) {
                int batchShowCount = WwUtil.getSize(mSelectedList);
                if (mCommonSelectCallback != null) {
                    batchShowCount = mCommonSelectCallback.getBottomActionBarShowCount(mSelectedList);
                }
                if (batchShowCount > 0 && mSelectParams.bottomActionBarTextNormal > 0) {
                    mBottomActionBarView.setText(WwUtil.getString(mSelectParams.bottomActionBarTextNormal, batchShowCount));
                } else {
                    if (mSelectParams.bottomActionBarTextWithoutCount > 0) {
                        mBottomActionBarView.setText(WwUtil.getString(mSelectParams.bottomActionBarTextWithoutCount));
                    } else {
                        mBottomActionBarView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (WwUtil.getSize(mSelectedList) > 0) {
                mBottomActionBarView.setVisibility(View.VISIBLE);
                if (mSelectParams.actionBarTxtChangeWithSelectedItem) {
                    int batchShowCount = WwUtil.getSize(mSelectedList);
                    if (mCommonSelectCallback != null) {
                        batchShowCount = mCommonSelectCallback.getBottomActionBarShowCount(mSelectedList);
                    }
                    if (batchShowCount > 0 && mSelectParams.bottomActionBarTextNormal > 0) {
                        mBottomActionBarView.setText(WwUtil.getString(mSelectParams.bottomActionBarTextNormal, batchShowCount));
                    } else {
                        if (mSelectParams.bottomActionBarTextWithoutCount > 0) {
                            mBottomActionBarView.setText(WwUtil.getString(mSelectParams.bottomActionBarTextWithoutCount));
                        } else {
                            mBottomActionBarView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                mBottomActionBarView.setVisibility(View.GONE);
            }
        }
    }
}
