/*
 * Holds the collection entities behind a file list and answers the list's count, item and id
 * queries from them, leaving row views to subclasses. updateDataList replaces the contents with a
 * copy of the given entries and then notifies the list. getConversationNameByConversationId turns
 * a conversation id into a display name for the subclasses' rows.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;

import java.util.ArrayList;
import java.util.List;

public abstract class MyFileListBaseAdapter extends SuperAdapter
{
    private static final String TAG = "MyFileListBaseAdapter";
    /**
     * Kept non-null: the constructor creates it and updateDataList recreates it if missing.
     * getCount relies on this.
     */
    protected List<CollectionEntity> mDataList = null;

    public MyFileListBaseAdapter(Context context)
    {
        super(context);
        mDataList = new ArrayList<>(1);
    }

    public void updateDataList(List<CollectionEntity> dataList)
    {
        if (mDataList == null)
        {
            mDataList = new ArrayList<>();
        }
        // Clears and refills this adapter's own list, so the caller's list is copied and later
        // changes to it do not show up; a null argument empties the adapter.
        mDataList.clear();

        if (dataList != null)
        {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDataList.size();
    }

    @Override
    public CollectionEntity getItem(int position)
    {
        // Positions at or past the end give null, and getItemId then returns 0.
        if (mDataList.size() > position)
        {
            return mDataList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        CollectionEntity entry = getItem(position);
        if (entry == null)
        {
            return 0;
        }

        return entry.mLocalId;
    }

    /**
     * Returns null for an id of 0 or below and for an unknown conversation, and an empty string
     * for any non-group conversation. An untitled group gets the common group-chat string, and any
     * other group gets its name. Callers must treat null and empty alike.
     */
    protected String getConversationNameByConversationId(long conversationId)
    {
        if (conversationId <= 0)
        {
            return null;
        }

        ConversationItem conversation = ConversationEngine.getInstance().getConversationItem(conversationId);

        if (conversation == null)
        {
            return null;
        }

        StringBuffer title = new StringBuffer();
        if (conversation.isGroup())
        {
            if (conversation.isUntitled())
            {
                title.append(WwUtil.getString(R.string.common_group_chat));
            }
            else
            {
                title.append(conversation.getName());
            }
        }

        return title.toString();
    }
}
