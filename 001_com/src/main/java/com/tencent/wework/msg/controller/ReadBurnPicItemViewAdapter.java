/*
 * Backs a grid of read-burn photo picks, in which each AlbumItemData holds a photo URL and a view
 * type: 0 for a photo, and 1 for the extra trailing cell that updateData appends. updateData
 * copies the given list, adds that cell when fewer than maxSelect items exist, and refreshes the
 * grid. Every position gets a ReadBurnPicGridItemView; bindView sets its image (for photos only),
 * position, type and click listener. getImagePath returns the URLs of the photo items alone.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.enterprise.mail.controller.Lists;
import com.tencent.wework.msg.views.ReadBurnPicGridItemView;

import java.util.ArrayList;
import java.util.List;

public class ReadBurnPicItemViewAdapter extends SuperAdapter {
    private static final String TAG = ReadBurnPicItemViewAdapter.class.getSimpleName();
    private List<AlbumItemData> mAlbumInfo = new ArrayList<AlbumItemData>();
    private ReadBurnPicGridItemView.IOnAlbumItemViewClickListener mAlbumItemViewClickListener;

    ReadBurnPicItemViewAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Copies the list so the caller's list is not changed. For example, two photos with maxSelect
     * 9 give three cells, the last of type 1, while nine photos give nine cells and no extra one.
     */
    public void updateData(List<AlbumItemData> data, int maxSelect) {
        List<AlbumItemData> list = new ArrayList<>(data);
        if (data.size() < maxSelect) {
            list.add(new AlbumItemData(1));
        }
        mAlbumInfo = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAlbumInfo.size();
    }

    public List<AlbumItemData> getAlbumInfo() {
        return mAlbumInfo;
    }


    /**
     * Keeps the list order and skips the type-1 cell, so the array holds photos only.
     */
    public String[] getImagePath() {
        List<String> list = Lists.newArrayList();
        for (AlbumItemData item : mAlbumInfo) {
            if (item.mViewType == 0) {
                list.add(item.mPhotoUrl);
            }
        }

        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }


    public void setAlbumItemViewClickListener(ReadBurnPicGridItemView.IOnAlbumItemViewClickListener listener) {
        mAlbumItemViewClickListener = listener;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        AlbumItemData albumItemData = mAlbumInfo.get(position);
        // Types outside 0..VIEW_TYPE_COUNT-1 are mapped to 0, keeping the result in the range that
        // getViewTypeCount declares.
        if (albumItemData.mViewType >= AlbumItemData.VIEW_TYPE_COUNT) {
            return 0;
        }
        return albumItemData.mViewType;
    }

    @Override
    public int getViewTypeCount() {
        return AlbumItemData.VIEW_TYPE_COUNT;
    }

    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        return new ReadBurnPicGridItemView(mContext);
    }

    @Override
    public void bindView(View view, int position, int viewType) {
        // Views of any other class are left unbound.
        if (!(view instanceof ReadBurnPicGridItemView)) {
            return;
        }
        AlbumItemData albumItemData = mAlbumInfo.get(position);
        ReadBurnPicGridItemView itemView = (ReadBurnPicGridItemView) view;
        // Only photo cells load an image; other cells are drawn according to the type set below.
        if (albumItemData.mViewType == 0) {
            itemView.setPhotoImage(albumItemData.mPhotoUrl);
        }
        itemView.setPosition(position);
        itemView.setType(albumItemData.mViewType);
        itemView.setOnAlbumItemViewClickListener(mAlbumItemViewClickListener);
    }

    public static class AlbumItemData {
        public String mPhotoUrl = null;
        public int mViewType;

        /**
         * Every type returned by getItemViewType must be below this count.
         */
        public static int VIEW_TYPE_COUNT = 2;

        AlbumItemData(int viewType) {
            mViewType = viewType;
        }
    }

}
