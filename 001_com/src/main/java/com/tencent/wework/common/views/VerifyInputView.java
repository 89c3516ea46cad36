/*
 * Builds a verification-code input panel with a title, a message, a code field, a get-code button,
 * and confirm and cancel buttons, all reported through an IVerifyLisener. The constructor inflates
 * the layout into the view itself, binds the child views, creates a main-looper Handler and then
 * wires the listeners. That Handler drives a resend countdown that starts when the listener
 * accepts a get-code request or when setResendTime is called. The countdown re-enables the
 * get-code button when it reaches zero. The confirm button stays enabled only while the trimmed
 * input is non-empty.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 验证码页面
 */
public class VerifyInputView extends RelativeLayout implements OnClickListener, IUIInitialization
{
    /**
     * Kept from construction so that initLayout can build its LayoutInflater from it.
     */
    private Context mContext = null;

    private TextView mConfirmBtn = null;
    private TextView mCancelBtn = null;
    private TextView mTitleTv = null;
    private TextView mContentTv = null;
    private EditText mInputEdit = null;
    private Button mCodeBtn = null;

    /**
     * Can be null; the three click handlers then do nothing.
     */
    private IVerifyLisener mLisener = null;

    public interface IVerifyLisener
    {
        /**
         * Called with isCancel false from the confirm button and true from the cancel button; both
         * pass the field's current raw text.
         */
        public void onVerifyWithCode(VerifyInputView view, String verifyCode,boolean isCancel);

        /**
         * Returning true disables the get-code button and starts the countdown; returning false
         * leaves the button as it was.
         */
        public boolean onGetVerifyCode(VerifyInputView view);
    }

    public VerifyInputView(Context context)
    {
        this(context, null);
    }

    public VerifyInputView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VerifyInputView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Everything is set up inside the constructor, so the setters below can be used as soon as
        // the object exists.
        this.init(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs each time the window regains focus, so the keyboard reappears after, for example,
        // returning from another window.
        if (hasWindowFocus) {
            // 显示键盘
            WwUtil.showSoftInput(mInputEdit);
        }
    }

    private void init(Context context, AttributeSet attrs)
    {
        mContext = context;
        // The order matters: views must be bound before initView attaches listeners, and initData
        // must create mHandler before any countdown method posts to it.
        initLayout(LayoutInflater.from(mContext));
        bindView();
        initData(mContext, attrs);
        initView();
    }

    public void setVerifyLisener(IVerifyLisener lisener)
    {
        mLisener = lisener;
    }

    public void setInputText(String text) {
        if(mInputEdit != null) {
            mInputEdit.setText(text);
        }
    }
    /**
     * A null or empty title hides the title view entirely instead of leaving a blank line.
     */
    public void setTitle(String title)
    {
        mTitleTv.setText(title);
        if (StringUtil.isNullOrEmpty(title)) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text is black by default and the red colour when red is true; as with setTitle, empty
     * content hides the view.
     */
    public void setMessage(String content, boolean red)
    {
        mContentTv.setText(content);

        int color = Color.parseColor("#FF000000");
        if(red)
        {
            color = Color.parseColor("#FFD92D21");
        }

        mContentTv.setTextColor(color);
        if (StringUtil.isNullOrEmpty(content)) {
            mContentTv.setVisibility(View.GONE);
        } else {
            mContentTv.setVisibility(View.VISIBLE);
        }
    }

    /* 获取验证码计时器相关 */
    private final int VERIFY_CODE_TIMER_UPDATE_INTERVAL = 1 * 1000;

    private final int VERIFY_CODE_TIMER_TICKER_DUARATION = 60;

    /**
     * Counts down from 60; each tick first decrements, so the first label shown reads 59 one
     * second after the countdown starts.
     */
    private int mResendTime = VERIFY_CODE_TIMER_TICKER_DUARATION;
    /**
     * Tied to the main looper, so mCodeTimer, which edits views, always runs on the UI thread.
     */
    private Handler mHandler = null;

    /**
     * Runs once per second: while the remaining time is positive it shows it and reposts itself.
     * At zero it restores the re-get label, the link colour and the background, re-enables the
     * button and reloads 60 for the next round.
     */
    private Runnable mCodeTimer = new Runnable()
    {
        @Override
        public void run()
        {
            mResendTime--;
            String text;
            boolean enable = false;
            if (mResendTime > 0)
            {
                text = WwUtil.getString(R.string.login_verify_code_send, mResendTime);
                // Reposting here is what keeps the countdown going; only the zero branch stops the
                // chain.
                updateTimeCount();
            } else
            {
                text = WwUtil.getString(R.string.login_reget_verifycode);
                mResendTime = VERIFY_CODE_TIMER_TICKER_DUARATION;
                enable = true;
                mCodeBtn.setTextColor(getResources().getColor(R.color.common_blue_link_color));
                // setBackground exists only from API 16, so older devices keep whatever background
                // they already have.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    mCodeBtn.setBackground(getResources().getDrawable(R.drawable.icon_verify_code_button_bg));
                }
            }
            mCodeBtn.setText(text);
            mCodeBtn.setEnabled(enable);
        }
    };

    /**
     * Schedules only the next tick; until it fires, the button keeps its current text.
     */
    public void updateTimeCount()
    {
        mHandler.postDelayed(mCodeTimer, VERIFY_CODE_TIMER_UPDATE_INTERVAL);
    }

    /**
     * 重置获取验证码功能
     */
    public void resetGetVerifyCode()
    {
        mCodeBtn.setEnabled(true);
        mCodeBtn.setText(R.string.login_reget_verifycode);
        // Removing the pending tick stops the countdown before the counter is reset, so a stale
        // tick cannot decrement the fresh value.
        mHandler.removeCallbacks(mCodeTimer);
        mResendTime = VERIFY_CODE_TIMER_TICKER_DUARATION;
    }

    /**
     * 设置重新发送验证码的剩余时间
     *
     * @param leftTime
     */
    public void setResendTime(int leftTime)
    {
        // The first tick comes one second later and decrements this value. For example, leftTime 1
        // re-enables the button on that first tick, and leftTime 0 becomes -1, which also takes
        // the re-enable branch.
        mResendTime = leftTime;
        // Cancels any running countdown so that only one tick chain is ever queued.
        mHandler.removeCallbacks(mCodeTimer);
        updateTimeCount();
        mCodeBtn.setEnabled(false);
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initView()
    {
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
        mInputEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateConfirmStatus();
            }
        });

        // 更新当前状态
        updateConfirmStatus();
    }

    private void updateConfirmStatus()
    {
        // Whitespace-only input counts as empty, so "  " keeps confirm disabled.
        mConfirmBtn.setEnabled(!StringUtil.isNullOrEmptyWithTrim(mInputEdit.getText().toString()));
    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        // Inflates with this as the parent, so the layout's root is attached to this view, and the
        // method returns null instead of a separate root.
        inflater.inflate(R.layout.verify_input_dialog_layout, this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        return null;
    }

    @Override
    public void bindView()
    {
        mTitleTv = findViewById(R.id.verify_title);
        mContentTv = findViewById(R.id.verify_msg);
        mInputEdit = findViewById(R.id.verify_input_code);
        mCodeBtn = findViewById(R.id.verify_get_code);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mCancelBtn = findViewById(R.id.cancel_btn);
    }

    @Override
    public void refreshView()
    {

    }

    @Override
    public void updateData()
    {

    }

    public void onClick(View v)
    {
        // All three buttons share this listener, so they are told apart by view id.
        int id = v.getId();
        if (id == R.id.cancel_btn)
        {
            handleCancelClick();
        } else if (id == R.id.confirm_btn)
        {
            handleConfirmClick();
        } else if (id == R.id.verify_get_code)
        {
            handleGetVerifyCodeClick();
        }
    }

    private void handleGetVerifyCodeClick()
    {
        if (mLisener != null)
        {
            boolean requesrtOK = mLisener.onGetVerifyCode(this);
            if (requesrtOK)
            {
                // Disabling the button before the first tick prevents a second click from queueing
                // a parallel countdown.
                mCodeBtn.setEnabled(false);
                updateTimeCount();
            }
        }
    }

    private void handleConfirmClick()
    {
        if (mLisener != null)
        {
            mLisener.onVerifyWithCode(this, mInputEdit.getText().toString(),false);
        }
    }
    private void handleCancelClick(){
        if (mLisener != null)
        {
            mLisener.onVerifyWithCode(this, mInputEdit.getText().toString(),true);
        }
    }
}
