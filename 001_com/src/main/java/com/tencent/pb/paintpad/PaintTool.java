/*
 * Runs a paint pad's tool controls: a toolbar of tool buttons, a brush panel of color and size
 * items, and a popup bar of shape items. Taps become numeric action codes for an ActionHandler and
 * values on the shared Brush. The constructor wires click listeners and builds the popup.
 * setBrushEntryButton then replays default clicks, so it needs the other views in place first.
 * Every click goes through selectTool, which updates Brush and the entry preview, moves the
 * selection mark held in each container's tag, and forwards the action. The show and hide
 * animations keep three visibility states (mIsToolBoxShow, mIsBrushVisible and whether the popup
 * is showing), so handleEvent can collapse whatever is open when the handler reports it is
 * controlling, and it can refresh undo and redo.
 */
package com.tencent.pb.paintpad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.veltevio.wxwork.R;
import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.common.PaintPadEventCenter;
import com.tencent.pb.paintpad.config.Config;
import com.tencent.pb.paintpad.drawings.DrawHistory;
import com.tencent.pb.paintpad.drawings.Element;

public class PaintTool extends PaintPadEventCenter.EventHandler implements OnClickListener {

    /**
     * Receives action codes from selectTool, code 11 from the delete button, and codes relayed
     * from "drawings" events. The two EVENT constants are the codes handleEvent checks for events
     * posted under the implementing class's name.
     */
    public interface ActionHandler {
        public final static int EVENT_IITEM_SELECTED = 0;
        public final static int EVENT_ON_CONTROLLING = 1;

        public void handleAction(int action);

        /**
         * Queried when a color is picked; the result decides whether the entry preview image is
         * cleared.
         */
        public int getCurrentElementTool();
    }

    /**
     * Hosts mElements. Whether it is showing counts as the shape bar's open state.
     */
    private PopupWindow mPopTool;
    /**
     * Brush preview whose color and borderWidth mirror Brush. It is dereferenced without null
     * checks in selectTool, so setBrushEntryButton must run before any tool click.
     */
    private PaintToolItemView mEntry;
    /**
     * Toolbar shape button. Its type and style are overwritten with the last shape chosen so it
     * previews that shape.
     */
    private PaintToolItemView mElement;
    private View mDelete;
    private View mMosac;
    private View mUndoButton;
    private View mRedoButton;
    private ActionHandler mActionHandler;

    /**
     * The tag of this view and of mElements, mColors and mSizes holds the currently selected
     * child, which selectTool uses to clear the old highlight.
     */
    private ViewGroup mToolBarView;
    private ViewGroup mBrushSelView;
    private ViewGroup mElements;
    private ViewGroup mColors;
    private ViewGroup mSizes;
    /**
     * Collapsed indicator shown in place of the toolbar. While it is null, both
     * setVisbilityToolBox variants return without doing anything.
     */
    private ImageView mIvCurrentToolArrow;
    /**
     * Set when a show animation starts, not when it ends.
     */
    private boolean mIsToolBoxShow = false;

    private boolean mIsBrushVisible = false;

    /**
     * Every id looked up here must exist in the given views, since listeners are set with no null
     * checks. mElements is inflated without a parent and is only ever shown as the popup's
     * content.
     */
    public PaintTool(View toolbar, View selview) {
        this.mToolBarView = (ViewGroup)toolbar;
        this.mBrushSelView = (ViewGroup)selview;
        mElements = (ViewGroup)LayoutInflater.from(toolbar.getContext()).inflate(R.layout.sdk_paintpad_elements_bar, null);
        mElement = (PaintToolItemView)mToolBarView.findViewById(R.id.sdk_paintpad_iv_tool_circle);
        mElement.setOnClickListener(this);

        View arrow = mToolBarView.findViewById(R.id.sdk_paintpad_iv_tool_arrow);
        arrow.setOnClickListener(this);

        View pan = mToolBarView.findViewById(R.id.sdk_paintpad_iv_tool_pen);
        pan.setOnClickListener(this);

        View rotate = mToolBarView.findViewById(R.id.sdk_paintpad_iv_tool_rotate);
        rotate.setOnClickListener(this);

        View text = mToolBarView.findViewById(R.id.sdk_paintpad_iv_tool_text);
        text.setOnClickListener(this);

        mColors = (ViewGroup)selview.findViewById(R.id.sdk_paintpad_colors);
        mSizes = (ViewGroup)selview.findViewById(R.id.sdk_paintpad_sizes);

        mMosac = mToolBarView.findViewById(R.id.sdk_paintpad_iv_tool_mosaic);
        mMosac.setOnClickListener(this);

        // The recursive walk routes nested PaintToolItemView items in the color and size rows to
        // onClick.
        handleToolItems(mBrushSelView);

        handleToolItems(mElements);

        // Must follow the inflation of mElements, because it attaches a click listener to it.
        initPopUp();

    }

    private void initPopUp() {
        // Starts at wrap-content size; toggleElementsSelView resizes it to the full display before
        // each showing.
        mPopTool = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopTool.setOutsideTouchable(true);
        mPopTool.setFocusable(true);
        mPopTool.setTouchable(true);
        // A background drawable is set because PopupWindow relies on one to handle outside touches
        // on older Android releases.
        mPopTool.setBackgroundDrawable(mToolBarView.getContext().getResources()
                .getDrawable(R.drawable.sdk_paintpad_transparent));

        mPopTool.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        // Outside touches dismiss the popup at once, skipping the hide animation. Returning false
        // leaves the popup's normal touch handling in place.
        mPopTool.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopTool.dismiss();
                }
                return false;
            }
        });

        // A tap on the bar's own area, outside any item, plays the hide animation, which dismisses
        // the popup when it ends.
        mElements.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showToolOvalType(true);
            }
        });

    }

    /**
     * With true, forces the toolbar VISIBLE and animates it in. With false, animates it out and
     * brings back the indicator. The work is posted so that getHeight and getBottom read measured
     * values after the visibility change has been laid out.
     */
    public void setVisbilityToolBox(final Boolean visibility) {
        if (mIvCurrentToolArrow == null) {
            return;
        }
        if (visibility == true) {
            mToolBarView.setVisibility(View.VISIBLE);
            mToolBarView.post(new Runnable() {

                @Override
                public void run() {
                    showToolBox(false);
                }
            });
            // Hidden immediately; the show animation's end listener hides it again.
            mIvCurrentToolArrow.setVisibility(View.GONE);
        } else {
            mToolBarView.post(new Runnable() {

                @Override
                public void run() {
                    showToolBox(true);
                }
            });
        }
    }

    /**
     * Unlike the one-argument form, true does not force the toolbar VISIBLE. False also swaps the
     * indicator image to the given drawable and marks it selected. Every call from selectTool
     * passes false.
     */
    public void setVisbilityToolBox(final Boolean visibility, int drawable) {
        if (mIvCurrentToolArrow == null) {
            return;
        }
        if (visibility == true) {
            mToolBarView.post(new Runnable() {

                @Override
                public void run() {
                    showToolBox(false);
                }
            });
        } else {
            mToolBarView.post(new Runnable() {

                @Override
                public void run() {
                    showToolBox(true);
                }
            });
            mIvCurrentToolArrow.setImageResource(drawable);
            mIvCurrentToolArrow.setSelected(true);
        }
    }

    /**
     * The argument means hide: false animates the children into place and fades the toolbar in,
     * true slides them down, fades it out and then reveals the indicator. The flag is updated
     * before any animation starts.
     */
    private void showToolBox(Boolean visibility) {
        mIsToolBoxShow = !visibility;
        if (!visibility) {
            for (int i = 0; i < mToolBarView.getChildCount(); i++) {
                AnimatorSet showAnimator = new AnimatorSet();
                // The start offset grows with the index. With a toolbar height of 300 and a child
                // bottom of 100, child 1 starts at (300-100)*2 = 400 px below and slides up to 0.
                ObjectAnimator tranYAnimator = ObjectAnimator.ofFloat(mToolBarView.getChildAt(i), "translationY",
                        (mToolBarView.getHeight() - mToolBarView.getChildAt(i).getBottom()) * (i + 1), 0);
                ObjectAnimator mFadeOutAnimator = ObjectAnimator.ofFloat(mToolBarView, "alpha", 0, 0.8f, 1);
                showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                showAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Each child's set hides the indicator when it ends, so it vanishes once
                        // the first set finishes.
                        mIvCurrentToolArrow.setVisibility(View.GONE);
                    }
                });
                showAnimator.setDuration(300);
                showAnimator.playTogether(tranYAnimator, mFadeOutAnimator);
                showAnimator.start();
            }
        } else {
            for (int i = 0; i < mToolBarView.getChildCount(); i++) {
                AnimatorSet showAnimator = new AnimatorSet();
                // Moves each child by the gap below it, so its bottom meets the toolbar's bottom
                // edge. With a height of 300 and a bottom of 100, the child moves down 200.
                ObjectAnimator tranYAnimator = ObjectAnimator.ofFloat(mToolBarView.getChildAt(i), "translationY", 0,
                        mToolBarView.getHeight() - mToolBarView.getChildAt(i).getBottom());
                // Alpha ends at 0 but visibility is left unchanged, so the toolbar stays VISIBLE
                // and transparent.
                ObjectAnimator mFadeOutAnimator = ObjectAnimator.ofFloat(mToolBarView, "alpha", 1, 0.4f, 0.2f, 0);
                showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                showAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                showAnimator.setDuration(300);
                showAnimator.playTogether(tranYAnimator, mFadeOutAnimator);
                showAnimator.start();
            }
            // Fades in while dropping from a third of the toolbar height above. A height of 300
            // gives a start of -100.
            mIvCurrentToolArrow.setVisibility(View.VISIBLE);
            AnimatorSet showAnimator = new AnimatorSet();
            ObjectAnimator mFadeInAnimator = ObjectAnimator.ofFloat(mIvCurrentToolArrow, "alpha", 0, 1);
            ObjectAnimator mTranAnimator = ObjectAnimator.ofFloat(mIvCurrentToolArrow, "translationY", -mToolBarView
                    .getHeight() / 3, 0);
            showAnimator.setDuration(300);
            showAnimator.playTogether(mFadeInAnimator, mTranAnimator);
            showAnimator.start();
        }
    }

    /**
     * The argument means hide: false animates the shape items in, true animates them out and
     * dismisses the popup at the end.
     */
    private void showToolOvalType(Boolean visibility) {

        LinearLayout elements = (LinearLayout)mElements.findViewById(R.id.sdk_paintpad_elements_linearlayout);

        if (!visibility) {
            // Opening the shape bar first closes the brush panel.
            showBrushSelView(true);
            for (int i = 0; i < elements.getChildCount(); i++) {
                AnimatorSet oShowAnimatorSet = new AnimatorSet();
                ObjectAnimator oFadeInAnimator = ObjectAnimator.ofFloat(elements, "alpha", 0, 1);
                // Every child gets the same integer start offset of width/2*(count-1). With a
                // width of 600 and 3 children, each starts 600 px to the right.
                ObjectAnimator oTranXAnimator = ObjectAnimator.ofFloat(elements.getChildAt(i), "translationX",
                        elements.getWidth() / 2 * (elements.getChildCount() - 1), 0);
                oShowAnimatorSet.setDuration(400);
                oShowAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                oShowAnimatorSet.playTogether(oTranXAnimator, oFadeInAnimator);
                oShowAnimatorSet.start();

            }

        } else {

            for (int i = 0; i < elements.getChildCount(); i++) {

                AnimatorSet showAnimatorSet = new AnimatorSet();
                ObjectAnimator mFadeOutAnimator = ObjectAnimator.ofFloat(elements, "alpha", 1, 0.4f, 0.2f, 0);
                // The end offset shrinks with the index through integer division before doubling.
                // With a width of 600, the offsets are 1200, 600 and 400.
                ObjectAnimator tranAnimator = ObjectAnimator.ofFloat(elements.getChildAt(i), "translationX", 0, elements
                        .getWidth()
                        / (i + 1) * 2);
                showAnimatorSet.setDuration(500);
                showAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                showAnimatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The popup is closed only after the exit animation, so the slide-out
                        // stays visible.
                        mPopTool.dismiss();
                    }
                });
                showAnimatorSet.playTogether(tranAnimator, mFadeOutAnimator);
                showAnimatorSet.start();

            }

        }

    }

    /**
     * The button must be a PaintToolItemView. After syncing it with Brush, four clicks set the
     * defaults. They go through onClick, so a handler that is already set receives their actions.
     * The arrow click comes last, so the arrow ends as the active tool.
     */
    public void setBrushEntryButton(View button) {
        this.mEntry = (PaintToolItemView)button;

        mEntry.color = Brush.color;
        mEntry.borderWidth = Brush.borderWidth;

        mEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrushSelView(v);
            }
        });

        onClick(mSizes.findViewById(R.id.sdk_paintpad_tool_mid));
        onClick(mColors.findViewById(R.id.sdk_paintpad_tool_red));
        onClick(mElements.findViewById(R.id.sdk_paintpad_tool_oval));
        onClick(mToolBarView.findViewById(R.id.sdk_paintpad_iv_tool_arrow));

    }

    /**
     * Until this runs, the toolbar cannot be collapsed or restored through setVisbilityToolBox.
     */
    public void setElementEntryButton(ImageView mArrow) {
        mIvCurrentToolArrow = mArrow;
        mIvCurrentToolArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The one-argument form forces the toolbar VISIBLE before animating it in.
                setVisbilityToolBox(true);
                mIvCurrentToolArrow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The delete code goes straight to the handler and bypasses selectTool, so no selection state
     * changes.
     */
    public void setDeleteButton(View button) {
        this.mDelete = button;
        mDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no handler set, the tap does nothing.
                if (mActionHandler != null) {
                    // delete action
                    mActionHandler.handleAction(11);
                }
            }
        });
    }

    /**
     * Both buttons go through selectTool, which maps the undo and redo ids to codes 14 and 10.
     * Their enabled state is seeded now and refreshed by handleEvent when DrawHistory events
     * arrive.
     */
    public void setUndoRedoButton(View undo, View redo) {
        undo.setOnClickListener(this);
        redo.setOnClickListener(this);
        mUndoButton = undo;
        mRedoButton = redo;
        mUndoButton.setEnabled(DrawHistory.canUndo());
        mRedoButton.setEnabled(DrawHistory.canRedo());
        // These three registrations decide which events reach handleEvent. The DrawHistory branch
        // uses the buttons stored above.
        PaintPadEventCenter.addEventHandler(this, DrawHistory.class.getName());
        PaintPadEventCenter.addEventHandler(this, Brush.class.getName());
        PaintPadEventCenter.addEventHandler(this, "drawings");
    }

    /**
     * Alpha is zeroed before the panel turns VISIBLE, so nothing flashes before the animation. The
     * animation is posted so that child positions are measured.
     */
    public void toggleBrushSelView(View v) {
        if (mIsBrushVisible) {
            showBrushSelView(true);
            return;
        } else {
            mColors.setAlpha(0.0f);
            mSizes.setAlpha(0.0f);
            mBrushSelView.setVisibility(View.VISIBLE);
            mBrushSelView.post(new Runnable() {
                @Override
                public void run() {
                    showBrushSelView(false);
                }
            });
        }
    }

    /**
     * The argument means hide. Colors slide vertically and sizes slide horizontally. The flag
     * changes before the animations run.
     */
    private void showBrushSelView(Boolean visibility) {

        mIsBrushVisible = !visibility;
        if (!visibility) {

            for (int i = 0; i < mColors.getChildCount(); i++) {

                AnimatorSet showAnimatorSet = new AnimatorSet();

                ObjectAnimator mFadeInAnimator = ObjectAnimator.ofFloat(mColors, "alpha", 0, 1);

                // Each color starts lowered by the gap below it, which puts its bottom at the
                // row's bottom edge.
                ObjectAnimator tranAnimator = ObjectAnimator.ofFloat(mColors.getChildAt(i), "translationY",
                        mColors.getHeight() - mColors.getChildAt(i).getBottom(), 0);

                showAnimatorSet.setDuration(400);
                showAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                showAnimatorSet.playTogether(tranAnimator, mFadeInAnimator);
                showAnimatorSet.start();

            }

            for (int i = 0; i < mSizes.getChildCount(); i++) {

                AnimatorSet showAnimatorSet = new AnimatorSet();

                ObjectAnimator mFadeInAnimator = ObjectAnimator.ofFloat(mSizes, "alpha", 0, 1);
                // Each size starts shifted left by its own left position, so all of them start
                // stacked at the row's left edge.
                ObjectAnimator tranAnimator = ObjectAnimator.ofFloat(mSizes.getChildAt(i), "translationX", -mSizes
                        .getChildAt(i).getLeft(), 0);
                showAnimatorSet.setDuration(400);
                showAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                showAnimatorSet.playTogether(tranAnimator, mFadeInAnimator);
                showAnimatorSet.start();

            }
        } else {
            for (int i = 0; i < mColors.getChildCount(); i++) {

                AnimatorSet showAnimatorSet = new AnimatorSet();
                ObjectAnimator mFadeOutAnimator = ObjectAnimator.ofFloat(mColors, "alpha", 1, 0.4f, 0.2f, 0);
                ObjectAnimator tranAnimator = ObjectAnimator.ofFloat(mColors.getChildAt(i), "translationY", 0, mColors
                        .getHeight()
                        - mColors.getChildAt(i).getBottom());
                showAnimatorSet.setDuration(500);
                showAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                showAnimatorSet.playTogether(tranAnimator, mFadeOutAnimator);
                showAnimatorSet.start();

            }

            for (int i = 0; i < mSizes.getChildCount(); i++) {
                AnimatorSet showAnimatorSet = new AnimatorSet();
                ObjectAnimator mFadeOutAnimator = ObjectAnimator.ofFloat(mSizes, "alpha", 1, 0.4f, 0.2f, 0);
                ObjectAnimator tranAnimator = ObjectAnimator.ofFloat(mSizes.getChildAt(i), "translationX", 0, -mSizes
                        .getChildAt(i).getLeft());
                showAnimatorSet.setDuration(500);
                showAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                // The panel becomes GONE only from the size animations' end listeners, after the
                // colors have faded.
                showAnimatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mBrushSelView.setVisibility(View.GONE);
                    }
                });
                showAnimatorSet.playTogether(tranAnimator, mFadeOutAnimator);
                showAnimatorSet.start();

            }
        }
    }

    /**
     * Either plays the hide animation if the popup is open, or fills the display with it and shows
     * it anchored to v. The show animation is posted so the items have been measured.
     */
    public void toggleElementsSelView(View v) {
        if (mPopTool.isShowing()) {
            showToolOvalType(true);
            return;
        } else {

            mPopTool.dismiss();
            mPopTool.setContentView(mElements);

            WindowManager wm = (WindowManager)mToolBarView.getContext().getSystemService(Context.WINDOW_SERVICE);
            // The popup is sized to the whole display, so its outside area covers nothing.
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            mPopTool.setWidth(width);
            mPopTool.setHeight(height);
            // The offsets move it 100dp left, and up by v's height plus 70dp. At density 2 with an
            // 80 px anchor, that is x = -200 and y = -80-140 = -220.
            mPopTool.showAsDropDown(
                    v,
                    -Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem()
                            .getDisplayMetrics())),
                    -v.getHeight()
                            - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, Resources
                                    .getSystem().getDisplayMetrics())));

            mElements.post(new Runnable() {
                @Override
                public void run() {
                    showToolOvalType(false);
                }
            });
        }
    }

    /**
     * Recurses into nested groups, so items at any depth get this class as their click listener.
     * Plain views are skipped.
     */
    private void handleToolItems(ViewGroup group) {
        int cnt = group.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View child = group.getChildAt(i);
            if (child instanceof PaintToolItemView) {
                child.setOnClickListener(this);
            } else if (child instanceof ViewGroup) {
                handleToolItems((ViewGroup)child);
            }
        }
    }

    /**
     * Every wired tool view and the undo and redo buttons arrive here, always with notification.
     */
    @Override
    public void onClick(View v) {
        selectTool(v, true);
    }

    /**
     * Runs in two stages. First the item's type sets Brush and preview state, with shapes 2, 3, 4
     * and 7, color 15 and size 16, and anything else becoming -1. Then the view id maps toolbar
     * buttons to fixed codes, which may replace the container. Unknown ids fall back to the type
     * as the action. A container moves the selection mark, and a code other than -1 is sent only
     * when needNofify is set.
     */
    private void selectTool(View v, boolean needNofify) {
        int action = -1;
        View contrainer = null;
        int type = -1;
        if (v instanceof PaintToolItemView) {
            PaintToolItemView item = (PaintToolItemView)v;
            switch (type = item.type) {
            case 2: // oval
            case 3: // square
            case 4:
            case 7: // line
                Brush.style = item.style;
                mElement.type = item.type;
                mElement.style = item.style;
                mElement.invalidate();
                contrainer = mElements;

                // Type 4 leaves the indicator image as it is.
                if (item.type == 3) {
                    setVisbilityToolBox(false, R.drawable.sdk_paintpad_s_icon_tool_square);
                }
                if (item.type == 7) {
                    setVisbilityToolBox(false, R.drawable.sdk_paintpad_s_icon_tool_line);
                }
                if (item.type == 2) {
                    setVisbilityToolBox(false, R.drawable.sdk_paintpad_s_icon_tool_oval);
                }
                // The toolbar's circle button is itself an item of these types, and only picks
                // made inside the popup close it.
                if (item.getId() != R.id.sdk_paintpad_iv_tool_circle) {
                    showToolOvalType(true);
                }
                break;
            case 15: // color
                contrainer = mColors;
                Brush.color = item.color;
                Brush.fillColor = item.fillColor;
                mEntry.color = item.color;
                // Without a handler this is 5, so the image is cleared. It is kept only when the
                // current tool is 8, the code sent for the mosaic button.
                int SelectElementToolID = getCurrentElementTool();
                if (SelectElementToolID != 8) {
                    mEntry.setImageResource(0);
                    mEntry.invalidate();
                }
                showBrushSelView(true);
                break;
            case 16: // size
                contrainer = mSizes;
                Brush.borderWidth = item.borderWidth;
                Brush.textSize = item.textSize;
                Brush.mosaicSize = item.toolSize;
                mEntry.borderWidth = item.borderWidth;
                mEntry.invalidate();
                showBrushSelView(true);
                break;
            default:
                type = -1;
                break;
            }
        }
        switch (v.getId()) {
        case R.id.sdk_paintpad_iv_tool_circle:
            // The action is whatever type stage one kept for the circle button, or -1 if its type
            // is not one of the handled ones.
            action = type;
            mEntry.setImageResource(0);
            mEntry.invalidate();
            toggleElementsSelView(v);
            setVisbilityToolBox(false, R.drawable.sdk_paintpad_s_icon_tool_oval);
            contrainer = mToolBarView;
            break;
        case R.id.sdk_paintpad_iv_tool_arrow:
            action = 5;
            contrainer = mToolBarView;
            mEntry.setImageResource(0);
            mEntry.invalidate();
            setVisbilityToolBox(false, R.drawable.sdk_paintpad_s_icon_tool_arrow);
            break;
        case R.id.sdk_paintpad_iv_tool_pen:
            action = 1;
            contrainer = mToolBarView;
            mEntry.setImageResource(0);
            mEntry.invalidate();
            setVisbilityToolBox(false, R.drawable.sdk_paintpad_s_icon_tool_pen);
            break;
        // Rotate sets no container, so the highlight and the toolbar are left as they are.
        case R.id.sdk_paintpad_iv_tool_rotate:
            action = 9;
            break;
        case R.id.sdk_paintpad_iv_tool_text:
            action = 6;
            contrainer = mToolBarView;
            mEntry.setImageResource(0);
            mEntry.invalidate();
            setVisbilityToolBox(false, R.drawable.sdk_paintpad_s_icon_tool_font);
            break;
        case R.id.sdk_paintpad_iv_tool_mosaic:
            action = 8;
            contrainer = mToolBarView;
            // The entry preview is hidden for mosaic. Nothing in this class sets it back to
            // VISIBLE.
            mEntry.setVisibility(View.GONE);
            showBrushSelView(true);
            setVisbilityToolBox(false, R.drawable.sdk_paintpad_s_icon_tool_mosaic);
            break;
        // Undo and redo are not selectable, so they set no container.
        case R.id.sdk_paintpad_iv_tool_undo:
            action = 14;
            break;
        case R.id.sdk_paintpad_iv_tool_redo:
            action = 10;
            break;
        default:
            action = type;
            break;
        }
        // For example, picking blue after red clears red's selected state through mColors' tag,
        // then stores blue. All toolbar buttons share mToolBarView's tag.
        if (contrainer != null) {
            Object selectObj = contrainer.getTag();
            if (selectObj instanceof View) {
                View selectedView = ((View)selectObj);
                selectedView.setSelected(false);
            }
            contrainer.setTag(v);
            v.setSelected(true);
        }
        // Calls from handleSelElementTool pass false, which syncs the visuals and Brush without
        // sending the action back.
        if (action != -1 && mActionHandler != null) {
            if (needNofify == true) {
                mActionHandler.handleAction(action);
            }
        }
    }

    /**
     * Events posted under the handler's class name reach handleEvent. Each call with a handler
     * registers again.
     */
    public void setmActionHandler(ActionHandler handler) {
        mActionHandler = handler;
        if (handler != null) {
            PaintPadEventCenter.addEventHandler(this, mActionHandler.getClass().getName());
        }
    }

    private int getCurrentElementTool() {
        if (mActionHandler != null) {
            return mActionHandler.getCurrentElementTool();

        }
        // The arrow code, used as the current tool when no handler is set.
        return 5;
    }

    /**
     * Dispatches on the event type string and always returns null. Nothing happens until a handler
     * is set.
     */
    @Override
    public Object handleEvent(String type, int code, Object data) {
        if (mActionHandler == null)
            return null;
        if (type == null)
            return null;
        if (type.equals(mActionHandler.getClass().getName())) {
            if (code == PaintTool.ActionHandler.EVENT_IITEM_SELECTED) {
                if (data instanceof Element) {
                    Element element = (Element)data;
                }
            } else if (code == PaintTool.ActionHandler.EVENT_ON_CONTROLLING) {
                if (mIsBrushVisible) {
                    showBrushSelView(true);
                }
                if (mIsToolBoxShow) {
                    showToolBox(true);
                }
                if (mPopTool != null && mPopTool.isShowing()) {
                    showToolOvalType(true);
                }
            }
        } else if (type.equals(DrawHistory.class.getName())) {
            mUndoButton.setEnabled(DrawHistory.canUndo());
            mRedoButton.setEnabled(DrawHistory.canRedo());
        } else if (type.equals(Brush.class.getName())) {
        } else if ("drawings".equals(type)) {
            // Codes from "drawings" events are passed on to the handler as actions.
            if (mActionHandler != null) {
                mActionHandler.handleAction(code);
            }
        }

        return null;
    }

    /**
     * Buckets the element's text size into the SMALL, NORMAL or BIG preset. At or below SMALL
     * gives SMALL, at or above BIG gives BIG, and anything else gives NORMAL. The preset's border
     * width is chosen from the text size band, not from the element's own border width.
     */
    private void handleSelElement(Element element) {
        if (element == null)
            return;
        int type = element.getType();
        float mBorderWidth = element.getBorderWidth();
        int mColor = element.getColor();
        float mTextSize = element.getTextSize();
        float targetBorderWidth = -1;
        float targetTextSize = -1;
        // base result on Big , Norml , Small
        if (mTextSize <= Config.SMALL.textSize) {
            targetTextSize = Config.SMALL.textSize;
            targetBorderWidth = Config.SMALL.borderWidth;
        } else if (mTextSize >= Config.BIG.textSize) {
            targetTextSize = Config.BIG.textSize;
            targetBorderWidth = Config.BIG.borderWidth;
        } else {
            targetTextSize = Config.NORMAL.textSize;
            targetBorderWidth = Config.NORMAL.borderWidth;
        }
        // text elements are matched by text size, others by border width
        if (type == 6) {
            if (targetTextSize != Brush.textSize) {
                handleSelElementTool(mSizes, Float.valueOf(targetTextSize), null, null);
            }
        } else {
            if (targetBorderWidth != Brush.borderWidth) {
                handleSelElementTool(mSizes, null, Float.valueOf(targetBorderWidth), null);
            }
        }
        // Color is synced separately from size, so one element can trigger two silent selections.
        if (mColor != Brush.color) {
            handleSelElementTool(mColors, null, null, Integer.valueOf(mColor));
        }
    }

    // selects the first tool item matching the given text size, border width or color
    private void handleSelElementTool(ViewGroup group, Float sizeParam, Float BorderParam, Integer ColorParam) {
        // Only one parameter is non-null per call from handleSelElement. Values are compared with
        // exact float or int equality.
        int cnt = group.getChildCount();
        boolean IsTextSize = (sizeParam != null);
        boolean isColor = (ColorParam != null);
        for (int i = 0; i < cnt; i++) {
            View child = group.getChildAt(i);
            if (child instanceof PaintToolItemView) {
                PaintToolItemView item = (PaintToolItemView)child;
                if (IsTextSize && item.textSize == sizeParam.floatValue()) {
                    selectTool(item, false);
                    return;
                }
                if (BorderParam != null && item.borderWidth == BorderParam.floatValue()) {
                    selectTool(item, false);
                    return;
                }
                if (isColor && item.color == ColorParam.intValue()) {
                    selectTool(item, false);
                    return;
                }

            } else if (child instanceof ViewGroup) {
                // A match inside a nested group returns only from that recursive call, so the
                // outer loop keeps scanning later siblings.
                handleSelElementTool((ViewGroup)child, sizeParam, BorderParam, ColorParam);
            }
        }
    }
}
