package com.tencent.toybrick.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.toybrick.brick.ToyBrick;
import com.tencent.toybrick.brick.VerticalToyBrick;
import com.tencent.toybrick.builder.VerticalToyBuilder;
import com.tencent.toybrick.holder.ToyBrickViewHolder;

/**
 * Description: 积木分割线<br>
 * A divider under each row, except under hint rows and the rows just above them.
 */
public class VerticalToyDividerDecoration extends DividerItemDecoration {

    public VerticalToyDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public void setConfig(VerticalToyBuilder.Config config) {
        if (config != null && config.divider != null) {
            setDrawable(config.divider);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, view)) {
            super.getItemOffsets(outRect, view, parent, state);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (getDrawable() == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            getDrawable().setBounds(left, top, right, top + getDrawable().getIntrinsicHeight());
            getDrawable().draw(canvas);
        }
    }

    private static boolean hasDivider(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || isHint(parent, view)) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof VerticalToyAdapter && position + 1 < adapter.getItemCount()) {
            ToyBrick next = ((VerticalToyAdapter) adapter).getToyBrick(position + 1);
            return !(next instanceof VerticalToyBrick && ((VerticalToyBrick) next).getType() == VerticalToyBrick.Type.HINT);
        }
        return true;
    }

    private static boolean isHint(RecyclerView parent, View view) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof ToyBrickViewHolder) {
            ToyBrick toyBrick = ((ToyBrickViewHolder) holder).getRegistedToyBrick();
            return toyBrick instanceof VerticalToyBrick && ((VerticalToyBrick) toyBrick).getType() == VerticalToyBrick.Type.HINT;
        }
        return false;
    }
}
