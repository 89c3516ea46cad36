/*
 * Backs the custom album grid: it builds a list of AlbumItemData rows, each with view type 0
 * image, 1 camera, 2 video or 3 file scan, and binds them into CustomAlbumGridItemView cells. Data
 * comes either from the engine's combined bucket through updateData(boolean), with optional camera
 * and file-scan cells in front, or from one chosen bucket through setBucketData. After each
 * rebuild, video thumbnails are computed on a background thread and the grid is refreshed on the
 * main thread; until then video cells bind without an image. A weak view-to-item map stops late
 * Glide results from landing on recycled cells.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.model.AlbumBucket;
import com.tencent.wework.common.model.AlbumContentItem;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.views.CustomAlbumGridItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AlbumItemViewAdapter extends SuperAdapter implements CustomAlbumGridItemView.IOnAlbumItemViewClickListener {
    private static final String TAG = "AlbumItemViewAdapter";

    /**
     * Row count reported to the list; it is reset to the new list's size on every rebuild.
     */
    private int mCount = 0;

    private List<AlbumItemData> mAlbumInfo = new ArrayList<AlbumItemData>(4);

    /**
     * Records which item each cell currently shows; the keys are weak, so discarded cells are not
     * kept reachable through this map.
     */
    private final Map<View, AlbumItemData> mBoundItems = new WeakHashMap<View, AlbumItemData>();

    /**
     * When this is null, cells report clicks back to this adapter.
     */
    private CustomAlbumGridItemView.IOnAlbumItemViewClickListener mAlbumItemViewClickListener = null;

    private boolean isShowSelectIcon = true;
    private boolean mHasCamera = true;
    private boolean mHasFileScan = true;
    private boolean mOnlyVideo = false;

    public AlbumItemViewAdapter(Context context) {
        super(context);
    }

    public void setCameraFeature(boolean hasCamera, boolean hasFileScan, boolean onlyVideo) {
        this.mHasCamera = hasCamera;
        this.mHasFileScan = hasFileScan;
        this.mOnlyVideo = onlyVideo;
    }

    // 视图类型：0 图片，1 拍照，2 视频，3 文件扫描
    public void updateData(boolean isOrigin) {
        List<AlbumItemData> albumInfo = new ArrayList<AlbumItemData>(4);
        if (mHasCamera) {
            AlbumItemData itemData1 = new AlbumItemData(1);
            albumInfo.add(itemData1);
        }
        if (mHasFileScan) {
            AlbumItemData itemData2 = new AlbumItemData(3);
            albumInfo.add(itemData2);
        }

        // The video-only flag picks a bucket of videos alone; isOrigin is passed only to the
        // combined image-and-video query.
        AlbumBucket allPhotoBucket = mOnlyVideo ? CustomAlbumEngine.getInstance().getVideoBucket(true, this.mHasCamera)
                : CustomAlbumEngine.getInstance().getImageAndVideoBucket(true, isOrigin, this.mHasCamera);
        CustomAlbumEngine.getInstance().setCurrentBucket(allPhotoBucket);

        for (int i = 0; i < allPhotoBucket.mContentList.size(); i++) {
            AlbumContentItem albumContent = allPhotoBucket.mContentList.get(i);
            switch (albumContent.getBucketType()) {
                // 图片
                case 3: {
                    AlbumItemData itemData = new AlbumItemData(0);
                    itemData.mImageId = albumContent.getImageId();
                    itemData.mPhotoUrl = albumContent.getImagePath();
                    // In this path only image rows copy the content item's selected flag.
                    itemData.isSelect = albumContent.isSelected();
                    albumInfo.add(itemData);
                }
                break;

                // 视频
                case 2: {
                    AlbumItemData itemData = new AlbumItemData(2);
                    itemData.mImageId = albumContent.getImageId();
                    itemData.mVideoPath = albumContent.getVideoPath();
                    itemData.mDuration = albumContent.getDuration();
                    albumInfo.add(itemData);
                }
                break;

                default:
                    break;
            }
        }

        mCount = albumInfo.size();
        mAlbumInfo = albumInfo;

        // Thumbnails load asynchronously, so the notify below first binds video cells without an
        // image.
        refreshVideoItemThumbnail();

        this.notifyDataSetChanged();
    }

    public void updateData(int albumType, AlbumBucket albumBucket, boolean isShowSelectIcon) {
        updateData(albumType, albumBucket, isShowSelectIcon, true);
    }

    /**
     * albumType 1 rebuilds the combined grid, and any other value shows the given bucket. In both
     * cases the engine then marks selection and original-quality flags on the resulting list, and
     * its return value replaces mAlbumInfo.
     */
    public void updateData(int albumType, AlbumBucket albumBucket, boolean isShowSelectIcon, boolean isOrigin) {
        this.isShowSelectIcon = isShowSelectIcon;
        if (albumType == 1) {
            updateData(isOrigin);
        } else {
            setBucketData(albumBucket);
        }

        mAlbumInfo = CustomAlbumEngine.getInstance().markSelectInDataList(mAlbumInfo);
        mAlbumInfo = CustomAlbumEngine.getInstance().markOriginInDataList(mAlbumInfo);
    }

    /**
     * A null bucket, or one whose type is neither 3 nor 2, returns early and keeps the current
     * rows. Unlike the combined rebuild, every row here gets the full set of fields whatever its
     * type.
     */
    private void setBucketData(AlbumBucket bucket) {

        if (bucket == null) {
            return;
        }

        //确定具体bucket类型，图片还是视频
        int contentType;
        switch (bucket.type) {
            case 3: {
                contentType = 0;
            }
            break;

            case 2: {
                contentType = 2;
            }
            break;

            default:
                return;
        }

        List<AlbumItemData> albumInfo = new ArrayList<AlbumItemData>(4);

        for (int i = 0; i < bucket.mContentList.size(); i++) {
            AlbumContentItem albumContent = bucket.mContentList.get(i);
            AlbumItemData itemData = new AlbumItemData(contentType);
            itemData.mImageId = albumContent.getImageId();
            itemData.mPhotoUrl = albumContent.getImagePath();
            itemData.mVideoPath = albumContent.getVideoPath();
            itemData.mDuration = albumContent.getDuration();
            albumInfo.add(itemData);
        }

        mCount = albumInfo.size();
        mAlbumInfo = albumInfo;
        refreshVideoItemThumbnail();
        this.notifyDataSetChanged();
    }

    /**
     * The loop reads mAlbumInfo when the background task runs and fills each video row's
     * mThumbPath in place; the main-thread notify then rebinds the cells so the thumbnails load.
     */
    private void refreshVideoItemThumbnail() {
        if (mAlbumInfo == null) {
            return;
        }
        //后台获取视频缩略图，避免阻塞主线程
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (AlbumItemData albumItemData : mAlbumInfo) {
                    if (albumItemData.mViewType == 2) {
                        albumItemData.mThumbPath = CommonAlbumHelper.getVideoThumbnailForAlbumPath(albumItemData.mImageId, albumItemData.mVideoPath);
                    }
                }

                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public List<AlbumItemData> getAlbumInfo() {
        return mAlbumInfo;
    }

    public void setAlbumItemViewClickListener(CustomAlbumGridItemView.IOnAlbumItemViewClickListener mListener) {
        this.mAlbumItemViewClickListener = mListener;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Types at or above VIEW_TYPE_COUNT fall back to 0, which keeps the value inside the range
     * declared by getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        AlbumItemData itemData = mAlbumInfo.get(position);
        if (itemData.mViewType >= AlbumItemData.VIEW_TYPE_COUNT) {
            return 0;
        }

        return itemData.mViewType;
    }

    @Override
    public int getViewTypeCount() {
        return AlbumItemData.VIEW_TYPE_COUNT;
    }

    /**
     * Rows are reached through getAlbumInfo; getItem always returns null.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class AlbumItemData {

        /**
         * Covers the four view types 0 to 3.
         */
        public static int VIEW_TYPE_COUNT = 4;
        public String mPhotoUrl = null;
        public int mImageId = 0;
        public boolean isSelect = false;
        public boolean isOrigin = false;
        public String mVideoPath = null;
        public String mThumbPath = null;

        public int mViewType = 0;
        public long mDuration = 0;

        /**
         * Leaves mViewType at 0, which is an image row.
         */
        public AlbumItemData(String photoUrl, int imageId) {
            super();
            this.mPhotoUrl = photoUrl;
            this.mImageId = imageId;
            this.isSelect = false;
            this.isOrigin = false;
        }

        public AlbumItemData(int type) {
            mViewType = type;
        }
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {

        View contentView;

        contentView = new CustomAlbumGridItemView(mContext);

        return contentView;
    }

    @Override
    public void bindView(View convertView, int position, int viewType) {

        if (!(convertView instanceof CustomAlbumGridItemView)) {
            return;
        }

        final AlbumItemData itemData = mAlbumInfo.get(position);
        final CustomAlbumGridItemView tag = (CustomAlbumGridItemView) convertView;
        // Recorded before any asynchronous load so the callback can tell whether this cell has
        // since been bound to another item.
        mBoundItems.put(tag, itemData);

        switch (itemData.mViewType) {
            case 0:
                tag.setPhotoImage(itemData.mPhotoUrl);
                tag.showSelectIcon(isShowSelectIcon);
                break;

            case 2:
                // Clears any image left on a recycled cell; a video with no thumbnail path yet
                // stays blank until the background pass triggers a rebind.
                tag.setPhotoImage(null);
                if (itemData.mThumbPath != null) {
                    GlideImgLoader.buildBitmapRequest(mContext, itemData.mThumbPath, 1)
                            .listener(new NotHandleLoadFailedListener<Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // The identity check drops the bitmap if the cell now shows a
                                    // different item. Returning false lets Glide carry on with its
                                    // normal handling.
                                    if (mBoundItems.get(tag) == itemData) {
                                        tag.setPhotoImageBitmap(resource);
                                    }
                                    return false;
                                }
                            })
                            .submit();
                }

                tag.showSelectIcon(false);
                // The duration is divided by 1000 before formatting, so 65000 becomes 65.
                tag.setVideoTime(CustomAlbumEngine.formatTimeDesc(itemData.mDuration / 1000));
                break;

            case 1:
            case 3:
                tag.setPhotoImage(null);
                tag.showSelectIcon(false);
                break;

            default:
                break;
        }

        // The engine supplies the order number shown for this selected image id.
        tag.setSelect(itemData.isSelect, CustomAlbumEngine.getInstance().getSelectPhotoOrder(itemData.mImageId));
        tag.setPosition(position);
        tag.setType(itemData.mViewType, mOnlyVideo);
        tag.setId(itemData.mImageId);
        // Cells report to the external listener if one is set, and otherwise to this adapter.
        tag.setOnAlbumItemViewClickListener(mAlbumItemViewClickListener == null ? this : mAlbumItemViewClickListener);
    }

    @Override
    public void onAlbumPhotoClick(View view, int position, String photoUrl, int column, int row) {
        CustomAlbumEngine.getInstance();
        // Shows a debug toast with the file path the engine resolves from the row's image id.
        ToastUtil.showDebugToast("Photo " + position + " " + CustomAlbumEngine.getImagePathFromId(mContext, mAlbumInfo.get(position).mImageId), Toast.LENGTH_LONG);
    }

    @Override
    public void onAlbumSelectIconClick(View view, int position, boolean isSelect, View selectIcon, int column, int row) {
        ToastUtil.showDebugToast("Select " + isSelect + " " + position, Toast.LENGTH_LONG);
        // Keeps the row's flag in step with the select icon that was tapped.
        mAlbumInfo.get(position).isSelect = isSelect;
    }

}
