/*
 * A root content layout that wraps one child and adds an emoji panel below it, sized to the soft
 * keyboard, keeping the panel and the keyboard from showing together. Whether the keyboard is up
 * is read from the bottom padding of the window content view's parent. A button and a text field
 * are attached through EmojiButtonProxy and InputTextProxy. Picked expressions go into the focused
 * EmojiconEditText inside this layout. onMeasure finishes a pending forced show and hides the
 * panel whenever the keyboard is up, and onLayout reports keyboard changes to an optional
 * listener.
 */
package com.tencent.wework.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.msg.model.ExpressionCreator;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.IOnExpressionSelectedListener;
import com.tencent.wework.msg.views.HScrollExpressionPanel;

public class EmojiInputLayout extends LinearLayout {
    /**
     * These values are tested as bit flags against mEmojiButtonStateFlag.
     */
    public static final int EMOJI_BUTTON_STATE_SHOW_ALWAYS = 0;
    public static final int EMOJI_BUTTON_STATE_SHOW_WHEN_SOFT_INPUT = 1;

    // 创建好的控件
    private HScrollExpressionPanel mEmojiPanel; // 表情面板
    /**
     * These are set in onAttachedToWindow. Until then mWindowContentParent is null, so the
     * keyboard counts as hidden and its height falls back to the stored value.
     */
    private ViewGroup mWindowDecorView; // 仅作为判断
    private View mWindowContentView;
    private View mWindowContentParent; // 软键盘偏移

    // xml 里面的值
    private int mInputTextId;
    private int mEmojiButtonId;
    private int mEmojiButtonStateFlag;
    private boolean mUnicodeEmojiOnly;
    /**
     * Once set, no code here clears it.
     */
    private boolean mDisallowInterceptKeyEvent;
    private boolean mIsEmojiPanelNeddTopLine;

    EmojiButtonProxy onEmojiButtonClickProxy = new EmojiButtonProxy(this);
    InputTextProxy inputTextProxy = new InputTextProxy(this);
    /**
     * Set by forceShowEmojiInput and cleared in onMeasure once the keyboard is gone.
     */
    boolean forceShowEmojiInput = false; // 有时候启动时候, 需要强行显示表情框

    private OnInputStateChangeListener mOnInputStateChangeListener;

    public EmojiInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are set first so the attribute reads below can fall back to them.
        mEmojiButtonStateFlag = 0;
        mUnicodeEmojiOnly = true;
        mDisallowInterceptKeyEvent = false;
        mIsEmojiPanelNeddTopLine = false;
        initAttrs(context, attrs, 0);

    }

    public EmojiInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mEmojiButtonStateFlag = 0;
        mUnicodeEmojiOnly = true;
        mDisallowInterceptKeyEvent = false;
        mIsEmojiPanelNeddTopLine = false;
        initAttrs(context, attrs, defStyle);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmojiInputLayout);

        // 按 styleable 中的下标读取属性
        mInputTextId = a.getResourceId(2, -1);
        mEmojiButtonId = a.getResourceId(0, -1);
        mEmojiButtonStateFlag = a.getInt(1, EMOJI_BUTTON_STATE_SHOW_ALWAYS);
        mUnicodeEmojiOnly = a.getBoolean(4, mUnicodeEmojiOnly);
        mIsEmojiPanelNeddTopLine = a.getBoolean(3, mIsEmojiPanelNeddTopLine);

        a.recycle();
    }

    /**
     * After this call, key events reach the children even while the panel is showing.
     */
    public void requestDisallowInterceptKeyEvent() {
        mDisallowInterceptKeyEvent = true;
    }

    public void setKeyBordListener(EmojiInputLayout.OnInputStateChangeListener listener) {
        mOnInputStateChangeListener = listener;
    }

    /**
     * Rebinds the proxy, which detaches any field bound earlier.
     */
    public void setInputText(EditText view) {
        initInputText(view);
    }

    public void setEmojiButton(View view) {
        initEmojiButton(view);
    }

    public void setEmojiPanelNeddTopLine(boolean drawTopLine) {
        mIsEmojiPanelNeddTopLine = drawTopLine;
        if (mEmojiPanel != null) {
            mEmojiPanel.setDrawTopLine(mIsEmojiPanelNeddTopLine);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Intercepting before the children see the event means a key press closes the panel first.
        if (onInterceptKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected boolean onInterceptKeyEvent(KeyEvent event) {
        if (mDisallowInterceptKeyEvent) {
            return false;
        }

        // Any key event, down or up, on any key, is consumed while the panel is visible, and the
        // panel is hidden.
        if (mEmojiPanel != null && mEmojiPanel.getVisibility() == View.VISIBLE) {

            hideEmojiInput();
            return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 解析错误
        if (getChildCount() > 1) {
            throw new IllegalStateException(
                    "EmojiInputLayout wrap just only one child, recommenced RelativeLayout");
        }

        // 绑定子 view
        bindView();

        // relayout, 里面真正调用了 addView
        relayout();
    }

    private void relayout() {
        setOrientation(LinearLayout.VERTICAL);

        View rootChild = getChildAt(0); // position 为 0 的 child
        // The child was inflated inside this LinearLayout, so its params are
        // LinearLayout.LayoutParams. Weight 1 gives it all the height the panel leaves free.
        LayoutParams rootChildLP = (LayoutParams) rootChild.getLayoutParams();
        rootChildLP.weight = 1.0f;
        rootChild.setLayoutParams(rootChildLP);

        // 第二个 child
        addView(mEmojiPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getSoftInputHeight()));
    }

    // 从已有的子 view 绑定控件
    private void bindView() {
        View inputTextView = findViewById(mInputTextId);
        // Only an EmojiconEditText is bound from XML; setInputText accepts any EditText.
        if (inputTextView != null && inputTextView instanceof EmojiconEditText) {
            initInputText((EmojiconEditText) inputTextView);
        }

        View emojiBtnView = findViewById(mEmojiButtonId);
        // If the id is not found, null is passed and the proxy stores an empty reference.
        initEmojiButton(emojiBtnView);

        // 初始化表情界面
        initEmojiPanel();
    }

    private void initInputText(EditText view) {
        inputTextProxy.unbind();
        inputTextProxy.bindView(view);
    }

    private void initEmojiButton(View view) {
        onEmojiButtonClickProxy.unbind();
        onEmojiButtonClickProxy.bindView(view);
    }

    private void initEmojiPanel() {
        // Creating the panel only once keeps repeated calls from making a second one.
        if (mEmojiPanel != null) {
            return;
        }
        mEmojiPanel = new HScrollExpressionPanel(getContext(), this.mUnicodeEmojiOnly);
        mEmojiPanel.setVisibility(View.GONE);
        mEmojiPanel.onFinishInflate(); // 常理来说, 这个初始化不应该这么交互创建
        mEmojiPanel.initByItemHeight(ExpressionManager.MAX_ROW_PER_PAGE_OF_STATIC_EXPRESSION,
                ExpressionManager.MAX_COLUMN_PER_PAGE_OF_STATIC_EXPRESSION, 100,
                getSoftInputHeight(), 0);

        ExpressionCreator creator = new ExpressionCreator();
        mEmojiPanel.setSmileyCreator(creator);
        // The data change is announced after the creator is set, so the panel gets the data.
        creator.notifyDataSetChanged();

        mEmojiPanel.setDrawTopLine(mIsEmojiPanelNeddTopLine);

        // 实现接口
        mEmojiPanel.setOnExpressionSelectedListener(new IOnExpressionSelectedListener() {

            @Override
            public void onStaticExpressionSelected(CharSequence key) {
                do {

                    // Text goes to whichever EmojiconEditText inside this layout has focus, and
                    // the proxy is rebound to it. If focus is elsewhere, the expression is
                    // dropped. The do/while(false) only serves as a block that break can leave.
                    View view = EmojiInputLayout.this.findFocus();
                    if (view == null) {
                        break;
                    }

                    if (view instanceof EmojiconEditText) {
                        setInputText((EmojiconEditText) view);
                        inputTextProxy.addText(key);
                        break;
                    }

                } while (false);
            }

            @Override
            public void onExpressionPreview(boolean show, Rect rect,
                                            EmojiInfo selectData) {

            }

            @Override
            public void onExpressionDelete() {
                // A delete is sent to whichever field is bound, whether or not it has focus.
                inputTextProxy.dispatchDeleteKeyEvent();
            }

            @Override
            public void onDynamicExpressionSelected(EmojiInfo data) {

            }

            @Override
            public void onAddDynamicExpressionSelected() {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Here the window token is set, so getActivityWindow returns a window. Throws if the parent is not
        // android.R.id.content.
        mWindowDecorView = (ViewGroup) getActivityWindow().getDecorView();
        mWindowContentView = getActivityWindow().findViewById(android.R.id.content);
        // The bottom padding of this parent is what isSoftInputShow and getSoftInputHeight read.
        mWindowContentParent = (View) mWindowContentView.getParent();

        if (getParent() != mWindowContentView) {
            throw new IllegalStateException(
                    "EmojiInputLayout MUST be the content view, see more Activity#setContentView()");
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //  强制显示表情输入框
        if (forceShowEmojiInput) {

            updateEmojiPanelLayoutParams();

            boolean visible = !isSoftInputShow();
            if (mEmojiPanel != null) {
                mEmojiPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            this.forceShowEmojiInput = visible ? false : true;

        } else // 限制软键盘显示
            if (isSoftInputShow()) {

                // 强制不显示 emoji panel
                hideEmojiInput();

            }

        // Measuring after the visibility changes makes them count in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        // 这里进行一些回调
        if (changed && mOnInputStateChangeListener != null) {
            if (isSoftInputShow()) {

                WeworkUtil.setKeyboardHeight(getSoftInputHeight());
                mOnInputStateChangeListener.onSoftInputStateChange(true);
            } else {
                mOnInputStateChangeListener.onSoftInputStateChange(false);
            }
        }
    }

    private void updateEmojiPanelLayoutParams() {
        if (mEmojiPanel == null) {
            return;
        }

        final int inputHeight = getSoftInputHeight();
        // With no height known yet, the panel keeps its current height.
        if (inputHeight <= 0) {
            return;
        }

        ViewGroup.LayoutParams lp = mEmojiPanel.getLayoutParams();
        if (lp == null) {
            return;
        }

        lp.height = inputHeight;
        mEmojiPanel.setHeight(lp.height);
    }

    private Window getActivityWindow() {
        // There is no window before attach; onAttachedToWindow calls this after attach.
        if (getWindowToken() == null) {
            return null;
        }
        // The context is cast to Activity, so this layout has to be inflated with one.
        return ((Activity) getContext()).getWindow();
    }

    private boolean isEmojiButtonShowWhenSoftInput() {
        return (mEmojiButtonStateFlag & EMOJI_BUTTON_STATE_SHOW_WHEN_SOFT_INPUT) != 0;
    }

    /**
     * 返回是否软键盘支持, 注意必须在 软键盘 AdjustPan 的状况下才有效
     *
     * @return
     */
    public boolean isSoftInputShow() {
        int pan = getSoftInputPan();
        return pan > 0;
    }

    private int getSoftInputHeight() {
        // 以软键盘的高度为主
        if (mWindowContentParent != null) {
            // A live keyboard offset is preferred over the saved height.
            int softInputPan = mWindowContentParent.getPaddingBottom();
            if (softInputPan > 0) {
                return softInputPan;
            }
        }

        // 如果软键盘支持adjustPan, 这里没有 nonadjustPan的支持,
        return WeworkUtil.getKeyboardHeight();
    }

    // 返回高度上面软键盘偏移的高度, 再次注意 必须是 adjustPan 模式
    private int getSoftInputPan() {
        if (mWindowContentParent == null) {
            return 0;
        }

        int softInputPan = mWindowContentParent.getPaddingBottom();
        return softInputPan;
    }

    public void showSoftInput() {
        // The button is deselected before the keyboard is asked to open.
        onEmojiButtonClickProxy.setSelected(false);

        inputTextProxy.showSoftInput();
    }

    public void hideSoftInput() {
        inputTextProxy.hideSoftInput();
    }

    public boolean isEmojiInputShow() {
        return mEmojiPanel != null && mEmojiPanel.getVisibility() == View.VISIBLE;
    }

    public void forceShowEmojiInput() {
        // The panel is made visible at once. The flag then lets onMeasure hide it again while the
        // keyboard is still up, and show it once the keyboard is gone.
        onEmojiButtonClickProxy.setSelected(true);
        notifyEmojiInputStateChange(View.VISIBLE);

        forceShowEmojiInput = true;
        updateEmojiPanelLayoutParams();
    }

    public void showEmojiInput() {
        onEmojiButtonClickProxy.setSelected(true);
        notifyEmojiInputStateChange(View.VISIBLE);

        updateEmojiPanelLayoutParams();
    }

    public void hideEmojiInput() {
        onEmojiButtonClickProxy.setSelected(false);
        notifyEmojiInputStateChange(View.GONE);
    }

    // 注意这个状态'转瞬即逝'
    void pendingHideEmojiInput() {
        onEmojiButtonClickProxy.setSelected(false);
        // INVISIBLE keeps the panel's space while the keyboard opens, and onMeasure hides it once
        // the keyboard shows. The listener is not told about this state.
        notifyEmojiInputStateChange(View.INVISIBLE);
    }

    // 状态改变一定要先改变表情, 然后再通知其他东西
    private void notifyEmojiInputStateChange(int visibility) {
        if (mEmojiPanel == null) {
            return;
        }

        // INVISIBLE skips the same-state check and the listener.
        if (visibility == View.INVISIBLE) {
            mEmojiPanel.setVisibility(visibility);
            return;
        }

        try {
            // An unchanged state causes no callback.
            if (mEmojiPanel.getVisibility() == visibility) {
                return;
            }
            mEmojiPanel.setVisibility(visibility);

            if (mOnInputStateChangeListener != null) {
                mOnInputStateChangeListener.onEmojiInputStateChange(visibility == View.VISIBLE);
            }
        } finally {

            // This runs on every path, including the early return and a listener that throws. It
            // also sets the value again after the listener, so any change the listener made to the
            // panel's visibility is overwritten.
            mEmojiPanel.setVisibility(visibility);
        }
    }

    /**
     * onSoftInputStateChange is called from onLayout, and onEmojiInputStateChange is called when
     * the panel switches between VISIBLE and GONE.
     */
    public interface OnInputStateChangeListener {
        void onEmojiInputStateChange(boolean show);

        void onSoftInputStateChange(boolean show);
    }


}
