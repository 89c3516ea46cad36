package com.tencent.wework.common.views.bigimage.bigimagenew.subscaleview;

/**
 * Image event listener that shows a loaded image the best way for its shape: a long image (much
 * taller than the view for its width) fills the view's width from its top, so its text can be read
 * at once; any other image stays fitted inside the view.
 */
public class DisplayOptimizeListener implements SubsamplingScaleImageView.OnImageEventListener {

    /** An image whose height/width is this many times the view's counts as long. */
    private static final float LONG_IMAGE_RATIO = 2.0f;

    private final SubsamplingScaleImageView mImageView;

    public DisplayOptimizeListener(SubsamplingScaleImageView imageView) {
        mImageView = imageView;
    }

    @Override
    public void onImageLoaded() {
        int sourceWidth = mImageView.getSourceWidth();
        int sourceHeight = mImageView.getSourceHeight();
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        if (sourceWidth <= 0 || sourceHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float imageRatio = (float) sourceHeight / sourceWidth;
        float viewRatio = (float) viewHeight / viewWidth;
        if (imageRatio >= viewRatio * LONG_IMAGE_RATIO) {
            mImageView.showWidthFromTop();
        }
    }
}
