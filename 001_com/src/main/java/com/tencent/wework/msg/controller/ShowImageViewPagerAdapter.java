/*
 * Turns chat images and videos into ViewPager pages. Every constructor fills mImageDataArray with
 * one ImageData per page, taken from message fields, from a list of MessageItems or from an array
 * of plain paths. The single-message constructors may first return early and leave the list null,
 * which yields zero pages. When ViewPager asks for a page, instantiateItem picks a video or image
 * view class from that page's ImageData, wires the shared listeners and watermark flag into it,
 * and subscribes it to EVENT_TOPICS. destroyItem undoes those steps. bindData can later swap the
 * whole page list.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.ShowImageFragment.ImageData;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.WechatImageMessageItem;
import com.tencent.wework.msg.model.WechatVideoMessageItem;
import com.tencent.wework.msg.views.ShowVideoViewPagerItemView;
import com.tencent.wework.msg.views.ShowVideoViewPagerSaasItemView;
import com.tencent.wework.msg.views.ShowWechatVideoViewPagerItemView;
import com.tencent.weworklocal.dlna.core.DlnaVideoParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowImageViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "ShowImageViewPagerAdapter";
    private Context mContext = null;
    /**
     * Copied into ImageData.mOpenType only while a constructor runs, so setImageOpenType affects
     * entries built afterwards and never entries already in the list.
     */
    private int mOpenType = 1;
    /**
     * Holds the caller's list reference as passed; the per-page data actually shown lives in
     * mImageDataArray.
     */
    private List<MessageItem> mImageInfoArray = null;
    private String mImagePath = null;

    public interface IPagerItemLoadFailedListener {
        void onItemLoadFailed(int code, int position);
    }

    private ShowImageViewPagerItemView.IOnPagerItemEventListener mPagerItemEventListener = null;
    private IPagerItemLoadFailedListener mPageItemLoadFailedListener = null;

    /**
     * One entry per page, indexed by ViewPager position. It stays null after the context-only
     * constructor or an early return, and getCount then reports zero pages.
     */
    private List<ImageData> mImageDataArray = null;

    /**
     * Read only when a page view is instantiated, so changing it does not reach page views that
     * already exist.
     */
    private boolean mOpenWaterMask;

    /**
     * The same array is used to register in instantiateItem and to unregister in destroyItem; both
     * calls must keep using it so no page view stays subscribed after it is destroyed.
     */
    private static final String[] EVENT_TOPICS = {"topic_show_image_video_download",
            "topic_show_image_video_selected",
            "event_topic_mock_progress"
    };

    /**
     * 获取已经缓存过的view
     */
    private List mAllCachedViews = new ArrayList();
    /**
     * Set by the path-array constructors and setCurrentIndex. In this class it is read only by the
     * log lines in instantiateItem and destroyItem, and it is never checked against the page
     * count.
     */
    private int mCurrentIndex;

    /**
     * Creates an adapter with no pages; getCount returns 0 until bindData supplies a list.
     */
    public ShowImageViewPagerAdapter(Context context) {
        mContext = context;
    }

    public ShowImageViewPagerAdapter(Context context, long conversationId, long msgId, long msgRemoteId,
            long msgSubId, int fromType, int contentType, String imagePath, final String fileId, String videoPath,
            final String midThumbnailFileId, final String thumbnailFileId, long imageSize, final byte[] aesKey,
            ShowImageFragment.WechatImageData wechatImageData, ShowImageFragment.WechatVideoData wechatVideoData,
            boolean isSaasMessage) {
        mContext = context;
        mImageDataArray = new ArrayList<ImageData>();

        ImageData imageData = new ImageData();
        imageData.mOpenType = mOpenType;
        imageData.mImagePath = imagePath;

        imageData.mConversationId = conversationId;
        imageData.mMessageId = msgId;
        imageData.mMessageSubId = msgSubId;
        imageData.mMessageRemoteId = msgRemoteId;
        imageData.mFromType = fromType;
        imageData.mFileId = fileId;
        imageData.mMidThumbnailFileId = midThumbnailFileId;
        imageData.mThumbnailFileId = thumbnailFileId;
        imageData.mImageSize = imageSize;
        imageData.mAesKey = aesKey;
        imageData.mContentType = contentType;
        imageData.mWechatImageData = wechatImageData;
        imageData.mWechatVideoData = wechatVideoData;
        imageData.mVideoPath = videoPath;
        // A page counts as a video only when wechatVideoData is non-null. A call with an image
        // path and a non-null wechatVideoData therefore builds a video page.
        imageData.isVideo = wechatVideoData != null;
        imageData.mIsSaasMessage = isSaasMessage;
        // Runs after mIsSaasMessage is assigned, so if MessageManager finds the message, its
        // isSaas() replaces the isSaasMessage argument.
        initImageDataSaasPart(imageData);
        mImageDataArray.add(imageData);
    }

    public ShowImageViewPagerAdapter(Context context, List<MessageItem> imageInfoArray, int fromType) {
        mContext = context;
        mImageInfoArray = imageInfoArray;
        // A null list fails here on size(). An empty list gives an adapter with zero pages.
        mImageDataArray = new ArrayList<ImageData>(mImageInfoArray.size());

        for (int i = 0; i < mImageInfoArray.size(); i++) {
            ImageData imageData = new ImageData();
            imageData.mOpenType = mOpenType;
            imageData.mImagePath = mImageInfoArray.get(i).getFileUrl();
            imageData.mContentType = mImageInfoArray.get(i).getContentType();
            imageData.mConversationId = mImageInfoArray.get(i).getConversationId();
            imageData.mMessageId = mImageInfoArray.get(i).getId();
            imageData.mMessageRemoteId = mImageInfoArray.get(i).getRemoteId();
            imageData.mMessageSubId = mImageInfoArray.get(i).getSubId();
            imageData.mImageSize = mImageInfoArray.get(i).getFileSize();
            imageData.mImageEncryptSize = mImageInfoArray.get(i).getFileEncryptSize();
            imageData.mImageHeight = mImageInfoArray.get(i).getPicHeight();
            imageData.mImageWidth = mImageInfoArray.get(i).getPicWidth();
            imageData.mImageSenderId = mImageInfoArray.get(i).getSenderId();
            imageData.mAesKey = mImageInfoArray.get(i).getmAesKey();
            imageData.mEncryptKey = mImageInfoArray.get(i).getFileEncryptKey();
            imageData.mRamdomKey = mImageInfoArray.get(i).getFileRandomKey();
            imageData.mSessionId = mImageInfoArray.get(i).getFileSessionId();

            imageData.mFileId = mImageInfoArray.get(i).getFileId();
            // Logs the file id and message id of each item so a page that fails to load can be
            // matched to its message.
            WwLog.log(Log.INFO, TAG, "ShowImageViewPagerAdapter, i: " + i + " mFileId: " + imageData.mFileId
                    + ", mMessageId: " + imageData.mMessageId);
            imageData.mMidThumbnailFileId = mImageInfoArray.get(i).getmMidThumbnailFileId();
            imageData.mThumbnailFileId = mImageInfoArray.get(i).getmThumbnailFileId();
            imageData.mIsHasSrcImage = mImageInfoArray.get(i).ismIsHasHd();
            imageData.mIsReadBurn = mImageInfoArray.get(i).isReadBurn();
            imageData.md5 = mImageInfoArray.get(i).getMd5();
            imageData.mIsSaasMessage = mImageInfoArray.get(i).isSaas();
            // isVideo is set only for video view types; other items keep the ImageData default.
            if (mImageInfoArray.get(i).isVideoViewType()) {
                imageData.isVideo = true;
                imageData.mVideoPath = mImageInfoArray.get(i).getVideoUrl();
            }
            // All pages built from the list share the single fromType passed in.
            imageData.mFromType = fromType;
            // The object id is the same file id as mFileId for every list-built page.
            imageData.mObjectId = mImageInfoArray.get(i).getFileId();
            // WeChat image items also carry original and middle-size picture data. Their md5
            // strings are turned into bytes with getBytes(), which uses the platform default
            // charset.
            if (mImageInfoArray.get(i) instanceof WechatImageMessageItem) {
                WechatImageMessageItem wechatImageMessageItem = (WechatImageMessageItem) mImageInfoArray
                        .get(i);
                ShowImageFragment.WechatImageData wechatImage = new ShowImageFragment.WechatImageData(
                        wechatImageMessageItem.getOrgUrl(), wechatImageMessageItem.getOrgSize() // org
                        , wechatImageMessageItem.getOrgMd5().getBytes(), wechatImageMessageItem.getWechatAuthKey() // org
                        , wechatImageMessageItem.getOrgAesKey(), wechatImageMessageItem.getWechatMiddlePicUrl() // middle
                        , wechatImageMessageItem.getWechatMiddlePicSize(), wechatImageMessageItem
                        .getWechatMiddlePicMd5().getBytes(), wechatImageMessageItem.getWechatMiddlePicAuthKey() // middle
                        , wechatImageMessageItem.getWechatMiddlePicAesKey()); // middle
                imageData.mWechatImageData = wechatImage;
            } else if (mImageInfoArray.get(i) instanceof WechatVideoMessageItem) {
                WechatVideoMessageItem wechatVideoMessageItem = (WechatVideoMessageItem) mImageInfoArray
                        .get(i);
                ShowImageFragment.WechatImageData wechatImage = new ShowImageFragment.WechatImageData(
                        wechatVideoMessageItem.getFileUrl(), wechatVideoMessageItem.getPreviewImgSize() // video middle
                        , wechatVideoMessageItem.getMd5(), new String(wechatVideoMessageItem.getWechatAuthKey()) // video middle
                        , StringUtil.getStringFromUTF8ByteString(wechatVideoMessageItem.getPreviewImgAesKey())); // video middle
                imageData.mWechatVideoData = new ShowImageFragment.WechatVideoData(wechatImage
                        , wechatVideoMessageItem.getMd5(), new String(wechatVideoMessageItem.getWechatAuthKey()));
            }
            mImageDataArray.add(imageData);
        }
    }

    /**
     * 用于接收单个图片的url
     */
    public ShowImageViewPagerAdapter(Context context, String imagePath, long conversationId, long msgId,
            long msgRemoteId, long msgSubId, int fromType, final String fileId,
            final String midThumbnailFileId, final String thumbnailFileId, long imageSize,
            long imageEncryptSize, final byte[] aesKey, boolean isHaveSrcImage, final String objectId,
            int openType, final byte[] encryptKey, final byte[] ramdomKey, final byte[] sessionid, int contentType, String imgName) {
        mContext = context;
        // Returns before the list is created only when imagePath is null and fileId is null or
        // empty. An empty but non-null imagePath still builds a page.
        if ((imagePath == null) && StringUtil.isNullOrEmpty(fileId)) {
            return;
        }

        mImageDataArray = new ArrayList<ImageData>();

        ImageData imageData = new ImageData();
        imageData.mOpenType = mOpenType;
        imageData.mImagePath = imagePath;

        imageData.mConversationId = conversationId;
        imageData.mMessageId = msgId;
        imageData.mMessageSubId = msgSubId;
        imageData.mMessageRemoteId = msgRemoteId;
        imageData.mFromType = fromType;
        imageData.mFileId = fileId;
        imageData.mMidThumbnailFileId = midThumbnailFileId;
        imageData.mThumbnailFileId = thumbnailFileId;
        imageData.mAesKey = aesKey;
        imageData.mImageSize = imageSize;

        // 加密信息
        imageData.mImageEncryptSize = imageEncryptSize;

        imageData.mIsHasSrcImage = isHaveSrcImage;

        // Overrides the mOpenType default set a few lines up, so the openType argument decides
        // this page's open type.
        imageData.mOpenType = openType;
        imageData.mObjectId = objectId;

        imageData.mContentType = contentType;
        imageData.mEncryptKey = encryptKey;
        imageData.mRamdomKey = ramdomKey;
        imageData.mSessionId = sessionid;

        // 资料图片名称
        imageData.mImgName = imgName;

        mImageDataArray.add(imageData);
    }

    public ShowImageViewPagerAdapter(Context context, String imagePath, long conversationId, long msgId,
            long msgRemoteId, long msgSubId, int fromType, final String fileId,
            final String midThumbnailFileId, final String thumbnailFileId, long imageSize,
            long imageEncryptSize, final byte[] aesKey, boolean isHaveSrcImage, final String objectId,
            int openType, final byte[] encryptKey, final byte[] ramdomKey, final byte[] sessionid, int contentType, boolean isSaasMessage) {
        mContext = context;
        // Uses the same early-return rule as the imgName variant: only a null path together with a
        // null or empty fileId leaves the adapter with zero pages.
        if ((imagePath == null) && StringUtil.isNullOrEmpty(fileId)) {
            return;
        }

        mImageDataArray = new ArrayList<ImageData>();

        ImageData imageData = new ImageData();
        imageData.mOpenType = mOpenType;
        imageData.mImagePath = imagePath;

        imageData.mConversationId = conversationId;
        imageData.mMessageId = msgId;
        imageData.mMessageSubId = msgSubId;
        imageData.mMessageRemoteId = msgRemoteId;
        imageData.mFromType = fromType;
        imageData.mFileId = fileId;
        imageData.mMidThumbnailFileId = midThumbnailFileId;
        imageData.mThumbnailFileId = thumbnailFileId;
        imageData.mAesKey = aesKey;
        imageData.mImageSize = imageSize;

        // 加密信息
        imageData.mImageEncryptSize = imageEncryptSize;

        imageData.mIsHasSrcImage = isHaveSrcImage;

        imageData.mOpenType = openType;
        imageData.mObjectId = objectId;

        imageData.mContentType = contentType;
        imageData.mEncryptKey = encryptKey;
        imageData.mRamdomKey = ramdomKey;
        imageData.mSessionId = sessionid;

        // The argument is stored first and then may be replaced by initImageDataSaasPart if the
        // message is found.
        imageData.mIsSaasMessage = isSaasMessage;
        initImageDataSaasPart(imageData);
        mImageDataArray.add(imageData);
    }

    /**
     * 用于要查看图片的地址
     */
    public ShowImageViewPagerAdapter(Context context, final String[] imagePathArray, int currentIndex,
            int fromType) {
        mContext = context;

        // A null array fails on its length; an empty array gives zero pages.
        mImageDataArray = new ArrayList<ImageData>(imagePathArray.length);

        for (String imagePath : imagePathArray) {
            ImageData data = new ImageData();
            // Path-only pages always use open type 2 and carry no message ids, so no message
            // lookup is done for them.
            data.mOpenType = 2;
            data.mImagePath = imagePath;
            data.mFromType = fromType;
            mImageDataArray.add(data);
        }

        mCurrentIndex = currentIndex;
    }

    /**
     * 用于要查看图片的地址
     */
    public ShowImageViewPagerAdapter(Context context, final String[] hidePreviewMenuList, final String[] imagePathArray
            , int currentIndex, int fromType) {
        mContext = context;

        // Same as the previous constructor, but every page also gets the hidden preview-menu list.
        mImageDataArray = new ArrayList<ImageData>(imagePathArray.length);

        for (String imagePath : imagePathArray) {
            ImageData data = new ImageData();
            data.mOpenType = 2;
            data.mImagePath = imagePath;
            data.mFromType = fromType;
            // All pages share this one array reference; nothing here copies it.
            data.mHidePreviewMenuList = hidePreviewMenuList;
            mImageDataArray.add(data);
        }

        mCurrentIndex = currentIndex;
    }

    /**
     * 用于要查看图片的地址
     */
    public ShowImageViewPagerAdapter(Context context, final String[] hidePreviewMenuList, final String[] imagePathArray
            , final HashMap<String, String> headers, int currentIndex, int fromType) {
        mContext = context;

        // Same as the previous constructor, but every page also shares the given header map and is
        // marked isFromJsApi.
        mImageDataArray = new ArrayList<ImageData>(imagePathArray.length);

        for (String imagePath : imagePathArray) {
            ImageData data = new ImageData();
            data.mOpenType = 2;
            data.mImagePath = imagePath;
            data.mFromType = fromType;
            data.mHidePreviewMenuList = hidePreviewMenuList;
            data.mHeaders = headers;
            data.isFromJsApi = true;
            mImageDataArray.add(data);
        }

        mCurrentIndex = currentIndex;
    }

    /**
     * 用于接收视频的url
     */
    public ShowImageViewPagerAdapter(Context context, String videoFileUrl, long conversationId, long msgId,
            long msgSubId, final String fileId, final String thumbnailFileId, int fromType, long videoSize,
            long videoEncryptSize, final byte[] aesKey, int contentType, final byte[] encryptKey,
            final byte[] ramdomKey, final byte[] sessionid, boolean isSaasMessage) {
        mContext = context;
        // Only a null URL ends early, and an empty one still builds a page. The URL goes into
        // mImagePath; mVideoPath stays unset in this constructor.
        if ((videoFileUrl == null)) {
            return;
        }

        mImageDataArray = new ArrayList<ImageData>();

        ImageData imageData = new ImageData();
        imageData.mOpenType = mOpenType;
        imageData.mImagePath = videoFileUrl;

        imageData.mConversationId = conversationId;
        imageData.mMessageId = msgId;
        imageData.mMessageSubId = msgSubId;
        imageData.mFromType = fromType;
        imageData.isVideo = true;
        imageData.mFileId = fileId;
        imageData.mThumbnailFileId = thumbnailFileId;
        imageData.mImageSize = videoSize;

        // 加密信息
        imageData.mImageEncryptSize = videoEncryptSize;
        imageData.mAesKey = aesKey;

        imageData.mEncryptKey = encryptKey;
        imageData.mRamdomKey = ramdomKey;
        imageData.mSessionId = sessionid;

        imageData.mContentType = contentType;
        imageData.mIsSaasMessage = isSaasMessage;
        initImageDataSaasPart(imageData);
        mImageDataArray.add(imageData);
    }

    /**
     * 用于接收视频的url
     */
    public ShowImageViewPagerAdapter(Context context, String videoFileUrl, String videoPath, long conversationId,
            long msgId, long msgSubId, int fromType, long videoSize, long videoEncryptSize) {
        // Sets mVideoPath but takes no SaaS flag, so mIsSaasMessage and md5 are set only if
        // initImageDataSaasPart finds the message.
        mContext = context;
        if ((videoFileUrl == null)) {
            return;
        }

        mImageDataArray = new ArrayList<ImageData>();

        ImageData imageData = new ImageData();
        imageData.mOpenType = mOpenType;
        imageData.mImagePath = videoFileUrl;

        imageData.mConversationId = conversationId;
        imageData.mMessageId = msgId;
        imageData.mMessageSubId = msgSubId;
        imageData.mFromType = fromType;
        imageData.isVideo = true;
        imageData.mVideoPath = videoPath;
        imageData.mImageSize = videoSize;

        // 加密信息
        imageData.mImageEncryptSize = videoEncryptSize;

        initImageDataSaasPart(imageData);
        mImageDataArray.add(imageData);
    }

    /**
     * Looks up the message by conversation id and message id. If it is found, md5 and
     * mIsSaasMessage are overwritten from it; if not, both fields are left as they were.
     */
    private void initImageDataSaasPart(ImageData data) {
        MessageItem item = MessageManager.getInstance().getMessageItem(data.mConversationId, data.mMessageId);
        if (null != item) {
            data.md5 = item.getMd5();
            data.mIsSaasMessage = item.isSaas();
        }
    }

    public void setOnPagerItemEventListener(
            ShowImageViewPagerItemView.IOnPagerItemEventListener pagerItemEventListener) {
        mPagerItemEventListener = pagerItemEventListener;
    }

    public void setPageItemLoadFailedListener(IPagerItemLoadFailedListener listener) {
        mPageItemLoadFailedListener = listener;
    }

    public void setImageOpenType(int openType) {
        mOpenType = openType;
    }

    public void setOpenWaterMask(boolean mOpenWaterMask) {
        this.mOpenWaterMask = mOpenWaterMask;
    }

    /**
     * Returns null only while there is no list. A position outside the list throws
     * IndexOutOfBoundsException from List.get.
     */
    public ImageData getItemAtPosition(int position) {
        if (mImageDataArray == null) {
            return null;
        }
        return mImageDataArray.get(position);
    }

    public void setCurrentIndex(int mCurrentIndex) {
        this.mCurrentIndex = mCurrentIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ViewPager asks for no pages.
        if (null == mImageDataArray) {
            return 0;
        } else {
            return mImageDataArray.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    /**
     * The cast is chosen from the type of the page view that instantiateItem built, so it does not
     * depend on the list currently bound.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        WwLog.w(TAG, "destroyItem", position, mCurrentIndex);
        // Video views are checked first and are not removed from mAllCachedViews, because
        // instantiateItem never adds them.
        if (object instanceof ShowVideoViewPagerItemView) {
            ShowVideoViewPagerItemView view = (ShowVideoViewPagerItemView) object;
            view.release();
            WwUtil.getEventCenter().unregisterEventListener(EVENT_TOPICS, view);
            container.removeView(view);
        } else if (object instanceof ShowImageViewPagerItemView) {
            ShowImageViewPagerItemView view = (ShowImageViewPagerItemView) object;
            // The view is recycled before it is unsubscribed and detached. It is then dropped from
            // the cache so getAllCachedViews only returns live pages.
            view.recycle();
            WwUtil.getEventCenter().unregisterEventListener(EVENT_TOPICS, view);
            container.removeView(view);
            mAllCachedViews.remove(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WwLog.w(TAG, "instantiateItem", position, mCurrentIndex);
        // With no list there is no page to build; getCount then reports zero, so ViewPager should
        // not reach this call.
        if (null == mImageDataArray) {
            return null;
        }
        ImageData imageData = mImageDataArray.get(position);

        if (imageData.isVideo) {
            ShowVideoViewPagerItemView videoPagerItemView;
            // Fills the shared DlnaVideoParam.INSTANCE from this page. Each video page that is
            // instantiated overwrites it, so it holds the values of the most recently built video
            // page.
            DlnaVideoParam.INSTANCE.setDlnaVideoParam(imageData.mFileId, imageData.mAesKey, FileUtil
                    .getFileName(imageData.mVideoPath), imageData.mImageSize);
            // WeChat data takes precedence over the SaaS flag. A page with mWechatVideoData set
            // and mIsSaasMessage true still gets the WeChat view.
            if (imageData.mWechatVideoData != null) {
                videoPagerItemView = new ShowWechatVideoViewPagerItemView(mContext);
            } else if (imageData.mIsSaasMessage) {
                videoPagerItemView = new ShowVideoViewPagerSaasItemView(mContext);
            } else {
                videoPagerItemView = new ShowVideoViewPagerItemView(mContext);
            }
            videoPagerItemView.setVideoInfo(imageData);
            videoPagerItemView.setPosition(position);
            videoPagerItemView.setOnPagerItemEventListener(mPagerItemEventListener);
            // Paired with the unregisterEventListener call in destroyItem; without that call the
            // destroyed view would keep getting events.
            WwUtil.getEventCenter().registerEventListener(videoPagerItemView, EVENT_TOPICS);
            videoPagerItemView.setOpenWaterMask(mOpenWaterMask);
            // PagerAdapter requires the page to be added to the container before instantiateItem
            // returns it.
            container.addView(videoPagerItemView);
            return videoPagerItemView;
        } else {
            ShowImageViewPagerItemView imagePagerItemView;
            // Same precedence as for videos: WeChat image data first, then the SaaS flag, then the
            // plain view.
            if (imageData.mWechatImageData != null) {
                imagePagerItemView = new ShowWechatImageViewPagerItemView(mContext);
            } else if (imageData.mIsSaasMessage) {
                imagePagerItemView = new ShowImageViewPagerSaasItemView(mContext);
            } else {
                imagePagerItemView = new ShowImageViewPagerItemView(mContext);
            }

            if (mImageDataArray != null) {
                imagePagerItemView.setPosition(position);
                imagePagerItemView.setImageInfo(imageData);
                imagePagerItemView.setOnPagerItemEventListener(mPagerItemEventListener);
                imagePagerItemView.setPageItemLoadFailedListener(mPageItemLoadFailedListener);
                WwUtil.getEventCenter().registerEventListener(imagePagerItemView, EVENT_TOPICS);
                imagePagerItemView.setOpenWaterMask(mOpenWaterMask);
                container.addView(imagePagerItemView);
                // Only image page views are cached; destroyItem removes each one when its page
                // goes away.
                mAllCachedViews.add(imagePagerItemView);
                WwLog.w(TAG, "instantiateItem position: ", position, " ", container.getChildCount(),
                        " ", mImageDataArray.get(position));
            }
            return imagePagerItemView;
        }
    }

    /**
     * Replaces the page list and asks ViewPager to recount. getItemPosition is not overridden, so
     * the inherited default reports existing pages as unchanged and their views are kept.
     */
    public void bindData(List<ImageData> imageDataArray) {
        mImageDataArray = imageDataArray;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller also change
     * the adapter's cache.
     */
    public List<View> getAllCachedViews() {
        return mAllCachedViews;
    }
}
