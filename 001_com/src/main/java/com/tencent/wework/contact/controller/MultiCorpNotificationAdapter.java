package com.tencent.wework.contact.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.msg.views.MultiCorpNotificationItemView;
import com.tencent.weworklocal.foundation.model.pb.OtherCorpMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per corp, either collapsed (HIDE) or unfolded (UNFOLD) with its content list. Every row
 * uses the same item view class.
 */
public class MultiCorpNotificationAdapter extends RecyclerView.Adapter<CommonMapHolder> implements View.OnClickListener {
    private static final String TAG = "MultiCorpNotificationAdapter";
    private Context mContext;
    private List<ItemData> mArray = new ArrayList<>();

    protected OnItemClickListener mListener = null;
    private final LayoutInflater mLayoutInflater;

    public MultiCorpNotificationAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Null resets to an empty list. Otherwise the caller's list is held as is, not copied, so
     * later changes to it need another notify.
     */
    public void bindData(List<ItemData> arg) {
        if (arg == null) {
            mArray = new ArrayList<>();
        } else {
            mArray = arg;
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        Object holderObj = view.getTag();
        if (holderObj instanceof CommonMapHolder) {
            CommonMapHolder holder = (CommonMapHolder) holderObj;
            // NO_POSITION (-1) is returned while a row is not bound to a valid position. Such
            // clicks are ignored.
            int position = holder.getAdapterPosition();
            if (mListener != null && position >= 0) {
                // The clicked view is the row's itemView itself, because the listener is set on
                // the item view.
                mListener.onItemClick(mArray.get(position).mViewType, position, holder.itemView, view, mArray.get(position));
            }
        }
    }


    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; both types share one view class.
        MultiCorpNotificationItemView view = new MultiCorpNotificationItemView(mContext);
        CommonMapHolder holder = new CommonMapHolder(view);
        view.setTag(holder);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonMapHolder holder, int position) {
        ItemData data = mArray.get(position);
        switch (data.mViewType) {
            // Unknown view types render as collapsed rows.
            case ItemData.Type.HIDE:
            default: {
                // 收起
                if (!(holder.itemView instanceof MultiCorpNotificationItemView)) {
                    break;
                }
                MultiCorpNotificationItemView view = (MultiCorpNotificationItemView) holder.itemView;
                view.setMainTitle(data.mTitle);
                view.setUnreadCount(data.mUnreadCount, data.mIsUnreadBlue);
                view.showSubContent(false);
                view.setDividerLine(false);
                break;
            }
            case ItemData.Type.UNFOLD:{
                // 展开
                if (!(holder.itemView instanceof MultiCorpNotificationItemView)) {
                    break;
                }
                MultiCorpNotificationItemView view = (MultiCorpNotificationItemView) holder.itemView;
                view.setMainTitle(data.mTitle);
                view.setUnreadCount(data.mUnreadCount, data.mIsUnreadBlue);
                boolean hasMore = false;
                // hasMore is set at three or more entries: 3 entries gives true, 2 gives false.
                if (data.mContentList.size() >= 3) {
                    hasMore = true;
                }

                view.addSubContentList(data.mContentList, hasMore);
                view.showSubContent(true);
                view.setDividerLine(true);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Only bindData and the field initializer assign mArray, and neither leaves it null.
        return mArray == null ? 0 : mArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mArray == null ? ItemData.Type.HIDE : mArray.get(position).mViewType;
    }


    static public class ItemData {
        public int mViewType = Type.HIDE;


        public EnterpriseEntity entity;
        public List<String> mContentList;
        public String mTitle;

        /**
         * 未读数
         */
        public int mUnreadCount;

        public long lastMsgSendTime = 0;
        public boolean mIsUnreadBlue;

        public OtherCorpMsg.CoprMsgInfo corpMsgInfo;

        @Override
        public boolean equals(Object o) {
            if (o instanceof ItemData) {
                ItemData other = (ItemData) o;
                if (other.entity != null && this.entity != null) {
                    return (other.entity.getEnterpriseId() == this.entity.getEnterpriseId() &&
                            other.entity.getEnterpriseVid() == this.entity.getEnterpriseVid());
                } else return false;


            } else {

                return super.equals(o);
            }
        }


        public static class Type {
            public static final int HIDE = 0;
            /**
             * 展开
             */
            public static final int UNFOLD = 1;
        }
    }

    public interface OnItemClickListener {
        boolean onItemLongClick(int type, int position, View view, View widget, ItemData data);

        void onItemClick(int type, int position, View view, View widget, ItemData data);
    }
}
