/*
 * A FrameLayout that shows its pressed and disabled states through its own alpha. A handled
 * touch-down dims it to the pressed alpha, an up or cancel restores the normal alpha, and
 * setEnabled rewrites both values. Press feedback appears only when the event was consumed by the
 * layout or one of its children.
 */
package com.tencent.wework.multitalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.multitalk.util.VoipUtil;

public class ClickStyleLayout extends FrameLayout {

    /**
     * Read once from dimension resources, falling back to 0.5 and 0.3 when no value is found.
     */
    private static final float PRESSED_ALPHA = VoipUtil.getValueF(R.dimen.common_view_pressed_alpha, 0.5f);
    private static final float DISABLE_ALPHA = VoipUtil.getValueF(R.dimen.common_view_disabled_alpha, 0.3f);

    private float alphaStylePressed = PRESSED_ALPHA;
    private float alphaStyleNormal = 1.0f;
    /**
     * 默认禁用时是否使用透明度表示禁用
     */
    private boolean isDisabledUseAlpha = true;

    public ClickStyleLayout(@NonNull Context context) {
        super(context);
    }

    public ClickStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClickStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchResult = super.dispatchTouchEvent(ev);
        // Alpha changes only for handled events, so a touch-down that nothing consumes causes no
        // dimming.
        if (dispatchResult) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    setAlpha(alphaStylePressed);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setAlpha(alphaStyleNormal);
                    break;
                default:
                    break;
            }
        }
        return dispatchResult;
    }

    /**
     * 禁用时是否使用透明度表示禁用
     *
     * @param disabledUseAlpha true 禁用时使用透明度表示，false 禁用时不使用透明度表示
     */
    public void setDisabledUseAlpha(boolean disabledUseAlpha) {
        // Takes effect at the next setEnabled call; the current alpha is not changed here.
        isDisabledUseAlpha = disabledUseAlpha;
    }

    public void setGroupEnabled(boolean enabled) {
        ViewUtil.setViewEnableRecursive(this, enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            alphaStyleNormal = 1.0f;
            alphaStylePressed = PRESSED_ALPHA;
            setAlpha(alphaStyleNormal);
        } else {
            // A disabled layout that uses alpha sets both values to the disabled alpha, so a press
            // causes no visible change. Without alpha, both values become 1.0, which also removes
            // press feedback.
            if (isDisabledUseAlpha) {
                alphaStyleNormal = DISABLE_ALPHA;
                alphaStylePressed = DISABLE_ALPHA;
                setAlpha(alphaStyleNormal);
            } else {
                alphaStyleNormal = 1.0f;
                alphaStylePressed = 1.0f;
                setAlpha(alphaStyleNormal);
            }
        }
    }

}
