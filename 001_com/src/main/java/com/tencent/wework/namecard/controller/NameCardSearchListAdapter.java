/*
 * Feeds the search screen's RecyclerView from a list of rows of two kinds: card rows (view type 0)
 * and corp header rows (view type 1). The view type set by each item's constructor picks the
 * inflated layout and the child views the holder installs, and binding fills those views from the
 * item. Card images come from ImageCacheEngine, either at once or later through a callback, and
 * are rotated by the card's stored angle; a tag on the image view keeps late images off rows that
 * now show another card. Header rows show a corp name and a button whose visibility follows the
 * item's isShowBtn flag.
 */
package com.tencent.wework.namecard.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.wework.namecard.view.BaseMapViewHolder;
import com.tencent.wework.namecard.view.BaseRecyclerViewAdapter;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;

import java.util.List;

public class NameCardSearchListAdapter extends BaseRecyclerViewAdapter {
    private static final String TAG = "NameCardSearchListAdapter";

    /**
     * Null until setData; getItemCount then reports 0, so getItemViewType and onBindViewHolder are
     * not reached for any position.
     */
    private List<DataItem> mData = null;

    public NameCardSearchListAdapter(){
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return (mData == null) ? 0 : mData.size();
    }

    /**
     * Stores the list without copying it; callers must still call notifyDataSetChanged themselves.
     */
    public void setData(List<DataItem> data){
        mData = data;
    }

    @Override
    public BaseMapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType){
            case 0: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_card_search_item_view, null);
                break;
            }
            case 1: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_card_search_header_item_view, null);
                break;
            }
        }
        SearchListItemViewHolder viewHolder = new SearchListItemViewHolder(view, viewType, getOnItemClickListener());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseMapViewHolder holder, int position) {
        SearchListItemViewHolder searchListItemViewHolder = (SearchListItemViewHolder)holder;
        searchListItemViewHolder.setData(mData.get(position));
    }

    public static class NameCardSearchDataItem extends DataItem {

        private BusinessCard mNameCardData = null;

        public NameCardSearchDataItem(BusinessCard nameCardData) {
            mNameCardData = nameCardData;
            setViewType(0);
        }

        public BusinessCard getNameCardData() {
            return mNameCardData;
        }

        /**
         * Returns the rotated bitmap when the cache answers at once, otherwise null; in that case
         * the listener later rotates the loaded bitmap and passes it to callback. A null callback
         * skips loading and returns null. Both paths rotate by the card's imageAngle.
         */
        public Bitmap inflateImage(final Callback<Bitmap> callback) {
            if (callback == null) {
                return null;
            }
            final BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(StringUtil.getStringFromUTF8ByteString(mNameCardData.getImageInfo().imageUrl), 0L, null, 0, null, null, null, new ICallBackListener() {
                @Override
                public void onCallBack(Object o, int i, BitmapDrawable bitmapDrawable) {
                    // Failed loads are only logged and the callback is not called, so the row
                    // keeps its default image.
                    if (bitmapDrawable == null) {
                        Log.e(TAG,"inflateImage,loadImage bitmapDrawable == null");
                        return;
                    }
                    final Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap == null) {
                        Log.e(TAG,"inflateImage,loadImage bitmap == null");
                        return;
                    }

                    final Bitmap rotateBitmap = ImageUtils.rotaingImageView(mNameCardData.getImageInfo().imageAngle,bitmap);
                    callback.call(rotateBitmap);  // 没有直接返回，通过回调完成图片的加载!!!
                }
            });
            if (bitmapDrawable == null) {
                return null;
            }
            final Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap == null) {
                return null;
            }

            final Bitmap rotateBitmap = ImageUtils.rotaingImageView(mNameCardData.getImageInfo().imageAngle,bitmap);
            return rotateBitmap;
        }
    }

    /**
     * mHeaderText is the corp name and also the key that the search screen uses in its group maps;
     * isShowBtn is package-private and mutable because that screen changes it to collapse or
     * expand the group.
     */
    public static class NameCardSearchHeaderItem extends DataItem{
        String mHeaderText = "";
        boolean isShowBtn = false;

        NameCardSearchHeaderItem(String headerText,boolean show){
            mHeaderText = headerText;
            isShowBtn = show;
            setViewType(1);
        }
    }

    public static class SearchListItemViewHolder extends BaseMapViewHolder{
        /**
         * Installs the child views of the layout for its view type, which setData later fetches
         * with getView; the card image is switched out of circular mode.
         */
        public SearchListItemViewHolder(View root, int viewType, OnItemClickListener onItemClickListener) {
            super(root, viewType, onItemClickListener);
            switch (viewType){
                case 0:
                    installView(R.id.card_image);
                    installView(com.tencent.qmui.R.id.name);
                    installView(R.id.position);
                    installView(R.id.corp_name);
                    PhotoImageView photoImageView = (PhotoImageView)getView(R.id.card_image);
                    photoImageView.setCircularMode(false);
                    break;
                case 1:
                    installView(R.id.header_text);
                    installView(R.id.header_button);
                    break;
            }
        }

        /**
         * The item bound last, returned by getDataItem.
         */
        DataItem mDataItem = null;

        @Override
        public DataItem getDataItem() {
            return mDataItem;
        }

        /**
         * Sets every view it fills, including empty text for missing fields, so a recycled holder
         * shows nothing from its previous row.
         */
        public void setData(DataItem dataItem){
            mDataItem = dataItem;
            if(dataItem instanceof NameCardSearchDataItem) {
                final NameCardSearchDataItem nameCardSearchDataItem = (NameCardSearchDataItem)dataItem;
                final PhotoImageView card = (PhotoImageView) getView(R.id.card_image);
                // The default image covers the card until a loaded bitmap arrives.
                card.setImageResource(R.drawable.nc_card_image_default);
                // The row is tagged with its data item so that a late image callback is applied
                // only if the holder still shows the same card.
                card.setTag(nameCardSearchDataItem);
                Bitmap image = nameCardSearchDataItem.inflateImage(new Callback<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        Object tag = card.getTag();
                        // The tag is compared by identity with the item this request was made for.
                        if(tag == nameCardSearchDataItem) {
                            card.setImageBitmap(bitmap);
                        }
                    }
                });
                // A bitmap that is ready at once is set directly; otherwise the callback above
                // applies it later.
                if (image != null) {
                    card.setImageBitmap(image);
                }

                TextView name = (TextView) getView(com.tencent.qmui.R.id.name);
                // Each text view takes the first entry of one field list of the card (field list 1
                // fills name, 3 fills position, 2 fills corp_name), or empty text when that list
                // is null or empty; new String decodes the bytes with the platform default
                // charset.
                List<WwBusinesscard.FieldInfo> names = nameCardSearchDataItem.getNameCardData().getFieldList(1);
                if (names == null || names.size() == 0) {
                    name.setText("");
                } else {
                    name.setText(new String(names.get(0).fieldValue));
                }
                TextView position = (TextView) getView(R.id.position);

                List<WwBusinesscard.FieldInfo> positions = nameCardSearchDataItem.getNameCardData().getFieldList(3);
                if (positions == null || positions.size() == 0) {
                    position.setText("");
                } else {
                    position.setText(new String(positions.get(0).fieldValue));
                }
                TextView corpName = (TextView) getView(R.id.corp_name);

                List<WwBusinesscard.FieldInfo> corpNames = nameCardSearchDataItem.getNameCardData().getFieldList(2);
                if(corpNames == null ||corpNames.size() == 0){
                    corpName.setText("");
                }else{
                    corpName.setText(new String(corpNames.get(0).fieldValue));
                }
            }else if(dataItem instanceof NameCardSearchHeaderItem){
                // isShowBtn decides whether the expand button is visible; the search screen sets
                // it when a group is shown collapsed.
                NameCardSearchHeaderItem searchHeaderItem = (NameCardSearchHeaderItem)dataItem;
                ((TextView)getView(R.id.header_text)).setText(searchHeaderItem.mHeaderText);
                ((TextView)getView(R.id.header_button)).setVisibility(searchHeaderItem.isShowBtn==true?View.VISIBLE:View.GONE);
            }
        }
    }
}
