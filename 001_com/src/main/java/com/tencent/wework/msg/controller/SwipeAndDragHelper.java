/*
 * ItemTouchHelper callback for a list whose rows can be dragged up or down but not swiped. The
 * first row stays pinned: it cannot be dragged, and nothing can be dropped onto its position.
 * Long-press dragging is off, so a drag must be started by calling startDrag on the
 * ItemTouchHelper. Each accepted move is reported to the ActionCompletionContract, which is
 * expected to reorder the data.
 */
package com.tencent.wework.msg.controller;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeAndDragHelper extends ItemTouchHelper.Callback {

    private ActionCompletionContract mContract;

    public SwipeAndDragHelper(ActionCompletionContract mContract) {
        this.mContract = mContract;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = 0;/*不需要滑动*/
        int dragFlags;
        // Position 0 gets no drag directions, so the first row cannot be picked up.
        if (viewHolder.getAdapterPosition() == 0) {
            dragFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // Refusing position 0 as a target keeps the pinned row first. Example: dragging row 3 onto
        // row 0 is rejected, while dropping it onto row 1 calls onViewMoved(3, 1).
        if(viewHolder1.getAdapterPosition() == 0) {
            return false;
        }
        mContract.onViewMoved(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // With swipe flags at zero, ItemTouchHelper never starts a swipe, so this runs only if
        // getMovementFlags is changed.
        mContract.onViewSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1 - Math.abs(dX) / recyclerView.getWidth();
            // The alpha falls linearly with horizontal offset. Example: dX of -270 in a 1080-wide
            // list gives 0.75.
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }


    public interface ActionCompletionContract {
        void onViewMoved(int oldPosition, int newPosition);
        void onViewSwiped(int position);
    }
}
