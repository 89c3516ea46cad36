/*
 * Screen for creating a group meeting. The user types a topic, address and remarks, picks start
 * and end times, and chooses attendees from the conversation passed in through the intent
 * parameter. Start and end are kept as epoch seconds in two int fields. initTime seeds them, and
 * the two picker listeners change them, pushing the end forward when the start passes it. Member
 * choice runs through openSelectForGroupMeeting, which may first load user records, and then
 * startMemberChooseActivity, whose result updates the id list and the all-members flag that
 * postMeeting copies into the request. Title edits toggle the post button, and back or top-bar
 * exits ask for confirmation when the form holds input, unless a swipe-back is in progress.
 */
package com.tencent.wework.meeting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.Log;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.controller.DatePickerHelper;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.swipeback.dynamic.ISwipeBackCallbacks;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.CommonSelectFragment;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.controller.SelectFactoryConstant;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprise.mail.model.CanlenderHelper;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.multitalk.controller.meeting.api.CreateMeetingActivity_Param;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.RTXReplaceProtocol;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新增会议
 */
public class CreateMeetingActivity extends SuperActivity implements
        TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener,
        ISwipeBackCallbacks,
        TopBarView.IOnButtonClickedListener {
    private static final String LOG_TAG = "CreateMeetingActivity";
    private TopBarView mTopBar;
    private EditText mTitle;
    private TextView mStartTime;
    private TextView mStartMonthDay;//  月、日
    private TextView mEndTime; //  时间
    private TextView mEndMonthDay;  // 月、日
    private EditText mAddr;
    private EditText mComments;

    private TextView mMembers;
    private Button mPost;

    private LinearLayout mStartTimeLayout, mEndTimeLayout;
    private LinearLayout mChooseMemberLayout;

    /**
     * Start and end of the meeting as epoch seconds. onClick treats 0 as unset and then opens the
     * picker at the current time.
     */
    private int mStartTimeOrigin, mEndTimeOrigin;
    /**
     * Set when a start, end or member selection is confirmed. formIsClean counts it as unsaved
     * input even when every text field is empty.
     */
    private boolean mHaveChosen;
    /**
     * Recomputed from formIsClean in doBack before it decides whether to show the exit dialog.
     */
    private boolean mCanExitDirectly = true;
    /**
     * True between onSwipeBackStart and onSwipeBackCancel. While it is set, doBack finishes
     * without the confirmation dialog.
     */
    private boolean mIsSwipingToClose = false;
    /**
     * Replaced by a new helper on each tap of a time row, so only the latest picker's listener
     * writes the time fields.
     */
    private DatePickerHelper mDatePickerHelperForTime;

    /**
     * Remote ids of the chosen attendees, rebuilt from scratch on each confirmed selection and
     * copied into the request's vids.
     */
    private List<Long> mSelectedMemberIdList = new ArrayList<>();
    /**
     * Starts true, so the first chooser opens with every other group member preselected.
     * setSelectedMemberText recomputes it, and postMeeting sends it as allmember 1 or 0.
     */
    private boolean mIsSelectedAllMember = true;
    /**
     * Contacts shown as already selected when the chooser opens. It is filled by
     * openSelectForGroupMeeting or by the previous chooser result.
     */
    private ContactItem[] mSelectedContactItems;
    /**
     * Intent parameters parsed in onCreate. Its conversationId picks the group for member
     * selection and member counting.
     */
    private CreateMeetingActivity_Param mParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParam = CreateMeetingActivity_Param.parse(getIntent());
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBar = (TopBarView) findViewById(R.id.meeting_create_topbar);
        mTitle = (EditText) findViewById(R.id.meeting_title);
        mStartTime = (TextView) findViewById(R.id.start_time);
        mStartMonthDay = (TextView) findViewById(R.id.start_month_day);
        mEndTime = (TextView) findViewById(com.tenpay.R.id.end_time);
        mEndMonthDay = (TextView) findViewById(R.id.end_month_day);
        mMembers = (TextView) findViewById(R.id.content_choose_tv);
        mAddr = (EditText) findViewById(R.id.meeting_addr);
        mComments = (EditText) findViewById(R.id.meeting_comment);
        mPost = (Button) findViewById(R.id.post_btn);

        mStartTimeLayout = (LinearLayout) findViewById(R.id.choose_layout_start);
        mEndTimeLayout = (LinearLayout) findViewById(R.id.choose_layout_end);
        mChooseMemberLayout = (LinearLayout) findViewById(R.id.choose_layout_member);

        // Both time rows, the member row and the post button route to onClick, which tells them
        // apart by view id.
        mStartTimeLayout.setOnClickListener(this);
        mEndTimeLayout.setOnClickListener(this);
        mChooseMemberLayout.setOnClickListener(this);
        mPost.setOnClickListener(this);
        // The activity is its own TextWatcher, so every title edit re-evaluates the post button
        // through afterTextChanged.
        mTitle.addTextChangedListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.choose_layout_start) {
            // Both start labels turn highlight blue while the picker is open. Confirm and cancel
            // both restore a grey date and a black time.
            mStartMonthDay.setTextColor(Color.parseColor("#4A90E2"));
            mStartTime.setTextColor(Color.parseColor("#4A90E2"));
            mDatePickerHelperForTime = new DatePickerHelper(this, new DatePickerViewGroup.DatePickerListener() {
                public void onPickConfirm(Calendar selectTime) {
                    // The pick becomes epoch seconds, with seconds and milliseconds dropped by
                    // getDateInt.
                    mStartTimeOrigin = getDateInt(selectTime);
                    // A start in the past is clamped to now and shown as now, e.g. picking 09:00
                    // at 09:20 yields 09:20.
                    if (mStartTimeOrigin < System.currentTimeMillis() / 1000) {
                        mStartTimeOrigin = (int) (System.currentTimeMillis() / 1000);
                        mStartMonthDay
                                .setText(DateTimeUtil.timestamp2string("MM月dd日", System.currentTimeMillis()));
                        mStartTime.setText(DateTimeUtil.timestamp2string("HH:mm", System.currentTimeMillis()));
                    } else if (mStartTimeOrigin > mEndTimeOrigin) {
                        mEndTimeOrigin = mStartTimeOrigin;

                        // Seconds are widened to long before multiplying by 1000, because the
                        // millisecond value would overflow an int.
                        mStartMonthDay
                                .setText(DateTimeUtil.timestamp2string("MM月dd日", mStartTimeOrigin * 1000L));
                        mStartTime.setText(DateTimeUtil.timestamp2string("HH:mm", mStartTimeOrigin * 1000L));

                        mEndMonthDay
                                .setText(DateTimeUtil.timestamp2string("MM月dd日", mEndTimeOrigin * 1000L));
                        mEndTime.setText(DateTimeUtil.timestamp2string("HH:mm", mEndTimeOrigin * 1000L));
                    } else {
                        mStartMonthDay
                                .setText(DateTimeUtil.timestamp2string("MM月dd日", mStartTimeOrigin * 1000L));
                        mStartTime.setText(DateTimeUtil.timestamp2string("HH:mm", mStartTimeOrigin * 1000L));
                    }
                    mStartMonthDay.setTextColor(Color.parseColor("#8B8B8B"));
                    mStartTime.setTextColor(Color.parseColor("#000000"));
                    mHaveChosen = true;
                }

                public void onPickCancle(Calendar selectTime) {
                    mStartMonthDay.setTextColor(Color.parseColor("#8B8B8B"));
                    mStartTime.setTextColor(Color.parseColor("#000000"));
                }

                @Override
                public void onSelectDate(int year, int month, int day, Calendar calendar) {

                }

                @Override
                public void onTimeChanged(int hour, int minute, Calendar calendar) {

                }
            });
            // Opens at the stored start when one exists, otherwise at the current time.
            if (mStartTimeOrigin == 0)
                mDatePickerHelperForTime.show(2, System.currentTimeMillis(), 15,
                        false);
            else
                mDatePickerHelperForTime.show(2, mStartTimeOrigin * 1000L, 15,
                        false);

        } else if (v.getId() == R.id.choose_layout_end) {
            mEndMonthDay.setTextColor(Color.parseColor("#4A90E2"));
            mEndTime.setTextColor(Color.parseColor("#4A90E2"));
            mDatePickerHelperForTime = new DatePickerHelper(this, new DatePickerViewGroup.DatePickerListener() {
                public void onPickConfirm(Calendar selectTime) {
                    // An end earlier than the start is snapped to the start, e.g. start 10:15 with
                    // a picked end of 10:00 gives an end of 10:15.
                    mEndTimeOrigin = getDateInt(selectTime);
                    if (mEndTimeOrigin < mStartTimeOrigin) {
                        mEndMonthDay.setText(DateTimeUtil.timestamp2string("MM月dd日", mStartTimeOrigin * 1000L));
                        mEndTime.setText(DateTimeUtil.timestamp2string("HH:mm", mStartTimeOrigin * 1000L));
                        mEndTimeOrigin = mStartTimeOrigin;
                    } else {
                        mEndMonthDay.setText(DateTimeUtil.timestamp2string("MM月dd日", mEndTimeOrigin * 1000L));
                        mEndTime.setText(DateTimeUtil.timestamp2string("HH:mm", mEndTimeOrigin * 1000L));
                    }

                    mEndTime.setTextColor(WwUtil.getColor(com.tencent.R.color.black));
                    // Any confirmed end pick counts as input for formIsClean, even when it was
                    // snapped to the start.
                    mHaveChosen = true;
                    mEndMonthDay.setTextColor(Color.parseColor("#8B8B8B"));
                    mEndTime.setTextColor(Color.parseColor("#000000"));
                }

                public void onPickCancle(Calendar selectTime) {
                    mEndMonthDay.setTextColor(Color.parseColor("#8B8B8B"));
                    mEndTime.setTextColor(Color.parseColor("#000000"));
                }

                @Override
                public void onSelectDate(int year, int month, int day, Calendar calendar) {

                }

                @Override
                public void onTimeChanged(int hour, int minute, Calendar calendar) {

                }
            });
            // Opens at the stored end when one exists, otherwise at the current time.
            if (mEndTimeOrigin == 0)
                mDatePickerHelperForTime.show(2, System.currentTimeMillis(), 15,
                        false);
            else
                mDatePickerHelperForTime.show(2, mEndTimeOrigin * 1000L, 15, false);

        } else if (v.getId() == R.id.choose_layout_member) {
            // The soft keyboard is hidden first, and the chooser flow starts 500 ms later on the
            // main thread.
            WwUtil.hideSoftInput(this);
            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    openSelectForGroupMeeting(CreateMeetingActivity.this, mParam.conversationId);
                }
            }, 500);
        } else if (v.getId() == R.id.post_btn) {
            // Builds the meeting request from whatever the form currently holds.
            postMeeting();
        }
    }

    /**
     * Rebuilds the picked Calendar as a yyyy-MM-dd HH:mm string and parses it back, so seconds and
     * milliseconds are discarded. Calendar.MONTH is zero-based, hence the +1. The parsed
     * millisecond timestamp is divided by 1000 and narrowed to int epoch seconds.
     */
    private int getDateInt(Calendar selectTime) {
        int startDateInt = (int) (DateTimeUtil.string2timestamp("yyyy-MM-dd HH:mm",
                selectTime.get(Calendar.YEAR) + "-"
                        + (selectTime.get(Calendar.MONTH) + 1) + "-"
                        + selectTime.get(Calendar.DAY_OF_MONTH) + " "
                        + selectTime.get(Calendar.HOUR_OF_DAY) + ":" + selectTime.get(Calendar.MINUTE)) / 1000);
        return startDateInt;
    }

    /**
     * Copies the form into a MeetingInfo: text fields as byte arrays from String.getBytes in the
     * platform default charset, times as the stored epoch seconds, and attendees as a primitive
     * long array via Guava Longs. The all-members flag goes in as 1 or 0. The info is then wrapped
     * in a CreateMeetingReq and a waiting progress indicator is shown.
     */
    private void postMeeting() {
        RTXReplaceProtocol.CreateMeetingReq req = new RTXReplaceProtocol.CreateMeetingReq();
        RTXReplaceProtocol.MeetingInfo info = new RTXReplaceProtocol.MeetingInfo();
        info.topic = mTitle.getText().toString().getBytes();
        info.address = mAddr.getText().toString().getBytes();
        info.starttime = mStartTimeOrigin;
        info.endtime = mEndTimeOrigin;
        info.remarks = mComments.getText().toString().getBytes();
        // When no selection has been confirmed yet, the list is empty and vids becomes an empty
        // array.
        info.vids = Longs.toArray(mSelectedMemberIdList);
        if (mIsSelectedAllMember) {
            info.allmember = 1;
        } else {
            info.allmember = 0;
        }
        req.info = info;
        showProgress(WwUtil.getString(R.string.common_waiting));
    }


    private void addToCalendar() {
        if (PermissionUtils.checkCalenderPermission(WwUtil.APPLICATION_CONTEXT, false, new PermissionUtils.Callback() {
            @Override
            public void call(boolean calendarPermission) {
                Log.d(LOG_TAG, CanlenderHelper.getInstance().insertEvent(MK.service(IAccount.class).getLoginUserName(),
                        mTitle.getText().toString(),
                        "",
                        mComments.getText().toString(),
                        mStartTimeOrigin * 1000L,
                        mEndTimeOrigin * 1000L,
                        15L));
            }
        })
                ) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, CanlenderHelper.getInstance().insertEvent(MK.service(IAccount.class).getLoginUserName(),
                            mTitle.getText().toString(),
                            "",
                            mComments.getText().toString(),
                            mStartTimeOrigin * 1000L,
                            mEndTimeOrigin * 1000L,
                            15L));
                }
            }, 1000);

        }
    }

    /**
     * Only afterTextChanged does any work; the two other TextWatcher callbacks are empty.
     */
    public void afterTextChanged(Editable s) {
        updatePostButtonStatus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Post is enabled only when the trimmed title and the start-time label are both non-empty, so
     * a title of only spaces keeps it disabled.
     */
    private void updatePostButtonStatus() {
        if (StringUtil.isEmpty(mTitle.getText().toString().trim()) || StringUtil.isEmpty(mStartTime.getText().toString())) {
            mPost.setEnabled(false);
            return;
        } else {
            mPost.setEnabled(true);
            return;
        }
    }

    /**
     * Builds an explicit intent for this activity. A null param yields an intent with no extras;
     * otherwise the param writes itself into the intent and that result is returned.
     */
    public static Intent obtainIntent(CreateMeetingActivity_Param param, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CreateMeetingActivity.class);
        if (param != null)
            return param.putIntent(intent);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Content is set here directly, so the method returns null instead of a view.
        setContentView(R.layout.activity_meeting_create);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attributes) {
        super.initData(context, attributes);
        // Sized one less than the member count reported by the group engine.
        // openSelectForGroupMeeting or a chooser result replaces it before
        // startMemberChooseActivity reads it.
        mSelectedContactItems = new ContactItem[GroupSettingEngine.getInstance().getMemberNumber() - 1];
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        // IME_NULL actions on the title and remarks are consumed by onEditorAction.
        mTitle.setOnEditorActionListener(this);
        mComments.setOnEditorActionListener(this);
        // Fills the default start and end before the keyboard opens on the title.
        initTime();
        WwUtil.showSoftInput(mTitle);
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // Only the back button reacts; other top-bar buttons fall through and are ignored.
        switch (buttonId) {
        case TopBarView.ButtonID.LEFT_BUTTON1:
            doBack();
            break;
        default:
            break;
        }
    }

    /**
     * The default start is the next quarter-hour boundary after now, and the end is 30 minutes
     * later. At 10:07 the minute is 7, so 15 - 7 % 15 = 8 minutes are added: start shows 10:15 and
     * end 10:45. At exactly 10:00 a full 15 minutes is added. Only minutes are rounded, so the
     * stored epoch seconds keep the current second.
     */
    private void initTime() {
        // 初始化开始时间从当前时间的下于一刻钟的时间点开始
        long currentTime = System.currentTimeMillis();
        long startMinuteOfDay = Integer.parseInt(DateTimeUtil.timestamp2string("m", currentTime));
        long startTimeInMillis = currentTime + (15 - (startMinuteOfDay % 15)) * 60 * 1000;
        mStartMonthDay.setText(DateTimeUtil.timestamp2string("MM月dd日", startTimeInMillis));
        mStartTime.setText(DateTimeUtil.timestamp2string("HH:mm", startTimeInMillis));
        mStartTimeOrigin = (int) (startTimeInMillis / 1000);
        mEndMonthDay.setText(DateTimeUtil.timestamp2string("MM月dd日", startTimeInMillis + 30 * 60 * 1000));
        mEndTime.setText(DateTimeUtil.timestamp2string("HH:mm", startTimeInMillis + 30 * 60 * 1000));
        mEndTimeOrigin = (int) ((startTimeInMillis + 30 * 60 * 1000) / 1000);


    }

    private void initTopBar() {
        // 设置顶部栏
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The second left slot carries the screen title text rather than an icon.
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_meeting_create_top_bar_text);
        mTopBar.setOnButtonClickedListener(this);
    }

    /**
     * Exits at once when the form is clean or a swipe-back is underway. Otherwise it asks for
     * confirmation: the positive button hides the keyboard and finishes, and the negative one only
     * dismisses the dialog.
     */
    private void doBack() {
        mCanExitDirectly = formIsClean();
        if (!mCanExitDirectly && !mIsSwipingToClose) {
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.group_meeting_create_confirm_exit), WwUtil.getString(R.string.common_exit),
                    WwUtil.getString(R.string.vote_continue_edit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int button) {
                            switch (button) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                WwUtil.hideSoftInput(CreateMeetingActivity.this);
                                finish();
                                break;
                            default:
                                break;
                            }
                        }
                    });
        } else {
            WwUtil.hideSoftInput(this);
            finish();
        }
    }

    /**
     * Clean means title, address and remarks are empty strings and no time or member pick was
     * confirmed. Whitespace in a field counts as input here, unlike the trimmed check on the post
     * button.
     */
    private boolean formIsClean() {
        return StringUtil.isEmpty(mTitle.getText().toString()) && StringUtil.isEmpty(mAddr.getText().toString())
                && StringUtil.isEmpty(mComments.getText().toString())
                && !mHaveChosen;
    }

    @Override
    public void onBackClick() {
        // Routes this back callback through doBack, the same path as the top-bar back button.
        doBack();
    }

    @Override
    public void onSwipeBackStart() {
        // From here until a cancel, doBack finishes without asking.
        mIsSwipingToClose = true;
    }

    @Override
    public void onSwipeBackCancel() {
        // A cancelled swipe restores the confirmation dialog for later exits.
        mIsSwipingToClose = false;
    }

    @Override
    public void onSwipeBackComplete() {

    }

    /***
     * 编辑状态变化监听函数
     * */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.i(LOG_TAG, "CollectionViewHolder.onEditorAction", actionId);
        // Returning true consumes IME_NULL, which the enter key on a hardware keyboard sends, so
        // the field's default handling doesn't run. Other actions return false and proceed as
        // usual.
        if (actionId == EditorInfo.IME_NULL) {
            return true;
        }
        return false;
    }


    /**
     * While the all-members flag is set, preselects every other conversation member. Ids of
     * members other than the logged-in user go into memberIds, the users are loaded
     * asynchronously, and they are wrapped as ContactItems and stored before the chooser starts
     * from that callback. Otherwise the chooser opens directly with the last selection.
     */
    public void openSelectForGroupMeeting(final Activity mActivity, final long mConvId) {

        if (mIsSelectedAllMember) {
            final List<ContactItem> initItems = new ArrayList<>();
            final long[] memberIds = new long[GroupSettingEngine.getInstance().getConversationMembers().size()];
            List<ConversationMember> conversationMembers = GroupSettingEngine.getInstance().getConversationMembers();
            for (int i = 0; i < conversationMembers.size(); i++) {
                if (conversationMembers.get(i).getUser().getRemoteId() != MK.service(IAccount.class).getLoginUser().getRemoteId()) {
                    memberIds[i] = conversationMembers.get(i).getUser().getRemoteId();
                }
            }
            UserManager.getUserByIdWithScene(memberIds,
                    4,
                    0L,
                    new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, User[] users) {
                            // One ContactItem per returned user. The chooser only opens after this
                            // callback has stored the array.
                            for (int i = 0; i < users.length; i++) {
                                ContactItem item = new ContactItem(1, users[i], false);
                                initItems.add(item);
                            }
                            mSelectedContactItems = initItems.toArray(new ContactItem[initItems.size()]);
                            startMemberChooseActivity(mActivity, mConvId);
                        }
                    });

        } else {
            startMemberChooseActivity(mActivity, mConvId);
        }

    }

    /**
     * Opens a multi-select chooser over the group's members with the current preselection. The
     * numeric scene, filter and search values are passed through as they stand.
     */
    private void startMemberChooseActivity(Activity mActivity, long mConvId) {
        CommonSelectFragment.CommonSelectParams params = new CommonSelectFragment.CommonSelectParams();
        params.mSelectSence = 9999;
        params.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.GroupMember.ordinal();

        params.isNeedLoadFrameworkAuto = false;
        params.loadDepartmentAutoSkipRoot = true;
        params.isShowPopupAnim = true;
        params.mMultiSelect = true;
        params.title = WwUtil.getString(R.string.group_meeting_create_select_member_title);
        params.isShowAllSelectBtn = true;
        params.selectedContacts = mSelectedContactItems;

        params.multiSelectViewState = SelectFactoryConstant.MultiSelectViewState.Invisible.ordinal();
        params.isConfirmBtnAlwaysEnabled = false;


        params.mConvId = mConvId;
        params.isSelectDepartmentChildren = 2;

        params.mItemFilterType = 144;
        params.searchDataModel = 100;
        mActivity.startActivity(SelectFactory.obtainIntent(mActivity, params, new SelectFactoryConstant.IOnSelectResult() {

            @Override
            public void onSelectReulst(Activity activity, boolean bCancel, ContactItem[] selectedContacts) {

                // A cancelled chooser leaves the previous ids, items, label and flags untouched.
                if (bCancel) {
                    return;
                }
                // After a confirmation the id list is rebuilt, so deselected members drop out.
                mSelectedMemberIdList = new ArrayList<>();
                mHaveChosen = true;

                try {
                    mSelectedContactItems = selectedContacts;
                    // An empty result stores the empty selection but returns before
                    // setSelectedMemberText, so the label and the all-members flag keep their
                    // previous values.
                    if (selectedContacts == null || selectedContacts.length == 0) {
                        return;
                    }

                    for (int i = 0; i != selectedContacts.length; ++i) {
                        mSelectedMemberIdList.add(selectedContacts[i].mUser.getRemoteId());
                    }

                    setSelectedMemberText();
                } catch (Exception e) {
                    // An exception while reading the result is logged and swallowed, so the id
                    // list may hold only the ids added before it.
                    com.tencent.wework.common.utils.Log.w(LOG_TAG, "onSelectForGroupMeetingResult err: ", e);
                }
            }


        }));
    }

    /**
     * Shows the all-members label when nothing is selected or the selection plus one equals the
     * group's member count without apps and robots, e.g. 4 picked in a group of 5. Otherwise it
     * loads the selected users and, in the callback, shows one name, two names joined by a comma,
     * or the first two names with the total count through a format string when more than two come
     * back, then clears the all-members flag.
     */
    private void setSelectedMemberText() {
        String memberText = "";

        int totalConversationMember = ConversationEngine.getInstance()
                .getGroupMemberCountFilterAppAndRobot(mParam.conversationId);
        // The +1 counts the logged-in user, who is left out of the preselection in
        // openSelectForGroupMeeting.
        if (mSelectedMemberIdList.size() == 0 || mSelectedMemberIdList.size() + 1 == totalConversationMember) {
            memberText = WwUtil.getString(R.string.group_meeting_create_all_memebers);
            mMembers.setText(memberText);
            mIsSelectedAllMember = true;

        } else {
            UserManager.getUserByIdWithScene(
                    Longs.toArray(mSelectedMemberIdList),
                    4,
                    0L,
                    new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, final User[] selectedUsers) {
                            String memberText = "";
                            // The count in the tip text is the number of selected ids, taken when
                            // the callback runs.
                            int selectedMemberAmount = mSelectedMemberIdList.size();
                            if (selectedUsers.length > 2) {
                                String usersName = selectedUsers[0].getDisplayName() + "," + selectedUsers[1].getDisplayName();
                                memberText = WwUtil.getString(R.string.group_meeting_create_select_member_number_tips, usersName, selectedMemberAmount);
                            } else if (selectedUsers.length == 1) {
                                memberText = selectedUsers[0].getDisplayName();
                            } else if (selectedUsers.length == 2) {
                                memberText = selectedUsers[0].getDisplayName() + "," + selectedUsers[1].getDisplayName();
                            }
                            mMembers.setText(memberText);
                            mIsSelectedAllMember = false;
                        }
                    }
            );

        }


    }

}
