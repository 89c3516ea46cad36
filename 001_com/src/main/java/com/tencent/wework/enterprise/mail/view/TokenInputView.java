/*
 * Shows a row of selectable token chips followed by a text input that wraps onto more rows, with
 * an optional prefix label, an optional accessory view on the right and a separator line
 * underneath. Tokens and their chip views are kept in two parallel lists at matching indexes;
 * addToken and removeToken update both lists, attach or detach the chip view, and tell the
 * observer. Typed text becomes a token through the subclass's defaultToken, either on an editor
 * action or when a comma is typed, and getTokenView supplies each chip. Measuring and layout each
 * run in one of two modes: expanded flows every chip into rows, while collapsed detaches the chips
 * and shows one summary text row. Focus on the input drives the active state, which shows or hides
 * the input and the accessory.
 */
package com.tencent.wework.enterprise.mail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;

/**
 * Duplicate checks compare tokens with equals, through contains, while selecting and removing
 * compare by reference, so T instances should be passed back exactly as they were added.
 */
public abstract class TokenInputView<T> extends ViewGroup {
    private static final String TAG = "TokenInputView";

    /**
     * Height in pixels of the first row only, read from attributes with a default of 83; every
     * later row is tokenViewHeight plus marginVertical tall instead.
     */
    private int mLineHeight                                = 0;
    private int mContentMarginLeft                         = 0;
    private int mContentMarginRight                        = 0;
    private int mSeparatorMarginLeft                       = 0;
    private int mSeparatorMarginRight                      = 0;
    /**
     * Measured height of the last visible chip seen in onMeasureExpand, used as the height of
     * every row after the first; it stays 0 until a chip has been measured.
     */
    private int tokenViewHeight                            = 0;
    
    /**
     * Gap added after the prefix and after each chip in both the measure and layout passes; init
     * sets it to 0.
     */
    private int marginHorizontal;
    /**
     * Set to 10dp in init, except in the layout editor preview, where it stays 0.
     */
    private int marginVertical                             = 0;
    
    private boolean mAllowDuplicates                       = false;
    /**
     * Mirrors the input's focus and is changed only by mFocusListener, so it stays false until the
     * input first gains focus.
     */
    private boolean mIsActive                              = false;
    /**
     * Chooses between the expanded and collapsed measure and layout paths; views start expanded.
     */
    private boolean mIsExpand                              = true;

    private TextView mPrefixTextView                       = null;
    private AutoCompleteTextView mEditText                 = null;
    private TextView mSimpleTextView                       = null;

    private View mAccessoryView                            = null;
    private View mLineView                                 = null;

    /**
     * Index i of mTokens belongs to index i of mTokenViews; getSelectedToken and removeToken
     * depend on the two lists staying the same length and order.
     */
    private ArrayList<T> mTokens                           = new ArrayList<T>();
    private ArrayList<ITokenView> mTokenViews              = new ArrayList<ITokenView>();

    private TokenInputViewObserver mTokenInputViewObserver = null;

    /**
     * One WRAP_CONTENT params object is shared by the prefix, the input, the accessory and every
     * chip added through addToken.
     */
    private final ViewGroup.LayoutParams mAutoSizelayoutParams = new ViewGroup.LayoutParams(
                                                                       ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                       ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Each callback is made after the change it reports has been applied to the lists or views.
     */
    public interface TokenInputViewObserver<T> {
        public void onAddToken(T token);
        public void onRemoveToken(T token);
        public void onClickToken(T token);
        public void onSelectedTokenChanged();
        public void onActivate(TokenInputView tokenInputView);
        public void onDeactivate(TokenInputView tokenInputView);
        public void onExpand(boolean isExpand);
        public void onInputTextChange(String text);
    }

    public TokenInputView(Context context) {
        super(context);
        this.init(context, null);
    }

    public TokenInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public TokenInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    public void setTokenInputViewObserver(
                                TokenInputViewObserver<T> tokenInputViewObserver) {
        this.mTokenInputViewObserver = tokenInputViewObserver;
    }

    /**
     * Returns null, not an empty array, when there are no tokens. A non-empty array shorter than
     * the token count gets only the first array.length tokens, so three tokens and a two-slot
     * array give the first two; otherwise the usual ArrayList.toArray rules apply, and a
     * zero-length array yields a new array of the right size.
     */
    public T[] getTokens(T[] array) {
        if (mTokens.size() <= 0) {
            return null;
        }
        if (array != null && array.length > 0) {
            if (array.length < mTokens.size()) {
                return mTokens.subList(0, array.length).toArray(array);
            }
        }
        return mTokens.toArray(array);
    }
    
    public int getTokenCount(){
        return mTokens.size();
    }
    
    public boolean hasToken(){
        return getTokenCount() > 0;
    }

    /**
     * Scans the chip views for the first selected one and returns the token at the same index, or
     * null when none is selected.
     */
    public T getSelectedToken() {
        for (int i = 0; i < mTokenViews.size(); i++) {
            if (mTokenViews.get(i).isSelected()) {
                return mTokens.get(i);
            }
        }
        return null;
    }

    /**
     * Detaches every chip and empties both lists without any onRemoveToken callback.
     */
    public void clearAllToken() {
        for (ITokenView view : mTokenViews) {
            this.removeView((View) view);
        }
        mTokens.clear();
        mTokenViews.clear();
        this.requestLayout();
    }

    /**
     * Same as deselectAllTokenNoNotify, but also fires onSelectedTokenChanged, even when nothing
     * was selected.
     */
    public void deselectAllToken() {
        for (ITokenView view : mTokenViews) {
            view.setSelected(false);
        }
        if (mTokenInputViewObserver != null) {
            mTokenInputViewObserver.onSelectedTokenChanged();
        }
    }

    public void deselectAllTokenNoNotify() {
        for (ITokenView view : mTokenViews) {
            view.setSelected(false);
        }
    }

    /**
     * Uses reference equality, so an equal but distinct object reports false.
     */
    public boolean isTokenSelected(T token) {
        return token != null && token == getSelectedToken();
    }

    /**
     * Clears every selection, then selects each view whose token is this same instance, so a token
     * added twice with duplicates allowed gets both chips selected. A null or unknown token leaves
     * nothing selected, yet the observer is still notified.
     */
    public void selectToken(T token) {
        for (ITokenView view : mTokenViews) {
            view.setSelected(false);
        }
        for (int i = 0; i < mTokens.size(); i++) {
            final T tptoken = mTokens.get(i);
            if (token == tptoken) {
                mTokenViews.get(i).setSelected(true);
            }
        }
        if (mTokenInputViewObserver != null) {
            mTokenInputViewObserver.onSelectedTokenChanged();
        }
    }

    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Runs from every constructor: reads styled attributes, inflates the child layout into this
     * group, then wires the input's listeners. Any exception while reading attributes is logged
     * and the defaults are kept.
     */
    protected void init(Context context, AttributeSet attrs) {

        this.marginHorizontal = 0;
        if (!this.isInEditMode()) {
            this.marginVertical = WwUtil.dip2px(10);
        }

        String prefix = "";
        int prefixColor = 0;

        // Without attributes the prefix is empty and its color is 0, which is fully transparent.
        if (attrs != null) {
            try {
                final TypedArray a = context.obtainStyledAttributes(attrs,
                        R.styleable.TokenInputView);

                mLineHeight = a.getLayoutDimension(2, 83);
                mContentMarginLeft = a.getLayoutDimension(0, 0);
                mContentMarginRight = a.getLayoutDimension(1, 0);
                mSeparatorMarginLeft = a.getLayoutDimension(5, 0);
                mSeparatorMarginRight = a.getLayoutDimension(6, 0);

                prefix = a.getString(4);
                // When the attribute is absent the prefix color falls back to a translucent black.
                prefixColor = a.getColor(3, 0x66000000);

                // Recycling only happens after every read succeeds; if a read throws, the values
                // read before it are kept.
                a.recycle();
            } catch (Throwable e) {
                WwLog.w(TAG, "init", e);
            }
        }

        // Passing this as the root attaches the inflated children directly to this view group.
        LayoutInflater.from(context).inflate(R.layout.token_input_view_layout, this);

        mPrefixTextView = (TextView) this.findViewById(com.tencent.R.id.textView);
        mPrefixTextView.setText(prefix);
        mPrefixTextView.setTextColor(prefixColor);

        mSimpleTextView = (TextView) this.findViewById(R.id.simpleTextView);

        mEditText = (AutoCompleteTextView) this.findViewById(R.id.editText);
        mEditText.setDropDownBackgroundResource(R.color.compose_dropdown_fadingedgecolor);
        // Anchors the suggestion drop-down to this view's id as it is at init time, so the list
        // opens under the whole control instead of under the input.
        mEditText.setDropDownAnchor(getId());

        mLineView = this.findViewById(R.id.line);

        // Replaces the inflated layout params with WRAP_CONTENT so the measure passes size the
        // prefix and input to their content.
        mPrefixTextView.setLayoutParams(mAutoSizelayoutParams);
        mEditText.setLayoutParams(mAutoSizelayoutParams);
        
        mEditText.setOnKeyListener(mKeyListener);
        mEditText.setOnFocusChangeListener(mFocusListener);
        mEditText.setOnClickListener(mClickListener);
        mEditText.setOnEditorActionListener(mActionListener);
        // Reports every text change to the observer and turns text before a comma into a token.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,  int count) {
                if(mTokenInputViewObserver != null){
                    mTokenInputViewObserver.onInputTextChange(s.toString());
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                for(int i = 0; i < s.length(); i++){
                    char ch = s.charAt(i);
                    if(ch == ','){
                        int start = i;
                        if(start == 0){
                            s.delete(start, s.length());
                        }else{
                            String text = s.subSequence(0, start).toString();
                            T token = defaultToken(text);
                            if (token != null) {
                                mEditText.setText("");
                                addToken(token);
                            }
                            s.clear();
                        }
                    }
                }
            }
        });

        // Clicks on empty space in the container go through the same listener, which activates the
        // input when inactive.
        this.setOnClickListener(mClickListener);
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.mAllowDuplicates = allowDuplicates;
    }

    /**
     * Replaces any previous accessory child; the new one is visible only while the control is
     * active.
     */
    public void setAccessoryView(View view) {
        if (mAccessoryView != null) {
            this.removeView(mAccessoryView);
        }
        mAccessoryView = view;
        if (mAccessoryView != null) {
            this.addView(mAccessoryView, mAutoSizelayoutParams);
            mAccessoryView.setVisibility(mIsActive ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Making the input visible before requesting focus lets it take focus; the focus listener then
     * switches the control to active.
     */
    public void setFocus() {
    	mEditText.setVisibility(View.VISIBLE);
    	mEditText.requestFocus();
    }
    
    public View getAccessoryView() {
        return mAccessoryView;
    }

    public AutoCompleteTextView getEditText() {
        return mEditText;
    }
    
    public TextView getPrefixTextView() {
        return mPrefixTextView;
    }
    
    public TextView getSimpleTextView() {
        return mSimpleTextView;
    }
    
    /**
     * A null token, a token equal to an existing one while duplicates are disallowed, or a null
     * view from getTokenView are ignored with no callback. The lists are updated before the view
     * is attached, so the chip is last in both order and layout.
     */
    public void addToken(T token) {
        if (token == null) {
            return;
        }

        if (!mAllowDuplicates) {
            if (mTokens.contains(token)) {
                return;
            }
        }

        final ITokenView tptokenView = getTokenView(token);
        if (tptokenView == null) {
            return;
        }
        
        mTokens.add(token);
        mTokenViews.add(tptokenView);

        View v = (View)tptokenView;
        v.setOnClickListener(mClickListener);

        // 先移除，再添加
        this.removeView(v);
        // addView throws if the view already has a parent, so removing it first detaches a view
        // getTokenView returned that is already a child here.
        this.addView(v, mAutoSizelayoutParams);
        this.requestLayout();

        if (mTokenInputViewObserver != null) {
            mTokenInputViewObserver.onAddToken(token);
        }
    }

    /**
     * The contains check uses equals, but the loop matches by reference, so an equal yet distinct
     * object removes nothing and fires no callback. Walking backwards keeps unvisited indexes
     * valid, and every entry holding this instance is removed, with one callback in total.
     */
    public void removeToken(T token) {
        if (token == null || !mTokens.contains(token)) {
            return;
        }

        boolean fired = false;
        for (int i = mTokens.size() - 1; i >= 0; i--) {
            if (token == mTokens.get(i)) {
                this.removeView((View) mTokenViews.get(i));
                mTokenViews.remove(i);
                mTokens.remove(i);
                fired = true;
            }
        }

        if (fired) {
            if (mTokenInputViewObserver != null) {
                mTokenInputViewObserver.onRemoveToken(token);
            }
        }
    }
    
    /**
     * With duplicates allowed, every other occurrence of the same last instance is removed as
     * well.
     */
    public void RemoveLastToken(){
        if(mTokens.size() <= 0){
            return;
        }
        
        removeToken(mTokens.get(mTokens.size() - 1));
    }

    private void showAccessoryView(boolean show) {
        if (mAccessoryView != null) {
            mAccessoryView.setVisibility(show ? View.VISIBLE : View.GONE);
            this.requestLayout();
        }
    }

    /**
     * 控制编辑框显示隐藏
     * @param show   是否显示 
     */
    private void showEditText(boolean show) {
        // Showing the input also asks for the soft keyboard; hiding it only sets it to GONE.
        if (mEditText != null) {
            mEditText.setVisibility(show ? View.VISIBLE : View.GONE);
            this.requestLayout();
            if (show) {
                WwUtil.showSoftInput(mEditText);
            }
        }
    }

    private boolean hasAccessoryView() {
        return mAccessoryView != null;
    }

    private boolean isAccessoryViewVisible() {
        return mAccessoryView != null
                && mAccessoryView.getVisibility() == View.VISIBLE;
    }

    private boolean isPrefixViewVisible() {
        return mPrefixTextView != null
                && mPrefixTextView.getVisibility() == View.VISIBLE;
    }

    private boolean isEditTextVisible() {
        return mEditText != null && mEditText.getVisibility() == View.VISIBLE;
    }

    /**
     * Chips detached by collapse are re-attached in list order, after the other children; the
     * removal pass first makes sure none of them still has a parent. The summary text becomes
     * INVISIBLE rather than GONE, so expanded measure and layout still size and place it.
     */
    public void expand() {
        if (!mIsExpand) {
            mIsExpand = true;
            for (ITokenView view : mTokenViews) {
                this.removeView((View) view);
            }
            for (ITokenView view : mTokenViews) {
                this.addView((View) view);
            }
            mSimpleTextView.setVisibility(View.INVISIBLE);
            this.requestLayout();
            if (mTokenInputViewObserver != null) {
                mTokenInputViewObserver.onExpand(true);
            }
        }
    }

    /**
     * Chips are detached from the view tree but stay in mTokenViews, so token count and selection
     * state are kept for the next expand.
     */
    public void collapse() {
        if (mIsExpand) {
            mIsExpand = false;
            for (ITokenView view : mTokenViews) {
                this.removeView((View) view);
            }
            mSimpleTextView.setVisibility(View.VISIBLE);
            this.requestLayout();
            if (mTokenInputViewObserver != null) {
                mTokenInputViewObserver.onExpand(false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mIsExpand) {
            onMeasureExpand(widthMeasureSpec, heightMeasureSpec);
        } else {
            onMeasureCollapse(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private boolean firstLine(int height) {
        return height <= this.getPaddingTop() + mLineHeight;
    }
    
    /**
     * Simulates the same left-to-right wrapping that onLayoutExpand uses, only to count rows.
     * Height is the first row, plus (rows - 1) times (chip height + vertical margin), plus padding
     * and the separator. For example, first row 83, three rows, chips 60, margin 30, no padding
     * and a 1px separator give 83 + 2 * 90 + 1 = 264.
     */
    private void onMeasureExpand(int widthMeasureSpec, int heightMeasureSpec) {
        int dx = mContentMarginLeft;

        // resolveSize with 100 takes the exact width when the parent fixes it, at most 100 under
        // an AT_MOST limit, and 100 when unspecified.
        final int width = resolveSize(100, widthMeasureSpec);

        int availableWidth = width;
        int line = 1;

        if (this.hasAccessoryView()) {
            this.mAccessoryView.measure(getChildMeasureSpec(widthMeasureSpec,
                    0, this.mAccessoryView.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0,
                            this.mAccessoryView.getLayoutParams().height));
            // The accessory's full measured width plus the right content margin is taken off every
            // row, not just the first.
            availableWidth = availableWidth - this.mAccessoryView.getMeasuredWidth() - mContentMarginRight;
        }

        if (this.isPrefixViewVisible()) {
            this.mPrefixTextView.measure(getChildMeasureSpec(widthMeasureSpec,
                    0 , this.mPrefixTextView.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0,
                            this.mPrefixTextView.getLayoutParams().height));

            // The prefix wrap check only moves the count on; layout still draws the prefix on the
            // first row.
            if (dx + this.mPrefixTextView.getMeasuredWidth() + mContentMarginRight > availableWidth) {
                dx = mContentMarginLeft;
                line++;
            }
            dx += this.mPrefixTextView.getMeasuredWidth() + this.marginHorizontal;
        }

        for (int i = 0; i < mTokenViews.size(); i++) {
            final View v = (View) mTokenViews.get(i);
            if (v.getVisibility() == View.GONE) {
                continue;
            }
            v.measure(getChildMeasureSpec(widthMeasureSpec, 0,
                    v.getLayoutParams().width), getChildMeasureSpec(
                    heightMeasureSpec, 0,
                    v.getLayoutParams().height));

            final int vw = v.getMeasuredWidth();
            // Overwritten by each visible chip, so the last one measured sets the height of every
            // later row.
            this.tokenViewHeight = v.getMeasuredHeight();

            // A chip moves to a new row when its right edge plus the right margin would pass the
            // available width: with 300 available, dx 200, width 90 and margin 16, 306 > 300
            // wraps. A chip wider than a whole row still sits alone on its new row.
            if (dx + vw + mContentMarginRight > availableWidth) {
                dx = mContentMarginLeft;
                line++;
            }
            dx = dx + vw + this.marginHorizontal;
        }

        if (this.isEditTextVisible()) {
            this.mEditText.measure(getChildMeasureSpec(widthMeasureSpec, 0,
                    this.mEditText.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0,
                            this.mEditText.getLayoutParams().height));

            // The input follows the same wrap rule, but dx is not advanced after it because
            // nothing follows it.
            if (dx + this.mEditText.getMeasuredWidth() + mContentMarginRight - availableWidth > 0) {
                dx = mContentMarginLeft;
                line++;
            }
        }

        this.mSimpleTextView.measure(getChildMeasureSpec(widthMeasureSpec, 0,
                this.mSimpleTextView.getLayoutParams().width),
                getChildMeasureSpec(heightMeasureSpec, 0,
                        this.mSimpleTextView.getLayoutParams().height));

        // The summary width is forced through its layout params to the row width less the prefix
        // and margins; the new width takes effect the next time that view is measured.
        int simpleTextViewWidth = availableWidth - this.mPrefixTextView.getMeasuredWidth()
                - mContentMarginLeft - this.marginHorizontal;
        if (this.mSimpleTextView.getMeasuredWidth() != simpleTextViewWidth) {
            final ViewGroup.LayoutParams layoutParams = this.mSimpleTextView
                    .getLayoutParams();
            layoutParams.width = simpleTextViewWidth;
            this.mSimpleTextView.setLayoutParams(layoutParams);
        }

        this.mLineView.measure(getChildMeasureSpec(widthMeasureSpec, 0,
                this.mLineView.getLayoutParams().width),
                getChildMeasureSpec(heightMeasureSpec, 0,
                        this.mLineView.getLayoutParams().height));

        final int height = mLineHeight
                + (line - 1) * (this.tokenViewHeight + this.marginVertical)
                + this.getPaddingTop() + this.getPaddingBottom()
                + this.mLineView.getMeasuredHeight();

        setMeasuredDimension(resolveSize(100, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Always one row, whatever the token count: top padding, the first-row height, bottom padding
     * and the separator. The accessory is neither measured nor reserved here.
     */
    private void onMeasureCollapse(int widthMeasureSpec, int heightMeasureSpec) {
        int dy = this.getPaddingTop();
        int lineHeight = mLineHeight;

        final int width = resolveSize(100, widthMeasureSpec);

        if (this.isPrefixViewVisible()) {
            this.mPrefixTextView.measure(getChildMeasureSpec(widthMeasureSpec,
                    0, this.mPrefixTextView.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0,
                            this.mPrefixTextView.getLayoutParams().height));
        }

        this.mSimpleTextView.measure(getChildMeasureSpec(widthMeasureSpec, 0,
                this.mSimpleTextView.getLayoutParams().width),
                getChildMeasureSpec(heightMeasureSpec, 0,
                        this.mSimpleTextView.getLayoutParams().height));

        int simpleTextViewWidth = width - this.mPrefixTextView.getMeasuredWidth()
                - mContentMarginLeft - this.marginHorizontal;
        if (this.mSimpleTextView.getMeasuredWidth() != simpleTextViewWidth) {
            final ViewGroup.LayoutParams layoutParams = this.mSimpleTextView
                    .getLayoutParams();
            layoutParams.width = simpleTextViewWidth;
            this.mSimpleTextView.setLayoutParams(layoutParams);
        }

        this.mLineView.measure(getChildMeasureSpec(widthMeasureSpec, 0,
                this.mLineView.getLayoutParams().width),
                getChildMeasureSpec(heightMeasureSpec, 0,
                        this.mLineView.getLayoutParams().height));

        final int height = dy + lineHeight + this.getPaddingBottom() + this.mLineView.getMeasuredHeight();

        setMeasuredDimension(width,
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mIsExpand) {
            onLayoutExpand(changed, l, t, r, b);
        } else {
            onLayoutCollapse(changed, l, t, r, b);
        }
    }

    /**
     * Row 1 starts at the top padding; row n after that starts below the first row plus n - 2
     * later rows. With padding 0, first row 83, chips 60 and margin 30, row 3 starts at 83 + 90 =
     * 173.
     */
    private int getLineTop(int line) {
        if (line <= 1) {
            return this.getPaddingTop();
        } else {
            return this.getPaddingTop() + mLineHeight
                    + (line - 2) * (this.tokenViewHeight + this.marginVertical);
        }
    }

    /**
     * Row 3 in the same example ends at 83 + 2 * 90 = 263, where the separator is placed.
     */
    private int getLineBottom(int line) {
        if (line <= 1) {
            return this.getPaddingTop() + mLineHeight;
        } else {
            return this.getPaddingTop() + mLineHeight
                    + (line - 1) * (this.tokenViewHeight + this.marginVertical);
        }
    }

    private int getLineHeight(int line) {
        if (line <= 1) {
            return mLineHeight;
        } else {
            return this.tokenViewHeight + this.marginVertical;
        }
    }

    /**
     * Repeats the wrapping from onMeasureExpand with the same measured sizes, so rows break where
     * the measured height expects them. Width comes from the given bounds rather than from
     * resolveSize.
     */
    private void onLayoutExpand(boolean changed, int l, int t, int r, int b) {
        int dx = mContentMarginLeft;
        int dy = this.getPaddingTop();

        final int width = r - l;
        int availableWidth = width;
        int line = 1;
        int accessoryViewWidth = 0;

        if (this.hasAccessoryView()) {
            final int measuredWidth = this.mAccessoryView.getMeasuredWidth();
            final int measuredHeight = this.mAccessoryView.getMeasuredHeight();
            // Layout draws a square of the smaller measured side, but reserves the full measured
            // width, as onMeasureExpand does, so rows break at the same places.
            accessoryViewWidth = Math.min(measuredWidth, measuredHeight);
            availableWidth = availableWidth - measuredWidth - mContentMarginRight;
        }

        if (this.isPrefixViewVisible()) {
            final int vw = this.mPrefixTextView.getMeasuredWidth();
            final int vh = this.mPrefixTextView.getMeasuredHeight();

            int y = getLineTop(1);
            // The prefix is laid out on row 1 before the wrap check, so it always sits at the left
            // margin of the first row, centred in its height.
            this.mPrefixTextView.layout(dx, y + (mLineHeight - vh) / 2, dx + vw, y + (mLineHeight - vh) / 2 + vh);

            if (dx + vw + mContentMarginRight > availableWidth) {
                dx = mContentMarginLeft;
                line++;
            }
            dx += vw + this.marginHorizontal;
        }

        // The summary text is placed even in expanded mode, centred in the first row from the
        // current dx to the right margin; after expand it is INVISIBLE there.
        dy += (this.mLineHeight - this.mSimpleTextView.getMeasuredHeight()) / 2;
        final int toY = dy + this.mSimpleTextView.getMeasuredHeight();
        this.mSimpleTextView.layout(dx, dy, width - mContentMarginRight, toY);

        for (int i = 0; i < mTokenViews.size(); i++) {
            final View v = (View) mTokenViews.get(i);

            if (v.getVisibility() == View.GONE) {
                continue;
            }

            final int vw = v.getMeasuredWidth();
            final int vh = v.getMeasuredHeight();

            if (dx + vw + mContentMarginRight > availableWidth) {
                dx = mContentMarginLeft;
                line++;
            }
            
            int y_offset = 0;
            int y = getLineTop(line);
            
            // Only first-row chips are centred in the taller first row; chips on later rows sit at
            // the row top.
            if(line == 1){
                y_offset = (getLineHeight(line) - vh)/2;
            }
            
            y +=  y_offset;
            v.layout(dx, y, dx + vw, y + vh);
            dx = dx + vw + this.marginHorizontal;
        }

        if (this.isEditTextVisible()) {
            final int vw = this.mEditText.getMeasuredWidth();
            final int vh = this.mEditText.getMeasuredHeight();

            if (dx + vw + mContentMarginRight - availableWidth > 0) {
                dx = mContentMarginLeft;
                line++;
            }
            int y_offset = 0;
            final int lineTop = getLineTop(line);
            if(line == 1){
                y_offset = (getLineHeight(line) - vh) / 2;
            }else{
                // On later rows the input is centred within the chip height rather than the full
                // row step.
                y_offset = (this.tokenViewHeight - vh)/2;
            }

            // The input stretches to the right content margin, whatever its measured width.
            this.mEditText.layout(dx, lineTop + y_offset, width - mContentMarginRight,lineTop + y_offset + vh);
        }

        final int lineBottom = getLineBottom(line);

        // The separator sits under the last row used and spans between the separator margins.
        this.mLineView.layout(mSeparatorMarginLeft, lineBottom, width - mSeparatorMarginRight, 
                lineBottom + this.mLineView.getMeasuredHeight());

        if (this.isAccessoryViewVisible()) {
            int aw = accessoryViewWidth;
            int ah = accessoryViewWidth;
            // The accessory is right-aligned against the right content margin.
            int ax = width - mContentMarginRight - aw;
            
            // Centres the accessory in the area above the separator, and falls back to centring on
            // the full height if that leaves no room. For example, lineBottom 93 and size 40 give
            // y 26.
            int ay = (lineBottom - ah)/2;
            if(ay <= 0){
                ay = (b - t - ah)/2;
            }
             
            this.mAccessoryView.layout(ax, ay, ax+aw, ay+ah);
        }
    }

    /**
     * Only the prefix, summary text and separator are placed, because collapse has detached the
     * chips; the accessory gets no layout in this mode.
     */
    private void onLayoutCollapse(boolean changed, int l, int t, int r, int b) {
        int dx = mContentMarginLeft;
        int dy = this.getPaddingTop();

        final int width = r - l;
        int availableWidth = width;
        int lineTop = dy + mLineHeight;

        if (this.isPrefixViewVisible()) {
            final int vw = this.mPrefixTextView.getMeasuredWidth();
            final int vh = this.mPrefixTextView.getMeasuredHeight();
            this.mPrefixTextView.layout(dx, dy + (mLineHeight - vh) / 2, dx + vw, dy + (mLineHeight - vh) / 2 + vh);

            if (dx + vw + mContentMarginRight > availableWidth) {
                dx = mContentMarginLeft;
                // When the prefix is too wide, dy drops to 0 instead of the top padding, which
                // moves the summary text and separator up.
                dy = 0;
            }
            dx += vw + this.marginHorizontal;
            if (dy + mLineHeight > 0) {
                lineTop = dy + mLineHeight;
            }
        }

        // Centres the summary text inside the first-row height starting from dy.
        dy += (this.mLineHeight - this.mSimpleTextView.getMeasuredHeight()) / 2;
        final int toY = dy + this.mSimpleTextView.getMeasuredHeight();
        this.mSimpleTextView.layout(dx, dy, width - mContentMarginRight, toY);

        this.mLineView.layout(mSeparatorMarginLeft, lineTop, width - mSeparatorMarginRight,
                lineTop + this.mLineView.getMeasuredHeight());
    }

    /** 添加 token 按下回车键的监听器 */
    private TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
        // Empty input returns false so the action falls through to default handling. Non-empty
        // input is always consumed; when defaultToken returns null the text stays in the input.
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (v == mEditText) {
                final boolean isEmpty = mEditText.getText().length() == 0;
                if (isEmpty) {
                    return false;
                }
                
                final T token = defaultToken(mEditText.getText().toString());
                if (token != null) {
                    mEditText.setText("");
                    addToken(token);
                }

                return true;
            }
            return false;
        }
    };

    /** 输入框的全局键盘监听器 */
    private final View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Delete on an empty input removes the selected token, or the last one if none is
            // selected, and consumes only the ACTION_DOWN event.
            if (v == mEditText) {
                // 处理删除键
                if ((keyCode == KeyEvent.KEYCODE_DEL)
                        && (KeyEvent.ACTION_DOWN == event.getAction())
                        && mEditText.getText().length() == 0) {
                    final T seleToken = getSelectedToken();
                    if (seleToken != null) {
                        removeToken(seleToken);
                    } else {
                        RemoveLastToken();
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /** 输入框焦点改变的监听器 */
    private final View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == mEditText) {

                // Only real transitions act, so repeated focus events with the same state do not
                // fire duplicate callbacks.
                if (mIsActive != hasFocus) {
                    mIsActive = hasFocus;  
                    showAccessoryView(mIsActive);
                    // Losing focus hides both the input and the accessory, with the input set to
                    // GONE.
                    showEditText(mIsActive);

                    if (mTokenInputViewObserver != null) {
                        if (mIsActive) {
                            mTokenInputViewObserver.onActivate(TokenInputView.this);
                        } else {
                            mTokenInputViewObserver.onDeactivate(TokenInputView.this);
                        }
                    }
                }

            }
        }
    };

    /** 输入框点击的监听器，用来处理 Tokens、点击、取消选中的状态 */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click while inactive shows the input and requests focus; activation itself then
            // happens in the focus listener.
            if (!mIsActive) {
                showEditText(true);
                mEditText.requestFocus();
            }

            if (v instanceof ITokenView) {
                // Clicking an already selected chip reports the first selected token, which is
                // this chip whenever only one is selected.
                if (v.isSelected()) {
                    if (mTokenInputViewObserver != null) {
                        mTokenInputViewObserver.onClickToken(getSelectedToken());
                    }
                } else {
                    // Selects the clicked chip first, then clears every other selection, leaving
                    // exactly one chip selected.
                    v.setSelected(true);

                    for (int i = 0; i < mTokenViews.size(); i++) {
                        final ITokenView tempView = mTokenViews.get(i);
                        if (tempView.isSelected() && tempView != v) {
                            tempView.setSelected(false);
                        }
                    }
                }
                // Fires on every chip click, including a click on a chip that was already
                // selected.
                if (mTokenInputViewObserver != null) {
                    mTokenInputViewObserver.onSelectedTokenChanged();
                }
            } else if (v == mEditText) {
                deselectAllToken();
            }

        }
    };

    /**
     * Returning null means the text is not a token: the editor action keeps the text, while the
     * comma path discards it.
     */
    protected abstract T defaultToken(String text);

    /**
     * Returning null rejects the token in addToken; any returned object is cast to View, so it
     * must be one.
     */
    protected abstract ITokenView getTokenView(T token);
}
