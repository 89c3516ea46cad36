/*
 * Lists album buckets for a bucket picker, creating an AlbumBucketItemView for each row and
 * filling it according to bucket type. The caller supplies the list through setArrayList, and the
 * adapter reads it directly for count, items and binding. Type 1 is the combined entry, whose
 * cover getAllBucketIcon borrows from the buckets after it. Type 2 shows a video thumbnail and
 * item count, and type 3 shows its first image and item count.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.model.AlbumBucket;
import com.tencent.wework.common.model.AlbumContentItem;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.views.AlbumBucketItemView;

import java.util.ArrayList;
import java.util.List;

public class AlbumBucketListAdapter extends SuperAdapter {

    private boolean isFirstClick = false;

    /**
     * 上下文
     **/
    private Context mContext;

    /**
     * 数据
     **/
    private List<AlbumBucket> mBucketList;

    /**
     * 初始化
     **/
    public AlbumBucketListAdapter(Context context) {
        super(context);
        this.mContext = context;
        // Starts empty so getCount returns 0 before any data arrives.
        this.mBucketList = new ArrayList<AlbumBucket>();
    }

    /**
     * 设置显示item的数据
     **/
    public void setArrayList(List<AlbumBucket> albumBuckets) {
        // Stores the caller's list itself, so later changes to it appear on the next bind;
        // notifying the adapter is left to the caller.
        this.mBucketList = albumBuckets;
    }

    public void setFirstClick(boolean isFirstClick) {
        this.isFirstClick = isFirstClick;
    }

    /**
     * Picks the cover for the combined entry, which is expected at index 0, from the bucket after
     * it. With three or more buckets, a video bucket at index 1 is skipped and the first image of
     * index 2 is used: for example, [all, video, camera] takes camera's first image. With exactly
     * two, a video bucket at index 1 gives its first item's thumbnail. Fewer than two gives null.
     * The chosen bucket must hold at least one image.
     */
    private String getAllBucketIcon() {
        if (mBucketList == null) {
            return null;
        }

        // bucket 类型 2 为视频
        if (mBucketList.size() > 2) {
            if (mBucketList.get(1).type == 2) {
                return mBucketList.get(2).getImageList().get(0).getImagePath();
            }

            return mBucketList.get(1).getImageList().get(0).getImagePath();
        } else if (mBucketList.size() == 2) {
            if (mBucketList.get(1).type == 2) {
                return CommonAlbumHelper.getVideoThumbnailForAlbumPath(mBucketList.get(1).getImageList().get(0).getImageId(), mBucketList.get(1).getImageList().get(0).getVideoPath());
            } else {
                return mBucketList.get(1).getImageList().get(0).getImagePath();
            }
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mBucketList.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return mBucketList.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        View contentView;

        // A fresh row view is created on every call, and bindView fills it.
        contentView = new AlbumBucketItemView(mContext);

        return contentView;
    }

    @Override
    public void bindView(View convertView, int position, int type) {

        // Views of any other class are left unbound.
        if (!(convertView instanceof AlbumBucketItemView)) {
            return;
        }

        AlbumBucketItemView tag = (AlbumBucketItemView) convertView;

        AlbumBucket albumBucket = mBucketList.get(position);

        switch (albumBucket.type) {
            // 全部
            case 1: {
                // The combined entry hides both the count and the video badge.
                tag.setBucketIcon(getAllBucketIcon());
                tag.setBucketTitle(albumBucket.mBucketName);
                tag.showContentCount(false);
                tag.showVideoIcon(false);

            }
            break;

            // 视频
            case 2: {
                // Video buckets use the thumbnail of their first content item, so the content list
                // must not be empty.
                tag.setBucketIcon(CommonAlbumHelper.getVideoThumbnailForAlbumPath(albumBucket.mContentList.get(0).getImageId(),
                        albumBucket.mContentList.get(0).getVideoPath()));
                tag.setBucketTitle(albumBucket.mBucketName);
                // The count text is a format resource filled with the bucket's count field.
                tag.setContentCount(String.format(WwUtil.getString(R.string.album_bucket_item_count), albumBucket.count));
                tag.showContentCount(true);
                tag.showVideoIcon(true);
            }
            break;

            // 图片
            case 3: {
                // Image buckets show the path of their first content item.
                tag.setBucketIcon(albumBucket.mContentList.get(0).getImagePath());
                tag.setBucketTitle(albumBucket.mBucketName);
                tag.setContentCount(String.format(WwUtil.getString(R.string.album_bucket_item_count), albumBucket.count));
                tag.showContentCount(true);
                tag.showVideoIcon(false);
            }
            break;
            // Unknown bucket types leave the recycled view's previous contents in place.
            default:
                break;
        }

    }

}
