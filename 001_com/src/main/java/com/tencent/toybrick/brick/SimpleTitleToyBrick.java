package com.tencent.toybrick.brick;

import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.uikit.R;
import com.tencent.toybrick.holder.ToyBrickViewHolder;
import com.tencent.toybrick.ui.BaseToyUI;

/**
 * A row with a title, a left icon and a summary; its holder is the base of the richer title rows.
 */
public class SimpleTitleToyBrick extends VerticalToyBrick<SimpleTitleToyBrick, SimpleTitleToyBrick.SimpleTitleToyBrickHolder> {

    public static final int RESOURCE = R.layout.rich_title_toybrick;

    public SimpleTitleToyBrick(BaseToyUI toyUI) {
        super(toyUI);
    }

    public SimpleTitleToyBrick(BaseToyUI toyUI, AttributeSet attributeSet) {
        super(toyUI, attributeSet);
    }

    @Override
    public int getLayoutResource() {
        return RESOURCE;
    }

    @Override
    public SimpleTitleToyBrickHolder createViewHolder(View view) {
        return new SimpleTitleToyBrickHolder(view);
    }

    @Override
    public void onBindView(SimpleTitleToyBrickHolder holder) {
        holder.titleTv.setText(getTitle());
        holder.leftIconIv.setVisibility(View.GONE);
        holder.summaryTv.setVisibility(View.GONE);
    }

    public static class SimpleTitleToyBrickHolder extends ToyBrickViewHolder {

        public TextView titleTv;
        public ImageView leftIconIv;
        public TextView summaryTv;

        public SimpleTitleToyBrickHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(android.R.id.title);
            leftIconIv = (ImageView) itemView.findViewById(R.id.left_icon);
            summaryTv = (TextView) itemView.findViewById(R.id.summary);
        }
    }
}
