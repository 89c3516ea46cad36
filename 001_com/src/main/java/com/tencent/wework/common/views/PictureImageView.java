/*
 * Picture-message view that adds the IUIBaseInitialization hooks to PhotoImageView. Its setImage
 * overrides only delegate to the parent and the hooks are empty, so loading works exactly as in
 * PhotoImageView.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.wework.common.model.IUIBaseInitialization;

/**
 * 图片消息 ImageView
 */
public class PictureImageView extends PhotoImageView implements IUIBaseInitialization {

    private static final String TAG = "PictureImageView";

    public PictureImageView(Context context, AttributeSet set) {
        super(context, set);
        // The one-argument constructor routes here with null attributes, so initData runs for both
        // ways of construction.
        initData(context, set);
    }

    public PictureImageView(Context context) {
        this(context, null);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    /**
     * set image
     *
     * @param imageUrl imageUrl
     */
    @Override
    public void setImage(String imageUrl) {
        super.setImage(imageUrl);
    }

    /**
     * set image
     *
     * @param imageUrl     imageUrl
     * @param defaultResId 默认图片
     * @param isBigPhoto   是否加载大图
     */
    @Override
    public void setImage(String imageUrl, int defaultResId, boolean isBigPhoto) {
        super.setImage(imageUrl, defaultResId, isBigPhoto);
    }

    /**
     * set image
     *
     * @param imageUrl     imageUrl
     * @param defaultResId 默认图片
     */
    @Override
    public void setImage(String imageUrl, int defaultResId) {
        super.setImage(imageUrl, defaultResId);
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

}
