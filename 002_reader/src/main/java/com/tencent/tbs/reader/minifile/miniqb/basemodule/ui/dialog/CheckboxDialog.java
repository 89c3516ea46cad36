/*
 * Builds a fixed-width modal dialog in code, with a centred message, a checkbox row, a divider and
 * two equal-width buttons in a row. The constructor measures the screen, configures the window and
 * builds the whole view tree, so callers only set texts and listeners before calling show(). Both
 * buttons start out sharing one listener that dismisses the dialog, and a caller's listener
 * replaces it. A half-transparent overlay can be drawn over the whole content once
 * setScrimHidden(false) is called. Checkbox icons come from ResourceManager and are loaded only
 * when a host context was given.
 */
package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.utils.GdiMeasureImpl;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.DrawableUtils;

public class CheckboxDialog extends BaseDialog
{
    /**
     * Resource keys passed to ResourceManager: one for the frame background and one for each
     * checkbox state.
     */
    private final String backgroundKey = "x5_midpage_block_dlg_bg";
    private final String checkOffKey = "x5_midpage_checkbox_off";
    private final String checkOnKey = "x5_midpage_checkbox_on";

    public final int unsetValue = Integer.MIN_VALUE;

    /**
     * Created on first use by getDismissListener(), so both buttons get the same listener
     * instance.
     */
    private View.OnClickListener dismissListener;

    /**
     * Created on the first draw that needs it; it stays null while the scrim is hidden.
     */
    private Drawable dimDrawable;
    /**
     * True by default, so no overlay is drawn until setScrimHidden(false) is called.
     */
    private boolean scrimHidden = true;

    private Context context;
    /**
     * Only checked for null when the checkbox icons are loaded; when it is null both icons stay
     * null and the checkbox shows no image.
     */
    private Context hostContext;

    /**
     * Applied to the window in show(), not in the constructor.
     */
    private int dialogWidth;

    private String messageText;

    /**
     * Starts GONE in buildLayout, and nothing shown here makes it visible again.
     */
    private LinearLayout checkRow;
    private CheckBoxView checkBox;
    private TextView checkBoxText;

    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private String leftButtonText;
    private String rightButtonText;


    public CheckboxDialog(android.content.Context context, android.content.Context hostContext, boolean checked) {
        super(context);

        this.context = context;
        this.hostContext = hostContext;

        // The application context is used for the screen metrics, so the size does not depend on
        // the activity passed in.
        Context ctx = this.context.getApplicationContext();
        int screenWidth = GdiMeasureImpl.getScreenWidth(ctx);
        int screenHeight = GdiMeasureImpl.getScreenHeight(ctx);

        // Uses 84% of the shorter side so the width is the same in portrait and landscape; for
        // example, on a 1080x1920 screen the result is (int)(1080 * 0.84) = 907 px.
        dialogWidth = (int)(Math.min(screenWidth, screenHeight) * 0.84f);

        // Must run before buildLayout calls setContentView, because the framework refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the window itself draw nothing, so only the frame's own background drawable is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);

        buildLayout(checked);
    }

    private void buildLayout(boolean checked) {
        // Overrides dispatchDraw so that the overlay is painted after the children and covers the
        // message, checkbox row and buttons.
        LinearLayout contentFrame = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);

                // 绘制压暗效果.
                if (!scrimHidden) {
                    if (dimDrawable == null) {
                        // 0x80000000 is black at about half opacity.
                        dimDrawable = new ColorDrawable(0x80000000);
                    }

                    // Bounds are set again on every draw so the overlay follows the frame's
                    // current size.
                    dimDrawable.setBounds(0, 0, getWidth(), getHeight());
                    dimDrawable.draw(canvas);
                }
            }
        };
        ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentFrame.setLayoutParams(frameParams);
        contentFrame.setOrientation(LinearLayout.VERTICAL);
        contentFrame.setGravity(Gravity.CENTER_HORIZONTAL);
        contentFrame.setBackgroundDrawable(ResourceManager.getDrawable(this.backgroundKey));
        setContentView(contentFrame);

        messageView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DrawableUtils.dpToPx(40, context);
        messageView.setLayoutParams(textParams);
        int px24 = DrawableUtils.dpToPx(24, context);
        messageView.setPadding(px24, 0, px24, 0);
        messageView.setGravity(Gravity.CENTER);
        // Text sizes are given in pixels converted from dp, so they do not change with the user's
        // font scale setting.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPx(18, context));
        messageView.setTextColor(0xFF333333);
        contentFrame.addView(messageView);

        checkRow = new LinearLayout(context);
        LinearLayout.LayoutParams checkRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkRowParams.topMargin = DrawableUtils.dpToPx(24, context);
        checkRow.setLayoutParams(checkRowParams);
        checkRow.setOrientation(LinearLayout.HORIZONTAL);
        checkRow.setGravity(Gravity.CENTER);
        contentFrame.addView(checkRow);

        // Clicking the checkbox image flips its state; the state is not reported through any
        // listener.
        checkBox = new CheckBoxView(context);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cbParams.rightMargin = DrawableUtils.dpToPx(6, context);
        checkBox.setLayoutParams(cbParams);
        // Icons are set before the initial state, and setChecked then shows the icon that matches
        // checked.
        checkBox.setIcons(checkIcon(false), checkIcon(true));
        checkBox.setPadding(0, 0, 0, 0);
        checkBox.setChecked(checked);
        checkRow.addView(checkBox);

        checkBoxText = new TextView(context);
        ViewGroup.LayoutParams cbtvParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxText.setLayoutParams(cbtvParams);
        checkBoxText.setGravity(Gravity.CENTER_VERTICAL);
        checkBoxText.setLines(1);
        checkBoxText.setEllipsize(TextUtils.TruncateAt.END);
        checkBoxText.setHorizontallyScrolling(true);
        checkBoxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPx(16, context));
        checkBoxText.setTextColor(0xFF333333);
        checkRow.addView(checkBoxText);
        checkRow.setVisibility(View.GONE);

        LinearLayout line = new LinearLayout(context);
        // The divider is a 1 px high child placed 40dp below the checkbox row.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.topMargin = DrawableUtils.dpToPx(40, context);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(0xFFDBDBDB);
        contentFrame.addView(line);

        LinearLayout buttonFrame = new LinearLayout(context);
        LinearLayout.LayoutParams buttonFrameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawableUtils.dpToPx(56, context));
        buttonFrame.setLayoutParams(buttonFrameParams);
        buttonFrame.setOrientation(LinearLayout.HORIZONTAL);
        contentFrame.addView(buttonFrame);

        // One params object is shared by both buttons: zero width with weight 0.5 each splits the
        // row equally, and the 1 px vertical line sits between them.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
        int px18 = DrawableUtils.dpToPx(18, context);

        leftButton = new TextView(context);
        leftButton.setLayoutParams(buttonParams);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setBackgroundDrawable(buttonBackground());
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, px18);
        leftButton.setTextColor(0xFF333333);
        leftButton.setClickable(true);
        leftButton.setFocusable(true);
        // Until setLeftButton or setRightButton supplies a non-null listener, clicking either
        // button only dismisses the dialog.
        leftButton.setOnClickListener(getDismissListener());
        buttonFrame.addView(leftButton);

        line = new LinearLayout(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(0xFFDBDBDB);
        buttonFrame.addView(line);

        rightButton = new TextView(context);
        rightButton.setLayoutParams(buttonParams);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setBackgroundDrawable(buttonBackground());
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, px18);
        rightButton.setTextColor(0xFFF44837);
        rightButton.setClickable(true);
        rightButton.setFocusable(true);
        rightButton.setOnClickListener(getDismissListener());
        buttonFrame.addView(rightButton);
    }

    /**
     * Returns null when no host context was given; otherwise it looks up the on or off resource
     * key.
     */
    private Drawable checkIcon(boolean checked) {
        Drawable icon;

        Context hc = hostContext;
        if (hc == null) {
            icon = null;
        }
        else {
            hc.getPackageName();
            icon = checked ? ResourceManager.getDrawable(checkOnKey) : ResourceManager.getDrawable(checkOffKey);
        }

        return icon;
    }


    /**
     * StateListDrawable uses the first entry whose states all match the view, so the focused or
     * pressed entries must come before the enabled-only one; otherwise an enabled, pressed button
     * would match the transparent entry first and never show the pressed colour.
     */
    private Drawable buttonBackground()
    {
        StateListDrawable background = new StateListDrawable();

        Drawable transparent = new ColorDrawable(0);
        Drawable pressed = new ColorDrawable(0xFFCFD2D7);

        background.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, pressed);
        background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
        background.addState(new int[] { android.R.attr.state_focused }, pressed);
        background.addState(new int[] { android.R.attr.state_pressed }, pressed);
        background.addState(new int[] { android.R.attr.state_enabled }, transparent);
        // The empty state set matches any state and serves as the final fallback.
        background.addState(new int[] {}, transparent);

        return background;
    }

    /**
     * The window width is set before super.show(), which registers the dialog with DialogManager.
     */
    @Override
    public void show()
    {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        super.show();
    }

    /**
     * The text is kept in messageText as well as shown in messageView, which already exists once
     * the constructor has run.
     */
    public void setMessage(String message)
    {
        messageText = message;
        if (messageView != null)
            messageView.setText(messageText);
    }
    /**
     * Uses the same dark grey text colour that buildLayout gives the left button.
     */
    public void setLeftButton(String left, android.view.View.OnClickListener clicker)
    {
        setLeftButton(left, 0xff333333, clicker);
    }
    /**
     * A null listener leaves the current one in place, which is the dismiss listener unless one
     * was set earlier.
     */
    public void setLeftButton(String left, int color, android.view.View.OnClickListener clicker)
    {
        leftButtonText = left;
        if (leftButton != null) {
            leftButton.setTextColor(color);
            leftButton.setText(leftButtonText);

            if (clicker != null)
                leftButton.setOnClickListener(clicker);

        }
    }

    public void setRightButton(String right, int color, android.view.View.OnClickListener clicker) {
        rightButtonText = right;
        if (rightButton != null) {
            rightButton.setTextColor(color);
            rightButton.setText(rightButtonText);

            if (clicker != null)
                rightButton.setOnClickListener(clicker);
        }
    }
    
    /**
     * Creates the listener on the first call and returns the same one on every later call.
     */
    private android.view.View.OnClickListener getDismissListener()
    {
        if (dismissListener == null)
        {
            dismissListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            };
        }
        return dismissListener;
    }

    /**
     * The new value takes effect on the next redraw of the content frame, since nothing here calls
     * invalidate.
     */
    public void setScrimHidden(boolean hidden) {
        scrimHidden = hidden;
    }

    /**
     * An ImageView that keeps its own checked flag and swaps between two drawables; a null
     * drawable shows no image.
     */
    private class CheckBoxView extends ImageView {
        private boolean checked = false;
        private Drawable offIcon;
        private Drawable onIcon;

        public CheckBoxView(Context context) {
            super(context);
        }


        /**
         * Updates the image at once from the current state, so icons and state can be set in
         * either order.
         */
        public void setIcons(Drawable off, Drawable on) {
            offIcon = off;
            onIcon = on;

            setImageDrawable(checked ? onIcon : offIcon);
        }

        public void setChecked(boolean b) {
            checked = b;

            setImageDrawable(checked ? onIcon : offIcon);
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
