/*
 * Animates a horizontal strip of meeting items. Removed items shrink to a fifth of their size
 * while fading out, and added items grow back from that size. When a large item at position 0 or 1
 * moves only along x, its width and left edge are animated together instead of sliding the view at
 * a fixed size. animateMove stores the old and new bounds as a PendingTranslation tag on the item
 * view and queues the move; animateMoveImpl later reads and removes that tag to drive per-frame
 * width and translation updates. Each animation reports its start and finish through the
 * superclass dispatch methods and then calls dispatchFinishedWhenDone.
 */
package com.tencent.wework.multitalk.viewmodel.recycle.decor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;

/**
 * x轴的item大小变更动画，覆盖 {@link DefaultItemAnimator}
 */
public class MeetingItemAnimator extends DefaultItemAnimator {

    /**
     * Implemented by view holders that opt into the special handling. A holder that does not
     * implement it always gets the default change and move animations.
     */
    public interface ItemAnimatorDecor {
        boolean areContentsTheSame(RecyclerView.ViewHolder holder);

        boolean isLarge();
    }

    private static final String TAG = "MeetingItemAnimator";
    /**
     * Scale at the shrunk end of a removal and at the start of an addition.
     */
    private final float SCALE_MIN = 0.2f;

    private boolean isLarge(RecyclerView.ViewHolder holder) {
        if (holder instanceof ItemAnimatorDecor) {
            return ((ItemAnimatorDecor) holder).isLarge();
        }
        return false;
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        mRemoveAnimations.add(holder);
        animation.setDuration(getRemoveDuration())
                .scaleX(SCALE_MIN).scaleY(SCALE_MIN).alpha(0.f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Detaching the listener first stops this callback from firing for later
                        // animations on the same view, since view.animate() returns one shared
                        // animator per view.
                        animation.setListener(null);
                        // Reset values for reuse
                        view.setScaleX(1);
                        view.setScaleY(1);
                        view.setAlpha(1);
                        dispatchRemoveFinished(holder);
                        mRemoveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Shrinks the view only when the superclass has queued the add, so animateAddImpl can grow
        // it from 0.2 back to 1.
        boolean pending = super.animateAdd(holder);
        if (pending) {
            holder.itemView.setScaleX(SCALE_MIN);
            holder.itemView.setScaleY(SCALE_MIN);
        }

        return pending;
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        mAddAnimations.add(holder);
        animation.alpha(1).scaleX(1).scaleY(1)
                .setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // Restores full scale and opacity so that a cancelled add never leaves the
                        // view shrunk or faded.
                        view.setAlpha(1);
                        view.setScaleX(1);
                        view.setScaleY(1);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animation.setListener(null);
                        view.setAlpha(1);
                        view.setScaleX(1);
                        view.setScaleY(1);
                        dispatchAddFinished(holder);
                        mAddAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // Applies only to a new holder that implements ItemAnimatorDecor and sits at adapter
        // position 0, or -1 when it has no position.
        if (newHolder != null && newHolder.getAdapterPosition() < 1
                && newHolder instanceof ItemAnimatorDecor) {
            // When the holder reports unchanged content, the change is animated as a plain move of
            // the new holder instead of the superclass change animation.
            if (((ItemAnimatorDecor) newHolder).areContentsTheSame(oldHolder)) {
                // A distinct old holder is reported finished at once so it does not wait for an
                // animation that will never run. When both holders are the same object,
                // animateMove finishes it instead.
                if (newHolder != oldHolder && oldHolder != null) {
                    dispatchChangeFinished(oldHolder, true);
                }
                return animateMove(newHolder, fromLeft, fromTop, toLeft, toTop);
            }
        }
        return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Adds any vertical translation left by an unfinished animation, so the move starts where
        // the view is drawn. For example, fromY 100 with translationY -20 becomes 80.
        fromY += (int) holder.itemView.getTranslationY();

        // The width animation is used only for a large holder at adapter position 1 or less whose
        // y does not change. This test must match the one in animateMoveImpl so that queued moves
        // reach animateMoveImplScaleX.
        if (toY - fromY == 0 && holder.getAdapterPosition() <= 1 && isLarge(holder)) {
            if (animateMoveScaleX(holder, fromX, fromY, toX, toY)) {
                return true;
            }
        }
        return super.animateMove(holder, fromX, fromY, toX, toY);
    }

    /**
     * Old and new layout bounds of one item, carried from animateMoveScaleX to
     * animateMoveImplScaleX through a view tag.
     */
    static class PendingTranslation {
        @NonNull
        final Rect oldRect;
        @NonNull
        final Rect newRect;

        public PendingTranslation(RecyclerView.ItemAnimator.ItemHolderInfo from, RecyclerView.ItemAnimator.ItemHolderInfo to) {
            oldRect = new Rect(from.left, from.top, from.right, from.bottom);
            newRect = new Rect(to.left, to.top, to.right, to.bottom);
        }
    }

    private boolean animateMoveScaleX(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {

        try {
            // Needs animatePreInfo and animatePostInfo to hold the bounds of the current call. A
            // null there throws inside the constructor, and the method then returns false so the
            // default move runs instead.
            PendingTranslation pendingTranslation = new PendingTranslation(animatePreInfo, animatePostInfo);
            holder.itemView.setTag(R.id.animation_container, pendingTranslation);
        } catch (NullPointerException ignored) {
            // animatePreInfo 和 animatePostInfo 理论上非null，但是实际上为null
            return false;
        }

        resetAnimation(holder);
        // Pins the view at its old width and shifts it back by the move distance so it first draws
        // where it was. For example, fromX 0, toX 200 and an old width of 300 give width 300 and
        // translationX -200.
        setViewTranslationX(holder.itemView, animatePreInfo.right - animatePreInfo.left, -(toX - fromX));
        // The move is queued in mPendingMoves like a default move, so returning true asks for a
        // later runPendingAnimations pass.
        mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    protected void animateMoveImpl(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        if (toY - fromY == 0
                && holder.getAdapterPosition() <= 1
                && isLarge(holder)) {
            animateMoveImplScaleX(holder, fromX, fromY, toX, toY);
            return;
        }

        super.animateMoveImpl(holder, fromX, fromY, toX, toY);
    }

    private void animateMoveImplScaleX(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;

        final Runnable _startTrace = new Runnable() {
            @Override
            public void run() {
                dispatchMoveStarting(holder);
            }
        };
        Runnable _endTrace = new Runnable() {
            @Override
            public void run() {
                dispatchMoveFinished(holder);
                mMoveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        };

        // If the tag is absent, the move is reported as started and finished at once after
        // restoring full width, so the finish bookkeeping still runs.
        final PendingTranslation pendingTranslation;
        try {
            pendingTranslation = (PendingTranslation) view.getTag(R.id.animation_container);
            // The tag is cleared right away so a later move of the same view cannot reuse stale
            // bounds.
            view.setTag(R.id.animation_container, null);
            if (pendingTranslation == null) {
                throw new IllegalStateException("null pendingTranslation");
            }
        } catch (Throwable e) {
            _startTrace.run();
            setViewTranslationX(view, -1, 0);
            _endTrace.run();
            return;
        }

        // Each edge moves by its own distance, and that difference is what changes the width.
        final int lOffset = pendingTranslation.newRect.left - pendingTranslation.oldRect.left;
        final int rOffset = pendingTranslation.newRect.right - pendingTranslation.oldRect.right;
        final ViewPropertyAnimator animation = view.animate();

        final Runnable clearAnim = new Runnable() {
            @Override
            public void run() {
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the view returns to its parent's
                // full width with no offset.
                setViewTranslationX(view, -1, 0);
                animation.setListener(null);
                // Reset values for reuse
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1);
                animation.setUpdateListener(null);
            }
        };
        mMoveAnimations.add(holder);
        animation.setDuration(getMoveDuration())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                        _startTrace.run();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        setViewTranslationX(view, -1, 0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        clearAnim.run();
                        _endTrace.run();
                    }
                })
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Interpolates both edges, then turns them into a width plus an offset
                        // from the new left edge. For example, old 0..300 and new 200..400 at
                        // fraction 0.5 give left 100, right 350, width 250 and translationX -100.
                        float f = valueAnimator.getAnimatedFraction();

                        int left = (int) (pendingTranslation.oldRect.left + lOffset * f);
                        int right = (int) (pendingTranslation.oldRect.right + rOffset * f);
                        setViewTranslationX(view, right - left, left - pendingTranslation.newRect.left);
                    }
                })
                .start();
    }

    /**
     * Sets the layout width and the horizontal offset together. setLayoutParams is called last so
     * the new width is applied through a layout request.
     */
    private static void setViewTranslationX(View view, int width, int x) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setTranslationX(x);
        view.setLayoutParams(layoutParams);
    }
}
