/*
 * Adapter for the storage-clean media grid. It keeps image and video messages, builds padded photo
 * row views, and binds each row's check state, video badge and picture source. A picture loads by
 * URL when the item has a network URL; otherwise it loads by a file id plus the item's size and
 * key fields, with a type code chosen from the message kind.
 */
package com.tencent.wework.setting.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.setting.R;
import com.tencent.wework.setting.views.SettingStorageCleanImageListItemView;
import com.tencent.wework.setting.views.SettingStorageCleanListBaseItemView;

import java.util.Iterator;
import java.util.List;

// 存储空间清理中，图片列表
public class SettingStorageCleanImageListAdapter extends SettingStorageCleanListBaseAdapter<StorageCleanListHelper.SettingStorageCleanItem> {
    private static final String TAG = "SettingStorageCleanImageListAdapter";

    public SettingStorageCleanImageListAdapter(Context context
        , SettingStorageCleanListBaseItemView.ISettingStorageCleanListItemViewCallback callback
    ) {
        super(context, callback);
    }

    @Override
    public void updateData(List<StorageCleanListHelper.SettingStorageCleanItem> dataList) {
        // Filtering runs on the adapter's own copy after the base call and drops anything that is
        // neither image nor video.
        super.updateData(dataList);

        // 删除非图片消息
        Iterator<StorageCleanListHelper.SettingStorageCleanItem> iter = mDataList.iterator();
        while (iter.hasNext()) {
            StorageCleanListHelper.SettingStorageCleanItem item = iter.next();
            final int messageType = item.getMessageType();

            if (!MessageItem.isImageMessage(messageType) && !MessageItem.isVideoMessage(messageType)) {
                iter.remove();
            }
        }

        Log.d(TAG, "updateData", mDataList);
    }

    @Override
    public View newView(int position, ViewGroup container, int type) {
        final SettingStorageCleanImageListItemView view = new SettingStorageCleanImageListItemView(mContext);
        {
            // img_photo 周围加一些padding离边缘
            final int verticalSpace = WwUtil.getDimen(R.dimen.setting_storage_clean_image_list_item_vertial_space);
            // Keeps the existing left and right padding and replaces only the top and bottom with
            // the dimension value.
            view.setPadding(view.getPaddingLeft(), verticalSpace, view.getPaddingRight(), verticalSpace);
        }

        view.setCallback(mCallback);
        return view;
    }

    @Override
    public void bindView(View view, int position, int type) {
        final SettingStorageCleanImageListItemView itemView = (SettingStorageCleanImageListItemView) view;
        final StorageCleanListHelper.SettingStorageCleanItem item = mDataList.get(position);

        itemView.setPosition(position);
        // isSelected reads mDataList at this position, so the position must index the current
        // data.
        itemView.setChecked(isSelected(position));

        final boolean isVideo = MessageItem.isVideoMessage(item.getMessageType());
        itemView.showVideoIconView(isVideo);

        final String url = item.getUrl();
        // A URL that passes the simple network check is used directly, and the id and key fields
        // are ignored.
        if (WwUtil.isSimpleValidNetWorkUrl(url)) {
            itemView.setPhoto(url);
        } else {
            final int photoType;
            final String id;

            final String contentID = item.getContentID();
            final String thumbnailFileID = item.getmThumbnailFileId();// 缩略图的 id

            // For isFtnPic or isFtnVideoThumbnailPic items, a present thumbnail id is used with
            // type 0, else the content id with type 1. Any other video uses its thumbnail id with
            // type 0 when present. Every remaining case uses the content id with type 1; for
            // example, a video with no thumbnail id falls to the last branch.
            if (MessageItem.isFtnPic(item.getMessageType()) || MessageItem.isFtnVideoThumbnailPic(item.getMessageType())) {
                if (!TextUtils.isEmpty(thumbnailFileID)) {
                    photoType = 0;
                    id = thumbnailFileID;
                } else {
                    photoType = 1;
                    id = contentID;
                }
            } else if (isVideo && !TextUtils.isEmpty(thumbnailFileID)) {
                photoType = 0;
                id = thumbnailFileID;
            } else {
                photoType = 1;
                id = contentID;
            }

            itemView.setPhoto(id, item.getmFileEncryptSize(), item.getAESKey()
                    , photoType, item.getmEncryptKey(), item.getmRamdomKey(), item.getmSessionId());
        }
    }
}
