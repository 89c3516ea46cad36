/*
 * Screen for writing a reminder's text and time, then either creating a new reminder or updating
 * the one passed in the launch Intent. initData reads the optional Remind and sets mRemindTime
 * from it, or from the next quarter hour. initView then fills the text field, top bar and time row
 * from that state. Tapping the time row posts a delayed message to a main-thread Handler, which
 * opens a date picker popup built on first use; confirming a date replaces mRemindTime. The OK
 * button is enabled only while the text is non-empty, and it sends the text and the time in
 * milliseconds to RemindDataManager.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veltevio.wxwork.R;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.wework.common.controller.base.PopupFrame;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.KeyboardListenerRelativeLayout;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.model.RemindDataManager;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.model.Remind;

import java.util.Calendar;

/**
 * The activity is its own listener for top bar buttons, keyboard state, touches, clicks, picker
 * events and Handler messages, so all of that routing ends in the methods below.
 */
public class RemindEditActivity extends SuperActivity implements Handler.Callback, View.OnClickListener,
        View.OnTouchListener, DatePickerViewGroup.DatePickerListener,
        KeyboardListenerRelativeLayout.IOnKeyboardStateChangedListener, TopBarView.IOnButtonClickedListener {
    private final String TAG = "ReminderEditFragment";
    /**
     * Stays null when no Remind arrived in the Intent; isNewRemind relies on that to choose
     * between create and update.
     */
    private Remind mRemind = null;
    /**
     * Overwritten by initRemindTime and replaced by onPickConfirm; this is the only time value
     * sent on OK.
     */
    private Time mRemindTime = new Time();

    private KeyboardListenerRelativeLayout mRootView = null;

    private TopBarView mTopbar = null;

    // reminding content EditText
    private EditText mSubjectEt = null;

    // remind time item
    private CommonItemView mRemindTimeItem = null;

    private Handler mHandler = null;
    /**
     * Built on the first showDatePicker call and reused afterwards; null until then, which
     * onBackClick checks.
     */
    private PopupFrame mPopupFrame = null;

    /**
     * Passing a null remind leaves the extra unset, so the screen opens in create mode.
     */
    public static void startReminderEdit(Context context, Remind remind) {
        Intent intent = new Intent(context, RemindEditActivity.class);

        if (null != remind) {
            intent.putExtra(ExtraKey.EXTRA_KEY_REMIND_ITEM, remind);
        }
        context.startActivity(intent);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.reminder_edit_fragment_layout);
        return null;
    }


    @Override
    public void bindView() {
        mRootView = findViewById(com.tenpay.R.id.root_view);
        mTopbar = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mSubjectEt = findViewById(R.id.subject);
        mRemindTimeItem = findViewById(R.id.remind_time);
    }

    @Override
    public void initView() {
        super.initView();

        mRootView.setOnKeyboardStateChangedListener(this);
        initContent();
        initTopbar();
        initTimeItem();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        Intent intent = getIntent();
        Parcelable intentData = intent.getParcelableExtra(ExtraKey.EXTRA_KEY_REMIND_ITEM);
        // The instanceof test also rejects a missing extra (null), leaving mRemind null and the
        // screen in create mode.
        if (intentData instanceof Remind) {
            mRemind = (Remind) intentData;
        }

        // Bound to the main looper with this as callback, so the delayed picker messages run
        // handleMessage on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);

        initRemindTime();
    }

    private boolean isNewRemind() {
        return mRemind == null;
    }

    private void initTopbar() {
        mTopbar.setOnButtonClickedListener(this);
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        // The title shows the create label for a new reminder and the edit label otherwise.
        int resId = isNewRemind() ? com.tencent.wework.setting.R.string.create_reminder : R.string.reminder_edit;
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, resId);
        mTopbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, -1, R.string.common_ok);
        // The text was already set by initContent before this runs, so the button state matches
        // any prefilled content; initView keeps that order.
        updateOkBtnStatus();
    }

    private void initContent() {
        if (null != mRemind) {
            // The stored content is a UTF-8 byte string and is converted before display.
            String content = StringUtil.getStringFromUTF8ByteString(mRemind.getInfo().content);
            mSubjectEt.setText(content);
        } else {
            // Only a new, empty reminder raises the keyboard at once.
            WwUtil.showSoftInput(mSubjectEt);
        }

        mSubjectEt.setOnTouchListener(this);

        // The watcher is added after the initial setText, so the prefill does not trigger it;
        // initTopbar covers that case instead.
        mSubjectEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateOkBtnStatus();
            }
        });

        mSubjectEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    WwUtil.hideSoftInput(v);
                }
            }
        });
    }

    private void initTimeItem() {
        mRemindTimeItem.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.remind_time));
        // Reads mRemindTime, so initRemindTime must already have run for the row to show the
        // stored or rounded time.
        mRemindTimeItem.setButtonTwo(getInitRemindTimeString());
        mRemindTimeItem.showDivider(true);
        mRemindTimeItem.setOnClickListener(this);
    }

    private void initRemindTime() {
        mRemindTime = new Time();
        if (null != mRemind) {
            long remindTime = mRemind.getInfo().remindStamp;
            // remindStamp is in seconds, and Time.set takes milliseconds, so it is scaled by 1000.
            mRemindTime.set(remindTime * 1000);
        } else {
            mRemindTime.setToNow();
            // round up to the next quarter hour
            mRemindTime.minute = (mRemindTime.minute / 15 + 1) * 15;
            // A result of 60 is not a valid minute, so it becomes minute 0 of the next hour, e.g.
            // 10:50 becomes 11:00.
            if (mRemindTime.minute == 60) {
                mRemindTime.hour++;
                mRemindTime.minute = 0;
                // carry an hour of 24 over into the next day
                mRemindTime.normalize(false);
            }
        }
    }

    private String getInitRemindTimeString() {
        Time nowTime = new Time();
        nowTime.setToNow();

        // The year is shown only when the reminder falls in a different year from now. Time.month
        // is zero-based, hence the +1: 5 March at 9:00 this year formats as month 03, day 05,
        // 09:00.
        if (mRemindTime.year == nowTime.year) {
            return String.format("%02d月%02d日 %02d:%02d",
                    mRemindTime.month + 1,
                    mRemindTime.monthDay,
                    mRemindTime.hour,
                    mRemindTime.minute);
        } else {
            return String.format("%04d年%02d月%02d日 %02d:%02d",
                    mRemindTime.year,
                    mRemindTime.month + 1,
                    mRemindTime.monthDay,
                    mRemindTime.hour,
                    mRemindTime.minute);
        }
    }

    /**
     * Called once from initTopbar and after every text edit; whitespace-only text still counts as
     * non-empty here.
     */
    private void updateOkBtnStatus() {
        String content = mSubjectEt.getText().toString();
        if (StringUtil.isNullOrEmpty(content)) {
            mTopbar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        } else {
            mTopbar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, true);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int type) {
        // LEFT_BUTTON2 is the title and gets no action.
        if (type == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        } else if (type == TopBarView.ButtonID.RIGHT_BUTTON1) {
            onTopBarOkBtnClicked();
        }
    }

    // 通过调接口实现提醒单创建，并返回结果
    private void onRemindCreate() {
        // startRes tells whether the request was started. When it was, a progress dialog waits for
        // the callback, which dismisses it and closes the screen only on success. When it was not,
        // the failure toast shows at once and no progress is shown.
        boolean startRes = RemindDataManager.getInstance().createRemind(mSubjectEt.getText().toString(), mRemindTime.toMillis(false),
                new RemindDataManager.IReminderResultCallback() {
                    @Override
                    public void onReminderResult(boolean result) {
                        dismissProgress();
                        if (result) {
                            ToastUtil.showImageToast(WwUtil.getString(com.tencent.wework.setting.R.string.reminder_create_succ), com.tencent.wework.setting.R.drawable.icon_success);
                            RemindEditActivity.this.finish();
                        } else {
                            ToastUtil.showImageToast(WwUtil.getString(com.tencent.wework.setting.R.string.reminder_create_fail), com.tencent.wework.setting.R.drawable.icon_fail);
                        }
                    }
                });
        if (startRes) {
            showProgress(WwUtil.getString(com.tencent.wework.setting.R.string.reminder_creating));
        } else {
            ToastUtil.showImageToast(WwUtil.getString(com.tencent.wework.setting.R.string.reminder_create_fail), com.tencent.wework.setting.R.drawable.icon_fail);
        }
    }

    // 通过调接口实现提醒单修改，并返回结果
    private void onRemindUpdate() {
        // Same flow as onRemindCreate, but the existing mRemind is passed so that this reminder is
        // changed; the screen stays open on failure so the user can retry.
        boolean startRes = RemindDataManager.getInstance().updateRemind(mRemind, mSubjectEt.getText().toString(), mRemindTime.toMillis(false), new RemindDataManager.IReminderResultCallback() {
            @Override
            public void onReminderResult(boolean result) {
                dismissProgress();
                if (result) {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.reminder_save_succ), com.tencent.wework.setting.R.drawable.icon_success);
                    RemindEditActivity.this.finish();
                } else {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.reminder_save_fail), com.tencent.wework.setting.R.drawable.icon_fail);
                }
            }
        });
        if (startRes) {
            showProgress(WwUtil.getString(com.tencent.wework.setting.R.string.reminder_saving));
        } else {
            ToastUtil.showImageToast(WwUtil.getString(R.string.reminder_save_fail), com.tencent.wework.setting.R.drawable.icon_fail);
        }
    }

    private void onTopBarOkBtnClicked() {
        if (isNewRemind()) {
            onRemindCreate();
        } else {
            onRemindUpdate();
        }
    }

    @Override
    public void onKeyboardStateChanged(int stateCode) {
        WwLog.d(TAG, "onKeyboardStateChanged", stateCode);

        // Every state code falls to the default branch, so the state is only logged.
        switch (stateCode) {
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // Touching the text field posts the close message, so a pending show and a touch
                // meet in handleMessage in the order they were posted.
                onDatePickerClose();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // places the cursor.
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;

        switch (msg.what) {
            // The close code is only marked handled; the show code is what opens the picker.
            case MsgCode.MSG_CODE_CLOSE_ATTACHEMTN_PANEL:
                handled = true;
                break;

            case MsgCode.MSG_CODE_SHOW_ATTACHMENT_PANEL:
                showDatePicker();
                handled = true;
                break;

            default:
                break;
        }
        return handled;
    }

    private void showDatePicker() {
        DatePickerViewGroup datePicker;
        if (null == mPopupFrame) {
            datePicker = DatePickerViewGroup.getDatePickerGroup(this);
            // The popup is attached to the window's content root, so it sits over the whole
            // layout.
            ViewGroup root = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            mPopupFrame = new PopupFrame(this, root, datePicker);
            datePicker.setDatePickerListener(this);
        } else {
            datePicker = (DatePickerViewGroup) mPopupFrame.getContentView();
        }

        // Guarding on hasShow stops a second show request from resetting a picker already on
        // screen.
        if (!mPopupFrame.hasShow()) {
            final Calendar calendar = Calendar.getInstance();

            // The picker starts on the month and hour/minute of the current mRemindTime, so
            // reopening it shows the last confirmed choice.
            calendar.setTimeInMillis(mRemindTime.toMillis(false));
            datePicker.setStartPageMonth(calendar);
            datePicker.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            datePicker.setDatePickerType(2);
            mPopupFrame.show();
        }
    }

    private void onDatePickerShow() {
        int delayTime = 50;

        // When the soft keyboard is up, it is hidden first and the picker waits 100 ms instead of
        // 50 ms.
        if (mRootView.isKeyboardShow()) {
            WwUtil.hideSoftInput(this);
            delayTime = 100;
        }

        // Removing pending show messages first means rapid taps leave at most one queued show.
        mHandler.removeMessages(MsgCode.MSG_CODE_SHOW_ATTACHMENT_PANEL);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SHOW_ATTACHMENT_PANEL, delayTime);
    }

    private void onDatePickerClose() {
        mHandler.removeMessages(MsgCode.MSG_CODE_CLOSE_ATTACHEMTN_PANEL);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLOSE_ATTACHEMTN_PANEL, 50);
    }

    @Override
    public void onClick(View v) {
        if (v == mRemindTimeItem) {
            onDatePickerShow();
        }
    }

    @Override
    public void finish() {
        WwUtil.hideSoftInput(this);
        super.finish();
    }

    @Override
    public void onSelectDate(int year, int month, int day, Calendar c) {
    }

    @Override
    public void onPickCancle(Calendar c) {
    }

    /**
     * Only the local time and the row label change here; nothing is saved until OK is pressed.
     */
    @Override
    public void onPickConfirm(Calendar c) {
        Time time = new Time();
        time.set(c.getTimeInMillis());
        mRemindTime = time;
        mRemindTimeItem.setButtonTwo(getInitRemindTimeString());
    }

    @Override
    public void onTimeChanged(int dateOfTime, int month, Calendar calendar) {

    }

    @Override
    public void onBackClick() {
        WwUtil.hideSoftInput(this);
        // Back closes an open picker first, and leaves the screen only when no picker is showing.
        if (null != mPopupFrame && mPopupFrame.isShown()) {
            mPopupFrame.onBackPressed();
        } else {
            super.onBackClick();
        }
    }

    /**
     * Intent extra keys; startReminderEdit and initData must use the same EXTRA_KEY_REMIND_ITEM
     * for the Remind to reach the screen.
     */
    static final class ExtraKey {
        public static final String EXTRA_KEY_REMINDER_ID = "extra_key_remind_id";
        public static final String EXTRA_KEY_REMIND_ITEM = "extra_remind_item";

        private ExtraKey() {
        }
    }

    /**
     * Message.what codes for mHandler; they must stay distinct, as handleMessage switches on them.
     */
    static class MsgCode {
        public static final int MSG_CODE_CLOSE_ATTACHEMTN_PANEL = 0x100;
        public static final int MSG_CODE_SHOW_ATTACHMENT_PANEL = 0x101;

        private MsgCode() {
        }
    }
}
