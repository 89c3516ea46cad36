/*
 * Popup window that fills the width, wraps its content's height, takes focus and closes on an
 * outside touch. Showing it lowers the window alpha of the host Activity to 0.5. Dismissing it
 * puts the alpha back to 1.0. A content view that implements IWwPopWindow is given this popup
 * before it is set as the content.
 */
package com.tencent.wework.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.utils.WwUtil;

public class WwPopWindow extends PopupWindow {
    private View contentView;

    public WwPopWindow(final View contentView) {
        super(contentView.getContext());
        this.contentView = contentView;
        // The context is taken from the content view, so the alpha and dim changes apply only when
        // that view belongs to an Activity.
        initPopWindow(contentView.getContext());
    }

    private void initPopWindow(final Context context) {
        if (this.contentView instanceof IWwPopWindow) {
            ((IWwPopWindow)this.contentView).setWwPopWindow(this);
        }

        setContentView(this.contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable is set along with outside-touchable.
        setBackgroundDrawable(WwUtil.getDrawable(R.color.transparent));
        // Construction leaves alpha at 1.0 but turns on FLAG_DIM_BEHIND for the host window.
        backgroundAlpha(context, 1.0f, true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha is restored through the content view's context, while showing used the parent's
        // context; both must be Activities for dimming and restoring to match.
        backgroundAlpha(contentView.getContext(), 1.0f, false);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        // Setting a listener also resets the host alpha to 1.0, even while the popup is showing.
        backgroundAlpha(contentView.getContext(), 1.0f, false);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Alpha is lowered before the popup appears.
        backgroundAlpha(parent.getContext(), 0.5f, false);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void showFromBottom(View parent) {
        setAnimationStyle(R.style.pop_bottom_animation);
        // The bottom animation style stays set for any later showing too.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void showAtLocation(View parent, int gravity) {
        // Goes through the overridden four-argument method, so this overload also dims the host.
        showAtLocation(parent,gravity, 0,0);
    }

    public interface IWwPopWindow {
        void setWwPopWindow(final WwPopWindow wwPopWindow);
    }

    /**
     * Does nothing unless the context is an Activity; otherwise it writes bgAlpha into the window
     * attributes and, when setDim is true, adds FLAG_DIM_BEHIND.
     */
    private void backgroundAlpha(Context context, float bgAlpha, boolean setDim) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity bActivity = (Activity) context;
        WindowManager.LayoutParams lp = bActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (setDim) {
            bActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        bActivity.getWindow().setAttributes(lp);
    }

}
