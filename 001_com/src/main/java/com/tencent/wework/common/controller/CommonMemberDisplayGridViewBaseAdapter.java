/*
 * Supplies a grid of conversation members as cell views of a single type. updateData copies in the
 * member list and keeps the conversation. newView builds a cell styled with the current photo
 * width, text size, colour and cell width, and bindView fills in the photo and display name. Style
 * setters only affect cells created after the call, because bindView never restyles existing
 * cells.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.model.ICommonMemberDisplayGridView;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonMemberDisplayCellView;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IUserAbstract;

import java.util.ArrayList;
import java.util.List;

public class CommonMemberDisplayGridViewBaseAdapter extends SuperAdapter implements ICommonMemberDisplayGridView {

    private final String TAG = "CommonMemberDisplayGridViewAdapter";

    public static class ViewType {
        public static final int VIEW_TYPE_NORMAL = 0;
    }

    public static final int VIEW_TYPE_COUNT = 1;

    private List<ConversationItem.ConversationSimpleMember> mData = null;
    
    private ConversationItem mConversationItem;

    private int mCellWidth = 0;
    
    private int mPhotoWidth = 0;
    
    private int mTextSize = 0;
    
    private int mTextColor = 0;

    /**
     * Defaults are a photo width of 80 and a text size of 24. The list starts empty, so getCount
     * is 0 and the grid shows nothing before the first updateData.
     */
    public CommonMemberDisplayGridViewBaseAdapter(Context context) {
        super(context);

        mPhotoWidth = 80;
        mTextSize = 24;
        mTextColor = WwUtil.getColor(R.color.common_black_text_color);
        mData = new ArrayList<ConversationItem.ConversationSimpleMember>();
    }

    /**
     * A null list is ignored and keeps the previous rows and conversation. Otherwise the members
     * are copied into the adapter's own list, so later edits to the caller's list reach the grid
     * only through another update.
     */
    public void updateData(List<ConversationItem.ConversationSimpleMember> data, ConversationItem convItem) {
        if (data == null) {
            return;
        }
        mData.clear();
        mData.addAll(data);
        mConversationItem = convItem;
        notifyDataSetChanged();
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public void setPhotoWidth(int photoWidth) {
        this.mPhotoWidth = photoWidth;
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The member's user id serves as the row id.
     */
    public long getItemId(int position) {
        return mData.get(position).getUserId();
    }

    /**
     * Any view type other than VIEW_TYPE_NORMAL yields a null view.
     */
    protected View newView(int position, ViewGroup viewGroup, int viewType) {
        View v = null;
        switch (viewType) {
            case ViewType.VIEW_TYPE_NORMAL:
                v = new CommonMemberDisplayCellView(mContext);
                ((CommonMemberDisplayCellView) v).setPhotoWidth(mPhotoWidth);
                ((CommonMemberDisplayCellView) v).setTextColor(mTextColor);
                ((CommonMemberDisplayCellView) v).setTextSize(mTextSize);
                ((CommonMemberDisplayCellView) v).setCellWidth(mCellWidth);
                break;
            default:
                break;
        }
        return v;
    }

    protected void bindView(View view, int position, int viewType) {
        Log.v(TAG, "bindView", position);

        // The member is cast to IUserAbstract, so each item passed to updateData has to implement
        // it.
        IUserAbstract user = (IUserAbstract) getItem(position);

        switch (viewType) {
            case ViewType.VIEW_TYPE_NORMAL:
                CommonMemberDisplayCellView cellView = (CommonMemberDisplayCellView) view;
                cellView.setPhotoUrl(user.getPhotoUrl());
                // The name is resolved for this conversation through its local id, so updateData
                // must have supplied a non-null conversation before any row binds.
                cellView.setName(user.getDisplayName(new ConversationItem.ConversationID(mConversationItem.getLocalId()),false));
                break;
            default:
                break;
        }
    }

    public void setCellWidth(int width) {
        mCellWidth = width;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
}
