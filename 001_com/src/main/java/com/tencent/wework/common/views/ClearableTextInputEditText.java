/*
 * An edit text whose right compound drawable acts as a clear button when the clearable attribute
 * or setter allows it. The button is shown while the text is non-empty. On focus changes and
 * touch-down, a main-looper Handler message is posted with a 10 ms delay, and handleMessage then
 * decides visibility from the focus flag in arg1 and the current text length. Touch-up inside the
 * right-edge button region empties the text and consumes the event. Other events go to the
 * superclass.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.model.IUIBaseInitialization;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class ClearableTextInputEditText extends ConfigurableEditText implements IUIBaseInitialization, Handler.Callback
{
    private static final String TAG              = "ClearableTextInputEditText";
    /**
     * Pixel value of 10dp, used both as the gap before the icon and as the minimum right padding
     * while the icon is shown.
     */
    private static final int    DRAWABLE_PADDING = WwUtil.dip2px(10);
    private boolean             mClearable;
    private Handler             mHandler;

    /**
     * Message codes for the handler. Only MSG_CODE_REFRESH_CLEAR_BUTTON is handled, and any other
     * code makes handleMessage return false.
     */
    interface MsgCode
    {
        int MSG_CODE_REFRESH_CLEAR_BUTTON = 100;
    }

    public ClearableTextInputEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initData(context, attrs);

        initView();
    }

    public void setClearable(boolean clearable)
    {
        mClearable = clearable;
    }

    /**
     * The button appears only when both mClearable and visible are true. In every other case the
     * right drawable is set to none (resource 0) and the drawable padding to 0.
     */
    public void setClearButtonVsible(boolean visible)
    {
        int drawable = 0;
        int drawablePadding = 0;
        if (mClearable && visible)
        {
            drawable = R.drawable.icon_searchbar_delete;
            drawablePadding = DRAWABLE_PADDING;
            // 为了保证输入文字的时候不显示清除按钮会挤占输入文字的空间
            // 这里需要为输入框留出显示清除按钮的空位
            setPadding(getPaddingLeft(), getPaddingTop(), Math.max(getPaddingRight(), drawablePadding), getPaddingBottom());
        }
        else
        {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }

        setCompoundDrawablePadding(drawablePadding);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        // Created before the attributes are read and before any touch or focus event can post to
        // it. It is bound to the main looper so callbacks run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableTextInputEditText);
        int attributeCount = a.getIndexCount();
        for (int i = 0; i < attributeCount; i++)
        {
            int attr = a.getIndex(i);
            if (attr == R.styleable.ClearableTextInputEditText_clearable)
            {
                // The current value of mClearable is the default, so a missing or unreadable
                // attribute leaves it false.
                setClearable(a.getBoolean(attr, mClearable));
            }
        }
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        boolean consume = false;
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        {
            Message msg = mHandler.obtainMessage();
            msg.what = MsgCode.MSG_CODE_REFRESH_CLEAR_BUTTON;
            msg.arg1 = 1;
            // The refresh is posted with a delay so it runs after this touch has been processed.
            // arg1=1 treats the touch as focused.
            mHandler.sendMessageDelayed(msg, 10);
            break;
        }
        case MotionEvent.ACTION_UP:
        {
            final int x = (int) event.getX();
            int intrinsicWidth = 0;

            // 判断点击位置是否在图标上
            try
            {
                // If there is no right drawable, the exception is swallowed and the width stays 0.
                // The hit region then starts at the width minus the right padding minus the
                // drawable padding.
                intrinsicWidth = getCompoundDrawables()[2].getIntrinsicWidth();// 获取图片宽度
            }
            catch (Exception e)
            {
            }

            // Only the UP action clears the text. DOWN is passed on to the superclass, so focus
            // and cursor handling still happen.
            if (mClearable && x > getWidth() - getPaddingRight() - getCompoundDrawablePadding() - intrinsicWidth)
            {
                setText("");
                consume = true;
            }
            break;
        }
        default:
            break;
        }
        if (consume)
        {
            return true;
        }

        if (!super.onTouchEvent(event))
        {
            return false;
        }
        return true;
    }

    @Override
    public void initView()
    {
    }

    @Override
    public void refreshView()
    {
    }

    @Override
    public void updateData()
    {
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        WwLog.d(TAG, "onFocusChanged", "focused", focused, "direction", direction, "previouslyFocusedRect", previouslyFocusedRect);

        Message msg = mHandler.obtainMessage();
        msg.what = MsgCode.MSG_CODE_REFRESH_CLEAR_BUTTON;
        // arg1 carries the new focus state. Losing focus (0) hides the button in handleMessage
        // whatever the text is.
        msg.arg1 = focused ? 1 : 0;
        mHandler.sendMessageDelayed(msg, 10);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // This reacts to text edits only and ignores focus. An unfocused field with text shows the
        // button if it is clearable.
        setClearButtonVsible(text != null && text.length() > 0);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        boolean ret = true;
        switch (msg.what)
        {
        case MsgCode.MSG_CODE_REFRESH_CLEAR_BUTTON:
        {
            // A null text is treated as length 0, which keeps the button hidden.
            final int textLength = getText() == null ? 0 : getText().length();
            setClearButtonVsible(msg.arg1 > 0 && textLength > 0);
            break;
        }
        default:
            ret = false;
            break;
        }

        return ret;
    }
}
