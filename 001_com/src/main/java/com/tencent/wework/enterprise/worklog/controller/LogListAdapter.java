/*
 * Feeds a RecyclerView with work-log rows plus loading and no-more footer rows, choosing each
 * layout from the item's type field. The caller passes the list to setData; the adapter keeps that
 * reference and does not notify, so a refresh call must follow. Log rows show the creator's avatar
 * and name, fetched asynchronously. They also show a formatted content digest, an image marker and
 * the creation time.
 */
package com.tencent.wework.enterprise.worklog.controller;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprise.worklog.model.LogItemData;
import com.tencent.wework.enterprise.worklog.model.LogItemDataLog;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.List;

public class LogListAdapter extends BaseRecyclerViewAdapter {
    private static final String LOG_TAG = "LogListAdapter";

    /**
     * Null until setData is called. getItemCount then reports 0, so no other callback indexes the
     * list.
     */
    private List<LogItemData> mList = null;

    public LogListAdapter() {
    }

    /**
     * The item's type field is also the view type, so it has to be 0, 1 or 2 to match a layout in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).type;
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflaterView = null;
        // 0: log, 1: loading, 2: no more
        switch (viewType) {
            case 0:
                inflaterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_item_view, parent, false);
                break;
            case 1:
                inflaterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_item_view_loading, parent, false);
                break;
            case 2:
                inflaterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_item_view_no_more, parent, false);
                break;
        }
        return new ViewHolder(inflaterView, viewType, this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        LogItemData data = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(data);
    }

    /**
     * Stores the reference without notifying, so later changes to the list appear on the next
     * refresh.
     */
    public void setData(List<LogItemData> list) {
        mList = list;
    }

    class ViewHolder extends BaseViewHolder {
        /**
         * The entry currently bound. The async user lookup compares against it to detect that this
         * holder has since been rebound.
         */
        private LogItemDataLog mBoundData;

        public ViewHolder(View itemView, int viewType, BaseRecyclerViewAdapter adapter) {
            super(itemView, adapter);
            // Only log rows register child views; loading and no-more rows are static layouts with
            // nothing to bind.
            switch (viewType) {
                case 0:
                    installView(R.id.photo, false);
                    installView(R.id.root);
                    installView(R.id.main);
                    installView(R.id.img, false);
                    installView(R.id.user_name, false);
                    installView(R.id.content, false);
                    installView(R.id.time, false);
                    break;
            }
        }

        /**
         * Dispatches on type; only type 0 carries data to bind.
         */
        public void setData(LogItemData itemData) {
            switch (itemData.type) {
                case 0:
                    setData((LogItemDataLog) itemData);
                    break;
                case 1:
                    break;
                case 2:
                    break;
            }
        }

        /**
         * The creation time is treated as seconds: it is multiplied by 1000L into milliseconds, in
         * long arithmetic, before being formatted as HH:mm.
         */
        public void setData(final LogItemDataLog data) {
            mBoundData = data;
            // The lookup may answer after the holder has been reused. So the callback writes only
            // when mBoundData is still this entry, the call succeeded, and the returned user's
            // remote id equals createvid.
            UserManager.getUserByIdWithScene(data.journalEntry.createvid, 4, 0, new IGetUserCallback() {
                @Override
                public void onResult(int errCode, User user) {
                    if (mBoundData == data && 0 == errCode && null != user && user.getRemoteId() == data.journalEntry.createvid) {
                        ((PhotoImageView) getView(R.id.photo)).setContact(user.getHeadUrl());
                        ((TextView) getView(R.id.user_name)).setText(user.getDisplayName());
                    }
                }
            });
            //显示正文摘要
            EmojiconTextView contentText = (EmojiconTextView) getView(R.id.content);
            // The digest goes through expression formatting against the same view before it is
            // set.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(WorkLogStatic.getContentDigest(data.journalEntry));
            WeworkStringUtil.formatExpressionText(stringBuilder, contentText);
            contentText.setText(stringBuilder);

            //显示图片
            if (WorkLogStatic.getJournalEntryImageCount(data.journalEntry) > 0) {
                getView(R.id.img).setVisibility(View.VISIBLE);
            } else {
                getView(R.id.img).setVisibility(View.GONE);
            }
            // 显示时间
            ((TextView) getView(R.id.time)).setText(StringUtil.timestamp2string("HH:mm", data.journalEntry.createtime * 1000L));
        }

    }
}
