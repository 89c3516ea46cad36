/*
 * Builds a dialog with optional icon, title, message, sub-message, up to three text buttons, a
 * checkbox and a list, configured through setters before the dialog is created. onCreate inflates
 * the layout, binds the views, copies the stored settings into them in buildView and then wires
 * the buttons. Each button listener is wrapped in a Message whose what is the button id and whose
 * obj is the listener; a click sends a copy to ButtonHandler and then queues a cancel message, so
 * the listener runs before the dialog is cancelled. CustomDialogItemData is a separate holder of
 * titled actions.
 */
package com.tencent.wework.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.utils.EllipsizeUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ReflecterHelper;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SaasSingleListAdapter;
import com.tencent.wework.common.views.SaasSuperListView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomDialog extends WwDialog {

    public static final String TAG = "CustomDialog";

    private TextView mTitle;
    private TextView mMessage;
    private TextView mSubMessageTextView;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private TextView mLeftBtn;
    private CheckBox mCheckBox;
    private RelativeLayout mDialogContent;

    private View mIconOuter;
    private ImageView mIconImgV;
    private View.OnClickListener mIconClickLisener;

    private String mTitleText;
    private CharSequence mMessageText;
    private CharSequence mSubMessageText;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    private CharSequence mLeftButtonText;
    private OnClickListener mPositiveButtonListener;
    private OnClickListener mNegativeButtonListener;
    private OnClickListener mLeftButtonListener;
    /**
     * Built by setButton; null when that button has no listener, in which case a click only
     * cancels the dialog.
     */
    private Message mButtonPositiveMessage;
    private Message mButtonNegativeMessage;
    private Message mButtonLeftMessage;
    /**
     * Created in init; it builds the button messages, runs the button listeners and performs the
     * delayed dismiss after a link tap.
     */
    private Handler mHandler;
    private Context mContext;

    private int mDialogWidth;
    private int mDialogHeight;
    private View.OnLayoutChangeListener mTitleViewLayoutListener = null;
    private View.OnLayoutChangeListener mMessageViewLayoutListener = null;

    private boolean isShowCheckBox = false;
    private boolean isChecked = false;
    /**
     * Passed to setMaxLines and to the ellipsizing, and the layout listeners are added only when
     * it is above 1.
     */
    private int mMaxLine = 32767;
    private Drawable mIconDrawable = null;

    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener;
    private android.widget.AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private SaasSuperListView mListView = null;

    public CustomDialog(Context context) {
        this(context, R.style.AppTheme_Dialog);
        init(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Clears any long-click listener; adapter and listener take effect only if set before the
     * dialog is created, since buildView reads them then.
     */
    public void setAdapter(ListAdapter adapter,
                           AdapterView.OnItemClickListener itemClickListener) {
        mAdapter = adapter;
        mItemClickListener = itemClickListener;
        mOnItemLongClickListener = null;
    }

    public void setSingleChoiceSelect(int selected) {
        // Has no effect unless the adapter is a SaasSingleListAdapter; it changes only the
        // adapter, so it can be called before creation.
        if (mAdapter != null && mAdapter instanceof SaasSingleListAdapter) {
            SaasSingleListAdapter adapter = (SaasSingleListAdapter)mAdapter;
            adapter.setSelected(selected);
        }
    }

    /**
     * Returns -1 unless the adapter is a SaasSingleListAdapter; otherwise it relies on the list
     * view created in buildView.
     */
    public int getSingleChoiceSelect() {
        if (mAdapter != null && mAdapter instanceof SaasSingleListAdapter) {
            SaasSingleListAdapter adapter = (SaasSingleListAdapter)mAdapter;
            mListView.requestLayout();
            return adapter.getSelected();
        }
        return -1;
    }

    public int getLayoutId() {
        return R.layout.custom_dialog_layout;
    }

    /**
     * Order matters: the views must be found before buildView fills them, and setupButtonListener
     * runs last so the button messages are built from the texts and listeners stored by the
     * setters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initDialogWidth();
        bindView();
        buildView();
        setupButtonListener();
    }

    protected void initDialogWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    protected void bindView() {
        mDialogContent = (RelativeLayout) findViewById(R.id.custom_dialog_content);
        mIconImgV = (ImageView) findViewById(R.id.icon_image);
        mIconOuter = findViewById(R.id.icon_outer);
        mTitle = (TextView) findViewById(R.id.custom_dialog_title);
        mMessage = (TextView) findViewById(R.id.custom_dialog_msg);
        mSubMessageTextView = (TextView) findViewById(R.id.custom_dialog_sub_msg);
        mPositiveBtn = (TextView) findViewById(R.id.custom_dialog_postive_btn);
        mNegativeBtn = (TextView) findViewById(R.id.custom_dialog_negative_btn);
        mLeftBtn = (TextView) findViewById(R.id.custom_dialog_left_btn);
        mCheckBox = (CheckBox) findViewById(R.id.check_select);
    }

    /**
     * Reads the fields stored by the setters, so those setters must be called before the dialog is
     * created.
     */
    protected void buildView() {
        if (mIconDrawable == null) {
            mIconImgV.setVisibility(View.GONE);
            mIconOuter.setVisibility(View.GONE);
        } else {
            mIconImgV.setImageDrawable(mIconDrawable);
            mIconImgV.setVisibility(View.VISIBLE);
            mIconOuter.setVisibility(View.VISIBLE);
        }

        // With no title the title view is hidden and the content block gets a 24dp top margin in
        // its place.
        if (StringUtil.isNullOrEmpty(mTitleText)) {
            mTitle.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDialogContent.getLayoutParams();
            params.topMargin = WwUtil.dip2px(24.0F);
        }
        mTitle.setText(mTitleText);

        // Only a null message hides the view, and this also zeroes both content margins,
        // overriding the 24dp top margin set above; an empty message still shows an empty view.
        if (mMessageText == null) {
            mMessage.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDialogContent.getLayoutParams();
            params.bottomMargin  = params.topMargin = 0;
        }
        mMessage.setMaxLines(mMaxLine);
        mMessage.setText(mMessageText);

        // The sub-message text is set only when ViewUtil.setViewVisibility returns true for a
        // non-empty text.
        if (ViewUtil.setViewVisibility(mSubMessageTextView, !TextUtils.isEmpty(mSubMessageText))) {
            mSubMessageTextView.setText(mSubMessageText);
        }

        // Re-ellipsizes the title only when its width changes, since the cut depends on the
        // measured width; the message listener below does the same for the message.
        mTitleViewLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (Math.abs(oldRight - oldLeft) != Math.abs(right - left)) {
                    updateText(mTitle, mTitleText, mMaxLine);
                }
            }
        };

        mMessageViewLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (Math.abs(oldRight - oldLeft) != Math.abs(right - left)) {
                    updateText(mMessage, mMessageText, mMaxLine);
                }
            }
        };

        // With a limit of 1 or less no listener is added, so the text is never re-ellipsized.
        if (mMaxLine > 1) {
            mTitle.addOnLayoutChangeListener(mTitleViewLayoutListener);
            mMessage.addOnLayoutChangeListener(mMessageViewLayoutListener);
        }

        //让点击事件生效
        mMessage.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                try {
                    // 如果里面没有 ClickableSpan，不处理触摸事件
                    Object[] objects = (Object[]) ReflecterHelper.getProperty(buffer, "mSpans");
                    boolean isClickableSpan = false;
                    for (Object object : objects) {
                        if (object instanceof ClickableSpan) {
                            isClickableSpan = true;
                            break;
                        }
                    }
                    if (!isClickableSpan) {
                        return false;
                    }
                } catch (Exception e) {

                }
                // When a link consumed the touch, the dialog is dismissed half a second later
                // through mHandler.
                boolean handle = super.onTouchEvent(widget, buffer, event);
                if (handle) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 500L);
                }
                return handle;
            }
        });

        ViewUtil.setViewVisibility(mPositiveBtn, !TextUtils.isEmpty(mPositiveButtonText));
        mPositiveBtn.setText(mPositiveButtonText);

        ViewUtil.setViewVisibility(mNegativeBtn, !TextUtils.isEmpty(mNegativeButtonText));
        mNegativeBtn.setText(mNegativeButtonText);

        if (StringUtil.isBlank(mLeftButtonText)) {
            mLeftBtn.setVisibility(View.GONE);
        } else {
            mLeftBtn.setText(mLeftButtonText);
            mLeftBtn.setVisibility(View.VISIBLE);
        }

        mCheckBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
        mCheckBox.setChecked(isChecked);

        // The list view is used only when an adapter was set; for a SaasSingleListAdapter it is
        // scrolled to the selected row and its divider removed.
        if (mAdapter != null) {
            createListView();

            mListView.setAdapter(mAdapter);

            if (mAdapter instanceof SaasSingleListAdapter) {
                SaasSingleListAdapter adapter = (SaasSingleListAdapter) mAdapter;
                mListView.setSelection(adapter.getSelected());
                mListView.setDivider(null);
            }

        }

        buildDrawableFature();
    }

    /**
     * Empty hook called last in buildView, after every view has been filled; subclasses can
     * override it.
     */
    public void buildDrawableFature() {

    }

    /**
     * Finds and shows the list view on the first call only; listeners are set only when non-null,
     * so a null one leaves any earlier listener in place.
     */
    private void createListView() {
        if (mListView == null) {
            mListView = (SaasSuperListView) findViewById(R.id.common_list_view);
            mListView.setVisibility(View.VISIBLE);
        }

        if (mItemClickListener != null) {
            mListView.setOnItemClickListener(mItemClickListener);
        }

        if (mOnItemLongClickListener != null) {
            mListView.setOnItemLongClickListener(mOnItemLongClickListener);
        }
    }

    /**
     * All three buttons share mButtonClickListener, while the icon gets its own listener, which
     * may be null. The setButton calls then turn each stored listener into a Message.
     */
    protected void setupButtonListener() {
        mPositiveBtn.setOnClickListener(mButtonClickListener);
        mNegativeBtn.setOnClickListener(mButtonClickListener);
        mLeftBtn.setOnClickListener(mButtonClickListener);
        mIconOuter.setOnClickListener(mIconClickLisener);

        setButton(BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
        setButton(BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
        setButton(BUTTON_LEFT, mLeftButtonText, mLeftButtonListener, null);
    }

    /**
     * Wraps a listener in a Message from mHandler whose what is the button id and whose obj is the
     * listener, unless a message is passed in. Example: setButton(BUTTON_NEGATIVE, "No", l, null)
     * stores "No" and a message with what -2 and obj l. With both null the button gets no message.
     * Any other id throws IllegalArgumentException.
     */
    public void setButton(int whichButton, CharSequence text,
                          OnClickListener listener, Message msg) {

        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

            case BUTTON_POSITIVE:
                mPositiveButtonText = text;
                mButtonPositiveMessage = msg;
                break;

            case BUTTON_NEGATIVE:
                mNegativeButtonText = text;
                mButtonNegativeMessage = msg;
                break;

            case BUTTON_LEFT:
                mLeftButtonText = text;
                mButtonLeftMessage = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * mHandler must exist before any button is set up. The soft reference in WedriveBaseDialogUtil
     * is replaced by each new dialog, so it holds the most recently constructed one.
     */
    private void init(Context context) {
        mContext = context;
        mHandler = new ButtonHandler(this);
        WedriveBaseDialogUtil.sCustomDialogRef = new SoftReference<CustomDialog>(this);
    }

    /* 按最大行数省略文本，并保留末尾几个字符 */
    private static void updateText(TextView tvText, CharSequence text, int nLen) {
        // Splits the text into a kept tail and a head to shorten: the last 5 characters when
        // longer than 5, the last 1 when 2 to 5 long, none otherwise. Example: "Hello world" keeps
        // "world" and shortens "Hello "; "abc" keeps "c" and shortens "ab"; "a" is shortened
        // whole. Does nothing for a null view, a count below 1 or empty text.
        if (null != tvText && nLen >= 1 && !TextUtils.isEmpty(text)) {
            CharSequence CODE_STATUS_OK = "";
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
            if (text.length() > 5) {
                CODE_STATUS_OK = builder.subSequence(text.length() - 5, text.length());
            } else if (text.length() > 1) {
                CODE_STATUS_OK = builder.subSequence(text.length() - 1, text.length());
            }

            SpannableStringBuilder builtextBuilder = SpannableStringBuilder.valueOf(text);
            CharSequence nFixText = !TextUtils.isEmpty(CODE_STATUS_OK) ? builtextBuilder
                    .subSequence(0, text.length() - CODE_STATUS_OK.length()) : text;

            // Passes the head, the measured width minus left and right padding, the paint, the
            // line count and the tail to EllipsizeUtil.ellipsize, then trims the result;
            // getMeasuredWidth is why it runs from the layout listeners.
            CharSequence aNewText = StringUtil.trim(EllipsizeUtil.ellipsize(nFixText,
                    tvText.getMeasuredWidth() - tvText.getPaddingLeft() - tvText.getPaddingRight(),
                    tvText.getPaint(), nLen, null, CODE_STATUS_OK, null));
            tvText.setText(aNewText);
        }
    }

    public String getTvTitle() {
        return mTitleText;
    }

    public void setTvTitle(String title) {
        mTitleText = title;
    }

    public CharSequence getMessage() {
        return mMessageText;
    }

    public void setMessage(CharSequence message) {
        mMessageText = message;
    }

    public void setSubMessageText(CharSequence subMessageText) {
        mSubMessageText = subMessageText;
    }

    /**
     * Acts on the view directly, so it needs the views bound in onCreate.
     */
    public void setMessageColor(int color) {
        mMessage.setTextColor(color);
    }

    /**
     * Only stores the text and listener; they become a button message when onCreate calls
     * setupButtonListener.
     */
    public void setPositiveButton(CharSequence text,OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
    }

    public void setNegativeButton(CharSequence text,OnClickListener listener) {
        try {
            mNegativeButtonText = text;
        } catch (Resources.NotFoundException e) {
            mNegativeButtonText = "";
        }
        mNegativeButtonListener = listener;
    }

    public void setLeftButton(CharSequence text,OnClickListener listener) {
        try {
            mLeftButtonText = text;
        } catch (Resources.NotFoundException e) {
            mLeftButtonText = "";
        }
        mLeftButtonListener = listener;
    }


    public void setDialogWidthAndHeight(int width,int height){
        mDialogWidth = width;
        mDialogHeight = height;
    }

    /**
     * Must be set before creation: buildView applies it with setMaxLines and uses it to decide on
     * the layout listeners.
     */
    public void setTextMaxLine(int line) {
        mMaxLine = line;
    }

    /**
     * Stored for buildView; getCheckState reads the live checkbox, which needs the views bound in
     * onCreate.
     */
    public void showCheckBox(boolean isShow, boolean isChecked) {
        this.isShowCheckBox = isShow;
        this.isChecked = isChecked;
    }

    public boolean getCheckState() {
        return mCheckBox.isChecked();
    }

    /**
     * The drawable decides in buildView whether the icon area is shown; the listener is attached
     * in setupButtonListener.
     */
    public void setIcon(Drawable drawable, View.OnClickListener clickListener) {
        mIconDrawable = drawable;
        mIconClickLisener = clickListener;
    }

    public void setIcon(Drawable drawable) {
        setIcon(drawable, null);
    }

    /**
     * Sends a copy of the matching button message, so the stored message stays available for later
     * clicks; a click on a button without a message still cancels the dialog.
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "button click");
            Message m = null;
            if (v == mPositiveBtn && mButtonPositiveMessage != null) {
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == mNegativeBtn && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if (v == mLeftBtn && mButtonLeftMessage != null) {
                m = Message.obtain(mButtonLeftMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }
            // Post a message so we dismiss after the above handlers are
            // executed
            setOnCancelListener(null);
            mHandler.obtainMessage(ButtonHandler.MSG_CANCEL_DIALOG, CustomDialog.this).sendToTarget();
        }
    };

    // Button message id
    private static final int BUTTON_POSITIVE = -1;
    private static final int BUTTON_NEGATIVE = -2;
    private static final int BUTTON_LEFT = -3;

    /**
     * Runs on the application's main looper, so listeners and cancel run on the main thread
     * whichever thread posts. The dialog is held weakly, so a listener may receive null once it
     * has been collected. Button ids are negative and cannot clash with MSG_CANCEL_DIALOG.
     */
    static final class ButtonHandler extends Handler {
        // Button clicks use the button id as Message.what
        private static final int MSG_CANCEL_DIALOG = 1;

        private final WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            super(WwUtil.APPLICATION_CONTEXT.getMainLooper());
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BUTTON_POSITIVE:
                case BUTTON_NEGATIVE:
                case BUTTON_LEFT:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    Log.d(TAG, "button click");
                    break;
                // The dialog to cancel travels in msg.obj rather than the weak reference; any
                // exception from cancel is swallowed.
                case MSG_CANCEL_DIALOG:
                    try {
                        ((DialogInterface) msg.obj).cancel();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }


    // 自定义数据类
    public static class CustomDialogItemData {
        /**
         * Parallel lists: index i of the titles matches index i of the operations, and put keeps
         * them in step.
         */
        private ArrayList<String> mTitleList = new ArrayList<String>();
        private ArrayList<Runnable> mOperationList = new ArrayList<Runnable>();

        /**
         * Ignores an empty title. A title already present is removed with its operation and
         * re-added at the end, so titles stay unique and the last put wins. Example: put A, put B,
         * put A gives titles B, A.
         */
        public void put(String title, Runnable operation) {
            if (TextUtils.isEmpty(title)) {
                return;
            }

            int nIdx = mTitleList.indexOf(title);
            if (nIdx >= 0) {
                mTitleList.remove(nIdx);
                mOperationList.remove(nIdx);
            }

            mTitleList.add(title);
            mOperationList.add(operation);
        }

        /**
         * Read-only view over the live list, so later puts show through it.
         */
        public List<String> getTitleList() {
            return Collections.unmodifiableList(mTitleList);
        }

        /**
         * Out-of-range indices are ignored; indices match the order of getTitleList.
         */
        public void doOperation(int idx) {
            if (idx < 0 || idx >= mOperationList.size()) {
                return;
            }

            Runnable operation = mOperationList.get(idx);
            operation.run();
        }

        public int size() {
            return mTitleList.size();
        }
    }
}
