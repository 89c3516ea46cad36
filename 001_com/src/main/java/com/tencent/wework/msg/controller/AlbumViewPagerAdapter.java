/*
 * Feeds a ViewPager of full-screen album pages, creating one AlbumViewPagerItemView per page. The
 * constructor chooses one of two modes: a JSON array of encrypted file descriptors, or a list of
 * MediaData. instantiateItem gives a new page the current zoom type, loading flag and listeners,
 * subscribes it to the play-button event topic and adds it to the container. destroyItem reverses
 * this by removing, unsubscribing and recycling the page. The setters only affect pages created
 * after they are called.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.utils.ShowImageHelper;
import com.tencent.wework.msg.views.AlbumViewPagerItemView;
import com.tencent.wework.msg.views.AlbumViewPagerItemView.IOnCreateImageViewZoomHelperCallback;
import com.tencent.wework.msg.views.AlbumViewPagerItemView.IOnPagerItemClickListener;
import com.tencent.wework.msg.views.AlbumViewPagerItemView.ZoomHelperType;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewPagerAdapter extends PagerAdapter {

    /**
     * Topics that each live page is registered for while it is attached.
     */
    private static final String[] EVENT_TOPICS = new String[]{
            "topic_show_play_btn",
    };

    /**
     * Set only by the MediaData constructor, so it stays null in file-id mode.
     */
    private List<CustomAlbumEngine.MediaData> mPathArray;

    private JSONArray mJsonArray;
    private Context mContext;
    /**
     * True only after the JSON constructor; it picks the data source in getCount and
     * instantiateItem.
     */
    private boolean isImageFileIdMode;

    private IOnPagerItemClickListener mOnPagerItemClickListener = null;

    private ShowImageHelper.IImageHelperGestureListener mImageHelperGestureListener = null;

    private boolean mLoadingEnabled;
    private ZoomHelperType mType = ZoomHelperType.SHOW_IMAGE_HELPER;
    private IOnCreateImageViewZoomHelperCallback mOnCreateZoomHelperCallback;

    public AlbumViewPagerAdapter(Context context, JSONArray imageFileIds) {
        this.mContext = context;
        this.mJsonArray = imageFileIds;
        this.isImageFileIdMode = true;
    }

    public AlbumViewPagerAdapter(Context context, List<CustomAlbumEngine.MediaData> pathList) {
        this.mContext = context;
        // A null list is replaced by an empty one, so the count is 0.
        this.mPathArray = pathList == null ? new ArrayList<>() : pathList;
    }

    /**
     * Returns null in file-id mode or when the position is past the end of the list.
     */
    public CustomAlbumEngine.MediaData getItemAtPosition(int position) {
        if (this.mPathArray == null) {
            return null;
        }

        if (this.mPathArray.size() > 0 && this.mPathArray.size() > position) {
            return this.mPathArray.get(position);
        } else {
            return null;
        }
    }

    public void setOnPagerItemClickListener(IOnPagerItemClickListener listener) {
        mOnPagerItemClickListener = listener;
    }

    public void setOnImageHeplerGestureListener(ShowImageHelper.IImageHelperGestureListener listener) {
        // A null listener is ignored, so the previous one stays in place.
        if (listener == null) {
            return;
        }
        mImageHelperGestureListener = listener;
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        mLoadingEnabled = loadingEnabled;
    }

    public void setZoomHelperType(ZoomHelperType type) {
        this.mType = type;
    }

    public void setOnCreateImageViewZoomHelperCallback(IOnCreateImageViewZoomHelperCallback callback) {
        this.mOnCreateZoomHelperCallback = callback;
    }

    @Override
    public int getCount() {
        // The count comes from whichever source the constructor chose, and a null array counts as
        // 0.
        if (this.isImageFileIdMode) {
            return this.mJsonArray == null ? 0 : this.mJsonArray.size();
        }

        return this.mPathArray == null ? 0 : this.mPathArray.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, as returned by instantiateItem.
        AlbumViewPagerItemView tag = (AlbumViewPagerItemView) object;
        container.removeView(tag);

        // This pairs with the registration in instantiateItem, so the event center stops
        // delivering to a removed page.
        WwUtil.getEventCenter().unregisterEventListener(EVENT_TOPICS, tag);
        tag.recycle();
    }

    /* (non-Javadoc)
     * @see androidx.viewpager.widget.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AlbumViewPagerItemView albumViewPagerItemView = new AlbumViewPagerItemView(mContext, this.mType, this.mOnCreateZoomHelperCallback);
        albumViewPagerItemView.setLoadingEnabled(this.mLoadingEnabled);

        if (this.isImageFileIdMode) {
            // Each entry supplies the file id, the encrypted size and four byte fields, all read
            // by key.
            JSONObject dataJsonObject = this.mJsonArray.getJSONObject(position);

            albumViewPagerItemView.setImageFileId(
                    dataJsonObject.getString("fileId")
                    , dataJsonObject.getLong("encryptSize")
                    , dataJsonObject.getBytes("aesKey")
                    , dataJsonObject.getBytes("encryptKey")
                    , dataJsonObject.getBytes("randomKey")
                    , dataJsonObject.getBytes("sessionId"));
        } else {
            // A position beyond the end of the list passes null media to the page.
            albumViewPagerItemView.setMediaData(this.mPathArray.size() > position ? this.mPathArray.get(position) : null);
        }

        albumViewPagerItemView.setOnPagerItemClickListener(mOnPagerItemClickListener);
        albumViewPagerItemView.setOnImageHeplerGestureListener(mImageHelperGestureListener);

        // The page stays subscribed to the play-button topic until destroyItem.
        WwUtil.getEventCenter().registerEventListener(albumViewPagerItemView, EVENT_TOPICS);

        container.addView(albumViewPagerItemView);
        return albumViewPagerItemView;
    }

    /* (non-Javadoc)
     * @see androidx.viewpager.widget.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view as its key object.
        return view == object;
    }

}
