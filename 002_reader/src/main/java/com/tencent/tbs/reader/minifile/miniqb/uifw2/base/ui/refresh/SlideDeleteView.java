/*
 * Lays out one list row for an edit mode: a checkable placeholder on the left, the content in the
 * middle, and an optional extra view on the right. It animates them as the mode opens or closes.
 * onStateChanged parks the placeholder off its slot and records the content's right edge in
 * contentRight. While the inherited animating flag is set, onProgress slides the placeholder and
 * re-lays out the content each step. onScrollStateChanged then turns the end position into margins
 * and clears animating, and after that, progress and index calls do nothing.
 */
package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.resource.DensityUtils;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.view.ViewAnimator;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.view.ViewPropertyHelper;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.recyclerview.RecyclerView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.util.SdkVersion;

public class SlideDeleteView extends ContentFrameLayout {

    /**
     * Right edge of the content view, captured in onStateChanged. onProgress narrows the content
     * from this edge, so it must be set before the first progress step.
     */
    private int contentRight;

    public SlideDeleteView(Context context, RecyclerView recyclerView, boolean isRecycleContent) {
        super(context, recyclerView, isRecycleContent);
    }

    @Override
    public void addPlaceholderView() {
        super.addPlaceholderView();

        if (placeholderView != null) {
            // The width equals the distance onProgress translates the placeholder by, so the
            // placeholder travels exactly its own width between closed and open.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.Dimens.DP_48, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.LEFT;
            params.leftMargin = DensityUtils.Dimens.DP_15;
            placeholderView.setLayoutParams(params);
        }
    }

    @Override
    public void onContentAttached(View view) {
        if (view != null) {
            extraView = view;
            if (extraView instanceof ImageView) {
                ((ImageView) extraView).setScaleType(ImageView.ScaleType.CENTER);
            }
            // Stays GONE until onPressChanged shows it in edit mode. The DP_45 width is the same
            // space onProgress and onScrollStateChanged reserve on the content's right.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.Dimens.DP_45, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            extraView.setLayoutParams(params);
            extraView.setVisibility(GONE);
            // id of the extra view
            extraView.setId(100002);
            addView(extraView);
        }
    }

    @Override
    public void onPressChanged(boolean pressed) {
        // Outside edit mode, or with no extra view, this does nothing. On SDKs above
        // ICE_CREAM_SANDWICH_MR1 the view is reset to transparent and faded to full opacity. On
        // older SDKs it just becomes visible at its current alpha.
        if (itemState.isEditMode() && extraView != null) {

            extraView.setVisibility(View.VISIBLE);

            if (SdkVersion.getSdkInt() > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ViewPropertyHelper.setAlpha(extraView, 0.0f);

                ViewAnimator.animate(extraView)
                        .withEndAction(new Runnable() {

                            @Override
                            public void run() {
                                if (!extraView.isEnabled()) {
                                    extraView.setEnabled(true);
                                    extraView.setEnabled(false);
                                }
                            }

                        })
                        .alpha(1.0f)
                        .start();
            }

        }
    }

    @Override
    public void onStateChanged(int viewType, boolean scrolling, boolean checked) {
        super.onStateChanged(viewType, scrolling, checked);

        switch (viewType) {
            case 100001: // placeholder view
                if (placeholderView != null) {
                    placeholderView.setChecked(checked);
                    // Parks the placeholder one full width to the left, which is where onProgress
                    // puts it at progress 0 of an opening.
                    ViewPropertyHelper.setTranslationX(placeholderView, -DensityUtils.Dimens.DP_48);
                }
                break;
            case 100003: // content view
                // Read from the current layout before any progress step narrows the content.
                contentRight = this.contentView.getRight();
                break;
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // Only while animating: the placeholder is shown here so its slide-in is visible, and
        // onScrollStateChanged hides it again on close.
        if (animating) {
            switch (index) {
                case 100001: // placeholder view
                    placeholderView.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onProgress(float progress, int viewType, boolean open) {
        if (animating) {
            switch (viewType) {
                case 100001: // placeholder view
                    if (placeholderView != null) {
                        if (open) {
                            // The translation runs from -DP_48 to 0 as an opening goes from 0 to
                            // 1, and from 0 back to -DP_48 as a closing does. At progress 0.25
                            // while opening, it is -0.75 of DP_48.
                            float height = progress * DensityUtils.Dimens.DP_48;
                            ViewPropertyHelper.setTranslationX(placeholderView, height - DensityUtils.Dimens.DP_48);
                        } else {
                            float height = (1 - progress) * DensityUtils.Dimens.DP_48;
                            ViewPropertyHelper.setTranslationX(placeholderView, height - DensityUtils.Dimens.DP_48);
                        }
                    }
                    break;
                case 100003: // content view
                    if (!open)
                        progress = 1 - progress;
                    // After the flip, 1 always means fully open. Taking DP_48 as 96, offsetX as 0
                    // and DP_45 as 90, an opening at progress 0.5 gives left 48 and right
                    // contentRight minus 45. The content is then measured to that exact width and
                    // height and laid out there.
                    int left = (int) ((DensityUtils.Dimens.DP_48 - itemState.swipeInfo.offsetX) * progress);
                    int extra = extraView == null ? 0 : DensityUtils.Dimens.DP_45;
                    int right = (int) (contentRight - extra * progress);

                    String log = "right=" + right + ",left=" + left;
                    contentView.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(contentView.getBottom() - contentView.getTop(), MeasureSpec.EXACTLY));

                    contentView.layout(left, contentView.getTop(), right, contentView.getBottom());

                    contentView.invalidate();

                    break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(int viewType, boolean open) {
        // The placeholder and the content each get their own call. Only the content call clears
        // animating, so a placeholder call that arrives after it is ignored.
        if (animating) {
            switch (viewType) {
                case 100001: // placeholder view
                    // On close, the placeholder is hidden, its translation is reset to 0 and a
                    // visible extra view is removed. An opening changes nothing here, so the
                    // translation from the last progress step stays.
                    if (placeholderView != null && !open) {
                        placeholderView.setVisibility(INVISIBLE);
                        ViewPropertyHelper.setTranslationX(placeholderView, 0);
                        if (extraView != null && extraView.getVisibility() == VISIBLE) {
                            extraView.setVisibility(GONE);
                        }
                    }
                    break;
                case 100003: // content view
                    // Turns the animated end state into margins so later layouts keep it. Open
                    // leaves DP_48 minus offsetX on the left, plus DP_45 on the right when an
                    // extra view exists, which matches onProgress at progress 1. Close restores
                    // the full width.
                    if (open) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                        params.leftMargin = DensityUtils.Dimens.DP_48 - itemState.swipeInfo.offsetX;
                        params.rightMargin = extraView == null ? 0 : DensityUtils.Dimens.DP_45;
                        contentView.setLayoutParams(params);
                    } else {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                        params.leftMargin = 0;
                        params.rightMargin = 0;
                        contentView.setLayoutParams(params);
                    }
                    animating = false;
                    break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onPressed() {
        // Edit mode only. On SDKs above ICE_CREAM_SANDWICH_MR1 the extra view fades to transparent
        // and then goes GONE; on older ones it is hidden at once. Its alpha is left at 0, which
        // onPressChanged resets before fading in.
        if (itemState.isEditMode()) {
            if (extraView != null) {
                if (SdkVersion.getSdkInt() > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    extraView.setVisibility(View.VISIBLE);
                    ViewAnimator.animate(extraView)
                            .alpha(0.0f)
                            .withEndAction(new Runnable() {

                                @Override
                                public void run() {
                                    extraView.setVisibility(View.GONE);
                                }

                            })
                            .start();
                } else
                    extraView.setVisibility(View.GONE);
            }

            if (placeholderView != null) {

            }

            if (contentView != null) {
            }
        }
    }
}
