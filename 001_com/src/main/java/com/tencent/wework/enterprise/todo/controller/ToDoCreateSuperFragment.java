/*
 * Base fragment for to-do creation screens. Subclasses supply the layout id and override the empty
 * hooks, while this class binds the content edit box, owns a date/time picker and launches a
 * contact picker for cc users. initView wires the text watcher and builds the picker, so bindView
 * must already have found the edit text. Text changes, picked or cleared reminder times and user
 * selections reach subclasses through afterContentTextChanged, onCreateRemind and onUserSelected.
 * The soft keyboard is hidden on every pause.
 */
package com.tencent.wework.enterprise.todo.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.wework.common.controller.base.PopupFrame;
import com.tencent.wework.common.controller.DatePickerHelper;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.CommonSelectFragment;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.controller.SelectFactoryConstant;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.todo.calendar.views.CalendarEditText;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class ToDoCreateSuperFragment extends SuperFragment implements View.OnClickListener {
    protected CalendarEditText mContentEditText;
    /**
     * Holds the currently selected users; its list preselects the contact picker and is replaced
     * after each non-cancelled selection.
     */
    protected final ToDoSelectUserHelper mSelectUserHelper = new ToDoSelectUserHelper();
    /**
     * Null until initClockTimepicker runs from initView.
     */
    protected DatePickerHelper mDatePickerHelper = null;
    protected long mConvLocalId = -1;
    protected long mMsgRemoteId = -1;
    /**
     * isPlantTextEmpty reports true while this is null or empty.
     */
    protected String mContent;

    protected abstract int getLayout();

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflating with a null parent means the root's layout_* attributes from XML are not
        // applied.
        return inflater.inflate(getLayout(), null);
    }

    @Override
    public void bindView() {
        super.bindView();
        // The subclass layout must contain content_edit; otherwise initContentEditView throws on a
        // null view.
        mContentEditText = mRootView.findViewById(R.id.content_edit);
    }

    @Override
    public void initView() {
        super.initView();
        initContentEditView();
        initClockTimepicker();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    public void initContentEditView() {
        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Forwards every edit, after it is applied, to the overridable hook.
                ToDoCreateSuperFragment.this.afterContentTextChanged(editable);
            }
        });
    }

    protected void afterContentTextChanged(Editable text) {

    }


    public void initClockTimepicker() {
        mDatePickerHelper = new DatePickerHelper(getActivity(), new  DatePickerViewGroup.DatePickerListener() {
            @Override
            public void onPickConfirm(Calendar calendar) {
                long selectDateTimestamp = calendar.getTimeInMillis();
                onCreateRemind(selectDateTimestamp);
            }

            @Override
            public void onSelectDate(int year, int month, int dayOfMonth, Calendar calendar) {
                // Picking a date only moves the picker to tab index 1; the final time arrives
                // later through onPickConfirm.
                mDatePickerHelper.changeSelectTab(1);
            }

            @Override
            public void onTimeChanged(int hourOfDay, int minute, Calendar calendar) {

            }

            @Override
            public void onPickCancle(Calendar calendar) {

            }
        }, new PopupFrame.ITabClickListener() {
            @Override
            public void onDatePickerTabClicked(int position) {
                // Tab 0 clears the time by reporting 0 and closing the picker; tab 2 confirms the
                // current choice; other tabs do nothing.
                if (position == 0) {
                    //点击去除时间按钮
                    onCreateRemind(0);
                    mDatePickerHelper.dismiss();
                } else if (position == 2) {
                    mDatePickerHelper.doConfirm();
                }
            }
        });
    }


    public boolean isPlantTextEmpty() {
        return StringUtil.isNullOrEmpty(mContent);
    }

    public void onSelectCcUser() {
        startActivity(SelectFactory.obtainIntent(getActivity(), getToDoSelectedParam(), new SelectFactoryConstant.IOnSelectResult() {
            @Override
            public void onSelectReulst(Activity activity, boolean cancel, ContactItem[] datas) {
                // Cancelling keeps the previous selection and skips onUserSelected.
                if (cancel) {
                    return;
                }
                //设置参与人为空
                if (datas == null || datas.length == 0) {
                    mSelectUserHelper.setSelectedUser(new ArrayList<User>());
                } else {
                    ArrayList<User> users = ContactItem.toArray(datas, ContactItem.ContactItemToUser);
                    ArrayList<User> tempList = new ArrayList<>();
                    if (users != null) {
                        for (User user : users) {
                            // Drops the current account, so picking yourself plus two colleagues
                            // stores two users.
                            if (user.getRemoteId() == AccountUtil.getCurrentVid()) continue;
                            tempList.add(user);
                        }
                    }
                    // A null conversion result stores an empty list rather than a null one.
                    if (users == null) {
                        mSelectUserHelper.setSelectedUser(new ArrayList<User>());
                    } else {
                        mSelectUserHelper.setSelectedUser(tempList);
                    }
                }
                // Runs for both empty and non-empty selections, always with the list just stored.
                onUserSelected(mSelectUserHelper.getUserList());
            }
        }));
    }

    public CommonSelectFragment.CommonSelectParams getToDoSelectedParam() {
        return ToDoSelectUserHelper.getParam(mConvLocalId, mSelectUserHelper.getUserList());
    }

    /**
     * 选完人
     */
    protected void onUserSelected(List<User> ccUsers) {

    }

    protected void onEditActionClicked() {

    }

    /**
     * A remindTime of 0 means the user cleared the time from the picker's first tab.
     */
    protected void onCreateRemind(long remindTime) {

    }

    public void showSoftInput() {
        if (mContentEditText != null) {
            WwUtil.showSoftInput(mContentEditText);
        }
    }

    public void hideSoftInput() {
        WwUtil.hideSoftInput(mContentEditText);
        if (mContentEditText != null) {
            mContentEditText.clearFocus();
        }
    }
}
