/*
 * Banner footer for an expression preview. It inflates a layout with an image and a title and
 * exposes setters for both. The image can be loaded either from a URL or from a file id. The
 * two-argument constructor lets the view be inflated from XML.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.views.PhotoImageView;

public class ExpressionPreviewFooterView extends RelativeLayout implements IUIInitialization {
    private PhotoImageView mImageView;
    private TextView mTitleTV;

    public ExpressionPreviewFooterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // initLayout must run before bindView, which looks up the image and title views that
        // initLayout inflates into this view.
        initData(context, attributeSet);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    public void setImageUrl(String imgUrl) {
        mImageView.setImage(imgUrl);
    }

    public void setImageByFileId(String fileId) {
        // Supplies only the file id. Every other argument is fixed to zero, an empty byte array or
        // null.
        mImageView.setImageByFileId(fileId, 0L, new byte[]{}, 0, null, null, null);
    }

    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.expression_preview_footer_layout, this);
    }

    @Override
    public void bindView() {
        mImageView = (PhotoImageView) findViewById(R.id.expression_preview_banner_image_view);
        mTitleTV = (TextView) findViewById(R.id.expression_preview_banner_title_view);
    }

    @Override
    public void initView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
    }
}
