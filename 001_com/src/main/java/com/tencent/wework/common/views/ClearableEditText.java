/*
 * An emoji-capable edit text that shows a clear icon as its right compound drawable while it is
 * focused, enabled and non-empty, and empties the text when that icon is tapped. The constructors
 * route through init, which registers the view as its own touch, focus and text listener on the
 * superclass. Outside listeners set through the public setters are stored and called from inside
 * those callbacks, so the clear logic always runs first. The icon's visible flag is the state
 * shared by the touch test and the visibility updates.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.android.support.view.R;
import com.tencent.wework.common.utils.WwUtil;

public class ClearableEditText extends EmojiconEditText implements TextWatcher,
        View.OnFocusChangeListener, View.OnTouchListener
{
    /**
     * Loaded once in setClearIcon. Its isVisible flag is what onTouch checks to decide whether the
     * right edge acts as a clear button.
     */
    protected Drawable      mClearTextIcon;
    private OnFocusChangeListener mOnFocusChangeListener;
    private OnTouchListener mOnTouchListener;

    /**
     * This does not replace the internal listener. The given listener is kept and called by
     * onFocusChange after the clear icon is updated.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener)
    {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    /**
     * The listener is stored and only called by onTouch for touches outside the visible clear
     * icon.
     */
    @Override
    public void setOnTouchListener(OnTouchListener t)
    {
        mOnTouchListener = t;
    }

    public ClearableEditText(Context context)
    {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The icon must be loaded before setClearIconVisible runs, because that method dereferences
     * mClearTextIcon. The super setters are used because this class overrides the public setters
     * to store outside listeners instead.
     */
    private void init(Context context)
    {
        setClearIcon();
        setCompoundDrawablePadding(15);
        this.setPadding(5, 0, 15, 0);
        setClearIconVisible(false);
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            // The icon reappears on gaining focus only if there is text to clear and the field is
            // enabled.
            setClearIconVisible(isEnabled() && getText().length() > 0);
        }
        else
        {
            setClearIconVisible(false);
        }

        if (mOnFocusChangeListener != null)
        {
            mOnFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        final int x = (int) event.getX();

        // A hit is any x to the right of the icon's left edge, which is the width minus the right
        // padding minus the icon width. Every action in that strip is consumed, so the outside
        // touch listener never sees it.
        if (mClearTextIcon.isVisible() && x > getWidth() - getPaddingRight() - mClearTextIcon.getIntrinsicWidth())
        {
            // Clearing waits for the finger to lift. DOWN and MOVE are still consumed so the field
            // does not react to them.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                setError(null);
                setText("");
            }
            return true;
        }
        // If no outside listener is set, false is returned and the normal touch handling proceeds.
        return mOnTouchListener != null && mOnTouchListener.onTouch(v, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    /**
     * Declared final so subclasses cannot bypass the icon update. The visibility only changes
     * while focused, so text set programmatically on an unfocused field does not show the icon.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        super.onTextChanged(s, start, before, count);

        if (isFocused())
        {
            setClearIconVisible(isEnabled() && s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    /**
     * The left, top and bottom compound drawables are kept, and only the right slot is swapped
     * between the icon and null.
     */
    public void setClearIconVisible(boolean visible)
    {
        mClearTextIcon.setVisible(visible, false);

        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], visible ? mClearTextIcon : null,
                compoundDrawables[3]);
    }

    protected void setClearIcon()
    {
        mClearTextIcon = WwUtil.getDrawable(R.drawable.icon_searchbar_delete);
        // The bounds are a square whose side is the intrinsic height.
        mClearTextIcon.setBounds(0, 0, mClearTextIcon.getIntrinsicHeight(), mClearTextIcon.getIntrinsicHeight());
    }

    @Override
    public void setEnabled(boolean enabled)
    {

        // Disabling hides the icon at once. Re-enabling does not show it again until the next
        // focus or text change.
        super.setEnabled(enabled);

        if (!enabled)
        {
            setClearIconVisible(enabled);
        }
    }
}
