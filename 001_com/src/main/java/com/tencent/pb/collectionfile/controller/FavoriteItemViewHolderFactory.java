/*
 * Maps a numeric content type to a view holder for either the favorites list or the detail list,
 * and builds each holder with its own layout resource and the given parent. getListViewHolder
 * checks the decrypt-error flag first, so an undecryptable item gets the encrypt holder whatever
 * its type. getDetailViewHolder maps several type codes to the same holder class and passes the
 * message ids only to the file holders. Unmatched types in both methods log a warning and fall
 * back to a base holder, so neither method returns null.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.launch.core.AppBrandLaunchConfig;

public class FavoriteItemViewHolderFactory {
    /**
     * Types 1 through 8 each map to exactly one holder class and layout; any other value reaches
     * the fallback below.
     */
    public static CollectionFavoriteItemViewHolderBase getListViewHolder(Context context, int viewType, RelativeLayout parent, boolean isMessageDecryptError) {
        // Starts as null so that a type with no matching case is caught by the null check after
        // the switch.
        CollectionFavoriteItemViewHolderBase viewHolder = null;
        // Checked before the switch, so the content type is ignored for an item that failed to
        // decrypt.
        if (isMessageDecryptError) {
            return new CollectionEncryptViewHolder(context, R.layout.sdk_collection_favorite_list_item_layout, parent);
        }
        switch (viewType) {
            case 1:
                viewHolder = new CollectionTxtViewHolder(context, R.layout.sdk_collection_favorite_list_item_layout, parent);
                break;
            case 2:
                viewHolder = new CollectionImgViewHolder(context, R.layout.sdk_collection_favorite_list_item_img_layout, parent);
                break;
            case 3:
                viewHolder = new CollectionVoiceViewHolder(context, R.layout.sdk_collection_favorite_list_item_voice_layout, parent);
                break;
            case 4:
                viewHolder = new CollectionVideoViewHolder(context, R.layout.sdk_collection_favorite_list_item_video_layout, parent);
                break;
            case 5:
                viewHolder = new CollectionFileViewHolder(context, R.layout.sdk_collection_favorite_list_item_file_layout, parent);
                break;
            case 6:
                viewHolder = new CollectionChatViewHolder(context, R.layout.sdk_collection_favorite_list_item_chat_layout, parent);
                break;
            case 7:
                viewHolder = new CollectionLocationViewHolder(context, R.layout.sdk_collection_favorite_list_item_location_layout, parent);
                break;
            case 8:
                viewHolder = new CollectionLinkViewHolder(context, R.layout.sdk_collection_favorite_list_item_link_layout, parent);
                break;
        }
        // The fallback holder is built with no context, layout or parent.
        if (viewHolder == null) {
            Log.w("viewHolder", "FavoriteItemViewHolderFactory getListViewHolder null type=", viewType);
            viewHolder = new CollectionFavoriteItemViewHolderBase();
        }

        return viewHolder;
    }

    /**
     * messageSubId is taken as a long, so an int sub id from a caller is widened here.
     */
    public static CollectionFavoriteDetailViewHolderBase getDetailViewHolder(Context context, int viewType, RelativeLayout parent,
                                                                       long commonMessageId, long messageSubId, long remoteId, long convId) {
        CollectionFavoriteDetailViewHolderBase viewHolder = null;
        // Several codes share one holder and layout; for example, 0, 2, 26, 29 and 104 all become
        // text holders using the chat list item layout.
        switch (viewType) {
            case 0:
            case 2:
            case 26:
            case 29:
            case 104:
                viewHolder = new CollectionDetailTxtViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_layout, parent);
                break;
            case 7:
            case 14:
            case 19:
            case 48:
                viewHolder = new CollectionDetailImgViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_img_layout, parent);
                break;
            case 9:
            case 16:
            case 21:
            case 50:
                viewHolder = new CollectionDetailVoiceViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_voice_layout, parent);
                break;
            case 5:
            case 17:
            case 22:
            case 23:
            case 51:
                viewHolder = new CollectionDetailVideoViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_video_layout, parent);
                break;
            case 8:
            case 15:
            case 20:
            case 34:
            case 49:
            case 221:
                // The file holders here and for 102 are the only ones constructed with the message
                // and conversation ids.
                viewHolder = new CollectionDetailFileViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_file_layout, parent, commonMessageId, messageSubId, remoteId, convId);
                break;
            case 6:
                viewHolder = new CollectionDetailLocationViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_location_layout, parent);
                break;
            case 62:
                viewHolder = new CollectionDetailCalendarViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_calendar_layout, parent);
                break;
            case 13:
                viewHolder = new CollectionDetailLinkViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_link_layout, parent);
                break;
            case 4:
            case 36:
                // Codes 4 and 36 use a reference-content layout rather than one of the collection
                // chat layouts.
                viewHolder = new CollectionForwardViewHolder(context, R.layout.message_list_reference_content_layout, parent);
                break;
            case 78:
                // Type 78 is decided at run time: a link holder when isAppbrandSupport() is true,
                // and a plain text holder otherwise.
                if (AppBrandLaunchConfig.isAppbrandSupport()) {
                    viewHolder = new CollectionDetailLinkViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_link_layout, parent);
                } else {
                    viewHolder = new CollectionDetailTxtViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_layout, parent);
                }
                break;
            case 101:
                // Codes 101, 103 and 102 get their own holder classes but reuse the image, video
                // and file layouts of the generic cases.
                viewHolder = new CollectionDetailWechatImgViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_img_layout, parent);
                break;
            case 103:
                viewHolder = new CollectionDetailWechatVideoViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_video_layout, parent);
                break;
            case 102:
                viewHolder = new CollectionDetailWechatFileViewHolder(context, R.layout.sdk_collection_favorite_chat_list_item_file_layout, parent, commonMessageId, messageSubId, remoteId, convId);
                break;
        }
        if (viewHolder == null) {
            Log.w("viewHolder", "FavoriteItemViewHolderFactory getListViewHolder null type=", viewType);
            viewHolder = new CollectionFavoriteDetailViewHolderBase();
        }

        return viewHolder;
    }

}
