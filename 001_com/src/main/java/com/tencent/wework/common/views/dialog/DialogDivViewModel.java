/*
 * Dialog list item that draws a plain horizontal divider line. installView creates a bare View,
 * and bindView paints it with the stored color and sizes it to full width and the stored height,
 * which defaults to 0.5dp. Margins are kept in the inherited insets; the constructor sets them to
 * 20dp on the sides and 10dp above and below.
 */
package com.tencent.wework.common.views.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class DialogDivViewModel extends IDialogViewModel {

    private int color = WwUtil.getColor(R.color.color_ffe7e7e7);
    private int height = WwUtil.dip2px(0.5f);

    public DialogDivViewModel(){
        setMarginH(WwUtil.dip2px(20));
        setMarginV(WwUtil.dip2px(10));
    }

    @Override
    protected BaseViewHolder installView(ViewGroup parent) {
        return new BaseViewHolder(new View(parent.getContext()));
    }

    @Override
    protected void bindView(BaseViewHolder holder) {
        holder.itemView.setBackgroundColor(this.color);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (lp == null) {
            // Fresh params use -1, MATCH_PARENT, for the width.
            lp = new RecyclerView.LayoutParams(-1, this.height);
        }

        // Width and height are reset on every bind, including when the params are reused.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = this.height;
        holder.itemView.setLayoutParams(lp);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMarginV(int margin) {
        setMargin(-1,margin,-1,margin);
    }

    public void setMarginH(int margin) {
        setMargin(margin,-1,margin,-1);
    }

    /**
     * A value of zero or less leaves that side unchanged, which is why setMarginV and setMarginH
     * pass -1 for the sides they skip; setMarginV(8) sets only the top and bottom to 8.
     */
    public void setMargin(int left,int top,int right,int bottom){
        setLeftMargin(left);
        setTopMargin(top);
        setRightMargin(right);
        setBottomMargin(bottom);
    }

    public  void setLeftMargin(int left){
        if (left > 0)
            insets.left = left;
    }

    public  void setRightMargin(int right){
        if (right > 0)
            insets.right = right;
    }

    public  void setTopMargin(int top){
        if (top > 0)
            insets.top = top;
    }

    public  void setBottomMargin(int bottom){
        if (bottom > 0)
            insets.bottom = bottom;
    }
}
