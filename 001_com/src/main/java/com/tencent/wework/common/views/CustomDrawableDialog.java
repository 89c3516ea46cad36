/*
 * A CustomDialog variant that uses its own layout and, through the buildDrawableFature hook run at
 * the end of buildView, shows an optional drawable in a PhotoImageView. setDrawableContent only
 * stores the drawable, so it must be called before the dialog is created.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.veltevio.wxwork.R;

public class CustomDrawableDialog extends CustomDialog {
    public CustomDrawableDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDrawableDialog(Context context) {
        super(context);
    }

    public Drawable mContentDrawable = null;
    private PhotoImageView mImageView = null;

    @Override
    public void buildDrawableFature() {
        mImageView = (PhotoImageView) findViewById(R.id.custom_dialog_drawable_content);
        // Hidden first, then shown only when a content drawable was set.
        mImageView.setVisibility(View.GONE);

        if (mContentDrawable != null) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageDrawable(mContentDrawable);
        }
    }
    public void setDrawableContent(Drawable drawable) {
        mContentDrawable = drawable;
    }

    @Override
    public int getLayoutId() {
        return  R.layout.custom_drawable_dialog_layout;
    }
}
