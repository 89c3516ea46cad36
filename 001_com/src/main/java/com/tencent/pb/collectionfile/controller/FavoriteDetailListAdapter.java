/*
 * Adapts a list of forwarded messages into ForwardMessageItem rows for a detail list, and picks a
 * view holder for each row by the message's content type. updateDataList rebuilds the rows and
 * sets their divider and photo flags. getViewHolder reuses the holder already tagged on a row's
 * container when its type matches; otherwise it asks FavoriteItemViewHolderFactory for a detail
 * holder built from the ids stored by setBaseMsgIds. Those ids are read only when a new holder is
 * made, so calling setBaseMsgIds after rows are bound leaves reused holders with the earlier
 * values.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.pb.collectionfile.model.ForwardMessageItem;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDetailListAdapter extends FavoriteListBaseAdapter {
    private String TAG = "FavoriteDetailListAdapter";
    protected List<ForwardMessageItem> mDataList = new ArrayList<>();
    private long mMessageId = 0;
    private int mMessageSubId = 0;
    private long mMessageRemoteId = 0;
    private long mConvId = 0;
    private long mSendId = 0;

    public FavoriteDetailListAdapter(Context context) {
        super(context);
    }


    @Override
    protected int getCollectionType(final int position) {
        // Position must be below getCount, because getItem returns null past the end and this line
        // dereferences the result.
        ForwardMessageItem dataItem = (ForwardMessageItem) getItem(position);
        return dataItem.getForwardMessage().contenttype;
    }

    @Override
    public CollectionFavoriteViewHolderBase getViewHolder(Context context, int contentType, RelativeLayout rl, boolean isMessageDecryptError) {
        // A cached holder is kept only when its type equals the requested content type; otherwise
        // its child views are removed, so the new holder gets an empty container.
        if (rl != null && rl.getTag() != null) {
            CollectionFavoriteDetailViewHolderBase viewHolder = (CollectionFavoriteDetailViewHolderBase) rl.getTag();
            if (viewHolder.getType() == contentType) {
                WwLog.d(TAG, "getViewHolder use old");
                return viewHolder;
            }
            rl.removeAllViews();
        }
        WwLog.d(TAG, "getViewHolder use new");
        CollectionFavoriteDetailViewHolderBase viewHolder = FavoriteItemViewHolderFactory.getDetailViewHolder(context,
                contentType, rl,
                mMessageId, mMessageSubId, mMessageRemoteId, mConvId);

        viewHolder.setFromType(getFromType());
        // From type 7 builds the scene from the conversation id; every other from type uses a
        // fixed scene with a zero id.
        if (getFromType() != 7) {
            viewHolder.setUserSceneType(new UserSceneType(9, 0L));
        } else {
            viewHolder.setUserSceneType(new UserSceneType(mConvId));
        }
        viewHolder.setBaseMsgIds(mConvId, mMessageId, mMessageRemoteId, mMessageSubId, mSendId);
        return viewHolder;
    }


    /**
     * The from type is stored even when the list is null or empty; in that case the old rows stay
     * and no refresh happens.
     */
    public void updateDataList(List<WwRichmessage.ForwardMessage> list, int fromType) {
        setFromType(fromType);
        if (WwUtil.isEmpty(list)) {
            return;
        }

        mDataList.clear();
        ForwardMessageItem lastItem = null;
        for (WwRichmessage.ForwardMessage message : list) {
            ForwardMessageItem item = new ForwardMessageItem();
            item.setUserId(message.uin);
            item.setForwardMessage(message);

            // For equal neighbours under ForwardMessageItem.equals, the earlier row shows only its
            // right divider and the later row drops its photo. For example, with three equal
            // messages A, B and C, A and B keep only a right divider, while B and C have no photo.
            if (item.equals(lastItem)) {
                lastItem.setLeftDividerVisible(false);
                lastItem.setRightDividerVisible(true);
                item.setHasPhotoImage(false);
            }
            mDataList.add(item);
            lastItem = item;
        }

        // The last row always ends with both dividers hidden, which overrides any flags the loop
        // set on it.
        if (lastItem != null) {
            lastItem.setLeftDividerVisible(false);
            lastItem.setRightDividerVisible(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public View newView(int position, ViewGroup viewGroup, int viewType) {
        CollectionFavoriteDetailViewHolderContainer favoriteViewHolderContainer = new CollectionFavoriteDetailViewHolderContainer(mContext);
        favoriteViewHolderContainer.mRootView.setTag(favoriteViewHolderContainer);
        return favoriteViewHolderContainer.mRootView;
    }

    @Override
    public int getCount() {
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public Object getItem(final int position) {
        // Positions at or past the end return null instead of throwing.
        if (mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    /**
     * Stores the message ids that later holders receive, both in the factory call and through
     * setBaseMsgIds on each new holder.
     */
    public void setBaseMsgIds(long convId, long commonMessageId, long remoteId, int messageSubId, long sendId) {
        mMessageId = commonMessageId;
        mMessageSubId = messageSubId;
        mMessageRemoteId = remoteId;
        mConvId = convId;
        mSendId = sendId;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
}
