/*
 * A screen for editing one line of text and returning it. The caller puts a parcelled Params and,
 * optionally, a held callback into the Intent. initData reads them, bindView finds the views, and
 * initView sets up the root, top bar and editor and then the confirm button state. A tip view can
 * lock the editor, and a link click in that tip gives the callback an UpdateView, which can later
 * lock or unlock editing. Confirm checks length and emptiness, then either passes the text to the
 * callback or returns it with result code 2.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IIntentHoldCallback;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;

public class CommonSingleTextModifyActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    public static final String TAG = "CommonSingleTextModifyActivity";
    private TopBarView mTopBarView = null;
    private EditText mEditText = null;
    private View mRootView = null;
    private MessageItemTextView mForbitModifyTips = null;

    /**
     * Handed to the held callback when a link in the tip is clicked. Non-empty text locks the
     * editor and shows the text as a tip; empty or null text unlocks the editor and hides the tip.
     */
    public interface UpdateView {
        void updateTipView(CharSequence text);
    }

    /**
     * Extra keys shared by obtainIntent, initData and the confirm path; the result key carries the
     * edited string back when there is no callback.
     */
    public interface IntentData {
        String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";
        String EXTRA_KEY_INTENT_CALLBACK = "extra_key_intent_callback";

        String EXTRA_KEY_INTENT_RESULE_KEY = "extra_key_intent_resule_key";

    }

    /**
     * Launch settings for the screen. The field defaults apply only to the no-arg constructor,
     * because the Parcel constructor overwrites every field.
     */
    public static class Params implements Parcelable {
        public int title = R.string.top_bar_back;
        public String defauleTextValue;
        public int okBtnText = R.string.common_ok;
        //文本输入校验
        public boolean inputAllowEmpty = false;

        /**
         * Shown as a long toast when confirm finds the text over inputMaxLength; when null or
         * empty, confirm is blocked without any message.
         */
        public String inputLengthOutLimitTips;
        /**
         * String resource id for the empty-input toast; a value of 0 or less blocks confirm
         * silently.
         */
        public int inputEmptyTips;
        /**
         * A value of 0 or less turns off the default-text truncation, the length filter and the
         * length check on confirm.
         */
        public int inputMaxLength = 50;
        /**
         * When non-empty, the editor starts disabled and this text is shown in the tip view.
         */
        public String forbitModifyTips;

        public Params() {
        }


        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };

        /**
         * Must read fields in exactly the order writeToParcel writes them; the boolean travels as
         * a byte where any nonzero value means true.
         */
        protected Params(Parcel in) {
            title = in.readInt();
            defauleTextValue = in.readString();
            okBtnText = in.readInt();
            inputAllowEmpty = in.readByte() != 0;
            inputLengthOutLimitTips = in.readString();
            inputEmptyTips = in.readInt();
            inputMaxLength = in.readInt();
            forbitModifyTips = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(title);
            dest.writeString(defauleTextValue);
            dest.writeInt(okBtnText);
            dest.writeByte((byte) (inputAllowEmpty ? 1 : 0));
            dest.writeString(inputLengthOutLimitTips);
            dest.writeInt(inputEmptyTips);
            dest.writeInt(inputMaxLength);
            dest.writeString(forbitModifyTips);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Non-null after initData, so later null checks on it always pass.
     */
    private Params mParams = new Params();
    /**
     * Null when no callback extra was given; the confirm path then uses setResult instead.
     */
    public IIntentHoldCallback intentCallback = null;

    /**
     * The callback is wrapped by IntentFactory.build and added only when non-null; callers that
     * pass null get the text back through the activity result.
     */
    public static Intent obtainIntent(Context context, Params params, IIntentHoldCallback callback) {
        final Intent intent = new Intent(context, CommonSingleTextModifyActivity.class);
        intent.putExtra(IntentData.EXTRA_KEY_INTENT_DATA_PARAMS, params);
        if (callback != null) {
            intent.putExtra(IntentData.EXTRA_KEY_INTENT_CALLBACK, IntentFactory.build(callback));
        }
        return intent;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        if (getIntent() != null) {
            // getParcelableExtra returns null when the extra is absent, which the fallback below
            // covers.
            mParams = getIntent().getParcelableExtra(IntentData.EXTRA_KEY_INTENT_DATA_PARAMS);
            intentCallback = (IIntentHoldCallback) PendingMethod.obtainPendingCallback(getIntent(), IntentData.EXTRA_KEY_INTENT_CALLBACK);
        }

        if (mParams == null) {
            mParams = new Params();
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly, so it returns no View.
        setContentView(R.layout.common_single_text_modify_layout);

        return null;
    }

    @Override
    public void bindView() {
        mRootView = findViewById(R.id.common_single_text_modify_root_view);
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mEditText = findViewById(R.id.edit_text_view);
        mForbitModifyTips = findViewById(R.id.i_qus);
    }

    @Override
    public void initView() {

        initRootView();
        initTopView();
        initEditText();
        // Runs last because it reads the editor text and the tip visibility set in initEditText.
        updateConfirmBtnStatus();
    }

    private void initRootView() {
        // Any touch on the background hides the keyboard; returning false lets the touch reach
        // other handlers.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                WwUtil.hideSoftInput(view);
                return false;
            }
        });
    }

    private void initEditText() {
        if (!StringUtil.isNullOrEmpty(mParams.defauleTextValue)) {
            String value = mParams.defauleTextValue;
            // The input filters are attached only after setText, so they do not apply to the
            // default text; this trims it by hand. For example, with max 50 and a 60-char default,
            // the first 50 chars are kept and the cursor goes to the end.
            if (mParams.inputMaxLength > 0 && mParams.defauleTextValue.length() > mParams.inputMaxLength) {
                value = mParams.defauleTextValue.substring(0, mParams.inputMaxLength);
            }

            mEditText.setText(value);
            mEditText.setSelection(value.length());
        }

        final InputFilterFactory filterFactory = InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {
            @Override
            public void onFilter(int filterType) {
                // 2: input exceeded the maximum length
                if (filterType == 2) {
                    // Fills the max length into the limit message, for example 50.
                    ToastUtil.showToast(WwUtil.getString(R.string.common_edittext_len_limit_max, mParams.inputMaxLength), Toast.LENGTH_SHORT);
                }

            }
        }).setRegexFilter("[^\n]*", true);


        // The pattern [^\n]* matches only text without line breaks; the length filter is added
        // only for a positive max.
        if (mParams.inputMaxLength > 0)
            filterFactory.setEnLengthFilter(mParams.inputMaxLength);
        ViewUtil.addInputFilter(mEditText, filterFactory.build());
        // Added after the default text is set, so that text does not fire it; initView calls
        // updateConfirmBtnStatus itself.
        mEditText.addTextChangedListener(mTextWatcher);

        mForbitModifyTips.setAutoLinkMaskCompat(256);
        mForbitModifyTips.setLinkColor(WwUtil.getColor(R.color.common_blue_link_color), Color.TRANSPARENT);
        // Returns true even when there is no callback, so the click counts as handled either way.
        // The callback gets an Object[] holding a single UpdateView.
        mForbitModifyTips.setOnMessageIntentSpanLisener(new IOnMessageIntentSpanClickLisener() {

            @Override
            public boolean handleMessageIntentSpanClicked(Intent intent, String eventText) {
                if (intentCallback != null) {
                    intentCallback.onHoldCallback(CommonSingleTextModifyActivity.this, new Object[]{new UpdateView() {

                        @Override
                        public void updateTipView(CharSequence text) {
                            if (!TextUtils.isEmpty(text)) {
                                mForbitModifyTips.setText(text);
                                mEditText.setEnabled(false);
                                mForbitModifyTips.setVisibility(View.VISIBLE);
                                // updateConfirmBtnStatus runs right after and recomputes the
                                // button, so its rules set the final state.
                                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, false);
                            } else {
                                mEditText.setEnabled(true);
                                WwUtil.showSoftInput(mEditText);
                                mForbitModifyTips.setVisibility(View.GONE);
                                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, true);
                            }
                            updateConfirmBtnStatus();
                        }
                    }});
                }
                return true;
            }
        });
        // Sets the starting lock state from Params; the keyboard is shown only when editing is
        // allowed.
        if (!TextUtils.isEmpty(mParams.forbitModifyTips)) {
            mForbitModifyTips.setText(mParams.forbitModifyTips);
            mEditText.setEnabled(false);
            mForbitModifyTips.setVisibility(View.VISIBLE);
        } else {
            mEditText.setEnabled(true);
            WwUtil.showSoftInput(mEditText);
            mForbitModifyTips.setVisibility(View.GONE);
        }
    }

    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getTopbarTitle());
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, getOkBtnText());

        // Confirm starts disabled; initView then recomputes it through updateConfirmBtnStatus.
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, false);

        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Falls back to the common OK label when okBtnText is 0 or less.
     */
    private int getOkBtnText() {
        if (mParams != null && mParams.okBtnText > 0) {
            return mParams.okBtnText;
        }

        return R.string.common_ok;
    }

    /**
     * Returns mParams.title as it is, even 0; the null branch cannot be taken after initData.
     */
    private int getTopbarTitle() {
        if (mParams == null) {
            return R.string.top_bar_back;
        } else {
            return mParams.title;
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View topBarView, int buttonId) {
        // Hides the keyboard for every button, including ones the switch ignores.
        WwUtil.hideSoftInput(topBarView);

        switch (buttonId) {
            case TopBarView.ButtonID.RIGHT_BUTTON0:
                // Checks run in order: length first, then emptiness after trim. With max 10, a
                // 12-char entry is stopped here. An entry of spaces only trims to empty and is
                // stopped next unless inputAllowEmpty is set.
                if (mParams.inputMaxLength > 0 && mEditText.getText().toString().length() > mParams.inputMaxLength) {
                    if (mParams != null && !StringUtil.isNullOrEmpty(mParams.inputLengthOutLimitTips)) {
                        ToastUtil.showToast(mParams.inputLengthOutLimitTips, Toast.LENGTH_LONG);
                    }
                    return;
                }

                if (mEditText.getText().toString().trim().length() == 0 && mParams != null && !mParams.inputAllowEmpty) {
                    if (mParams.inputEmptyTips > 0) {
                        ToastUtil.showToast(mParams.inputEmptyTips, Toast.LENGTH_LONG);
                    }
                    return;
                }

                if (intentCallback != null) {
                    // Passes the editor's Editable itself. If the callback returns true, the
                    // screen stays open; if it returns false, it finishes.
                    if (intentCallback.onHoldCallback(this, new CharSequence[]{mEditText.getText()})) {
                        return;
                    }
                } else {
                    final Intent result = new Intent();
                    result.putExtra(IntentData.EXTRA_KEY_INTENT_RESULE_KEY, mEditText.getText().toString());
                    // Uses result code 2 rather than RESULT_OK, so the caller must check for 2.
                    setResult(2, result);
                }

                finish();
                break;
            case TopBarView.ButtonID.LEFT_BUTTON1:
                // Finishes without setting a result.
                doBackClicked();
                break;
            default:
                break;
        }

    }

    private void doBackClicked() {
        finish();
    }

    /**
     * Only afterTextChanged acts; it keeps the confirm button in step with each edit.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //update confirm button status
            updateConfirmBtnStatus();
        }
    };

    /**
     * When empty input is not allowed, the button needs raw non-empty text and a hidden tip. A
     * single space enables it, but confirm then rejects the trimmed entry. When empty input is
     * allowed, the button is always enabled, even while the tip locks the editor.
     */
    private void updateConfirmBtnStatus() {
        if (mParams != null && !mParams.inputAllowEmpty) {
            final boolean enabled = mEditText.getText().length() > 0 && mForbitModifyTips.getVisibility() != View.VISIBLE;
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, enabled);
        } else {
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, true);
        }

    }
}
