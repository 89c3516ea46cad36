package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IConversationListItemView;
import com.tencent.wework.msg.views.ConversationListItemView;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of the list, or of one folder of it, latest first with the stickied ones on
 * top, each in a ConversationListItemView.
 */
public class ConversationListAdapter extends SuperAdapter {
    private final ConversationItem.ConversationID mFolderID;
    private final List<ConversationItem> mListData = new ArrayList<>();

    protected final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            ConversationListAdapter.super.notifyDataSetChanged();
        }
    };

    public ConversationListAdapter(Activity context, ConversationItem.ConversationID folderID) {
        super(context);
        mFolderID = folderID;
    }

    /**
     * With no folder, the conversations listed on the list itself; else those inside the folder,
     * whose folder id is the folder conversation's remote id.
     */
    public static List<ConversationItem> filterFolder(List<ConversationItem> conversations, ConversationItem.ConversationID folderID) {
        List<ConversationItem> result = new ArrayList<>();
        if (conversations == null) {
            return result;
        }
        for (ConversationItem item : conversations) {
            if (item == null || !item.isVisible()) {
                continue;
            }
            if (folderID == null) {
                if (!item.isInFolder(true)) {
                    result.add(item);
                }
            } else {
                WwConversation.Conversation info = item.getInfo();
                if (info != null && info.folderId != 0 && info.folderId == folderID.getConversationRemoteId()) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The conversations to show out of those of the folder; all of them here.
     */
    public List<ConversationItem> filter(List<ConversationItem> conversationList) {
        return conversationList;
    }

    public ConversationItem.ConversationID getFolderID() {
        return mFolderID;
    }

    public void reloadData() {
        List<ConversationItem> folderItems = filterFolder(ConversationEngine.getInstance().getSortedConversationList(), mFolderID);
        List<ConversationItem> shown = filter(folderItems);
        mListData.clear();
        if (shown != null) {
            mListData.addAll(shown);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public ConversationItem getItem(int position) {
        return position >= 0 && position < mListData.size() ? mListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        ConversationItem item = getItem(position);
        return item == null ? 0 : item.getLocalId();
    }

    @Override
    protected View newView(int position, ViewGroup parent, int type) {
        return new ConversationListItemView(mContext);
    }

    @Override
    protected void bindView(View itemView, int position, int type) {
        ConversationItem item = getItem(position);
        if (item == null || !(itemView instanceof ConversationListItemView)) {
            return;
        }
        ConversationListItemView view = (ConversationListItemView) itemView;
        view.setConversationId(item.getLocalId());
        view.setRemoteId(item.getRemoteId());
        view.setConversationType(item.getConversationType());
        view.setPhotoImage(item.getPhotoUrlList(), item.getDefaultPhotoResId());
        view.setMainText(item.getName(), 0, item.isSingle() ? item.getPersonalChatCorpName(false) : "", IConversationListItemView.SUFFIX_TYPE_DEFAULT);
        view.setSubText(item.getSummary());
        long time = item.getLatestMessageTime();
        view.setInfoText(time > 0 ? WeworkDateUtil.getListTimeDes(time * 1000L, false) : "");
        view.setUnreadNumber(item.getUnreadCount());
        view.setStickied(item.isStickied(), false);
        view.setLastMessageState(item.getLastMessageState());
        view.setExtraStateResId(item.isInactive() ? R.drawable.top_bar_no_disturb : 0);
    }
}
