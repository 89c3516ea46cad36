/*
 * Content view for MagnifyingBubble: a RelativeLayout that inflates magnifying_bubble_view_layout
 * into itself and shows the magnified patch in one ImageView. The constructor runs the
 * IUIInitialization steps in the order initLayout, bindView, initData, initView; the data and view
 * hooks are empty here.
 */
package com.tencent.wework.namecard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;

public class MagnifyingBubbleView extends RelativeLayout implements IUIInitialization {
    private ImageView mImageView;

    @Override // com.tencent.wework.common.model.IUIInitialization
    public void initData(Context context, AttributeSet attributeSet) {
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public void initView() {
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public void refreshView() {
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public void updateData() {
    }

    public MagnifyingBubbleView(Context context) {
        super(context);
        // Inflation must come before bindView, or the image view cannot be found.
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, null);
        initView();
    }

    public void setData(Bitmap bitmap) {
        // Relies on bindView having set mImageView, which the constructor guarantees.
        this.mImageView.setImageBitmap(bitmap);
        invalidate();
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public View initLayout(LayoutInflater layoutInflater) {
        layoutInflater.inflate(R.layout.magnifying_bubble_view_layout, this);
        // Returns null because the layout is attached to this view rather than returned.
        return null;
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public void bindView() {
        // The id comes from com.tencent.R, not from the app's own R.
        this.mImageView = (ImageView) findViewById(com.tencent.R.id.image);
    }
}
