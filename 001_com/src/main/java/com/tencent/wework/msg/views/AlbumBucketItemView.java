/*
 * A list row for a photo album folder, showing a thumbnail, title, item count, an optional video
 * badge and a selection mark. The layout is inflated and its child views bound once in the
 * constructor; the setters then only change those views. Checkable lets a list in choice mode set
 * and read the row's selection. isSelect holds that selection, and setChecked keeps the selection
 * icon's visibility in line with it.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;

public class AlbumBucketItemView extends RelativeLayout implements Checkable
{
    private static final String TAG = "AlbumBucketItemView";

    private PhotoImageView mBucketIcon = null;
    private ConfigurableTextView mBucketTitle = null;
    private ConfigurableTextView mContentCount = null;
    private ImageView mSelectIcon = null;
    private ImageView mVideoIcon = null;

    private boolean isSelect = false;

    public AlbumBucketItemView(Context context)
    {
        this(context, null);
    }

    public AlbumBucketItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(
                R.layout.album_bucket_item_view_layout, this, true);
        bindView();
    }

    private void bindView()
    {
        mBucketIcon = (PhotoImageView) findViewById(R.id.icon_image);
        mBucketTitle = (ConfigurableTextView) findViewById(R.id.title_content);
        mContentCount = (ConfigurableTextView) findViewById(R.id.content_count);
        mSelectIcon = (ImageView) findViewById(R.id.select_icon);
        mVideoIcon = (ImageView) findViewById(R.id.video_icon);

        // The thumbnail is drawn as a plain rectangle instead of a circle.
        mBucketIcon.setCircularMode(false);
    }

    public void setBucketIcon(String imagePth)
    {
        // default_pic is the placeholder passed along with the path.
        mBucketIcon.setImage(imagePth, R.drawable.default_pic);
    }

    public void setBucketBitmap(Bitmap bmp)
    {
        mBucketIcon.setImageBitmap(bmp);
    }

    public void setBucketTitle(String title)
    {
        mBucketTitle.setText(title);
    }

    public void setContentCount(String count)
    {
        mContentCount.setText(count);
    }

    public void showVideoIcon(boolean show)
    {
        mVideoIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showContentCount(boolean show)
    {
        mContentCount.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The mark is hidden with GONE rather than INVISIBLE, so it takes no space when unchecked.
     */
    @Override
    public void setChecked(boolean checked)
    {
        this.isSelect = checked;
        mSelectIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isChecked()
    {
        // Returns the stored flag; it does not look at the icon's visibility.
        return this.isSelect;
    }

    @Override
    public void toggle()
    {
        // Goes through setChecked so the icon and the flag change together.
        setChecked(!isSelect);
    }
}
