/*
 * Adapter for a mixed list of name-card folders and name cards. Each NameCardListDataItem carries
 * a view type, and onCreateViewHolder builds a folder view or inflates the card layout to match.
 * Binding passes each item together with its previous and next neighbours, so the holder can
 * choose the header style and whether to show the bottom shadow. Card images are resolved through
 * NameCardImageCacheEngine; while an image is not yet local, the path is empty and the engine
 * downloads it in the background. The constructor's tag is appended to the log tag, which every
 * holder uses.
 */
package com.tencent.wework.namecard.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.namecard.model.NameCardFolder;
import com.tencent.wework.namecard.view.BaseMapViewHolder;
import com.tencent.wework.namecard.view.BaseRecyclerViewAdapter;
import com.tencent.wework.namecard.view.NameCardFolderView;
import com.tencent.weworklocal.foundation.model.BusinessCard;

import java.util.List;
import java.util.Locale;

public class NameCardListAdapter extends BaseRecyclerViewAdapter {
    /**
     * Becomes "NameCardListAdapter:" followed by the tag in the constructor, and each holder logs
     * under it.
     */
    private String LOG_TAG = "NameCardListAdapter";
    public static final int TYPE_LIST_1 = 1;
    public static final int TYPE_LIST_2 = 2;
    public static final int TYPE_LIST_3 = 3;
    private String mTag = "";
    private int mType = TYPE_LIST_1;

    /**
     * Wraps either a folder or a card. The constructor used sets the view type, and the other
     * field stays null.
     */
    public static class NameCardListDataItem extends BaseRecyclerViewAdapter.DataItem {
        public static final int TYPE_NAME_CARD_FOLDER = 0;
        public static final int TYPE_NAME_CARD = 1;

        private BusinessCard mNameCardData = null;
        private NameCardFolder mNameCardFolder = null;

        public NameCardListDataItem(NameCardFolder folder) {
            setViewType(TYPE_NAME_CARD_FOLDER);
            mNameCardFolder = folder;
        }

        public NameCardListDataItem(BusinessCard nameCardData) {
            setViewType(TYPE_NAME_CARD);
            mNameCardData = nameCardData;
        }

        public BusinessCard getNameCardData() { return mNameCardData; }
        public NameCardFolder getNameCardFolder() { return mNameCardFolder; }
    }

    /**
     * setData only replaces this reference and triggers no refresh, so the caller must notify the
     * adapter afterwards.
     */
    private List<NameCardListDataItem> mData = null;

    public void setData(List<NameCardListDataItem> data) {
        mData = data;
    }

    public NameCardListAdapter(String tag, int type) {
        super();
        mTag = tag;
        LOG_TAG = LOG_TAG + ":" + mTag;
        mType = type;
    }

    /**
     * Not null-guarded. RecyclerView asks only for positions below getItemCount, which is zero
     * while mData is null.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public NameCardListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // Only the two view types from NameCardListDataItem are expected; folders use a view built
        // in code and cards use an inflated layout.
        switch (viewType) {
            case NameCardListDataItem.TYPE_NAME_CARD_FOLDER:
                itemView = new NameCardFolderView(parent.getContext());
                break;
            case NameCardListDataItem.TYPE_NAME_CARD:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_card_item_view, null);
                break;
        }
        return new NameCardListViewHolder(itemView, viewType, getOnItemClickListener(), LOG_TAG);
    }

    @Override
    public void onBindViewHolder(BaseMapViewHolder holder, int position) {
        NameCardListViewHolder nameCardListViewHolder = (NameCardListViewHolder) holder;
        NameCardListDataItem data = mData.get(position);

        // Neighbours are null at the ends of the list. Example: for [folder A, card 1, folder B],
        // position 0 gets previous null and next card 1, and position 2 gets previous card 1 and
        // next null.
        nameCardListViewHolder.setData(position == 0 ? null : mData.get(position - 1),
                data,
                position == mData.size() - 1 ? null : mData.get(position + 1));
    }

    @Override
    public long getItemId(int index) {
        // The id is the position, so an item's id changes whenever items are inserted or removed
        // before it.
        return index;
    }

    public static class NameCardListViewHolder extends BaseMapViewHolder {
        private int mViewType = NameCardListDataItem.TYPE_NAME_CARD_FOLDER;
        private NameCardListDataItem mData = null;
        private String LOG_TAG = "";

        public NameCardListViewHolder(View itemView, int viewType, BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener, String tag) {
            super(itemView, viewType, onItemClickListener);
            LOG_TAG = tag;
            // The holder itself is the click handler for the whole item view.
            itemView.setOnClickListener(this);
            mViewType = viewType;

            // Card holders register the image and shadow views so getView can return them in
            // setData. Folder holders register none and cast itemView directly.
            switch (mViewType) {
                case NameCardListDataItem.TYPE_NAME_CARD_FOLDER:
                    break;
                case NameCardListDataItem.TYPE_NAME_CARD:
                    installView(R.id.name_card_image);
                    installView(R.id.bottom_shadow);
                    final PhotoImageView photoImageView = (PhotoImageView) getView(R.id.name_card_image);
                    // Card images are drawn without the circular crop.
                    photoImageView.setCircularMode(false);
                    break;
            }
        }

        @Override
        public DataItem getDataItem() {
            return mData;
        }

        /**
         * data must be non-null, and its view type must match the type this holder was created
         * with, because the folder branch casts itemView and the card branch reads views installed
         * only for cards.
         */
        public void setData(NameCardListDataItem previous, NameCardListDataItem data, NameCardListDataItem next) {
            WwLog.i(LOG_TAG, "BaseMapViewHolder.setData " + getAdapterPosition());
            mData = data;
            switch (data.getViewType()) {
                case NameCardListDataItem.TYPE_NAME_CARD_FOLDER:
                    NameCardFolderView nameCardFolderView = (NameCardFolderView)itemView;
                    nameCardFolderView.setFolderName(data.getNameCardFolder().getName());
                    nameCardFolderView.setCount(data.getNameCardFolder().getNameCardList().size());
                    // Only the first item in the list, the one with no previous item, gets the
                    // header style.
                    if (previous == null) {
                        nameCardFolderView.setHeaderStyle(true);
                    } else {
                        nameCardFolderView.setHeaderStyle(false);
                    }

                    // A folder shows its bottom shadow only when the next item is also a folder;
                    // it is hidden when a card follows or at the end of the list.
                    if (next == null) {
                        WwLog.i(LOG_TAG, String.format(Locale.CHINA, "BaseMapViewHolder.setData folder: %s next is null gone", data.getNameCardFolder().getName()));
                        nameCardFolderView.setBottomShadowShow(false);
                    } else {
                        switch (next.getViewType()) {
                            case NameCardListDataItem.TYPE_NAME_CARD_FOLDER:
                                WwLog.i(LOG_TAG, String.format(Locale.CHINA, "BaseMapViewHolder.setData folder: %s next is folder visible", data.getNameCardFolder().getName()));
                                nameCardFolderView.setBottomShadowShow(true);
                                break;
                            case NameCardListDataItem.TYPE_NAME_CARD:
                                WwLog.i(LOG_TAG, String.format(Locale.CHINA, "BaseMapViewHolder.setData folder: %s next is card gone", data.getNameCardFolder().getName()));
                                nameCardFolderView.setBottomShadowShow(false);
                                break;
                        }
                    }
                    break;
                case NameCardListDataItem.TYPE_NAME_CARD:
                    PhotoImageView photoImageView = (PhotoImageView) getView(R.id.name_card_image);
                    final String cardImageUrl = new String(data.getNameCardData().getImageInfo().imageUrl);
                    // The image URL serves as the file id for the cache, and the card id only
                    // labels logs and the download event. The path is "" while the download is in
                    // progress.
                    String path = NameCardImageCacheEngine.INSTANCE.getPathByFileId(data.getNameCardData().requestBusinessCardInfo().cardId.id, cardImageUrl);
                    photoImageView.setImage(path);

                    // A card shows its shadow only when the next item is a folder. Example: card,
                    // card, folder gives the first card no shadow and the second card a shadow; a
                    // card at the end of the list has none.
                    if (next == null) {
                        getView(R.id.bottom_shadow).setVisibility(View.GONE);
                    } else if (next.getViewType() != NameCardListDataItem.TYPE_NAME_CARD) {
                        getView(R.id.bottom_shadow).setVisibility(View.VISIBLE);
                    } else {
                        getView(R.id.bottom_shadow).setVisibility(View.GONE);
                    }

                    break;
            }
        }
    }
}
