/*
 * Displays one page of a full-screen image viewer. It takes an ImageData record, picks a loading
 * path and renders the file in a SubsamplingScaleImageView, or in an EmojiView when the file turns
 * out to be a GIF. File-id and path images go through chained Glide file requests, so a cached
 * thumbnail or middle thumbnail appears in mIvPreview while the source image loads; imageLoadState
 * tracks each level, and cloud-disk images are downloaded through FileDownloadEngine instead.
 * Every successful load ends in loadLargeImageCallback, which updates mImagePath and the shared
 * ImageData. A long press builds an action menu whose choices dispatch to the handler methods
 * further down.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.emoji.model.IEmojiFileCallback;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.tool.GifDecoder;
import com.tencent.pb.emoji.ui.EmojiView;
import com.tencent.pb.paintpad.PaintPadActivity;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.clouddisk.controller.CloudDiskCommentActivity;
import com.tencent.wework.clouddisk.util.CloudDiskUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.GlideRequest;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageLoadState;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.QBarUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.bigimage.bigimagenew.subscaleview.DisplayOptimizeListener;
import com.tencent.wework.common.views.bigimage.bigimagenew.subscaleview.ImageSource;
import com.tencent.wework.common.views.bigimage.bigimagenew.subscaleview.SubsamplingScaleImageView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.enterprise.redenvelopes.controller.BuyLishiFailedActivity;
import com.tencent.wework.enterprise.redenvelopes.model.LishiWxPayHelper;
import com.tencent.wework.login.model.ScanHelper;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.MessageMockProgressEngine;
import com.tencent.wework.msg.utils.BitmapHelper;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.qydisk.QyDiskApiImpl;
import com.tencent.wework.qydisk.api.IQyDisk;
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserOrWeixinCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.wwchromium.base.Log;

import unnamed.ImageViewZoomHelper;

/**
 * Acts as its own callback for three sources: custom-emoji collection results, which it passes to
 * addCustomEmojiInfo, TPF topic events carrying mock download progress, and top bar button clicks.
 */
public class ShowImageViewPagerItemView extends RelativeLayout implements CollectionFileEngine.IEmojiItemCollectCallback, ITPFEventListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "ShowImageViewPager";

    /**
     * Delay in milliseconds before the spinner appears. hideProgress removes the pending post, so
     * a load that finishes within 500 ms never shows the spinner at all.
     */
    private static final int PROGRESS_DELAY = 500;
    private static final int TEXT_VIEW_DISMISS_DELAY = 3000;

    private static final int MSG_CODE_DOWNLOAD_COMPLETE = 1;
    private static final int MSG_CODE_STOP_PROGRESS = 2;
    private static final int MSG_CODE_SHOW_PROGERSS = 3;

    private Context mContext = null;
    private RelativeLayout mRootView = null;
    private ImageView mImageBackground = null;
    private SubsamplingScaleImageView mBigImageViewNew = null;
    private DisplayOptimizeListener mBigImageNewDisplayOptimizeListener = null;
    protected TextView mTextView = null;
    private ImageView mCancelIcon = null;
    private ProgressBar mProgressBar = null;

    //原始的image地址
    protected String mImagePath = null;
    //当前显示的image文件地址
    private String mCurrentImagePath = null;

    /**
     * imageAsyncLoad returns early while this is non-null, so a page holding a bitmap is not
     * loaded a second time.
     */
    private Bitmap mBitmap = null;
    private Bitmap mOriginBitmap = null;
    private Canvas mCanvas;
    //保存下载图片信息的数据结构
    private ShowImageFragment.ImageData mImageData = null;

    /**
     * Local conversation id for message sources, but for some from-types it holds a remote id,
     * which getRealJumpConversation and onMessageToQyDisk translate before use.
     */
    private long mConversationId;
    /**
     * Message id that keys MessageMockProgressEngine, the favorite-state check and the message
     * lookups for forwarding and disk saving; forwarding treats a value of zero or less as "no
     * message".
     */
    private long mMessageId;

    //单条消息在服务器中的remote id
    private long mMessageRemoteId;
    //多图消息的消息子id
    private long mMessageSubId;

    //图片的实际大小
    protected long mImageSize;
    //图片加密后的大小
    protected long mImageEncryptSize;

    /**
     * Released by recycle(); nothing else in this class reads it.
     */
    private Bitmap mBgBitmap = null;
    /**
     * Chooses white or transparent in changeImageFileBackgroundColor.
     */
    private boolean isWhiteBg = false;

    /**
     * Object id of the image to preview, will be used for comments loading
     */
    private String mObjectId = null;

    /**
     * Indicate whether it is burn-after-reading
     */
    private boolean mIsReadBurn = false;

    /**
     * Shared singleton that produces simulated percentages for the "view original" text; progress
     * arrives through onTPFEvent.
     */
    private MessageMockProgressEngine mMockProgressEngine = null;

    /**
     * Height and width from ImageData, used only by autoLoadSrcImg together with mImageSize.
     */
    protected int mHeightData;

    protected int mWidthData;

    protected long mImageSenderId;

    protected int mFromType;

    protected int mContentType;

    /**
     * Key material copied from ImageData and packed into every ImageFileId built by the
     * getXxxImageFileId methods and into the cloud-disk download call.
     */
    protected byte[] mAesKey;
    protected byte[] mEncryptKey;
    protected byte[] mRamdomKey;
    protected byte[] mSessionId;
    /**
     * Source file id. For Ftn pictures the middle and thumbnail levels have their own ids; in the
     * other file-id modes this single id serves every level.
     */
    protected String mFileId;
    protected String mThumbnailFileId;
    protected String mMidThumbnailFileId;
    private int mOpenType;
    // 水印
    private boolean mOpenWaterMask;

    /**
     * 是否有原图
     */
    protected boolean mIsHasSrcImage = false;

    /**
     * Holds no value in the shown code paths.
     */
    private ImageViewZoomHelper mImageViewZoomHelper = null;

    /**
     * Set by the asynchronous QR scan started in onImageLongPress and read when the user picks the
     * recognise-QR menu item, which can only appear after the scan has filled it.
     */
    private String mQrContent = null;

    /**
     * Scanner result type as text, compared case-insensitively with "wx_code" in
     * isWaxQrCodeProbably.
     */
    private String mQrContentType;

    /**
     * True only while the user is waiting on a "view original" download. onUpdateSeeOriginProgress
     * writes percentages only when it is set, and both loadLargeImageCallback and
     * mDismissTextViewThread clear it.
     */
    private boolean isViewContent = false;
    /**
     * When true, path images are requested with mHeaders attached.
     */
    public boolean mIsFromJsApi = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, normally the
     * UI thread, so both runnables below touch views on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Hides the text view and leaves "view original" mode. It runs only if something posts it to
     * mHandler.
     */
    private Runnable mDismissTextViewThread = new Runnable() {
        @Override
        public void run() {
            isViewContent = false;
            mTextView.setVisibility(GONE);
        }
    };

    /**
     * Posted with PROGRESS_DELAY by imageAsyncLoad and previewGifImage; hideProgress removes it
     * before hiding the bar, so a late post cannot bring the spinner back.
     */
    private Runnable mShowProgressBarThread = new Runnable() {
        @Override
        public void run() {
            mProgressBar.setVisibility(VISIBLE);
        }
    };
    /**
     * Owner callbacks for taps, long presses and load results. Each use checks for null, so a
     * listener registered late only misses events that already fired.
     */
    private IOnPagerItemEventListener mPagerItemEventListener = null;
    /**
     * Told the page position and error code once loadFailedCallBack decides that the whole load
     * has failed.
     */
    private ShowImageViewPagerAdapter.IPagerItemLoadFailedListener mLoadFailedListener = null;
    /**
     * Page index reported back in onItemLoadFailed so the adapter can tell which page failed.
     */
    private int mPosition;
    /**
     * Created lazily and reset at the start of each Glide or cloud-disk load. Each level's
     * listener records success or failure here, and loadFailedCallBack asks it whether the load as
     * a whole failed.
     */
    protected ImageLoadState imageLoadState;

    /**
     * Shows GIFs found by previewGifImage in place of the big image view.
     */
    private EmojiView mEmojiView;
    /**
     * Holds a decoded thumbnail until the big image view reports onImageLoaded; hidePreview then
     * recycles that bitmap.
     */
    private ImageView mIvPreview;
    public boolean mIsSaasMessage = false;

    /**
     * Entries from HideMenuItem. Each check joins the array with Arrays.toString and tests for a
     * substring, so a null array becomes the text "null" and hides nothing.
     */
    private String[] mHidePreviewMenuList;
    /**
     * Extra request headers, used only for JS-API path images.
     */
    public HashMap<String, String> mHeaders;

    /**
     * Must be set before a load completes for onItemLoadState to reach the owner.
     */
    public void setOnPagerItemEventListener(IOnPagerItemEventListener eventListener) {
        mPagerItemEventListener = eventListener;
    }

    /**
     * Stores the listener that loadFailedCallBack reports to.
     */
    public void setPageItemLoadFailedListener(ShowImageViewPagerAdapter.IPagerItemLoadFailedListener loadFailedListener) {
        mLoadFailedListener = loadFailedListener;
    }

    //构造函数
    public ShowImageViewPagerItemView(Context context) {
        this(context, null);
    }

    /**
     * setupData runs before setupView, and every view field is bound in setupView, so any method
     * that touches views assumes the constructor has finished.
     */
    public ShowImageViewPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setupData();
        setupView();
    }

    public void setOpenWaterMask(boolean mOpenWaterMask) {
        this.mOpenWaterMask = mOpenWaterMask;
    }

    /**
     * Set by the adapter so failures can be reported against the right page.
     */
    public void setPosition(int index) {
        mPosition = index;
    }

    private void setupData() {
        mMockProgressEngine = MessageMockProgressEngine.getInstance();
    }

    private void setupView() {
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.show_image_pager_item_layout, this, true);

        mRootView = findViewById(R.id.pager_item_root_view);
        // A tap on the empty area around the image acts the same as a tap on the image itself.
        mRootView.setOnClickListener(view -> onImageSingleTap());

        mImageBackground = findViewById(R.id.pager_item_image_bg);

        mBigImageViewNew = findViewById(R.id.big_pager_item_image_view);

        mIvPreview = findViewById(R.id.iv_preview);

        mEmojiView = findViewById(R.id.expression_preview_view);

        mTextView = findViewById(R.id.show_image_text);
        mCancelIcon = findViewById(R.id.download_cancel_icon);

        mProgressBar = findViewById(R.id.progress_bar_view);

        // The big view starts out visible; previewGifImage hides it for GIFs and
        // loadLargeImageCallback shows it again.
        mBigImageViewNew.setVisibility(VISIBLE);
    }

    /**
     * 设置传递过来的图片信息数据并开始异步加载
     */
    public void setImageInfo(ShowImageFragment.ImageData imageData) {
        // Stored before the empty-data check, so later writes such as isLoadSuccess and mLocalPath
        // still have a record to go into.
        mImageData = imageData;
        mImagePath = imageData.mImagePath;

        WwLog.d(TAG, "setImageInfo url: ", mImagePath, imageData.mFileId);
        //没有可加载的图片数据时不处理
        if (mImagePath == null && StringUtil.isNullOrEmpty(imageData.mFileId) && imageData.mWechatImageData == null && imageData.mWechatVideoData == null) {
            return;
        }

        // Fields are copied only when there is something to load. When the early return above
        // fires, they keep whatever an earlier setImageInfo on this recycled view left behind.
        mConversationId = imageData.mConversationId;
        mMessageId = imageData.mMessageId;
        mMessageRemoteId = imageData.mMessageRemoteId;
        mMessageSubId = imageData.mMessageSubId;
        mImageSize = imageData.mImageSize;
        mImageEncryptSize = imageData.mImageEncryptSize;
        mHeightData = imageData.mImageHeight;
        mWidthData = imageData.mImageWidth;
        mImageSenderId = imageData.mImageSenderId;
        mFromType = imageData.mFromType;
        mContentType = imageData.mContentType;

        mFileId = imageData.mFileId;
        mThumbnailFileId = imageData.mThumbnailFileId;
        mMidThumbnailFileId = imageData.mMidThumbnailFileId;
        mAesKey = imageData.mAesKey;
        mEncryptKey = imageData.mEncryptKey;
        mRamdomKey = imageData.mRamdomKey;
        mSessionId = imageData.mSessionId;
        mIsHasSrcImage = imageData.mIsHasSrcImage;
        mOpenType = imageData.mOpenType;

        //查看评论需要的objectid
        mObjectId = imageData.mObjectId;
        //是否阅后即焚
        mIsReadBurn = imageData.mIsReadBurn;

        mHidePreviewMenuList = imageData.mHidePreviewMenuList;
        mHeaders = imageData.mHeaders;
        mIsFromJsApi = imageData.isFromJsApi;

        // Always the last step, because the loading code reads every field assigned above.
        imageAsyncLoad();
    }

    /**
     * Clears the background ImageView before recycling so it no longer draws the bitmap being
     * freed. The big image view is recycled only in the branch where a live background bitmap
     * existed.
     */
    public void recycle() {
        mImageBackground.setImageBitmap(null);
        if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
            mBgBitmap.recycle();
            mBgBitmap = null;
            if (mBigImageViewNew != null) {
                mBigImageViewNew.recycle();
            }
        } else {
            mBgBitmap = null;
        }
    }

    /**
     * 重新加载当前图片
     */
    public void reload() {
        // With neither a path nor a file id there is nothing to reload.
        if (mImagePath == null && StringUtil.isNullOrEmpty(mFileId)) {
            // This check looks only at the path and the file id, so a page with only wechat image
            // or video data does not reload.
            return;
        }

        // Reuses the fields set by the last setImageInfo; nothing is re-read from mImageData.
        imageAsyncLoad();
    }

    protected ImageFileId getSrcImageFileId() {
        // Each call returns a new object with a null file id that the caller fills in afterwards,
        // so assigning one level's id never changes another level's object.
        return new ImageFileId(null, mImageEncryptSize, mAesKey, mEncryptKey, mRamdomKey, mSessionId);
    }

    protected ImageFileId getThumbImageFileId() {
        return new ImageFileId(null, mImageEncryptSize, mAesKey, mEncryptKey, mRamdomKey, mSessionId);
    }

    protected ImageFileId getMidThumbImageFileId() {
        return new ImageFileId(null, mImageEncryptSize, mAesKey, mEncryptKey, mRamdomKey, mSessionId);
    }

    /**
     * 执行图片的异步加载操作
     */
    private void imageAsyncLoad() {
        // A GIF already on disk goes to the EmojiView and the Glide path is skipped entirely, with
        // no background change and no extra spinner post here.
        if (previewGifImage()) {
            return;
        }
        
        // Leaves before the spinner is scheduled, so nothing needs to be undone.
        if (mBitmap != null) {
            return;
        }

        // Scheduled before any request starts. The completion and failure paths all pass through
        // hideProgress, which cancels it or hides the bar.
        mHandler.postDelayed(mShowProgressBarThread, PROGRESS_DELAY);

        //处理background的渲染
        changeImageFileBackgroundColor();

        // Overridable entry for the actual requests; the spinner and background are already
        // handled by the time it runs.
        doImageAsyncLoad();
    }

    /**
     * && binds tighter than ||, so either both sides are at most 1920 or the file is under 102400
     * bytes. Example: 4000x3000 at 80000 bytes gives true, while 4000x3000 at 2000000 bytes gives
     * false; then only the middle thumbnail loads and "view original" is offered.
     */
    protected boolean autoLoadSrcImg() {
        // 尺寸不超过1920或大小小于100KB时自动加载原图
        return mHeightData <= 1920 && mWidthData <= 1920 || mImageSize < 102400L;
    }

    /**
     * Decodes the file to fit within the screen size and hides the spinner, since a preview is now
     * visible.
     */
    protected final void showPreview(File file) {
        hideProgress();
        mIvPreview.setVisibility(View.VISIBLE);
        mIvPreview.setImageBitmap(BitmapHelper.getBitmap(file, new Point(WwUtil.getScreenWidth(), WwUtil.getScreenHeight())));
    }

    /**
     * Called from onImageLoaded once the big image view is drawing. The preview bitmap is recycled
     * and the ImageView is cleared right after, so it never draws a recycled bitmap.
     */
    private void hidePreview() {
        mIvPreview.setVisibility(View.GONE);

        Drawable drawable = mIvPreview.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
            mIvPreview.setImageBitmap(null);
        }
    }

    /**
     * Builds a source, middle and thumbnail request plus a key for each. The keys decide which
     * levels are chained and whether a local file can be shown without any request at all.
     */
    protected void doImageAsyncLoad() {
        final GlideRequest<File> srcRequest;
        String srcKey;
        GlideRequest<File> thumbRequest;
        String thumbnailKey;
        GlideRequest<File> midThumbRequest;
        String midThumbnailKey;

        // File-id and cloud-disk images are addressed through ImageFileId objects that carry the
        // key material; every other image is addressed by mImagePath.
        if (MessageItem.isFileIdModePic(mContentType) || isFromCloudDisk()) {
            ImageFileId srcImageFileId = getSrcImageFileId();
            ImageFileId thumbnailImageFileId = getThumbImageFileId();
            ImageFileId midThumbnailImageFileId = getMidThumbImageFileId();

            // Ftn example: with no middle id and no source image, midThumbnailKey and srcKey both
            // become mFileId and the two-level chain runs; with a middle id and a source image
            // they differ, and all three levels are chained.
            if (MessageItem.isFtnPic(mContentType)) {
                midThumbnailKey = TextUtils.isEmpty(mMidThumbnailFileId) ? mFileId : mMidThumbnailFileId;
                srcKey = mIsHasSrcImage ? mFileId : midThumbnailKey;
                srcImageFileId.mFileId = srcKey;
                midThumbnailImageFileId.mFileId = midThumbnailKey;
                thumbnailKey = mThumbnailFileId;
                thumbnailImageFileId.mFileId = thumbnailKey;
            } else if (srcImageFileId.mIsSaasMessage) {
                srcImageFileId.mFileId = mFileId;
                thumbnailImageFileId.mFileId = mFileId;
                midThumbnailImageFileId.mFileId = mFileId;
                srcKey = srcImageFileId.generateKey();
                thumbnailKey = thumbnailImageFileId.generateKey();
                midThumbnailKey = midThumbnailImageFileId.generateKey();
            } else {
                midThumbnailKey = mFileId;
                srcImageFileId.mFileId = midThumbnailKey;
                midThumbnailImageFileId.mFileId = midThumbnailKey;
                thumbnailImageFileId.mFileId = midThumbnailKey;
                srcKey = midThumbnailKey;
                thumbnailKey = srcKey;
            }
            srcRequest = GlideImgLoader.buildFileRequest(getContext(), srcImageFileId);
            midThumbRequest = GlideImgLoader.buildFileRequest(getContext(), midThumbnailImageFileId);
            thumbRequest = GlideImgLoader.buildFileRequest(getContext(), thumbnailImageFileId);
        } else {
            //路径图片直接使用路径作为各级key
            if (mIsFromJsApi) {
                // The last argument gives the level: 3 for source, 2 for middle and 1 for
                // thumbnail, matching the variables they are assigned to.
                srcRequest = GlideImgLoader.buildFileRequest(getContext(), mImagePath, mHeaders, 3);
                midThumbRequest = GlideImgLoader.buildFileRequest(getContext(), mImagePath, mHeaders, 2);
                thumbRequest = GlideImgLoader.buildFileRequest(getContext(), mImagePath, mHeaders, 1);
            } else {
                srcRequest = GlideImgLoader.buildFileRequest(getContext(), mImagePath, 3);
                midThumbRequest = GlideImgLoader.buildFileRequest(getContext(), mImagePath, 2);
                thumbRequest = GlideImgLoader.buildFileRequest(getContext(), mImagePath, 1);
            }
            // All three keys are the path itself, so a local path is caught by the first
            // local-path check below.
            thumbnailKey = mImagePath;
            srcKey = thumbnailKey;
            midThumbnailKey = srcKey;
        }

        // Computed once and captured by the listeners below, so later changes to the size fields
        // do not affect this load.
        final boolean downloadSrcImage = autoLoadSrcImg();

        WwLog.log(4, TAG, "imageAsyncLoad, isAutoDownload: " + downloadSrcImage + ", mIsHasSrcImage: " + mIsHasSrcImage + ", srcKey: " + srcKey + ", midThumbnailKey: " + midThumbnailKey + ", thumbnailKey: " + thumbnailKey);
        // Local files skip Glide. A local source is shown as the final image. A local middle key
        // is shown flagged as a thumbnail and not a success, so the "view original" text is left
        // as it is.
        if (FileUtil.isLocalPath(srcKey)) {
            loadLargeImageCallback(srcKey, srcKey, 0, false, true);
        } else if (FileUtil.isLocalPath(midThumbnailKey)) {
            loadLargeImageCallback(midThumbnailKey, midThumbnailKey, 0, true, false);
        } else if (MessageItem.isFileIdModePic(mContentType)) {
            // The state is reset on every load so flags from a previous attempt on this page do
            // not count toward the new one.
            if (null == imageLoadState) {
                imageLoadState = new ImageLoadState();
            }
            imageLoadState.reset();
            // Cache-only when the source is not auto-loaded, is remote and differs from the middle
            // key. Example: a 5 MB 4000x3000 image whose source and middle ids differ only checks
            // the cache instead of downloading.
            final boolean needOnlyRetrieveCache = !downloadSrcImage && !FileUtil.isLocalPath(srcKey) && !srcKey.equals(midThumbnailKey);
            final GlideRequest<File> srcListenedRequest = srcRequest.onlyRetrieveFromCache(needOnlyRetrieveCache)
                    .listener(new NotHandleLoadFailedListener<File>() {
                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            // The level is marked finished before the view is updated, so the
                            // state is already current when the next step reads it.
                            imageLoadState.setSrcLoadFinish(true);
                            loadLargeImageCallback(model.toString(), resource.getAbsolutePath(), 0, false, true);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            WwLog.log(4, TAG, "imageAsyncLoad srcRequest onLoadFailed", e);
                            // A cache miss here is expected when the source was not meant to be
                            // downloaded, so the failure is turned into the "view original" offer.
                            if (needOnlyRetrieveCache) {
                                showDownloadSrcTextView();
                            }
                            imageLoadState.setSrcLoadFinish(false);
                            loadFailedCallBack(e);
                            return super.onLoadFailed(e, model, target, isFirstResource);
                        }
                    });

            // The thumbnail is never downloaded, only read from cache or from a local path, so it
            // cannot delay or compete with the source download.
            final GlideRequest<File> thumbListenedRequest = thumbRequest.onlyRetrieveFromCache(!FileUtil.isLocalPath(thumbnailKey)).listener(new NotHandleLoadFailedListener<File>() {
                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    imageLoadState.setThumbnailLoadFinish(true);
                    // Thumbnails only fill the preview; the big image view is left alone until the
                    // source or middle level arrives.
                    showPreview(resource);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    WwLog.log(4, TAG, "imageAsyncLoad thumbnailRequest onLoadFailed", e);
                    imageLoadState.setThumbnailLoadFinish(false);
                    loadFailedCallBack(e);
                    return super.onLoadFailed(e, model, target, isFirstResource);
                }
            });
            // When the source and middle keys match, a separate middle request would fetch the
            // same file. Only source and thumbnail are chained, and the middle level is flagged as
            // not started.
            if (!TextUtils.isEmpty(srcKey) && srcKey.equals(midThumbnailKey)) {
                imageLoadState.startLoading(true, false, true);
                // Glide starts thumbnail requests alongside the main one and drops them once the
                // main request finishes, so the previews never overwrite the source result.
                srcListenedRequest.thumbnail(thumbListenedRequest).submit();
            } else {
                // A plain RequestListener that returns false on both outcomes, so Glide keeps its
                // default handling of the middle level.
                final GlideRequest<File> midThumbListenedRequest = midThumbRequest.listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        WwLog.log(4, TAG, "imageAsyncLoad midThumbnailRequest onLoadFailed", e);
                        imageLoadState.setMidThumbnailLoadFinish(false);
                        loadFailedCallBack(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        imageLoadState.setMidThumbnailLoadFinish(true);
                        showPreview(resource);

                        // Without an automatic source download, this middle thumbnail is the best
                        // image shown, so the manual "view original" option is offered.
                        if (!downloadSrcImage) {
                            showDownloadSrcTextView();
                        }
                        return false;
                    }
                });
                imageLoadState.startLoading(true, true, true);
                // Three-level nesting: the thumbnail is chained under the middle request, which is
                // chained under the source request.
                srcListenedRequest.thumbnail(midThumbListenedRequest.thumbnail(thumbListenedRequest)).submit();
            }
        } else if (isFromCloudDisk()) {
            if (null == imageLoadState) {
                imageLoadState = new ImageLoadState();
            }
            imageLoadState.reset();
            // Cloud-disk images are downloaded in full by FileDownloadEngine with no thumbnail
            // chain; the file id serves as both track id and file id.
            FileDownloadEngine.getInstance().downloadFileForCloudDisk(mFileId, mFileId, mImageData.mImgName, FileUpAndDownLoadEngine.getFileTypeByContentType(mContentType), mImageEncryptSize,
                    mAesKey, mEncryptKey, mRamdomKey, mSessionId, new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                        @Override
                        public void onProgressChanged(String fileTrackId, int totalSize, int progressSize) {
                            // The totalSize check avoids dividing by zero, and the 100L keeps the
                            // product in long. Example: 30000000 bytes times 100 would overflow
                            // int, while 1500000 of 6000000 gives 25.
                            if (totalSize > 0) {
                                onUpdateSeeOriginProgress((int) (progressSize * 100L / totalSize));
                            }
                        }

                        @Override
                        public void onDownloadCompleted(String fileTrackId, int errCode) {
                            Log.d("log", "imageAsyncLoad -> downloadFileForCloudDisk fileId: ", fileTrackId, "errorCode:", errCode);
                            // Only errCode 0 is acted on; that path rebuilds mImagePath from the
                            // track id and image name, then shows the file as the final image.
                            if (errCode == 0) {
                                imageLoadState.setSrcLoadFinish(true);
                                mImagePath = FileDownloadEngine.getDownloadFilePath(fileTrackId, mImageData.mImgName);
                                QyDiskService.getService().QyDiskReport(6, new String[]{fileTrackId});
                                SS.addCommonRecordByVid(79506034, "file_download_clicked", 1);
                                loadLargeImageCallback(fileTrackId, mImagePath, errCode, false, true);
                            }
                        }
                    });
            // Only the source level is flagged, matching the single download started above.
            imageLoadState.startLoading(true, false, false);
        } else {
            if (null == imageLoadState) {
                imageLoadState = new ImageLoadState();
            }
            imageLoadState.reset();
            // Same selection as in the file-id branch, applied to path-addressed images.
            final boolean needOnlyRetrieveCache = !downloadSrcImage && !FileUtil.isLocalPath(srcKey) && !srcKey.equals(midThumbnailKey);
            final GlideRequest<File> srcListenedRequest = srcRequest.onlyRetrieveFromCache(needOnlyRetrieveCache)
                    .listener(new NotHandleLoadFailedListener<File>() {
                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            imageLoadState.setSrcLoadFinish(true);
                            loadLargeImageCallback(model.toString(), resource.getAbsolutePath(), 0, false, true);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            WwLog.log(4, TAG, "imageAsyncLoad srcRequest onLoadFailed", e);
                            if (needOnlyRetrieveCache) {
                                showDownloadSrcTextView();
                            }
                            imageLoadState.setSrcLoadFinish(false);
                            loadFailedCallBack(e);
                            return super.onLoadFailed(e, model, target, isFirstResource);
                        }
                    });

            final GlideRequest<File> thumbListenedRequest = thumbRequest.onlyRetrieveFromCache(!FileUtil.isLocalPath(thumbnailKey)).listener(new NotHandleLoadFailedListener<File>() {
                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    imageLoadState.setThumbnailLoadFinish(true);
                    showPreview(resource);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    WwLog.log(4, TAG, "imageAsyncLoad thumbnailRequest onLoadFailed", e);
                    imageLoadState.setThumbnailLoadFinish(false);
                    loadFailedCallBack(e);
                    return super.onLoadFailed(e, model, target, isFirstResource);
                }
            });
            // Unlike the file-id branch, there is no empty check, because here all three keys come
            // from mImagePath.
            if (srcKey.equals(midThumbnailKey)) {
                imageLoadState.startLoading(true, false, true);
                srcListenedRequest.thumbnail(thumbListenedRequest).submit();
            } else {
                final GlideRequest<File> midThumbListenedRequest = midThumbRequest.listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        WwLog.log(4, TAG, "imageAsyncLoad midThumbnailRequest onLoadFailed", e);
                        imageLoadState.setMidThumbnailLoadFinish(false);
                        loadFailedCallBack(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        imageLoadState.setMidThumbnailLoadFinish(true);

                        showPreview(resource);

                        if (!downloadSrcImage) {
                            showDownloadSrcTextView();
                        }
                        return false;
                    }
                });
                imageLoadState.startLoading(true, true, true);
                srcListenedRequest.thumbnail(midThumbListenedRequest.thumbnail(thumbListenedRequest)).submit();
            }
        }
    }

    /**
     * Shows "view original" with the formatted source size. A tap enters progress mode, disables
     * the text and starts the source request.
     */
    protected void showDownloadSrcTextView() {
        mTextView.setVisibility(VISIBLE);
        mTextView.setText(String.format(WwUtil.getString(R.string.message_image_show_origin), FileUtil.formatFileSize(mImageSize)));
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isViewContent = true;
                updateTextView();
                loadSrcImage();
            }
        });
    }

    /**
     * Returns true only when the image file exists and is a GIF that the EmojiView took over. Any
     * false return leaves the caller to continue with the normal image path.
     */
    private boolean previewGifImage() {
        String imagePath = this.mImagePath;
        if (StringUtil.isNullOrEmpty(imagePath)) {
            return false;
        }
        if (!FileUtil.isFileExist(imagePath)) {
            // When the stored path is missing on disk, the cached file for mFileId is tried before
            // giving up.
            imagePath = ImageCacheEngine.getSingleInstance().getImagePathByUrl(mFileId, MessageItem.isFileIdModePic(mContentType));
            if (!FileUtil.isFileExist(imagePath)) {
                return false;
            }
        }
        // The type comes from GifDecoder reading the file, not from the file name.
        int type = GifDecoder.getBitmapType(imagePath);
        if (type != EmojiInfo.TYPE_GIF) {
            return false;
        }

        mEmojiView.setVisibility(View.VISIBLE);
        EmojiInfo emojiInfo = ExpressionManager.getEmojiInfo(imagePath, true);
        if (null == emojiInfo){
            return false;
        }
        mHandler.postDelayed(mShowProgressBarThread, PROGRESS_DELAY);
        // Info not yet decoded is completed from the stored item with the same MD5 when one
        // exists.
        if (!emojiInfo.isDecoded()) {
            EmojiInfo itemInfo = ExpressionManager.getEmojiInfo(EmojiInfo.getMd5(emojiInfo));
            if (null != itemInfo) {
                emojiInfo.mergeFormDatabaseItem(itemInfo);
            }
        }
        mEmojiView.setCallback(new IEmojiFileCallback() {
            @Override
            public void onResult(EmojiInfo emojiInfo, boolean decodeSuccess) {
                // The spinner is hidden once decoding finishes, whether or not it succeeded.
                hideProgress();
            }
        });
        mEmojiView.setEmojiInfo(emojiInfo);
        // The big view is hidden so only the animated emoji view shows.
        mBigImageViewNew.setVisibility(GONE);

        return true;
    }

    /**
     * 开始加载原图
     */
    protected void loadSrcImage() {
        // Requests the full source image after the user chooses "view original".
        WwLog.log(3, TAG, "loadSrcImage: " + mContentType + ", " + mFileId);
        // Failures map to error 1, which makes loadLargeImageCallback show a toast. Success passes
        // an empty key, so onItemLoadState receives "" for this path.
        final RequestListener listener = new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                WwLog.log(4, TAG, "loadSrcImage", e);
                loadLargeImageCallback("", "", 1, false, true);
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                WwLog.log(4, TAG, "loadSrcImage onResourceReady: " + StringUtil.getNullString(model));
                loadLargeImageCallback("",  resource.getAbsolutePath(), 0, false, true);
                return false;
            }
        };
        if (MessageItem.isFileIdModePic(mContentType)) {
            ImageFileId srcImageFileId = getSrcImageFileId();
            if (MessageItem.isFtnPic(mContentType)) {
                // For Ftn pictures without a source image the middle id is the best available
                // file.
                srcImageFileId.mFileId = mIsHasSrcImage ? mFileId : mMidThumbnailFileId;
            } else {
                srcImageFileId.mFileId = mFileId;
            }
            GlideImgLoader.buildFileRequest(getContext(), srcImageFileId, listener).submit();
        } else {
            // Path images reuse the source-level request, level 3.
            GlideImgLoader.buildFileRequest(getContext(), mImagePath, 3).listener(listener).submit();
        }
    }

    /**
     * Disabling the text stops repeated taps from starting more source requests while one is
     * running.
     */
    private void updateTextView() {
        mTextView.setEnabled(false);
        onStartSeeOriginProgress();
    }

    /**
     * The pending post is removed first, so it cannot make the bar visible again after it has been
     * hidden.
     */
    private void hideProgress() {
        mHandler.removeCallbacks(mShowProgressBarThread);
        mProgressBar.setVisibility(GONE);
    }

    /**
     * Removing before triggering restarts the simulation for this message id, sized by mImageSize.
     */
    private void onStartSeeOriginProgress() {
        mMockProgressEngine.remove(mMessageId);
        mMockProgressEngine.trigger(mMessageId, mImageSize);
    }

    /**
     * Ignored unless the text is visible and in "view original" mode. Example: progress 42 shows
     * "42%".
     */
    private void onUpdateSeeOriginProgress(int progress) {
        if (mTextView.getVisibility() != View.VISIBLE || !isViewContent) {
            return;
        }
        String text = progress + "%";
        mTextView.setText(text);
    }

    /**
     * Stops the simulation for this message id.
     */
    private void onCompleteSeeOriginProgress() {
        mMockProgressEngine.remove(mMessageId);
    }

    /**
     * Background changes are skipped for the listed from-types. Otherwise only the listed open
     * types get a white or transparent background, chosen by isWhiteBg.
     */
    private void changeImageFileBackgroundColor() {
        if (mFromType == 11 ||
                mFromType == 7 ||
                mFromType == 3 ||
                mFromType == 10 ||
                mFromType == 4) {
            // 这些来源不修改背景
        } else if (mOpenType == 2 ||
                mOpenType == 4 ||
                mOpenType == 3) {
            mBigImageViewNew.setBackgroundColor(WwUtil.getColor(isWhiteBg ? com.tencent.R.color.white : com.tenpay.R.color.transparent));
            Log.d(TAG, "on single tap image file " + isWhiteBg);
        }
    }

    /**
     * Called by every failing level. It acts only once imageLoadState judges the load as a whole
     * failed; then it hides the spinner, records the error in the shared ImageData and tells the
     * adapter.
     */
    protected void loadFailedCallBack(final GlideException e) {
        WwLog.w(TAG, "loadFailedCallBack");
        if (null == imageLoadState) {
            WwLog.w(TAG, "loadFailedCallBack  imageLoadState is null. ");
            return;
        }
        if (!imageLoadState.isImageLoadFailed()) {
            WwLog.w(TAG, "loadFailedCallBack  imageLoadState is not all failed .");
            return;
        }
        // imageLoadState derives the code from the exception together with its own per-level
        // flags.
        final int errorCode = imageLoadState.getErrorCode(e);
        WwLog.w(TAG, "loadFailedCallBack  errorCode:" + errorCode);

        hideProgress();
        mImageData.isLoadSuccess = false;
        mImageData.loadErrorCode = errorCode;
        if (mLoadFailedListener != null) {
            mLoadFailedListener.onItemLoadFailed(mPosition, errorCode);
        }
    }

    /**
     * Shared sink for successful loads. It takes the request key, the resulting file, an error
     * code, and whether this is a thumbnail or the final image.
     */
    protected void loadLargeImageCallback(String key, String localPath, int error, boolean isThumbnail, boolean isSuccess) {
        WwLog.w(TAG, "IntensifyImageView", key, localPath, error, isSuccess);

        mBigImageViewNew.setVisibility(VISIBLE);
        hideProgress();

        // Runs after the view is made visible and the spinner is hidden, so a failed load leaves
        // no spinner behind.
        if (error != 0) {
            ToastUtil.showToast(WwUtil.getString(R.string.large_img_view_fail), 3);
            return;
        }

        // Stored first so previewGifImage, reload and goSaveImage work on the file that was just
        // loaded.
        mImagePath = localPath;

        // A freshly downloaded file may be a GIF; if so, the emoji view takes over and nothing
        // below runs.
        if (previewGifImage()) {
            return;
        }

        //原图加载完成后隐藏查看原图按钮
        if (isSuccess) {
            mTextView.setVisibility(GONE);
            isViewContent = false;
            mCancelIcon.setVisibility(GONE);
        }

        // The non-short-circuit | evaluates both operands but gives the same result as ||. The
        // recorded path is what save, share, disk forwarding and the QR fallback later read.
        if (isThumbnail | isSuccess) {
            if (mImageData != null) {
                mImageData.mLocalPath = localPath;
                Log.d(TAG, "mLocalPath: " + mImageData.mLocalPath);
            }
        }
        initLargeImageViewParam(key, localPath);

        // Broadcast after every non-GIF load that reaches this point, thumbnails included.
        WwUtil.getEventCenter().dispatchEvent("topic_show_image_file_downloader", ShowImageController.EventCode.EVENT_CODE_SHOW_IMAGE_FILE_DOWNLOADED, 0, 0, null);
    }

    /**
     * Fit-inside scale: the smaller ratio wins. Example: a 2000x1000 bitmap in a 1000x1000 target
     * gives width 0.5 and height 1.0, so the result is 0.5.
     */
    private float getMinScale(Point bitmapSize, int targetWidth, int targetHeight) {
        float widthRatio = (float) targetWidth * 1.0f / (float) bitmapSize.x;
        float heightRatio = (float) targetHeight * 1.0f / (float) bitmapSize.y;
        return widthRatio > heightRatio ? heightRatio : widthRatio;
    }

    /**
     * For an image that fits inside the target, the larger ratio is multiplied by 5, otherwise the
     * cap is 5. Example: 200x100 in 1080x1920 gives ratios 5.4 and 19.2, so the result is 96.
     */
    private float getMaxScale(Point bitmapSize, int targetWidth, int targetHeight) {
        if (bitmapSize.x <= targetWidth && bitmapSize.y <= targetHeight) {
            float widthRatio = (float) targetWidth * 1.0f / (float) bitmapSize.x;
            float heightRatio = (float) targetHeight * 1.0f / (float) bitmapSize.y;
            return (widthRatio > heightRatio ? widthRatio : heightRatio) * 5;
        } else {
            return 5;
        }
    }

    /**
     * The display listener is created once and reused across loads. Its onImageLoaded hook hides
     * the preview, which is the only place the preview is removed after a load.
     */
    private void prepareLargeImage(Point bitmapSize) {
        mBigImageViewNew.setMinimumTileDpi(160);
        if (mBigImageNewDisplayOptimizeListener == null) {
            mBigImageNewDisplayOptimizeListener = new DisplayOptimizeListener(mBigImageViewNew) {
                @Override
                public void onImageLoaded() {
                    super.onImageLoaded();
                    hidePreview();
                }
            };
        }

        mBigImageViewNew.setOnImageEventListener(mBigImageNewDisplayOptimizeListener);
        mBigImageViewNew.setMinimumScaleType(1);

        // Tap and long-press handlers are attached only here, so the long-press menu works only
        // after the first loadLargeImageCallback.
        mBigImageViewNew.setOnSingleTapListener(e -> onImageSingleTap());
        mBigImageViewNew.setOnLongClickListener(v -> {
            onImageLongPress();
            return true;
        });
    }

    /**
     * Measures the file, then hands ImageSource a file URI with those dimensions.
     * mCurrentImagePath set here drives canEdit and doEdit.
     */
    private void initLargeImageViewParam(String key, String localPath) {
        Point bitmapSize = ImageUtils.getBitmapSize(localPath);
        prepareLargeImage(bitmapSize);
        mBigImageViewNew.setImage(ImageSource.uri(Uri.fromFile(new File(localPath))).dimensions(bitmapSize.x, bitmapSize.y));
        mCurrentImagePath = localPath;
        if (mPagerItemEventListener != null) {
            // Reports 0 when mImageData.isLoadSuccess is true, else 1; mImageData must be non-null
            // by this point.
            mPagerItemEventListener.onItemLoadState(key, mImageData.isLoadSuccess ? 0 : 1);
        }
    }

    /**
     * 单击图片的消息响应
     */
    private void onImageSingleTap() {
        ToastUtil.showDebugToast("on single tap", 1);
        if (mPagerItemEventListener != null) {
            mPagerItemEventListener.onItemImageSingleTapEvent(mBigImageViewNew);
        }
        // Reapplies the background colour so it follows any change to isWhiteBg.
        changeImageFileBackgroundColor();
    }

    /**
     * Only a SuperActivity host shows or dismisses the modal progress; with any other context this
     * does nothing.
     */
    private void setLoading(boolean isLoading) {
        if (getContext() instanceof SuperActivity) {
            SuperActivity activity = (SuperActivity) getContext();
            if (isLoading) {
                activity.showProgress(WwUtil.getString(R.string.common_loading));
            } else {
                activity.dismissProgress();
            }
        }
    }

    /**
     * 长按图片的消息响应
     */
    private void onImageLongPress() {
        ToastUtil.showDebugToast("on long press", 1);
        // The owner can consume the long press by returning true, and then no menu is shown.
        if (mPagerItemEventListener != null && mPagerItemEventListener.onItemImageLongPressEvent(mBigImageViewNew)) {
            return;
        }
        // This combination of from-type and missing conversation gets no menu at all.
        if (mConversationId == 0 && mFromType == 1) {
            return;
        }

        // For this from-type the collection engine must know the selected chat image before the
        // favorite state is checked on the next line.
        if (mFromType == 5) {
            CollectionFileEngine.getSingleInstance().setSelectedChatImageEntity(mMessageId, mMessageSubId);
        }

        boolean isFavorited = CollectionFileEngine.getSingleInstance().checkSelectMessageFavoriteState(mMessageId);

        // The capacity of 2 is only an initial size; up to nine entries can be added, including
        // the QR entry.
        final List<DialogListData> listDatas = new ArrayList<>(2);

        // Forward is offered unless the image burns after reading or the hide list contains the
        // share-app-message entry.
        if (!(mIsReadBurn || Arrays.toString(mHidePreviewMenuList).contains(HideMenuItem.SHARE_APP_MESSAGE))) {
            listDatas.add(new DialogListData(WwUtil.getString(R.string.file_preview_forward), ActionID.DIALOG_ACTION_ID_FORWARD));
        }

        //读后即焚，无法收藏
        if (mFromType != 4 && !mIsReadBurn && !mImageData.mIsSaasMessage &&
                !Arrays.toString(mHidePreviewMenuList).contains(HideMenuItem.FAVORITE)) {
            // Only this from-type offers removing a favorite; every other eligible source offers
            // adding one.
            if (mFromType == 3 && isFavorited) {
                listDatas.add(new DialogListData(WwUtil.getString(R.string.cancel_favorite), ActionID.DIALOG_ACTION_ID_CANCEL_COLLECT));
            } else {
                listDatas.add(new DialogListData(WwUtil.getString(R.string.make_favorite), ActionID.DIALOG_ACTION_ID_COLLECT));
            }
        }

        //如果支持保存，同时也不是读后即焚
        if (EnterpriseManagerEngine.isSecureAllowSave() && !mIsReadBurn &&
                !Arrays.toString(mHidePreviewMenuList).contains(HideMenuItem.SAVE_IMAGE)
        ) {
            listDatas.add(new DialogListData(WwUtil.getString(R.string.message_image_show_dialog_save), ActionID.DIALOG_ACTION_ID_SAVE_LOCAL));
        }

        // Comments are offered only for this from-type, and only when the cloud disk feature is
        // enabled.
        if (mFromType == 12 && WwConfig.IS_CLOUD_DISK_ENABLED) {
            listDatas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_comment), ActionID.DIALOG_ACTION_ID_SEE_COMMENT));
        }

        if (mFromType == 2 || mFromType == 5) {
            listDatas.add(new DialogListData(WwUtil.getString(R.string.jump_to_conversation), ActionID.DIALOG_ACTION_ID_GO_ORIGINAL_CONVER));
        }

        // Editing needs a displayed non-GIF file, see canEdit.
        if (canEdit() && !Arrays.toString(mHidePreviewMenuList).contains(HideMenuItem.EDIT_IMAGE)) {
            listDatas.add(new DialogListData(WwUtil.getString(R.string.album_preview_paint), ActionID.DIALOG_ACTION_ID_IMAGE_PAINT));
        }

        if (WXSDKEngine.getSingleInstance().isWXInstalled() && !mIsReadBurn && EnterpriseManagerEngine.isSecureAllowShareToWx() &&
                !Arrays.toString(mHidePreviewMenuList).contains(HideMenuItem.SHARE_WECHAT)) {
            listDatas.add(new DialogListData(WwUtil.getString(R.string.common_share_to_wx), ActionID.DIALOG_ACTION_ID_SHARE_TO_WX));
        }
        if (canSaveToQyDisk()) {
            listDatas.add(new DialogListData(WwUtil.getString(R.string.qy_disk_file_save), ActionID.DIALOG_ACTION_ID_SAVE_TO_QY_DISK));
        }

        // The dialog opens at once; the QR item is appended later when the asynchronous scan
        // finishes.
        final CustomListDialog dialog = DialogUtil.showListDialog(mContext, null, listDatas, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData data) {
                switch (data.mItemId) {
                    case ActionID.DIALOG_ACTION_ID_CANCEL_COLLECT:
                        handleUnCollect();
                        break;

                    case ActionID.DIALOG_ACTION_ID_COLLECT:
                        handleCollect();
                        break;

                    case ActionID.DIALOG_ACTION_ID_FORWARD:
                        doForward();
                        break;

                    case ActionID.DIALOG_ACTION_ID_SAVE_LOCAL:
                        goSaveImage();
                        break;

                    case ActionID.DIALOG_ACTION_ID_GO_ORIGINAL_CONVER:
                        // For some sources the stored id is a remote id and is translated first;
                        // an unknown remote id becomes 0.
                        long conversationId = getRealJumpConversation(mConversationId);
                        //获取到原始消息会话ID并跳转
                        MessageListActivity.startActivityByIdWithoutClearTop(conversationId, mMessageId, mMessageRemoteId, false);
                        break;

                    case ActionID.DIALOG_ACTION_ID_RECOGINZE_QR:
                        handleQrRecognized(mQrContent);
                        break;

                    case ActionID.DIALOG_ACTION_ID_SHARE_TO_WX:
                        onShareImageToWx();
                        break;

                    case ActionID.DIALOG_ACTION_ID_ADD_CUSTOM_EXPRESSION:
                        // The count check comes first. The result arrives later in
                        // onEmojiItemCollected, which dismisses the loading dialog.
                        if (ExpressionManager.checkCustomExpressionCount((Activity) getContext())) {
                            setLoading(true);
                            ExpressionManager.getInstance().addCustomEmojiInfo(mConversationId, mMessageId, ShowImageViewPagerItemView.this);
                        }
                        break;
                    case ActionID.DIALOG_ACTION_ID_SEE_COMMENT:
                        goSeeComment();
                        break;
                    case ActionID.DIALOG_ACTION_ID_IMAGE_PAINT:
                        doEdit();
                        break;
                    case ActionID.DIALOG_ACTION_ID_SAVE_TO_QY_DISK:
                        // External conversations cannot be saved to the disk, so a notice is shown
                        // and the handler returns.
                        ConversationItem conItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
                        if (conItem != null && conItem.isExternalConversation()) {
                            DialogUtil.showCommonDialog(getContext(), (String) null,
                                    WwUtil.getString(R.string.wechat_on_save_to_qy_disk_not_support),
                                    WwUtil.getString(R.string.common_sure),
                                    null,
                                    null
                            );
                            return;
                        }
                        handleImageToQyDisk();
                        break;
                }
            }
        });

        //识别图片中的二维码
        Bitmap bmp = mBigImageViewNew.getBitmap();
        // When the big view has no bitmap, the recorded local file is decoded within screen width
        // and twice the screen height for scanning.
        if (bmp == null) {
            bmp = BitmapHelper.getBitmap(mImageData.mLocalPath, new Point(WwUtil.getScreenWidth(), WwUtil.getScreenHeight() * 2));
        }
        // The scan result is stored in fields because the menu action reads them later, outside
        // this callback.
        QBarUtil.asyncScanQrImage(bmp, (eType, dateStr) -> {
            mQrContentType = StringUtil.toString(eType);
            mQrContent = dateStr;
            if (!StringUtil.isNullOrEmpty(dateStr)) {
                // The label depends on whether the code looks like a non-link wx_code, see
                // isWaxQrCodeProbably.
                final int id = isWaxQrCodeProbably() ? R.string.message_image_show_dialog_qr_scan_wxcode : R.string.message_image_show_dialog_qr_scan;
                // 解析二维码成功，在已有选项后，添加识别二维码的栏目
                DialogListData qrListData = new DialogListData(WwUtil.getString(id), ActionID.DIALOG_ACTION_ID_RECOGINZE_QR);

                // A list that already contains the QR item is not updated a second time.
                if (!listDatas.contains(qrListData)) {
                    listDatas.add(qrListData);
                    dialog.updateListData(listDatas);
                }
            }
        });
    }

    /**
     * True only for a non-empty scan of type "wx_code", in any letter case, whose content does not
     * start with "http". Example: type "WX_CODE" with content "abc123" gives true.
     */
    private boolean isWaxQrCodeProbably() {
        if (mQrContentType != null && mQrContentType.toLowerCase().equals("wx_code")) {
            if (TextUtil.isNullOrEmptyWithTrim(mQrContent)) {
                return false;
            }
            boolean result;
            try {
                result = mQrContent.toLowerCase().startsWith("http");
            } catch (Exception e) {
                return false;
            }
            return !result;
        }
        return false;
    }

    /**
     * Most sources forward through the message-selection screen using a type chosen by from-type;
     * two sources instead forward a temporary item built from the collection selection.
     */
    private void doForward() {
        final String summary = WwUtil.getString(R.string.conversation_summary_image);
        long messageId = mMessageId;
        if (mFromType != 4 && mFromType != 7) {
            long forwardConversationId = 0;
            int forwardType;
            String compositeId = null;
            switch (mFromType) {
                case 2:
                case 3:
                case 5:
                    forwardType = 258;
                    break;
                case 4:
                    forwardType = 259;
                    break;
                default:
                    forwardType = 257;
                    // Without a message id, forwarding happens from the image with message id 1
                    // and no conversation. Otherwise the conversation and the sub id as text are
                    // passed, for example sub id 2 becomes "2".
                    if (messageId <= 0) {
                        //没有消息id，从图片转发
                        messageId = 1;
                    } else {
                        //有消息id，从消息转发
                        forwardConversationId = mConversationId;
                        compositeId = String.valueOf(mMessageSubId);
                    }
            }

            // The lookup uses the original mMessageId rather than the adjusted local value, and
            // only adds the tip flag when the item is a disk-file message.
            MessageItem item = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId,
                    (int) mMessageSubId);
            Intent intent = new Intent();
            if (null != item && item.isFromQyDiskFileMessage()) {
                intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);
            }

            SelectFactory.openSelectForMsgForwardSurpportMulti((Activity) mContext, forwardType, 1, forwardConversationId, messageId, compositeId,
                    "", summary, intent);
            return;
        }

        // getSelectedImageItem must return an item, because buildTempMessageItem reads its file
        // content.
        MessageItem tempMessageItem = buildTempMessageItem(CollectionFileEngine.getSingleInstance().getSelectedImageItem());
        MessageForwardHelper.getInstance().setForwardMessage(tempMessageItem);
        SelectFactory.openSelectForMsgForward((Activity) mContext, 261, 1, 0, 0, null, "", summary, null, 0);
    }

    @NotNull
    private MessageItem buildTempMessageItem(MessageItem item) {
        // File content comes from the selected collection item, while the conversation, content
        // type and sender come from this page.
        MessageItem tempMessageItem = MessageItem.buildTemp(mContentType,
                item.getFileContent());
        tempMessageItem.setConversationId(mConversationId);
        tempMessageItem.setContentType(mContentType);
        tempMessageItem.setSenderId(mImageSenderId);
        return tempMessageItem;
    }

    /**
     * Disk saving needs the cloud-disk app enabled, a non-Saas message and a supported from-type.
     */
    private boolean canSaveToQyDisk() {
        if (!QyDiskApiImpl.getInstance().isCloudDiskAppEnabled()) {
            //云盘未开启
            return false;
        }

        if (mIsSaasMessage) {
            return false;
        }

        return isSupportToDisk();
    }

    /**
     * Message-based sources are refused when message encryption is enabled; collection-based
     * sources are always allowed; any other from-type is refused.
     */
    private boolean isSupportToDisk() {
        switch (mFromType) {
            case 2:
            case 5:
            case 1:
            case 7:
                if (BaseMessageEncryptUtil.IsEncryptEnable()) {
                    return false;
                }

                MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, (int) mMessageSubId);

                return true;
            case 3:
            case 4:
            case 10:
            case 11:
                CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                return true;
        }
        return false;
    }

    private void handleQrRecognized(String text) {
        // On isBack the hosting activity is closed; otherwise the decoded string and action code
        // go to doHandleQrRecognized.
        ScanHelper.needGetUrlActionCodeWithCheck(getContext(), mQrContent, mQrContentType, new ScanHelper.ScanHandler() {
            @Override
            public boolean handleDecode(String decodeStr, String actionCode, boolean isBack) {
                if (isBack) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    doHandleQrRecognized(actionCode, decodeStr);
                }
                return true;
            }
        });
    }

    /**
     * The parameter named mQrContent shadows the field, so every check below uses the decoded
     * string passed in, not the stored scan result.
     */
    private void doHandleQrRecognized(String actionCode, String mQrContent) {
        if (TextUtils.isEmpty(mQrContent)) {
            return;
        }

        // The scan-jump helper gets the first chance; when it handles the code, nothing else runs.
        if (JumpUtils.jumpWxCodeScan(((Activity) getContext()), actionCode, mQrContent, true, null, 3)) {
            return;
        }

        // Non-URL text goes to QrScanResultActivity. URLs are matched against prefixes in order,
        // and the first match decides the action.
        if (WwUtil.isValidNetWorkUrl(mQrContent)) {
            String host = Uri.parse(mQrContent).getHost();
            if (mQrContent.startsWith("https://work.weixin.qq.com/u/")) {
                ScanHelper.handleFriendQrCodeWithSaasCheck(null, mQrContent);
            } else if (mQrContent.startsWith("/wework_admin/hongbao_lishi_pay?param=")) {
                // 38 is the length of the matched prefix, so param is everything after it; an
                // empty remainder does nothing.
                String param = mQrContent.substring(mQrContent.indexOf("/wework_admin/hongbao_lishi_pay?param=") + 38);
                if (!StringUtil.isNullOrEmpty(param)) {
                    LishiWxPayHelper.sendLishiBuyAndPay(param, new LishiWxPayHelper.LishiBuyAndPayCallback() {
                        @Override
                        public void onLishiBuyResult(int result, String msg) {
                            if (result != 0) {
                                BuyLishiFailedActivity.startActivity(result, msg);
                            }
                        }
                    });
                    // The viewer closes right away, while the pay request is still pending; only a
                    // failed purchase opens the failure screen.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            } else if (mQrContent.startsWith("http://weixin.qq.com/r/") || mQrContent.startsWith("https://weixin.qq.com/r/")) {
                //需要跳转到联系人详情页
                if (AccountHelper.isProfileExist()) {
                    //获取联系人信息后跳转到详情页
                    ContactService.getService()
                            .GetContactByWXCode(mQrContent, new IGetUserOrWeixinCallback() {
                                @Override
                                public void onResult(int errCode, User mUserInfo, byte[] extend) {
                                    // Success with a user opens that contact's page and closes the
                                    // viewer; success without a user shows a notice instead.
                                    if (errCode == 0) {
                                        if (mUserInfo != null) {
                                            ContactDetailActivity.startByFriendType(mContext, mUserInfo, 103);
                                            if (mContext instanceof Activity) {
                                                ((Activity) mContext).finish();
                                            }
                                        } else {
                                            DialogUtil.showCommonDialog(mContext, WwUtil.getString(R.string.qr_weixin_code_tips_msg), null, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                                }
                                            });
                                        }
                                    } else if (errCode == 10006) {
                                        // This error code leads to the token verification dialog
                                        // instead of the third-party notice.
                                        TokenVerifyJumper.showTokenVerifyDialog(mContext);
                                    } else {
                                        WwLog.e(TAG, "GetContactByWXCode error ", errCode);
                                        //获取失败，提示在第三方应用中打开
                                        JumpUtils.checkJumpThirdPartyAppNotice(mContext, host,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (mContext instanceof Activity) {
                                                            ((Activity) mContext).finish();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                }
            } else if (mQrContent.startsWith("http://weixin.qq.com/g/") || mQrContent.startsWith("https://wx.tenpay.com/f2f")) {
                // 不处理
            } else if (mQrContent.startsWith("https://open.weixin.qq.com/connect/confirm")) {
                // This prefix does not open the scanned link; a fixed page built through
                // getValidUrl opens instead.
                CommonWebViewActivity.startWebActivity(null, WwUtil.getValidUrl("http://wwlocal.qq.com/wework_admin/wechat_scan"));
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            } else if (mQrContent.startsWith("http://") || mQrContent.startsWith("https://")) {
                //实现http的相关的跳转处理
                WwLog.d(TAG, "handleDecode", mQrContent);
                // Meeting share links need a Saas login first, and the return stops them from also
                // taking the generic web path.
                if (Meetinghelper.isVoipMeetingAppointShareUrl(mQrContent)) {
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(mContext, 1207, new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int errorCode, int serverErrCode, String errMsg, LoginSaasParm parm) {
                            if (errorCode != 0) {
                                return;
                            }
                            Meetinghelper.jumpToVoipMeetingDetailByAppointShareLink(mQrContent);
                        }
                    });
                    return;
                }
                // When the check returns true, the link opens in the web view and the viewer
                // closes; the click listener closes the viewer from the notice dialog.
                if (JumpUtils.checkJumpThirdPartyAppNotice(mContext, host, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface diaog, int which) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                })) {
                    QBarUtil.startWebActivity(mQrContent);
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            } else {
                // Any other network URL opens in the common web view, and the viewer stays open.
                CommonWebViewActivity.startWebActivity(null, mQrContent);
            }
        } else {
            QrScanResultActivity.start(mContext, mQrContent);
        }
    }

    private void handleUnCollect() {
        // getSelectedMessageEntity must return an entity here, because its local id is read
        // without a null check.
        CollectionEntity entity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
        CollectionFileEngine.getSingleInstance().cancelFavoriteByLocalId(entity.mLocalId);
        // The detail-page refresh is only dispatched when the context is an Activity, right after
        // finishing it.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
            WwUtil.getEventCenter().dispatchEvent("topic_refresh_detail_page", 100, 0, 0, null);
        }
    }

    private void handleCollect() {
        // These from-types favorite the currently selected collection entity; an invalid entity is
        // logged and the action stops.
        if (mFromType == 3 ||
                mFromType == 2
                || mFromType == 5) {
            CollectionEntity entity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
            if (entity == null) {
                WwLog.w(TAG, "invalid entity!");
                return;
            }
            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(entity, 1, (Activity) getContext());
            ToastUtil.showToast(R.string.favorite_suc, 3);
        } else if (mFromType == 7) {
            // This from-type wraps the selected image item in a new entity.
            MessageItem selectedImageItem = CollectionFileEngine.getSingleInstance().getSelectedImageItem();
            CollectionEntity entity = new CollectionEntity(selectedImageItem, 0);
            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(entity, 0, (Activity) getContext());
        } else if (mMessageId <= 0) {
            //没有消息id，上传图片后收藏
            FileUpAndDownLoadEngine.uploadAndCollectImage((SuperActivity) getContext(), mImageData.mLocalPath);
        } else {
            // Message images are favorited by conversation, message and sub id.
            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(mConversationId, mMessageId, (int) mMessageSubId, null);
        }
    }

    private long getRealJumpConversation(long conversationId) {
        // Only this from-type stores a remote id that needs translating.
        if (mFromType == 5) {
            return getConversationIdByRemoteId(conversationId);
        }

        return conversationId;
    }

    /**
     * Returns 0 when no conversation matches the remote id.
     */
    private long getConversationIdByRemoteId(long conversationId) {
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(conversationId);
        if (conversationItem != null) {
            return conversationItem.getId();
        }
        return 0L;
    }

    /**
     * Saves the best reachable file to the system album. An Ftn picture whose source is not cached
     * but which has a middle id saves the middle thumbnail instead of downloading the source.
     */
    private void goSaveImage() {
        GlideRequest<File> srcRequest = null;
        GlideRequest<File> midThumbnailRequest = null;
        if (MessageItem.isFileIdModePic(mContentType)) {
            if (MessageItem.isFtnPic(mContentType) && !isSrcImageCached() && !TextUtils.isEmpty(mMidThumbnailFileId)) {
                ImageFileId midThumbnailImageFileId = getThumbImageFileId();
                midThumbnailImageFileId.mFileId = mMidThumbnailFileId;
                midThumbnailRequest = GlideImgLoader.buildFileRequest(getContext(), midThumbnailImageFileId);
            }
            ImageFileId srcImageFileId = getSrcImageFileId();
            srcImageFileId.mFileId = mFileId;

            srcRequest = GlideImgLoader.buildFileRequest(getContext(), srcImageFileId);
        } else {
            srcRequest = GlideImgLoader.buildFileRequest(getContext(), mImagePath, 3);
            // A local path is saved directly, and the request built above is never submitted.
            if (FileUtil.isLocalPath(mImagePath)) {
                saveImage(new File(mImagePath), mImagePath);
                return;
            }
        }
        if (midThumbnailRequest != null) {
            midThumbnailRequest.listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    saveImageFail(e);
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    saveImage(resource, model);
                    return false;
                }
            }).submit();
        } else {
            srcRequest.listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    saveImageFail(e);
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    saveImage(resource, model);
                    return false;
                }
            }).submit();
        }
    }

    /**
     * Uses the non-UI-thread toast helper, as saveImage does, since both are reached from Glide
     * listeners.
     */
    private void saveImageFail(@Nullable GlideException e) {
        ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
        WwLog.log(4, TAG, "goSaveImage", e);
    }

    /**
     * A cached source means the Ftn branch of goSaveImage can save the source instead of the
     * middle thumbnail.
     */
    private boolean isSrcImageCached() {
        return GlideImgLoader.getPathFromGlideCacheByFileId(mFileId) != null;
    }

    /**
     * A null file does nothing. Any exception from the album copy is logged and shown as the same
     * failure toast as a false result.
     */
    private void saveImage(File resource, Object model) {
        Log.d(TAG, "goSaveImage, model: " + StringUtil.getNullString(model));
        if (resource == null) {
            return;
        }

        String sourcePath = resource.getAbsolutePath();

        WwLog.d(TAG, sourcePath);

        try {
            if (ImageUtils.saveImageToSysAlbum(sourcePath)) {
                ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.image_save_to_album), Toast.LENGTH_LONG);
            } else {
                ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            WwLog.e(TAG, e);
            ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
        }

    }

    private void onShareImageToWx() {
        // Shares the recorded local file after converting it to an external path.
        WwLog.d(TAG, "onShareImageToWx", WXSDKEngine.getSingleInstance().sendImageToWX(getContext(), FileUtil.changeToExternalPath(mImageData.mLocalPath), null, null, false, null));
    }

    private void goSeeComment() {
        // Comments are looked up by mObjectId, and startActivitySafely launches the screen.
        Intent intent = CloudDiskCommentActivity.obtainIntent(mContext, mObjectId);
        WwUtil.startActivitySafely(mContext, intent);
    }

    @Override
    public void onTopBarViewButtonClicked(View buttonView, int buttonID) {
        switch (buttonID) {
            // The left top-bar button is forwarded to the owner as a single tap.
            case TopBarView.ButtonID.LEFT_BUTTON1:
                if (mPagerItemEventListener != null) {
                    mPagerItemEventListener.onItemImageSingleTapEvent(mBigImageViewNew);
                }
                break;
            default:
        }
    }

    @Override
    public void onTPFEvent(String curTopic, int errCode, int arg1, int arg2, Object data) {
        if (TextUtils.equals(curTopic, "event_topic_mock_progress")) {
            if (errCode == 100) {
                // The engine reports a fraction, which is scaled to a whole percentage. Example:
                // 0.37 becomes 37, and a result of 0 is not shown.
                int progressPercent = (int) (MessageMockProgressEngine.getInstance().getMockProgress(mMessageId) * 100);
                if (progressPercent > 0) {
                    onUpdateSeeOriginProgress(progressPercent);
                }
            }
        }
    }

    @Override
    public void onEmojiItemCollected(boolean success, int errorCode, EmojiInfo item) {
        // The loading dialog is dismissed first, so it closes on both outcomes.
        setLoading(false);
        if (success) {
            ToastUtil.showImageToast(R.string.collect_custom_result_suc);
            WwUtil.getEventCenter().dispatchEvent("event_topic_expression_update", 100, 0, 0, null);
        } else {
            ToastUtil.showImageToast(WwUtil.getString(R.string.collect_custom_result_fail), com.tencent.R.drawable.icon_fail);
        }
    }

    /**
     * Editing needs a displayed file that is not a GIF, judged from the path's image type.
     */
    private boolean canEdit() {
        if (StringUtil.isNullOrEmpty(mCurrentImagePath)) {
            return false;
        }
        if ("gif".equalsIgnoreCase(ImageUtils.getImageFileTypeFormPath(mCurrentImagePath))) {
            return false;
        }
        return true;
    }

    private void doEdit() {
        Uri imageUri = Uri.parse(mCurrentImagePath);
        Intent intent = PaintPadActivity.obtainIntent(getContext(), imageUri,
                WwUtil.getString(R.string.common_send), mOpenWaterMask);
        intent.putExtra("key_persistent_mode", true);
        // Request code 260 sends the edit result to the hosting activity's onActivityResult.
        intent.putExtra("extra_require_menu_when_send", true);
        ((Activity) mContext).startActivityForResult(intent, 260);
    }

    private boolean isFromCloudDisk() {
        // Either the from-type or the content type marks a cloud-disk image.
        return mFromType == 17 || mContentType == 221;
    }

    private void handleImageToQyDisk() {
        // Collection sources forward the selected entity's message, falling back to a message
        // lookup when none is selected. File-based sources upload a copy of the local file, and
        // everything else uses onMessageToQyDisk.
        switch (mFromType) {
            case 3:
            case 5:
                CollectionEntity selectedMessageEntity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                if (selectedMessageEntity != null) {
                    IQyDisk.get().forwardToCloudDisk((Activity) mContext, selectedMessageEntity.mForwardMsg);
                } else {
                    onMessageToQyDisk();
                }
                break;
            case 4:
            case 7:
            case 10:
            case 11:
                // Nothing happens without a recorded local file.
                if (mImageData != null && !StringUtil.isNullOrEmpty(mImageData.mLocalPath)) {
                    String cacheImagePath = generateNewImagePath(mImageData.mLocalPath);
                    String name = CloudDiskUtil.generateImageFileName(cacheImagePath);
                    IQyDisk.get().forwardToCloudDisk((Activity) mContext, cacheImagePath, name);
                }
                break;
            default:
                onMessageToQyDisk();
        }
    }

    /**
     * Copies the file to a temporary path named after the current time in milliseconds; empty
     * input returns "" without copying.
     */
    private String generateNewImagePath(String imagePath) {
        if (StringUtil.isNullOrEmpty(imagePath)) {
            return "";
        }
        String cacheImagePath = CloudDiskUtil.getTempCacheImagePath(String.valueOf(System.currentTimeMillis()));
        FileUtil.copyFile(imagePath, cacheImagePath);
        return cacheImagePath;
    }

    public void onMessageToQyDisk() {
        com.tencent.wework.common.utils.Log.d(TAG, "onMessageToQyDisk");
        long conversationId = mConversationId;
        // The first lookup treats the stored id as local. When it finds nothing, the id is
        // translated as a remote id and the lookup is tried again. The result can still be null
        // when it reaches forwardToCloudDisk.
        MessageItem messageItem = MessageManager.getInstance().getMessageItem(conversationId, mMessageId, (int) mMessageSubId);
        if (messageItem == null) {
            // 会话id可能是remote id，转换为本地会话id后重新查找
            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(conversationId);
            if (conversationItem != null) {
                conversationId = conversationItem.getId();
            }

            messageItem = MessageManager.getInstance().getMessageItem(conversationId, mMessageId, (int) mMessageSubId);
        }

        QyDiskApiImpl.getInstance().forwardToCloudDisk((Activity) mContext, messageItem);
    }

    public void resetZoom() {
        // Returns the big image view to its default zoom.
        mBigImageViewNew.resetZoom();
    }

    protected int getImageSizeType(){
        // Matches the level number used for source requests in doImageAsyncLoad.
        return 3;
    }

    public interface IOnPagerItemEventListener {
        void onItemImageSingleTapEvent(View target);

        boolean onItemImageLongPressEvent(View target);

        void onItemImageScaleEvent(View target, boolean flag, float originScale);

        /**
         * state is 0 for a successful load and 1 otherwise, as sent by initLargeImageViewParam.
         */
        void onItemLoadState(String key, int state);
    }

    /**
     * Item ids carried by DialogListData and matched in the long-press switch; each value must
     * stay unique.
     */
    public static final class ActionID {
        public static final int DIALOG_ACTION_ID_FORWARD = 1;
        public static final int DIALOG_ACTION_ID_SAVE_LOCAL = 2;
        public static final int DIALOG_ACTION_ID_CANCEL_COLLECT = 3;
        public static final int DIALOG_ACTION_ID_COLLECT = 4;
        public static final int DIALOG_ACTION_ID_GO_ORIGINAL_CONVER = 5;
        public static final int DIALOG_ACTION_ID_RECOGINZE_QR = 6;
        public static final int DIALOG_ACTION_ID_SHARE_TO_WX = 7;
        public static final int DIALOG_ACTION_ID_ADD_CUSTOM_EXPRESSION = 8;
        public static final int DIALOG_ACTION_ID_SEE_COMMENT = 9;
        public static final int DIALOG_ACTION_ID_IMAGE_PAINT = 16;
        public static final int DIALOG_ACTION_ID_SAVE_TO_QY_DISK = 20;
    }

    /**
     * Entries that hide menu items; each is matched as a substring of the joined
     * mHidePreviewMenuList.
     */
    public static final class HideMenuItem {
        public static final String SHARE_APP_MESSAGE = "previewMenuItem:share:appMessage";
        public static final String SHARE_WECHAT = "previewMenuItem:share:wechat";
        public static final String OPEN_WITH_OTHER_APP = "previewMenuItem:openWithOtherApp";
        public static final String FAVORITE = "previewMenuItem:favorite";
        public static final String SAVE_IMAGE = "previewMenuItem:saveImage";
        public static final String EDIT_IMAGE = "previewMenuItem:editImage";
    }
}
