/*
 * A reusable text editor shown as a fragment: a caller builds it with create, passing a title, a
 * confirm label, a button style, the starting text, an optional warning and a length limit, plus a
 * callback that receives the outcome. onCreateView binds the views, and initView then fills the
 * top bar, installs length and emoji input filters, loads the starting text and opens the soft
 * keyboard. The confirm button is enabled only while the text differs from the starting text, and
 * a watcher checks this again on each edit. Confirming asks the callback to validate and then
 * delivers the old and new text; going back without a successful confirm reports a cancel instead.
 */
package com.tencent.wework.setting.controller;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;

/**
 * 通用的文本编辑Fragment
 */
public class SettingCommonEditTextFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {

    private static final String TAG = "SettingCommonEditTextFragment";

    /**
     * 确定按钮显示风格
     */
    public final static class ConfirmStyle {
        /**
         * 右上角显示一个文本按钮
         */
        public final static int TEXT_BUTTON = 0;
        /**
         * 显示一个圆角边框按钮
         */
        public final static int ROUND_CORNER_BORDER_BUTTON = 1;
    }

    /**
     * 确定按钮显示风格
     */
    private int mConfirmStyle;

    /**
     * 是否已确认修改
     */
    private boolean mIsConfirmChange;

    private TopBarView mTopBarView = null;

    private EditText mEditText = null;

    private View mWarnIcon = null;

    private TextView mTextInfoTips = null;

    /**
     * May be null; confirm then does nothing, and back skips the cancel notice.
     */
    private IOnEditTextCallback mCallback;
    /**
     * TopBar标题
     */
    private String mTitle;

    /**
     * 确定按钮显示的文字
     */
    private String mConfirmText;

    /**
     * 初始化显示的文本
     */
    private String mInitText;

    /**
     * 警告信息文本(空文字则不显示)
     */
    private String mWarnText;

    /**
     * 警告信息图标
     */
    private boolean mIsWarnIconVisible;

    /**
     * 文本长度限制
     */
    private int mTextLimit;

    /**
     * The callback contract: checkResultOnConfirm gates onComplete, getEditHintToastText is asked
     * for only after a failed check, and onCancel fires on back only when no confirm has
     * succeeded.
     */
    public interface IOnEditTextCallback {
        /**
         * 用户按下确定按钮且检查通过时, 触发该方法
         *
         * @param self    SettingCommonEditTextFragment自身
         * @param oldText 原始字符串
         * @param newText 新字符串
         */
        void onComplete(SettingCommonEditTextFragment self,
                        String oldText,
                        String newText);

        /**
         * 用户未确认而返回时, 触发该方法
         *
         * @param self SettingCommonEditTextFragment自身
         */
        void onCancel(SettingCommonEditTextFragment self);

        /**
         * 用户点击确定按钮时检查到执行的结果
         *
         * @param text 用户所输入的字符串
         * @return 输入检查
         */
        boolean checkResultOnConfirm(String text);

        /**
         * 用户输入值点击确定按钮时，返回检查不通过时的提示语
         *
         * @return 提示语
         */
        String getEditHintToastText();
    }

    /**
     * 创建用于显示EditText的Fragment
     *
     * @param title             TopBar标题
     * @param confirmBtnText    确定按钮显示的文字
     * @param textLimit         文本长度限制
     * @param callback          回调接口
     * @return SettingCommonEditTextFragment
     */
    public static SettingCommonEditTextFragment create(String title,
                                                       String confirmBtnText,
                                                       int textLimit,
                                                       IOnEditTextCallback callback) {
        // Shortcut for the plain case: a text-style confirm button, empty starting text, and no
        // warning text or icon.
        return create(title,
                confirmBtnText,
                ConfirmStyle.TEXT_BUTTON,
                "",
                "",
                false,
                textLimit,
                callback);
    }

    /**
     * 创建用于显示EditText的Fragment
     *
     * @param title             TopBar标题
     * @param confirmBtnText    确定按钮显示的文字
     * @param btnStyle          确定按钮显示的风格
     * @param initText          初始化显示的文本
     * @param warnText          警告信息文本(空文字则不显示)
     * @param isWarnIconVisible 警告信息图标是否显示
     * @param textLimit         文本长度限制
     * @param callback          回调接口
     * @return SettingCommonEditTextFragment
     */
    public static SettingCommonEditTextFragment create(String title,
                                                       String confirmBtnText,
                                                       int btnStyle,
                                                       String initText,
                                                       String warnText,
                                                       boolean isWarnIconVisible,
                                                       int textLimit,
                                                       IOnEditTextCallback callback) {
        // Each option is copied onto the new instance; none of them is read until onCreateView
        // runs.
        SettingCommonEditTextFragment fg = new SettingCommonEditTextFragment();
        fg.mTitle = title;
        fg.mConfirmText = confirmBtnText;
        fg.mConfirmStyle = btnStyle;
        fg.mInitText = initText;
        fg.mWarnText = warnText;
        fg.mIsWarnIconVisible = isWarnIconVisible;
        fg.mTextLimit = textLimit;
        fg.mCallback = callback;
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initView, which reads every one of them.
        View v = bindView(inflater);
        initView();
        return v;
    }

    public View bindView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.setting_common_edit_text_fragment_layout, null);
        mTopBarView = (TopBarView) v.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mEditText = (EditText) v.findViewById(R.id.edit_text);
        // The watcher is registered before initView sets the starting text, so that setText also
        // runs it and rechecks the confirm button.
        mEditText.addTextChangedListener(mTextWatcher);
        mWarnIcon = v.findViewById(R.id.ic_warn);
        mTextInfoTips = (TextView) v.findViewById(R.id.edit_text_info_tips);
        return v;
    }

    @Override
    public void initView() {
        initTopView();
        // Runs while the field is still empty, so a non-empty starting text briefly enables the
        // button until setText below fires the watcher and disables it again.
        updateConfirmBtnStatus();
        updateWarnText();

        // 设置过滤器
        ViewUtil.addInputFilter(mEditText, InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {
            @Override
            public void onFilter(int reasonCode) {
                Log.w(TAG, "mEditText onFilter: ", reasonCode);
                // Reason codes 1 and 2 show the same short toast; any other code is only logged.
                switch (reasonCode) {
                    case 1:
                    case 2:
                        ToastUtil.showToast(R.string.cloud_disk_file_dir_name_limit, Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
            }
        }).setChZhLengthFilter(mTextLimit).setEmojiFilter().build());
        // The filters are installed first, so the starting text passes through the same length and
        // emoji filters as typed input.
        mEditText.setText(mInitText);
        // 默认显示软键盘
        WwUtil.showSoftInput(mEditText);
    }

    /**
     * 初始化顶部视图
     */
    private void initTopView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back, 0);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,
                0, mTitle);
        // Both confirm slots are always set: the slot for the chosen style gets the label, the
        // other gets an empty string, and updateConfirmBtnStatus toggles that same slot.
        if (mConfirmStyle == ConfirmStyle.ROUND_CORNER_BORDER_BUTTON) {
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3,
                    0, mConfirmText);
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0,
                    0, "");
        } else {
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3,
                    0, "");
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0,
                    0, mConfirmText);
        }
        this.mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * 文本框输入变化监听器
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
            updateConfirmBtnStatus();
        }
    };

    /**
     * 更新确定按钮状态（发生改变时才允许点击）
     */
    private void updateConfirmBtnStatus() {
        String input = mEditText.getText().toString();
        // Example: with starting text "Alice", typing "Alicia" enables the button and editing back
        // to "Alice" disables it, so an unchanged text cannot be confirmed.
        boolean enabled = !TextUtil.equalsString(mInitText, input);
        if (mConfirmStyle == ConfirmStyle.ROUND_CORNER_BORDER_BUTTON) {
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, enabled);
        } else {
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, enabled);
        }
    }

    /**
     * 更新警告文本提示信息
     */
    private void updateWarnText() {
        // Warning text made only of whitespace counts as empty: the tip is hidden and any earlier
        // text is cleared.
        if (TextUtil.isNullOrEmptyWithTrim(mWarnText)) {
            mTextInfoTips.setVisibility(View.GONE);
            mTextInfoTips.setText("");
        } else {
            mTextInfoTips.setVisibility(View.VISIBLE);
            mTextInfoTips.setText(mWarnText);
        }
        // 设置显示提示图标
        if (mIsWarnIconVisible) {
            // The icon follows its own flag, whether or not warning text is shown.
            mWarnIcon.setVisibility(View.VISIBLE);
        } else {
            mWarnIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // The keyboard is hidden for every top bar button, before going back or validating.
        WwUtil.hideSoftInput(v);
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                onBackClick();
            }
            break;
            // Both right slots confirm; only the one matching mConfirmStyle carries a label.
            case TopBarView.ButtonID.RIGHT_BUTTON0:
            case TopBarView.ButtonID.RIGHT_BUTTON3: {
                onConfirmClick();
            }
            break;
        }
    }

    @Override
    public void onBackClick() {
        // After a successful confirm the callback has already had onComplete, so cancel is
        // suppressed; super.onBackClick runs in every case.
        if (!mIsConfirmChange && mCallback != null) {
            Log.w(TAG, "onCancel old=", mInitText);
            mCallback.onCancel(this);
        }
        super.onBackClick();
    }

    private void onConfirmClick() {
        // Without a callback there is nothing to validate or notify, so the click is ignored.
        if (mCallback == null) {
            return;
        }
        String newText = mEditText.getText().toString();
        // A failed check keeps the editor open and shows the caller's hint text as a long toast.
        if (!mCallback.checkResultOnConfirm(newText)) {
            ToastUtil.showToast(mCallback.getEditHintToastText(), Toast.LENGTH_LONG);
            return;
        }
        Log.w(TAG, "onConfirmClick old=", mInitText, " new=", newText);
        // The fragment does not close itself here; the flag set next only stops a later back click
        // from also reporting cancel.
        mCallback.onComplete(this, mInitText, newText);
        mIsConfirmChange = true;
    }
}
