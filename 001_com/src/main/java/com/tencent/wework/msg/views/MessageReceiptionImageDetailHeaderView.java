/*
 * Receipt-detail header for an image message: the content view is a PhotoImageView, sized from the
 * picture's width and height within the quote item's max and min bounds, and then filled by
 * MessageListImageBaseItemView.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.MessageItem;

public class MessageReceiptionImageDetailHeaderView extends MessageReceiptionDetailHeaderView {

    private PhotoImageView mPhotoImageView;

    public MessageReceiptionImageDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // The root of the layout from getContentLayout must be a PhotoImageView, or this cast
        // fails.
        mPhotoImageView = (PhotoImageView) getContentView();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.common_photo_image_view_replacement_layout;
    }

    @Override
    public void setContent(MessageItem item) {
        // A null item leaves the image untouched.
        if (item == null) {
            return;
        }

        // Scales the picture size to fit within the maximum and minimum width and height, and the
        // result sets the view's width and height.
        final Point size = ImageUtils.updateScaledImageSize(
                item.getPicWidth(),
                item.getPicHeight(),
                MessageListQuoteMessageBaseItemView.MAX_IMAGE_WIDTH,
                MessageListQuoteMessageBaseItemView.MAX_IMAGE_HEIGHT,
                MessageListQuoteMessageBaseItemView.MIN_IMAGE_WIDTH,
                MessageListQuoteMessageBaseItemView.MIN_IMAGE_HEIGHT);
        ViewUtil.adjustViewWH(mPhotoImageView, size.x, size.y);

        MessageListImageBaseItemView.setImageContent(mPhotoImageView, item);
    }
}
