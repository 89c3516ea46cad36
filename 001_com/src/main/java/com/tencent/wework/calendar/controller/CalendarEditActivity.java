/*
 * Lets the user create a calendar event or edit an existing one, then saves it through
 * WWCalendarManager. initData takes the starting times, attendee ids and stored remind time from
 * the launching intent. initView reads those values to fill the bound views and wire their
 * listeners. After that, the picker dialogs, the contact selector and the tag and remind
 * activities update the shared fields mStartTime, mEndTime, mRemindCalTime, mCalendarLabel and
 * mPickArrayList. onSubmit validates the input, copies every field into mCalendarInfo, turns the
 * remind choice into an absolute time, and then adds or modifies the event.
 */
package com.tencent.wework.calendar.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.network.NetworkUtil;
import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.qmui.widget.grouplist.QMUICommonListItemView;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.calendar.view.CalendarJoinMemberPickView;
import com.tencent.wework.calendar.view.CalendarTimeIntervalPickView;
import com.tencent.wework.calendar.view.picker.CalendarPickerDialog;
import com.tencent.wework.calendar.view.picker.CalendarPickerView;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprise.mail.controller.Lists;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarEditActivity extends SuperActivity implements View.OnClickListener {


    /**
     * Intent extra keys read in initData; FROM_TYPE carries the ordinal of a ChooseType value
     * rather than the enum itself.
     */
    public static final String EXTRA_EDIT_CALENDAR_INFO = "extra_edit_calendar_info";
    public static final String EXTRA_IS_NEW = "extra_is_new";
    public static final String EXTRA_EDIT_CALENDAR_CHOOSE_TIME = "extra_edit_calendar_choose_time";
    public static final String EXTRA_EDIT_CALENDAR_FROM_TYPE = "extra_edit_calendar_from_type";

    /**
     * These views are filled by ButterKnife.bind in initView and are null before that call.
     */
    @BindView(com.tencent.qmui.R.id.top_bar_view)
    TopBarView mTopBarView;
    @BindView(R.id.calendar_subject_input)
    EditText mSubjectInput;
    @BindView(R.id.calendar_item_tag)
    QMUICommonListItemView mTagItemView;
    @BindView(R.id.calendar_item_full_day)
    QMUICommonListItemView mFullDayItemView;
    @BindView(R.id.calendar_item_time_interval_pick)
    CalendarTimeIntervalPickView mTimeIntervalPickView;

    @BindView(R.id.calendar_item_remind)
    QMUICommonListItemView mRemindItemView;
    @BindView(R.id.calendar_item_public)
    QMUICommonListItemView mPublicItemView;
    @BindView(R.id.calendar_item_join_member_pick)
    CalendarJoinMemberPickView mJoinMemberPickView;
    @BindView(R.id.calendar_remark_input)
    EditText mRemarkInput;


    /**
     * Request codes that onActivityResult uses to tell the tag, remind and attendee results apart.
     */
    public static final int REQUEST_CODE_TAG = 100;
    public static final int REQUEST_CODE_REMIND = 101;
    public static final int REQUEST_ADD_ATTENDANT = 102;

    /**
     * Reminder choice: -1 means no reminder. For full-day events it is a count of days before,
     * matching the 0, 1, 2 and 7 cases in initView. Otherwise it is a number of seconds before the
     * start. It starts at 0, and toggling full day resets it to 0.
     */
    private int mRemindCalTime = 0;

    private boolean mIsNew;
    private WWCalendarInfo mCalendarInfo;
    /**
     * Set once the "turned public off" toast has been shown, so the toast appears at most once per
     * activity instance.
     */
    private boolean isShowToast = false;
    /**
     * Attendee vids. The list is kept in step with mJoinMemberPickView and must be non-empty for
     * isLegal and onSubmit to pass.
     */
    private ArrayList<Long> mPickArrayList = new ArrayList<>();

    /**
     * Label saved with the event; on edit it is replaced by the event's own label, and tag results
     * change it in place.
     */
    private WWCalendarInfo.CalendarLabel mCalendarLabel = new WWCalendarInfo.CalendarLabel();

    /**
     * Current start and end as epoch seconds; they are multiplied by 1000 whenever they are handed
     * to a Calendar.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Absolute remind time read from an edited event, in epoch seconds; 0 means the event had no
     * reminder.
     */
    private long mEditRemindTime;

    /**
     * Timed start and end saved the first time full day is switched on, so switching it off can
     * restore them; 0 means nothing has been saved yet.
     */
    private long mOriginStartTime = 0;
    private long mOriginEndTime = 0;

    /**
     * Seconds in one hour (3600), used for the default event length and the full-day remind
     * arithmetic.
     */
    private int ONE_HOUR_SECOND = 60 * 60;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the screen in from the bottom; finish plays the matching slide-out.
        overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.persistent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_calendar_edit);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        Intent intent = getIntent();
        // A missing EXTRA_IS_NEW counts as creating a new event.
        mIsNew = intent.getBooleanExtra(EXTRA_IS_NEW, true);
        if (mIsNew) {
            mCalendarInfo = new WWCalendarInfo();
            // The choose time defaults to 0 and the source defaults to FROM_MONTH when the extras
            // are absent.
            long chooseTime = getIntent().getLongExtra(EXTRA_EDIT_CALENDAR_CHOOSE_TIME, 0);
            int fromType = getIntent().getIntExtra(EXTRA_EDIT_CALENDAR_FROM_TYPE, ChooseType.FROM_MONTH.ordinal());
            // A chosen day that is today starts at nextHalfTime; any other day takes a fixed hour
            // picked from the source view below.
            if (CalendarUtil.isToday(chooseTime)) {
                mStartTime = CalendarUtil.nextHalfTime();
            } else {

                // FROM_MONTH and FROM_WEEK_MORNING both use getSelectDayNineAM. Every other value,
                // including FROM_WEEK_AFTERNOON, falls through to getSelectDayTwoPM.
                if (fromType == ChooseType.FROM_MONTH.ordinal()) {
                    mStartTime = CalendarUtil.getSelectDayNineAM(chooseTime);
                } else {
                    boolean fromMorning = false;
                    if (fromType == ChooseType.FROM_WEEK_MORNING.ordinal()) {
                        fromMorning = true;
                    }
                    if (fromMorning) {
                        mStartTime = CalendarUtil.getSelectDayNineAM(chooseTime);
                    } else {
                        mStartTime = CalendarUtil.getSelectDayTwoPM(chooseTime);
                    }
                }
            }
            // New events last one hour by default, e.g. a start of 36000 gives an end of 39600.
            mEndTime = mStartTime + ONE_HOUR_SECOND;
            // The current user is added as the first attendee, which satisfies the attendee half
            // of isLegal from the start.
            mPickArrayList.add(WwUtil.sVid);
        } else {
            // Edit path: times, remind time and attendees come from the parcelled event; the
            // long[] attendee array is turned into a list.
            mCalendarInfo = getIntent().getParcelableExtra(EXTRA_EDIT_CALENDAR_INFO);
            mStartTime = mCalendarInfo.getStartTime();
            mEndTime = mCalendarInfo.getEndTime();
            mEditRemindTime = mCalendarInfo.getRemindTime();
            mPickArrayList = changeLongToArrayList(mCalendarInfo.getAttendantList());
        }
    }

    /**
     * Where a new event was started from. It travels through the intent as ordinal(), so
     * reordering the constants changes how existing callers' values are read.
     */
    enum ChooseType {
        FROM_MONTH,
        FROM_WEEK_MORNING,
        FROM_WEEK_AFTERNOON,
    }
    @Override
    public void initView() {
        super.initView();
        ButterKnife.bind(this);
        initTopBar();

        // Each subject edit re-checks isLegal. Because the listener is attached before the setText
        // in the edit branch, loading an existing subject also enables the finish button.
        mSubjectInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateSubmitBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Subject is capped at 50 characters; onSubmit repeats the same length check before
        // saving.
        InputFilter[] filters = {new InputFilter.LengthFilter(50)};
        mSubjectInput.setFilters(filters);

        mTagItemView.setText(getString(R.string.tag));
        mTagItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        if (mIsNew) {
            // For a new event, labels are loaded asynchronously and the first one becomes the
            // default tag. The tag row is hidden when no labels come back; the callback's
            // arguments are not used.
            WWCalendarManager.getInstance().loadCalendarLabel(WwUtil.sCorpid, new ICommonCallback() {
                @Override
                public void call(int i, long l, long l1, byte[] bytes) {
                    ArrayList<WWCalendarInfo.CalendarLabel> labels = WWCalendarManager.getInstance().getCalendarLabels();
                    if (labels == null || labels.size() <= 0) {
                        mTagItemView.setVisibility(View.GONE);
                    } else {
                        mTagItemView.setVisibility(View.VISIBLE);
                        mCalendarLabel.setLabelColor(labels.get(0).getLabelColor());
                        mCalendarLabel.setLabelName(labels.get(0).getLabelName());
                        updateTag(mCalendarLabel.getLabelColor(), mCalendarLabel.getLabelName());
                    }
                }
            });
        } else {
            // When editing, the event's own label is shown, or the tag row is hidden if it has
            // none.
            if (CalendarUtil.isCalendarInfoHasLabel(mCalendarInfo)) {
                mCalendarLabel = mCalendarInfo.getCalendarLabel();
                updateTag(mCalendarLabel.getLabelColor(), mCalendarLabel.getLabelName());
            } else {
                mTagItemView.setVisibility(View.GONE);
            }
        }
        mTagItemView.setOnClickListener(this);

        mFullDayItemView.setText(getString(R.string.calendar_full_day));
        mFullDayItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        mFullDayItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFullDayItemView.getSwitch().toggle();
                // The remind value means days in full-day mode and seconds in timed mode, so it is
                // reset to 0 on every toggle.
                mRemindCalTime = 0;
                updateRemindText();

                mTimeIntervalPickView.setFullDay(isFullDay());
                if (isFullDay()) {//全天
                    // Timed times are saved only while nothing is saved yet, so later toggles
                    // restore this first saved pair.
                    if (mOriginStartTime == 0) {
                        mOriginStartTime = mStartTime;
                        mOriginEndTime = mEndTime;
                    }
                    // The start is snapped to 00:00:00 of its day and the end to 23:59:59 of its
                    // day, e.g. 14:30–15:30 becomes 00:00:00–23:59:59 of the same date.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mStartTime * 1000L);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    mTimeIntervalPickView.setStartTime(calendar);
                    mStartTime = calendar.getTimeInMillis() / 1000L;

                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTimeInMillis(mEndTime * 1000L);
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    endCalendar.set(Calendar.MINUTE, 59);
                    endCalendar.set(Calendar.SECOND, 59);
                    mTimeIntervalPickView.setEndTime(endCalendar);
                    mEndTime = endCalendar.getTimeInMillis() / 1000L;
                } else {
                    // Switching full day off puts back the saved timed start and end.
                    if (mOriginStartTime != 0) {
                        mStartTime = mOriginStartTime;
                        mEndTime = mOriginEndTime;
                    }
                    Calendar calendar = Calendar.getInstance();
                    // The picker view is given the saved values when present, otherwise the
                    // current ones.
                    calendar.setTimeInMillis((mOriginStartTime == 0 ? mStartTime : mOriginStartTime) * 1000L);
                    mTimeIntervalPickView.setStartTime(calendar);
                    calendar.setTimeInMillis((mOriginEndTime == 0 ? mEndTime : mOriginEndTime) * 1000L);
                    mTimeIntervalPickView.setEndTime(calendar);
                }
            }
        });
        // Each side opens its own picker dialog; only onDone is handled, writing the result to the
        // picker view and to the matching seconds field.
        mTimeIntervalPickView.setActionListener(new CalendarTimeIntervalPickView.ActionListener() {
            @Override
            public void onStartClick(Calendar calendar) {
                CalendarPickerDialog dialog = new CalendarPickerDialog(CalendarEditActivity.this, calendar, getPickType());
                dialog.setActionListener(new CalendarPickerView.ActionListener() {
                    @Override
                    public void onTimeChanged(int newHour, int newMinute, Calendar calendar) {

                    }

                    @Override
                    public void onDone(Calendar result) {
                        // In full-day mode a picked start is forced to midnight, keeping the same
                        // boundary as the toggle.
                        if (isFullDay()) {
                            result.set(Calendar.HOUR_OF_DAY, 0);
                            result.set(Calendar.MINUTE, 0);
                            result.set(Calendar.SECOND, 0);
                        }
                        mTimeIntervalPickView.setStartTime(result);
                        mStartTime = result.getTimeInMillis() / 1000L;
                    }

                    @Override
                    public void onSelectDate(int year, int month, int day, Calendar calendar) {

                    }
                });
                dialog.show();
            }

            @Override
            public void onEndClick(Calendar calendar) {
                CalendarPickerDialog dialog = new CalendarPickerDialog(CalendarEditActivity.this, calendar, getPickType());
                dialog.setActionListener(new CalendarPickerView.ActionListener() {
                    @Override
                    public void onTimeChanged(int newHour, int newMinute, Calendar calendar) {

                    }

                    @Override
                    public void onDone(Calendar result) {
                        // In full-day mode a picked end is forced to 23:59:59 of its day.
                        if (isFullDay()) {
                            result.set(Calendar.HOUR_OF_DAY, 23);
                            result.set(Calendar.MINUTE, 59);
                            result.set(Calendar.SECOND, 59);
                        }
                        mTimeIntervalPickView.setEndTime(result);
                        mEndTime = result.getTimeInMillis() / 1000L;
                    }

                    @Override
                    public void onSelectDate(int year, int month, int day, Calendar calendar) {

                    }
                });
                dialog.show();
            }
        });

        mRemindItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        mRemindItemView.setText(getString(R.string.reminder));
        mRemindItemView.setOnClickListener(this);
        // Shows the detail text for the initial remind value of 0.
        updateRemindText();

        mPublicItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        mPublicItemView.setText(getString(R.string.calendar_public));
        // Events default to public; onSubmit maps checked to privacy type 0 and unchecked to 1.
        mPublicItemView.getSwitch().setChecked(true);
        mPublicItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPublicItemView.getSwitch().toggle();
                //只需提示一次
                if (!isShowToast && !mPublicItemView.getSwitch().isChecked()) {
                    isShowToast = true;
                    Toast.makeText(CalendarEditActivity.this, R.string.calendar_close_open_tips, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Pushes the starting times from initData into the picker view.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartTime * 1000L);
        mTimeIntervalPickView.setStartTime(calendar);
        calendar.setTimeInMillis(mEndTime * 1000L);
        mTimeIntervalPickView.setEndTime(calendar);

        // When editing, the form is filled from the stored event and the stored remind time is
        // turned back into mRemindCalTime.
        if (!mIsNew) {
            mSubjectInput.setText(mCalendarInfo.getSubject());
            // Full day is decided by CalendarUtil.isAllDayInfo from the stored times and flag, not
            // by the flag alone.
            mFullDayItemView.getSwitch().setChecked(CalendarUtil.isAllDayInfo(mCalendarInfo.getStartTime(), mCalendarInfo.getEndTime(), mCalendarInfo.isAllDay()));
            // Privacy type 0 turns the public switch on; any other value turns it off.
            mPublicItemView.getSwitch().setChecked(mCalendarInfo.getPrivacyType() == 0);
            mRemarkInput.setText(mCalendarInfo.getRemark());
            if (isFullDay()) {//全天提醒时间比较特殊
                // A stored remind time of 0 becomes -1, meaning no reminder.
                if (mEditRemindTime == 0) {
                    mRemindCalTime = -1;
                } else {
                    // This reverses the full-day formula in onSubmit. Example: start at midnight,
                    // reminder at 09:00 the day before gives 15 hours; adding 9 hours gives 24
                    // hours, so the choice is 1 day. An offset matching none of the four cases
                    // leaves the value at 0.
                    int remindTime = (int) (mStartTime - mEditRemindTime);
                    if (remindTime + ONE_HOUR_SECOND * 9 == 0) {
                        mRemindCalTime = 0;
                    } else if (remindTime + ONE_HOUR_SECOND * 9 == ONE_HOUR_SECOND * 24) {
                        mRemindCalTime = 1;
                    } else if (remindTime + ONE_HOUR_SECOND * 9 == ONE_HOUR_SECOND * 2 * 24) {
                        mRemindCalTime = 2;
                    } else if (remindTime + ONE_HOUR_SECOND * 9 == ONE_HOUR_SECOND * 7 * 24) {
                        mRemindCalTime = 7;
                    }
                }

            } else {
                if (mEditRemindTime == 0) {
                    mRemindCalTime = -1;
                } else {
                    // Timed events store the lead in seconds, e.g. start 10:00 and reminder 09:45
                    // give 900.
                    mRemindCalTime = (int) (mStartTime - mEditRemindTime);
                }

            }
            updateRemindText();

            // Puts the picker view into the mode that matches the full-day state just loaded.
            mTimeIntervalPickView.setFullDay(isFullDay());
        }

        //参与人
        mJoinMemberPickView.setOuterActionListener(new CalendarJoinMemberPickView.OuterActionListener() {
            @Override
            public void onAddClick() {
                SelectFactory.Param param = new SelectFactory.Param();
                param.scene = 129;
                param.fixedContacts = changeArrayListToLong(mPickArrayList);
                param.filterType = 64;
                Intent intent = SelectFactory.obtainIntent(CalendarEditActivity.this, param);
                startActivityForResult(intent, REQUEST_ADD_ATTENDANT);
            }

            @Override
            public void onRemoveClick(int position, long vid) {
                // vid is a long, so it is boxed to Long and ArrayList.remove(Object) removes the
                // matching id value, not an index.
                mPickArrayList.remove(vid);
            }
        });
        // Fetches user records for the starting attendee ids and adds each one to the member view;
        // for a new event that is just the current user.
        UserManager.getUserByIdWithScene(changeArrayListToLong(mPickArrayList), 4, 0, new IGetUserByIdCallback() {
            @Override
            public void onResult(int i, User[] users) {
                for (User user : users) {
                    mJoinMemberPickView.doAddItem(user.getDisplayName(), user.getHeadUrl(), user.getRemoteId());
                }
            }
        });

        //备注

        InputFilter[] remarkFilter = {new InputFilter.LengthFilter(200)};
        // Remark is capped at 200 characters.
        mRemarkInput.setFilters(remarkFilter);
    }

    @CalendarPickerView.PICK_TYPE
    private int getPickType() {
        int pickType = 0;
        if (isFullDay()) {
            pickType = 1;
        } else {
            pickType = 2;
        }
        return pickType;
    }


    private boolean isFullDay() {
        return mFullDayItemView.getSwitch().isChecked();
    }

    private void updateRemindText() {
        // A resource id of 0 from getStrResOfTime clears the detail text instead of looking up a
        // string.
        int strRes = CalendarUtil.getStrResOfTime(mRemindCalTime, isFullDay());
        mRemindItemView.setDetailText(strRes == 0 ? "" : getString(strRes));
    }

    @Override
    public void onClick(View view) {
        // Only the tag and remind rows are routed here; their results come back through
        // onActivityResult.
        switch (view.getId()) {
            case R.id.calendar_item_tag:
                startActivityForResult(CalendarTagSelectActivity.createIntent(this, mCalendarLabel), REQUEST_CODE_TAG);
                break;
            case R.id.calendar_item_remind:
                startActivityForResult(CalendarRemindSelectActivity.createIntent(this, isFullDay(), mRemindCalTime), REQUEST_CODE_REMIND);
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and leave the fields unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAG) {
                // The colour keeps its current value if the extra is missing, but the name is
                // always replaced by the returned extra.
                mCalendarLabel.setLabelColor(data.getIntExtra(CalendarTagSelectActivity.EXTRA_LABEL_COLOR, mCalendarLabel.getLabelColor()));
                mCalendarLabel.setLabelName(data.getStringExtra(CalendarTagSelectActivity.EXTRA_LABEL_NAME));
                updateTag(mCalendarLabel.getLabelColor(), mCalendarLabel.getLabelName());
            } else if (requestCode == REQUEST_CODE_REMIND) {
                if (data != null) {
                    // A missing remind extra yields 0.
                    mRemindCalTime = data.getIntExtra("EXTRA_REMIND_TIME", 0);
                    updateRemindText();
                }
            } else if (requestCode == REQUEST_ADD_ATTENDANT) {
                // Only ids not already in mPickArrayList are added, so the list and the member
                // view stay free of duplicates.
                ContactItem[] contactItems = SelectFactory.getSelectedResultFromIntent(data);
                for (ContactItem item : contactItems) {
                    if (!mPickArrayList.contains(item.getItemId())) {
                        mJoinMemberPickView.doAddItem(item.getRealName(), item.getContactImageUrl(), item.getItemId());
                        mPickArrayList.add(item.getItemId());
                    }
                }
            }
        }
    }

    private void initTopBar() {
        // The finish button starts disabled and is enabled only by updateSubmitBtnStatus once
        // isLegal holds.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_delete, null);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.finish);
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int buttonId) {
                // Left button closes through onBackClick; right button runs onSubmit.
                switch (buttonId) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        onBackClick();
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON1:
                        onSubmit();
                        break;
                }
            }
        });
    }

    private void updateTag(int labelColor, String labelName) {
        mTagItemView.setDetailText(CalendarUtil.getTagText(this, labelColor, labelName));
    }

    private boolean isLegal() {
        // Legal means the subject is not blank and at least one attendee is picked.
        return !StringUtil.isBlank(mSubjectInput.getText()) && mPickArrayList.size() > 0;
    }

    private void updateSubmitBtnStatus() {
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, isLegal());
    }

    private void onSubmit() {
        // Checks run in order: network, then time order, then attendees, then subject length. The
        // first failure shows its message and stops the save.
        if (!NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }

        // This compares the field values, before they are re-read from the picker view below.
        if (mStartTime > mEndTime) {
            Toast.makeText(this, R.string.calendar_create_time_error_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPickArrayList.size() <= 0) {
            Toast.makeText(this, R.string.calendar_create_attendant_error_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSubjectInput.getText().toString().length() > 50) {
            Toast.makeText(this, R.string.calendar_create_subject_error_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        // A new event is created by the current user; an edited event keeps its original creator.
        mCalendarInfo.setCreator(mIsNew ? WwUtil.sVid : mCalendarInfo.getCreator());
        mCalendarInfo.setSubject(mSubjectInput.getText().toString());
        mCalendarInfo.setCalendarLabel(mCalendarLabel);
        // The picker view's calendars are the final source for the saved times.
        mStartTime = mTimeIntervalPickView.getStartTimeCalendar().getTimeInMillis() / 1000L;
        mEndTime = mTimeIntervalPickView.getEndTimeCalendar().getTimeInMillis() / 1000L;
        mCalendarInfo.setStartTime(mStartTime);
        mCalendarInfo.setEndTime(mEndTime);
        mCalendarInfo.setAllDay(isFullDay());
        long remindTime = 0;
        // Remind conversion. -1 saves 0. Full day goes to 09:00 of the start day, then back whole
        // days: with a midnight start and 1 day, the offset is (9 - 24) h = -15 h, i.e. 09:00 the
        // day before. Timed events subtract the seconds from the start.
        if (mRemindCalTime == -1) {
            remindTime = 0;
        } else if (isFullDay()) { //全天的话再处理
            remindTime = mStartTime + (9 - mRemindCalTime * 24) * ONE_HOUR_SECOND;//首先去到那天的9点，然后再减间隔时间，正好不同提醒间隔都搞定
        } else {
            remindTime = mStartTime - mRemindCalTime;
        }
        mCalendarInfo.setRemindTime(remindTime);
        mCalendarInfo.setPrivacyType(mPublicItemView.getSwitch().isChecked() ? 0 : 1);
        mCalendarInfo.setAttendantList(changeArrayListToLong(mPickArrayList));
        mCalendarInfo.setRemark(mRemarkInput.getText().toString());
        mCalendarInfo.setCorpId(WwUtil.sCorpid);
        // New events are added directly; edits with more than one attendee ask for confirmation
        // first.
        if (mIsNew) {
            addCalendarInfo();
        } else {//多个参与者时候弹出确认对话框
            if (mCalendarInfo.getAttendantList().length > 1) {
                showConfigDialog();
            } else {
                modifyCalendarInfo();
            }
        }
    }

    private String formatTimeString(long ts) {
        // Formats epoch seconds as "yyyy-MM-dd HH:mm:ss" in the default locale.
        Date date = new Date(ts * 1000L);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return df.format(date);
    }

    private void showConfigDialog() {
        // Cancel only closes the dialog; OK closes it and calls modifyCalendarInfo.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this, getString(R.string.calendar_modify_certain_tips));
        builder.addAction(R.string.common_cancel, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).addAction(R.string.common_ok, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                modifyCalendarInfo();
            }
        }).create().show();
    }

    private void addCalendarInfo() {
        // Result code 0 means success: the screen closes and a list-update event is dispatched.
        // Any other code shows a failure toast and keeps the form.
        WWCalendarManager.getInstance().addCalendarInfo(mCalendarInfo, new ICommonCallback() {
            @Override
            public void call(int code, long arg0, long arg1, byte[] bytes) {
                if (code == 0) {
                    onBackClick();

                    WwUtil.getEventCenter().dispatchEvent("event_topic_calendar_list_update", 100, 0, 0, null);
                } else {
                    Toast.makeText(CalendarEditActivity.this, R.string.calendar_create_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void modifyCalendarInfo() {
        // On success the caller gets RESULT_OK before the screen closes and the list-update event
        // is dispatched.
        WWCalendarManager.getInstance().modifyCalendarInfo(mCalendarInfo, new ICommonCallback() {
            @Override
            public void call(int code, long arg0, long arg1, byte[] bytes) {
                if (code == 0) {
                    setResult(RESULT_OK);
                    onBackClick();
                    WwUtil.getEventCenter().dispatchEvent("event_topic_calendar_list_update", 100, 0, 0, null);
                } else if (code == -17000005) {
                    QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(CalendarEditActivity.this, getString(R.string.calendar_is_delete));
                    builder.addAction(R.string.common_ok, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    Toast.makeText(CalendarEditActivity.this, R.string.calendar_modify_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Intent for the edit screen carrying only the animation flag and the new/edit flag.
     */
    public static Intent createIntent(Activity activity, boolean popupAnimation, boolean isNew) {
        Intent intent = new Intent(activity, CalendarEditActivity.class);
        intent.putExtra("popupAnimation", popupAnimation);
        intent.putExtra(EXTRA_IS_NEW, isNew);
        return intent;
    }


    /**
     * Intent for a new event, also carrying the chosen time and the ordinal of a ChooseType.
     */
    public static Intent createIntent(Activity activity, boolean popupAnimation, boolean isNew, long time, int fromType) {
        Intent intent = new Intent(activity, CalendarEditActivity.class);
        intent.putExtra("popupAnimation", popupAnimation);
        intent.putExtra(EXTRA_IS_NEW, isNew);
        intent.putExtra(EXTRA_EDIT_CALENDAR_CHOOSE_TIME, time);
        intent.putExtra(EXTRA_EDIT_CALENDAR_FROM_TYPE, fromType);
        return intent;
    }

    /**
     * Edit intent: adds the event to parcel on top of the first overload.
     */
    public static Intent createIntent(Activity activity, boolean popupAnimation, boolean isNew, WWCalendarInfo info) {
        Intent intent = createIntent(activity, popupAnimation, isNew);
        intent.putExtra(EXTRA_EDIT_CALENDAR_INFO, info);
        return intent;
    }

    /**
     * Unboxes the id list into a long[] for the selector, the user lookup and the event; a null
     * list gives null.
     */
    private long[] changeArrayListToLong(ArrayList<Long> changeObj) {
        if(changeObj != null) {
            long[] results = new long[changeObj.size()];
            for (int i = 0; i < changeObj.size(); i++) {
                results[i] = changeObj.get(i);
            }
            return results;
        }
        return null;
    }

    /**
     * Boxes a long[] into a list; a null array gives null.
     */
    private ArrayList<Long> changeLongToArrayList(long[] changeObj){
        if(changeObj != null) {
            ArrayList<Long> results = Lists.newArrayList();
            for (long atten : changeObj) {
                results.add(atten);
            }
            return results;
        }
        return null;
    }

    @Override
    public boolean hideKeyboardWhenClickNoEditText() {
        return true;
    }
}
