/*
 * Shows one saved image message. bindView looks up the views, and refreshViewContent stores the
 * entity and starts loadImage, which asks Glide for the full image, with an optional thumbnail,
 * into the main ImageView. Each delivered bitmap passes through fitInScreen, which gets a scale
 * from getFitScale, applies it as an image matrix and writes the scaled size into the shared
 * widthLayout and heightLayout holders; setPhotoViewLayout then copies those holders into the
 * view's layout params. A tap calls previewPhoto to open the full-screen viewer. bindView must run
 * before refreshViewContent, since refresh leaves the image alone while mPhotoView is still null.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.BitmapUtil;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.GlideRequest;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 收藏图片Detail
 *
 */

public class CollectionSingleItemDetailImg extends CollectionSingleItemDetailBase {
    private static final String TAG = "CollectionSingleItemDetailImg";

    /**
     * Resource passed to every Glide request built in loadImage as its default image.
     */
    protected final int defaultRes = R.drawable.favorite_image_detail_default_pic;

    private ImageView mPhotoView = null;
    private PhotoImageView mPhotoSmallView = null;
    private TextView mFileName = null;
    private View mFileNameDivider = null;
    /**
     * Entity last given to refreshViewContent. loadImage, getFitScale, previewPhoto and the click
     * listener all read its message item, so it must be set before any of them runs.
     */
    protected CollectionEntity mEntity = null;

    public CollectionSingleItemDetailImg(Context context) {
        super(context);
    }

    /**
     * Picks the viewer by how the image is stored. File-id mode pictures, and any message without
     * a thumbnail URL, are opened from the message's file ids and keys; otherwise the viewer opens
     * the URL as an image path.
     */
    protected void previewPhoto(IMsgItem msg, final String thumbImgUrl) {
        if (MessageItem.isFileIdModePic(msg.getContentType())
                || StringUtil.isNullOrEmpty(thumbImgUrl)) {
            // msg supplies the file ids, sizes and AES key, while the conversation id, message ids
            // and remaining keys come from mEntity's message item; the click listener passes that
            // same item as msg.
            ShowImageController.startActivityByImageFileId(StringUtil.getStringFromUTF8ByteString(msg.getFileContent().fileId), StringUtil.getStringFromUTF8ByteString(msg.getFileContent().midThumbnailFileId), StringUtil.getStringFromUTF8ByteString(msg.getFileContent().thumbnailFileId), msg.getFileSize(), msg.getFileEncryptSize(), msg.getFileContent().aesKey, mEntity.mMsgItem.ismIsHasHd(),mEntity.mConversationId,mEntity.mMsgItem.getId(),mEntity.mMsgItem.getSubId(), 3,mEntity.mMsgItem.getFileEncryptKey(),mEntity.mMsgItem.getFileRandomKey(),mEntity.mMsgItem.getFileSessionId(),msg.getContentType(),mEntity.mMsgItem.getMessage().isSaasMessage());
            return;
        }

        ShowImageController.startActivityByImagePath(thumbImgUrl, mEntity.mConversationId,mEntity.mMsgItem.getId(),mEntity.mMsgItem.getSubId(), 3);
    }

    /**
     * Copies the size last written by fitInScreen into the photo view's layout params, so the
     * view's box matches the scaled bitmap; invalidate forces a redraw at the new size.
     */
    protected void setPhotoViewLayout() {
        android.view.ViewGroup.LayoutParams layoutParams = mPhotoView.getLayoutParams();
        layoutParams.height = heightLayout.intValue();
        layoutParams.width = widthLayout.intValue();
        mPhotoView.setLayoutParams(layoutParams);
        mPhotoView.invalidate();
    }

    /**
     * Shows the large view and hides the small one before the load starts, so only one image view
     * is visible.
     */
    private void initPhotoViews(AtomicInteger widthLayout, AtomicInteger heightLayout) {
        mPhotoView.setOnClickListener(mPhotoClickListener);
        mPhotoView.setVisibility(View.VISIBLE);
        mPhotoSmallView.setVisibility(View.GONE);

        loadImage(widthLayout, heightLayout);
    }

    /**
     * Mutable int holders for the scaled image size. fitInScreen writes them from the load
     * callback, and setPhotoViewLayout and refreshViewContent read them; both start at zero.
     */
    AtomicInteger widthLayout = new AtomicInteger();
    AtomicInteger heightLayout = new AtomicInteger();

    @Override
    public void refreshViewContent(CollectionEntity entity) {
        if (entity == null) {
            return;
        }

        // All image work is skipped until bindView has found the photo view, and the entity is
        // stored only in this case.
        if (mPhotoView != null) {
            mEntity = entity;
            initPhotoViews(widthLayout, heightLayout);
            // Applies whatever size the holders hold right now. When a bitmap arrives, the load
            // callback writes new sizes and applies them again through setPhotoViewLayout.
            android.view.ViewGroup.LayoutParams layoutParams = mPhotoView.getLayoutParams();

            layoutParams.height = heightLayout.intValue();
            layoutParams.width = widthLayout.intValue();
            mPhotoView.setLayoutParams(layoutParams);
            mPhotoView.invalidate();

            mPhotoView.setOnClickListener(mPhotoClickListener);
        }
        // The file name row and its divider are hidden for images; the divider is expected
        // whenever the name view was found.
        if (mFileName != null) {
            mFileName.setVisibility(View.GONE);
            mFileNameDivider.setVisibility(View.GONE);
        }

    }

    /**
     * Builds two Glide requests from the message's file content: an optional thumbnail and the
     * full image. Both ImageFileId objects carry the message's encrypted size, AES key, encrypt
     * key, random key, session id and MD5.
     */
    protected void loadImage(AtomicInteger widthLayout, AtomicInteger heightLayout) {
        WwRichmessage.FileMessage fileContent = mEntity.mMsgItem.getFileContent();
        String url = StringUtil.getStringFromUTF8ByteString(fileContent.url);

        // Created with no file id. The id is filled in below only for file-id mode pictures.
        ImageFileId thumbRequest = new ImageFileId(null, mEntity.mMsgItem.getFileEncryptSize(), fileContent.aesKey, mEntity.mMsgItem.getFileEncryptKey(), mEntity.mMsgItem.getFileRandomKey(), mEntity.mMsgItem.getFileSessionId(), mEntity.mMsgItem.getMd5(), 0, false);

        GlideRequest<Bitmap> thumbnailRequest = null;
        // Only file-id mode pictures get a thumbnail request. For other pictures thumbnailRequest
        // stays null, and the full image loads on its own.
        if (MessageItem.isFileIdModePic(mEntity.mMsgItem.getContentType())) {
            if(MessageItem.isFtnPic(mEntity.mMsgItem.getContentType())){
                // 拉缩略图，没有缩略图文件ID时使用原图文件ID
                String thumbnailFileId = StringUtil.getStringFromUTF8ByteString(fileContent.thumbnailFileId);
                thumbRequest.mFileId = TextUtils.isEmpty(thumbnailFileId) ? StringUtil.getStringFromUTF8ByteString(fileContent.fileId): thumbnailFileId;

                thumbnailRequest = GlideImgLoader.buildBitmapRequest(getActivity(), thumbRequest, defaultRes, null);

            }else{
                // Other file-id mode pictures reuse the full file id, with mBitmapType 1, as the
                // thumbnail source.
                thumbRequest.mFileId = StringUtil.getStringFromUTF8ByteString(fileContent.fileId);
                thumbRequest.mBitmapType = 1;
                thumbnailRequest = GlideImgLoader.buildBitmapRequest(getActivity(), thumbRequest, defaultRes, null);
            }
        }

        // Full-image request keyed by the main file id.
        ImageFileId srcRequest = new ImageFileId(StringUtil.getStringFromUTF8ByteString(fileContent.fileId), mEntity.mMsgItem.getFileEncryptSize(), fileContent.aesKey, mEntity.mMsgItem.getFileEncryptKey(), mEntity.mMsgItem.getFileRandomKey(), mEntity.mMsgItem.getFileSessionId(), mEntity.mMsgItem.getMd5(), 0, false);
        GlideRequest<Bitmap> imageRequest;
        // File-id mode pictures load through srcRequest; every other picture loads straight from
        // the message's file URL.
        if(MessageItem.isFileIdModePic(mEntity.mMsgItem.getContentType())) {
            Log.v(TAG, "loadPhoto, srcRequest: " + srcRequest.mFileId);

            imageRequest = GlideImgLoader.buildBitmapRequest(getActivity(), srcRequest, defaultRes, null);
        } else {
            srcRequest.mBitmapType = 3;
            imageRequest = GlideImgLoader.buildBitmapRequest(getActivity(), url, defaultRes, null);
        }

        // The full image is loaded from the cache or fetched when not cached. The thumbnail shows
        // until the full image replaces it.
        imageRequest.onlyRetrieveFromCache(false).thumbnail(thumbnailRequest).into(new ImageViewTarget<Bitmap>(mPhotoView) {
            @Override
            protected void setResource(@Nullable Bitmap bitmap) {
                // A null bitmap is ignored, so the view keeps what it showed before.
                if (bitmap != null) {
                    Drawable drawable = BitmapUtil.createDrawable(bitmap);
                    setDrawable(drawable);
                }
            }

            @Override
            public void setDrawable(Drawable drawable) {
                // This can run once for the thumbnail and again for the full image, so the view is
                // rescaled and resized each time a bitmap is delivered.
                fitInScreen((BitmapDrawable) drawable, widthLayout, heightLayout);
                setPhotoViewLayout();
            }
        });
    }

    /**
     * Scales the bitmap into the display area and records its on-screen size in the holders. A
     * null drawable leaves both holders unchanged.
     */
    protected void fitInScreen(BitmapDrawable bitmapDrawable,AtomicInteger widthLayout, AtomicInteger heightLayout) {
        if (bitmapDrawable == null) {
            return;
        }
        Bitmap bt = bitmapDrawable.getBitmap();
        mPhotoSmallView.setVisibility(View.GONE);
        mPhotoView.setVisibility(View.VISIBLE);
        int imgW = bt.getWidth();
        int imgH = bt.getHeight();

        // The scale is measured against the message's declared width and height, not only the
        // bitmap, so a small thumbnail is scaled up to the size the full image will take.
        float scale = getFitScale(imgW, imgH);

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        mPhotoView.setImageMatrix(matrix);

        mPhotoView.setImageBitmap(bt);

        // Fractions are dropped. A 300 by 200 bitmap at scale 1.5 gives 450 by 300, and at 1.333
        // it gives 399 by 266.
        int f = (int) (imgW * scale);
        widthLayout.set(f);
        f = (int) (imgH * scale);
        heightLayout.set(f);
    }

    private void setCenter(Matrix matrix, int originalw, int originalh) {
        RectF rect = new RectF(0f, 0f, originalw, originalh);
        matrix.mapRect(rect);
        float width = rect.width();
        float height = rect.height();
        float x = 0;
        float y = 0;
        float swidth = WwUtil.getScreenWidth();
        float sheight = WwUtil.getScreenHeight();
        if (width < swidth) {
            x = swidth / 2 - width / 2 - rect.left;
        } else if (rect.left > 0)
            x = -rect.left;
        else if (rect.right < swidth)
            x = swidth - rect.right;

        if (height < sheight) {
            y = sheight / 2 - height / 2 - rect.top;
        } else if (rect.top > 0)
            y = -rect.top;
        else if (rect.bottom < sheight)
            y = sheight - rect.bottom;
        matrix.postTranslate(x, y);
    }

    /**
     * Returns the factor that fits a w by h bitmap into an area bounded by the message's declared
     * size and by the screen less its margins (24dp across, 200dp down), with at least 48dp on one
     * side. Example: on a 1080 by 1920 screen where dip2px(24) is 72 and dip2px(200) is 600, a
     * declared 600 by 400 image gives an area of 600 by 400, so a 300 by 200 thumbnail gets scale
     * 2.
     */
    protected float getFitScale(int w, int h) {
        float fitScreenW = 0;
        float fitScreenH = 0;
        float screenPadding = 24;
        float screenMinSize = 48;

        // 可用区域取图片原始尺寸与屏幕留白后尺寸中的较小者
        fitScreenW = (WwUtil.getScreenWidth() - WwUtil.dip2px(screenPadding)) > mEntity.mMsgItem.getFileContent().width ? mEntity.mMsgItem.getFileContent().width : (WwUtil.getScreenWidth() - WwUtil.dip2px(screenPadding));
        fitScreenH = (WwUtil.getScreenHeight() - WwUtil.dip2px(200f)) > mEntity.mMsgItem.getFileContent().height ? mEntity.mMsgItem.getFileContent().height : (WwUtil.getScreenHeight() - WwUtil.dip2px(200f));

        boolean bitmapTooSmall  = false;
        // Only one side is raised; when the width is below 48dp, the height is not checked.
        // Example: a declared 100 by 400 image with dip2px(48) of 144 raises fitScreenW to 144. A
        // 100 by 400 bitmap then has ratios 1.44 and 1.0, and because 144 by 576 still fits, 1.44
        // is returned.
        if (fitScreenW < WwUtil.dip2px(screenMinSize)) {
            bitmapTooSmall = true;
            fitScreenW = WwUtil.dip2px(screenMinSize);
        } else if (fitScreenH < WwUtil.dip2px(screenMinSize)) {
            bitmapTooSmall = true;
            fitScreenH = WwUtil.dip2px(screenMinSize);
        }

        float scale;
        // w and h are the bitmap's own pixels, which differ from the declared size when the bitmap
        // is a thumbnail.
        float scaleX = fitScreenW / w;
        float scaleY = fitScreenH / h;

        // The smaller ratio keeps the whole bitmap inside the area; the larger one fills the area
        // on one side.
        scale = Math.min(scaleX, scaleY);
        float maxScale = Math.max(scaleX, scaleY);

        // 图片过小时，若按较大比例拉伸后仍不超出显示区域，则按较大比例拉伸
        if (!bitmapTooSmall ||
                mEntity.mMsgItem.getFileContent().height * maxScale > WwUtil.getScreenHeight() - WwUtil.dip2px(200f)
                        || mEntity.mMsgItem.getFileContent().width * maxScale > WwUtil.getScreenWidth()  - WwUtil.dip2px(screenPadding))
            return scale;
        else
            return maxScale;
    }

    /**
     * Opens the full-screen viewer for the current entity. The message's file URL serves as the
     * thumbnail URL that decides which path previewPhoto takes.
     */
    private View.OnClickListener mPhotoClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            previewPhoto(mEntity.mMsgItem, mEntity.mMsgItem.getFileUrl());
        }
    };

    @Override
    public void bindView(View contentView) {
        if (contentView == null)
            return;

        // The casts require content_img to be an ImageView and content_small_img to be a
        // PhotoImageView in the layout.
        mPhotoView = (ImageView) contentView.findViewById(R.id.content_img);
        mPhotoSmallView = (PhotoImageView) contentView.findViewById(R.id.content_small_img);
        mFileName = (TextView) contentView.findViewById(R.id.file_name);
        mFileNameDivider = contentView.findViewById(R.id.detail_image_name_divider);
    }
}
