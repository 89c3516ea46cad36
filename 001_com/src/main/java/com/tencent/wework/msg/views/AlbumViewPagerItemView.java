/*
 * Shows one album page, either a picture or a video thumbnail with a play button and size and
 * duration labels, loaded asynchronously through Glide and shown through a zoom helper. Content
 * arrives through setImagePath, setMediaData or setImageFileId, and each of them stores its source
 * and calls imageAsyncLoad. The Glide listeners then pass each bitmap to setPhotoImageView, which
 * keeps it in mBitmap, and they hide the loading overlay. Taps on the image or the play button go
 * to the pager item listener, and a "topic_show_play_btn" event shows or hides the play button for
 * videos.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.BitmapUtil;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.MediaPlayPresent;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.GlideRequest;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.utils.ShowImageHelper;

import unnamed.ImageViewZoomHelper;

public class AlbumViewPagerItemView extends RelativeLayout implements View.OnClickListener,ITPFEventListener{
    private static final String TAG = "AlbumViewPagerItemView";

    /**
     * Receives taps. It is set only through setOnPagerItemClickListener, which ignores null, so
     * once set it cannot be cleared.
     */
    private IOnPagerItemClickListener mOnPagerItemClickListener = null;

    private ImageView mImageView = null;
    private ImageView mVideoButton = null;
    private SurfaceView mSurfaceView = null;
    private TextView mVideoSizeText = null;
    private TextView mVideoTimeText = null;
    private Context mContext = null;

    private String mImagePath = null;
    /**
     * Holds the last bitmap delivered by a load, thumbnail or full. getDownloadedBitmap returns it
     * and recycle drops it.
     */
    private Bitmap mBitmap = null;
    /**
     * When true, each load brings the loading view to the front and shows it, and the load
     * listeners hide it again.
     */
    private boolean mLoadingEnabled;
    private View mLoadingView;
    /**
     * Media type from setMediaData. Type 3 means a picture, which also makes onTPFEvent ignore
     * play-button events.
     */
    private int mDataType;

    private ImageViewZoomHelper mImageViewZoomHelper;
    private ShowImageHelper mImageHelper;
    private ShowImageHelper.IImageHelperGestureListener mImageHelperGestureListener;

    private String mVideoPath = null;
    private MediaPlayPresent mMediaPlayPresent;
    private ZoomHelperType mZoomHelperType = ZoomHelperType.SHOW_IMAGE_HELPER;
    private IOnCreateImageViewZoomHelperCallback mOnCreateZoomHelperCallback;

    private ImageFileId mImageFileId;
    /**
     * Set by setImageFileId and never cleared in this class, so every later load goes through
     * mImageFileId, including reload and setImagePath.
     */
    private boolean isImageFildeMode;

    public enum ZoomHelperType{
        SHOW_IMAGE_HELPER,
        IMAGE_VIEW_ZOOM_HELPER
    }

    public interface IOnCreateImageViewZoomHelperCallback{
        public void onCreate(ImageViewZoomHelper helper, ImageView imageView);
    }

    public interface IOnPagerItemClickListener{
        public void onAlbumImageClick(View v);
        public void onAlbumPlayButtonClick(View v);
    }

    public AlbumViewPagerItemView(Context context)
    {
        this(context, null);
    }

    public AlbumViewPagerItemView(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        setupView();
    }

    /**
     * The zoom type and callback are stored before setupView runs, so this constructor is the one
     * through which the creation callback reaches the helper. Calling the setter later only stores
     * the field and never reaches the helper that already exists.
     */
    public AlbumViewPagerItemView(Context context,
             ZoomHelperType zoomType, IOnCreateImageViewZoomHelperCallback callback)
    {
        super(context);
        mContext = context;
        mZoomHelperType = zoomType;
        mOnCreateZoomHelperCallback = callback;
        setupView();
    }

    public void setZoomHelperType(ZoomHelperType type) {

        mZoomHelperType = type;
    }

    public void setOnCreateImageViewZoomHelperCallback(
            IOnCreateImageViewZoomHelperCallback callback) {

        mOnCreateZoomHelperCallback = callback;
    }

    /**
     * Inflates the layout into this view and binds the children. It then creates MediaPlayPresent
     * over the surface view, routes image and play-button clicks to onClick, and finally builds
     * the zoom helper.
     */
    private void setupView() {

        LayoutInflater.from(getContext()).inflate(R.layout.album_view_pager_item_layout, this, true);

        mImageView = (ImageView) findViewById(R.id.pager_item_image_view);
        mVideoButton = (ImageView) findViewById(R.id.video_play_button);
        mVideoSizeText = (TextView) findViewById(R.id.video_size_text);
        mVideoTimeText = (TextView) findViewById(R.id.video_time_text);
        mSurfaceView = (SurfaceView) findViewById(R.id.pager_item_video_view);

        mMediaPlayPresent = new MediaPlayPresent(mContext, mSurfaceView);

        mImageView.setOnClickListener(this);

        mVideoButton.setOnClickListener(this);

        mZoomHelperType = ZoomHelperType.IMAGE_VIEW_ZOOM_HELPER;

        if(ZoomHelperType.IMAGE_VIEW_ZOOM_HELPER == mZoomHelperType) {

            // The helper starts non-zoomable with fit-center scaling. It is handed to
            // mOnCreateZoomHelperCallback when a callback was given before setupView, so the
            // caller can configure it further.
            mImageViewZoomHelper = new ImageViewZoomHelper(mImageView);

            mImageViewZoomHelper.setZoomable(false);

            mImageViewZoomHelper.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if(null != mOnCreateZoomHelperCallback) {

                mOnCreateZoomHelperCallback.onCreate(mImageViewZoomHelper, mImageView);
            }

        } else {

            mImageHelper = new ShowImageHelper(mImageView);
        }
		 mLoadingView = findViewById(R.id.loading_view);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
        imageAsyncLoad();
    }
    
	public void setLoadingEnabled(boolean enable)
    {
    	mLoadingEnabled = enable;
    }
	public void setMediaData(CustomAlbumEngine.MediaData data)
	{
		
		// Null data is ignored, which leaves the previous content on screen.
		if(data == null)
			return;
		mDataType = data.type;
		
		mVideoPath = data.mVideoPath;
		
		// type 3 is a picture, anything else is shown as a video
		if(mDataType == 3)
		{
			mVideoButton.setVisibility(View.GONE);
			mVideoSizeText.setVisibility(View.GONE);
			mVideoTimeText.setVisibility(View.GONE);
			
			mImagePath = data.mImagePath;
			imageAsyncLoad();
		}
		else
		{
			mVideoButton.setVisibility(View.VISIBLE);
			
			mVideoSizeText.setVisibility(View.VISIBLE);
			mVideoSizeText.setText(FileUtil.formatFileSize(data.mSize));
			
			mVideoTimeText.setVisibility(View.VISIBLE);
			// Integer division: a duration of 65500 passes 65 to formatTimeDesc.
			mVideoTimeText.setText(CustomAlbumEngine.formatTimeDesc(data.mDuration / 1000L));

			// For videos, the thumbnail path is derived from the image id and the video path, and
			// it is then loaded the same way as a picture.
			mImagePath = CommonAlbumHelper.getVideoThumbnailForAlbumPath(data.mImageId, data.mVideoPath);
			imageAsyncLoad();
		}
		
	}

    public void setImageFileId(String bucketId, long imageId, byte[] md5, byte[] aeskey, byte[] rsakey, byte[] token){
        mImageFileId=new ImageFileId(bucketId,imageId,md5,aeskey,rsakey,token,null,0,false);
        // Video controls are hidden because this mode always shows a picture.
        mVideoButton.setVisibility(View.GONE);
        mVideoSizeText.setVisibility(View.GONE);
        mVideoTimeText.setVisibility(View.GONE);
        isImageFildeMode=true;
        imageAsyncLoad();
    }

    public void setOnPagerItemClickListener(IOnPagerItemClickListener listener) {

        if(null == listener) {
            return;
        }

        mOnPagerItemClickListener = listener;
    }
    
    public void setOnImageHeplerGestureListener(ShowImageHelper.IImageHelperGestureListener listener)
    {
    	if(null == listener)
    	{
    		return ;
    	}
    	
    	mImageHelperGestureListener = listener;
    	
    	if(null != mImageHelper)
    	{
    		mImageHelper.setImageHelperGestureListener(mImageHelperGestureListener);
    	}
    }
    /**
     * The image view is cleared first. MediaPlayPresent is released only in the branch where a
     * live, unrecycled bitmap was held, and both branches set mBitmap to null.
     */
    public void recycle() {
        mImageView.setImageBitmap(null);
        if(null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap = null;
            if(mMediaPlayPresent != null)
                mMediaPlayPresent.release();
        } else {
            mBitmap = null;
        }
    }

    /**
     * Does nothing when no path was ever set, so a view filled only through setImageFileId does
     * not reload here.
     */
    public void reload() {
        if(mImagePath == null) {
            return;
        }
        imageAsyncLoad();
    }

    /**
     * Picks one of three load routes. By file id, it builds two identical requests and uses one as
     * the thumbnail. By local path, it loads straight into the image view at half the view's
     * current size. By remote path, it uses option 3 for the full image and option 1 for the
     * thumbnail.
     */
    private void imageAsyncLoad() {
    	if(mLoadingEnabled)
    	{
    		if(null != mLoadingView)
    		{
		    	mLoadingView.bringToFront();
		    	mLoadingView.setVisibility(View.VISIBLE);
    		}
    	}

        if(isImageFildeMode){
            GlideRequest<Bitmap> thumbnail = GlideImgLoader.buildBitmapRequest(getContext(), mImageFileId, R.drawable.default_pic_left_padding_with_bg);
            doImageAsyncLoad(GlideImgLoader.buildBitmapRequest(getContext(), mImageFileId, R.drawable.default_pic_left_padding_with_bg),thumbnail);
            return;
        }

        if(FileUtil.isLocalPath(mImagePath)) {
            // Local files skip the thumbnail stage. The listener still routes the bitmap through
            // setPhotoImageView, so mBitmap and the zoom helper are updated before Glide also
            // draws the bitmap into mImageView.
            GlideImgLoader.buildBitmapRequest(getContext(), mImagePath, 1).listener(new NotHandleLoadFailedListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    setPhotoImageView(BitmapUtil.createDrawable(resource), false);
                    ViewUtil.setViewVisibility(mLoadingView, View.GONE);
                    return false;
                }
            }).override(mImageView.getWidth()/2,mImageView.getHeight()/2).into(mImageView);
        } else {
            doImageAsyncLoad(GlideImgLoader.buildBitmapRequest(getContext(), mImagePath, 3),GlideImgLoader.buildBitmapRequest(getContext(), mImagePath, 1));
        }

    }

    /**
     * The thumbnail listener shows the small bitmap first, and the main listener replaces it when
     * the full bitmap arrives; both hide the loading view. submit() gives no view target, so these
     * listeners are the only route to the screen. Returning false lets Glide finish its normal
     * handling.
     */
    private void doImageAsyncLoad(GlideRequest<Bitmap> bitmapRequest,GlideRequest<Bitmap> thumbnail){
        bitmapRequest.thumbnail(thumbnail.listener(new NotHandleLoadFailedListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                setPhotoImageView(BitmapUtil.createDrawable(resource), false);
                ViewUtil.setViewVisibility(mLoadingView, View.GONE);
                return false;
            }
        })).listener(new NotHandleLoadFailedListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                setPhotoImageView(BitmapUtil.createDrawable(resource), false);
                ViewUtil.setViewVisibility(mLoadingView, View.GONE);
                return false;
            }
        }).submit();
    }


    @SuppressWarnings("unused")
	private void imageSyncLoad() {
        if(null != mBitmap) {
            return;
        }
        mBitmap = ImageUtils.getBitmap(mImagePath, 1920.f, null);
        mImageView.setImageBitmap(mBitmap);
    }

    /**
     * Null drawables are ignored. A drawable with a null bitmap keeps the previous mBitmap. When
     * checkRotate is true, the degree read from mImagePath is applied before the image is shown.
     */
    private void setPhotoImageView(BitmapDrawable drawable, boolean checkRotate) {

        if(drawable == null) {
            return;
        }

        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null) {
            mBitmap = bitmap;
        }

        if(null != mImageViewZoomHelper) {

           if(checkRotate) {
               int degree = ImageUtils.readPictureDegree(mImagePath);
               mImageViewZoomHelper.setRotationTo(degree);
           }

            // update() runs after the new bitmap is set, so the helper works on the new image.
            mImageView.setImageBitmap(mBitmap);

            mImageViewZoomHelper.update();

        } else if(null != mImageHelper) {

            mImageHelper.refreshDrawalbe(drawable);

            if(checkRotate) {

                final int degree = ImageUtils.readPictureDegree(mImagePath);
                mImageHelper.rotateImage(degree);
            }

            // fitInScreen runs last, after the drawable and any rotation are in place.
            mImageHelper.fitInScreen();

        } else {

            mImageView.setImageBitmap(mBitmap);
        }
    }

    /**
     * The one-argument form always checks rotation.
     */
    private void setPhotoImageView(BitmapDrawable drawable) {

        setPhotoImageView(drawable, true);
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener, taps are dropped.
        if(null == mOnPagerItemClickListener) {
            return;
        }
		int vId = v.getId();
		switch(vId)
		{
            case R.id.pager_item_image_view:
                mOnPagerItemClickListener.onAlbumImageClick(v);
                break;
            case R.id.video_play_button:
                mOnPagerItemClickListener.onAlbumPlayButtonClick(v);
                break;
		}
	}
	@Override
    public void onTPFEvent(String eventKey, int eventcode, int msg1, int msg2, Object data) 
    {
		// Only the "topic_show_play_btn" key is handled. Code 256 shows the play button, 257 hides
		// it, and other codes do nothing. Pictures (type 3) are never changed.
		if(TextUtils.equals(eventKey, "topic_show_play_btn"))
		{
			if(mDataType == 3)
				return;
			switch(eventcode)
			{
				case 256:
					mVideoButton.setVisibility(View.VISIBLE);
					break;
				case 257:
					mVideoButton.setVisibility(View.GONE);
					break;
			}
		}
    }
	
	/**
	 * Returns the held bitmap only when the path starts with "http". Local paths and a null path
	 * return null.
	 */
	public Bitmap getDownloadedBitmap()
	{
		if(mImagePath != null && mImagePath.startsWith("http"))
			return mBitmap;
		return null;
	}
}
