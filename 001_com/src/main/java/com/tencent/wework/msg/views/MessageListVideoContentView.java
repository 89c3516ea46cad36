/*
 * A video thumbnail for the message list, with size and duration labels, an overlay icon and an
 * info mask. Most child views are found lazily on first access and then cached, so their getters
 * and setters work in any order once the layout has been inflated. The mask is instead bound in
 * bindView and shown in initView. initData reads two margin attributes from XML into fields.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.PhotoImageView;

public class MessageListVideoContentView extends BaseRelativeLayout {

    private static final String TAG = "MessageListVideoContentView";

    private PhotoImageView mPhotoImageView;
    private ImageView mOverLapImageView;
    private View mInfoMask;
    private TextView mSizeTextView;
    private TextView mDurationTextView;

    /**
     * Pixel sizes read from the view's XML attributes in initData; each stays 0 when its attribute
     * is absent.
     */
    private int mDescriptionMarginLeft = 0;
    private int mDescriptionMarginRight = 0;

    public MessageListVideoContentView(Context context) {
        super(context);
    }

    public MessageListVideoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cached on the first lookup; a null result is looked up again on the next call.
     */
    public PhotoImageView getPhotoImageView() {
        if (null == mPhotoImageView) {
            mPhotoImageView = (PhotoImageView) findViewById(R.id.picture_view);
        }
        return mPhotoImageView;
    }

    /**
     * Text is set as given, with no formatting here.
     */
    public void setSize(String size) {
        getSizeTextView().setText(size);
    }

    public void setDuration(String duration) {
        getDurationTextView().setText(duration);
    }

    private TextView getSizeTextView() {
        if (null == mSizeTextView) {
            mSizeTextView = (TextView) findViewById(R.id.size_textview);
        }
        return mSizeTextView;
    }

    private TextView getDurationTextView() {
        if (null == mDurationTextView) {
            mDurationTextView = (TextView) findViewById(R.id.duration_textview);
        }
        return mDurationTextView;
    }

    public ImageView getOverLapImageView() {
        if (null == mOverLapImageView) {
            mOverLapImageView = (ImageView) findViewById(R.id.overlap_image_view);
        }
        return mOverLapImageView;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the overlay keeps its space and the layout does not
     * shift when it is toggled.
     */
    public void setOverlapShow(boolean show) {
        getOverLapImageView().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessageListVideoContentView);

        // getIndex maps each loop position to the styleable index that the checks below compare
        // against.
        final int attributeCount = typedArray.length();
        int attrResource = 0;
        for (int i = 0; i < attributeCount; i++) {
            attrResource = typedArray.getIndex(i);

            // styleable indices: 0 = left text margin, 1 = right text margin
            if (attrResource == 0) {
                mDescriptionMarginLeft = typedArray.getDimensionPixelSize(attrResource, 0);
            } else if (attrResource == 1) {
                mDescriptionMarginRight = typedArray.getDimensionPixelSize(attrResource, 0);
            }
        }

        // The TypedArray goes back to the system pool here and must not be read after this call.
        typedArray.recycle();
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.message_list_video_content_layout, this);
    }

    @Override
    public void bindView() {
        super.bindView();

        // The mask is bound eagerly here, unlike the lazily found children above.
        mInfoMask = findViewById(R.id.message_list_video_content_info_mask_view);
    }

    @Override
    public void initView() {
        super.initView();

        // After super.initView, the mask is made visible each time initView runs.
        ViewUtil.setViewVisible(mInfoMask);
    }
}
