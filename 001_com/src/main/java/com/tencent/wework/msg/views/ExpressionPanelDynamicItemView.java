/*
 * Renders one cell of the expression panel: an image with an optional caption, over a background
 * kept square and horizontally centered. The image can come from a url, a file id with an AES key,
 * a ready bitmap, a fixed add icon, or the static-emoji callback. That callback scales the
 * delivered bitmap to the item size. Urls that failed with certain download errors are recorded in
 * a set shared by all instances. Later cells holding the same url then go straight to the file id.
 * The caption view is inflated from a stub only when non-empty text is first set.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;

import java.util.HashSet;
import java.util.Set;

public class ExpressionPanelDynamicItemView extends RelativeLayout implements EmojiInfo.IStaticEmojiFileCallback, IUIInitialization
{
    private static final String TAG = ExpressionPanelDynamicItemView.class.getSimpleName();

    /**
     * Static and never cleared by this class. Once a url is recorded, every item takes the file-id
     * path for it from then on.
     */
    private static Set<String> mFailUrlSet = new HashSet<>();

    private PhotoImageView mPictureView;
    private TextView mDescTextView;
    /**
     * Measured and laid out a second time in onMeasure and onLayout so that it stays square.
     */
    private View mBackground;

    public ExpressionPanelDynamicItemView(Context context)
    {
        super(context);

        initData(context, null);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    public void setImageUrl(String url)
    {
        mPictureView.setImage(url, R.drawable.default_pic, true);
    }

    /**
     * Installs the load listener before starting the load, so a failure of the first attempt can
     * trigger a retry. Example: url U fails with one of the listed codes. U is added to the set
     * and a reload by fileId is posted. A later call with U skips the url attempt entirely.
     */
    public void setImageByFileId(String url, String fileId, byte[] aesKey)
    {
        mPictureView.setOnUrlLoadListener(new PhotoImageView.IOnUrlLoadListener()
        {
            @Override
            public void onUrlLoadStart()
            {

            }

            @Override
            public void onUrlLoadEnd(boolean result, int errorCode)
            {
                // On these download errors, remember the url and fall back to the file id
                if (errorCode == 3002 || errorCode == 3000)
                {
                    mFailUrlSet.add(url);
                    Threads.runOnMainThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mPictureView.setImageByFileId(fileId, 0L, aesKey, 0, null, null, null);
                        }
                    });
                }
            }
        });
        // In the else branch the url itself is passed where a file id normally goes. The first
        // attempt therefore loads by url, and only a recorded failure switches to fileId.
        if (mFailUrlSet.contains(url))
        {
            mPictureView.setImageByFileId(fileId, 0L, aesKey, 0, null, null, null);
        }
        else
        {
            mPictureView.setImageByFileId(url, 0L, aesKey, 0, null, null, null);
        }
    }

    public void setImageBitmap(Bitmap bitmap)
    {
        mPictureView.setImageBitmapForOriginalSize(bitmap);
    }

    public void setAsAddIcon()
    {
        mPictureView.setImageResource(R.drawable.expression_panel_add_icon);
    }

    /**
     * Example: "abc" inflates the stub if needed, makes the caption visible, then sets the text.
     * For null or "", nothing is inflated, an existing caption is hidden, and its old text is left
     * in place.
     */
    public void setDesc(String desc)
    {
        boolean descNotEmpty = !TextUtils.isEmpty(desc);

        ViewUtil.setViewVisibility(getDescTextView(descNotEmpty), descNotEmpty);

        // Passing false reads the current caption without inflating the stub just to check its
        // visibility.
        if (ViewUtil.isViewVisible(getDescTextView(false)))
        {
            getDescTextView(true).setText(desc);
        }
    }

    /**
     * Inflates the caption lazily from its ViewStub. While it has never been inflated and
     * needCreate is false, this returns null.
     */
    private TextView getDescTextView(boolean needCreate)
    {
        if (mDescTextView == null && needCreate)
        {
            mDescTextView = (TextView) ViewUtil.findViewFromViewStub(this, R.id.vs_expression_panel_item_view_desc, R.id.expression_panel_item_view_desc);
        }

        return mDescTextView;
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {

    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.expression_panel_dynamic_item_view_layout, this);
    }

    @Override
    public void bindView()
    {
        mPictureView = (PhotoImageView)findViewById(R.id.expression_panel_item_view_image_view);
        mBackground = findViewById(R.id.expression_panel_item_view_background);
    }

    @Override
    public void initView()
    {
        mPictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mPictureView.setMaskType(3);
    }

    @Override
    public void refreshView()
    {

    }

    @Override
    public void updateData()
    {

    }

    @Override
    public void onResult(String fileName, Bitmap bitmap)
    {
        if (bitmap != null)
        {
            WwLog.d(TAG, "onResult", fileName, bitmap.getWidth(), bitmap.getHeight());

            // Both sides are scaled to the same dimension, so a non-square bitmap is stretched
            // into a square of the item size.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, WwUtil.getDimen(R.dimen.dynamic_expression_item_size),
                    WwUtil.getDimen(R.dimen.dynamic_expression_item_size), true);
            if (scaledBitmap != null)
            {
                setImageBitmap(scaledBitmap);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The side of the square is the background's measured height. It is forced onto both width
        // and height with EXACTLY, replacing the width from the normal measure pass.
        int widthSize = mBackground.getMeasuredHeight();
        int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        mBackground.measure(widthSpec, MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        int backgroundWidth = mBackground.getMeasuredHeight();
        // Centers the square on the original horizontal middle. Example: left 0, right 100, height
        // 60 gives startX = 50 - 30 = 20, so the background spans 20 to 80.
        int startX = (mBackground.getRight() + mBackground.getLeft()) / 2 - backgroundWidth / 2;
        mBackground.layout(startX, mBackground.getTop(), startX + backgroundWidth, mBackground.getBottom());
    }
}
