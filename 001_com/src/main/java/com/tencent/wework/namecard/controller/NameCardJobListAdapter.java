/*
 * RecyclerView adapter that shows ContactItems as contact rows: a name with a suffix, a detail
 * line and a photo, with the right arrow always hidden. Data arrives through bindData, which
 * replaces the list and refreshes every row; until then the item count is zero. Each row forwards
 * a click to the registered listener with the row's current position and the User stored at that
 * position.
 */
package com.tencent.wework.namecard.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.MiddleEllipsizeTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.weworklocal.foundation.model.User;

import java.util.List;

public class NameCardJobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy; null until bindData is called.
     */
    private List<ContactItem> mContactItemList = null;

    private Context mContext = null;
    private final LayoutInflater mLayoutInflater;

    private IOnItemClickListener mListener = null;

    public interface IOnItemClickListener {
        void onItemClick(int pos, User user);
    }

    public NameCardJobListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(IOnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because no finer change information is
     * available here.
     */
    public void bindData(List<ContactItem> contactItemList) {
        mContactItemList = contactItemList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = mLayoutInflater.inflate(R.layout.contact_list_item_layout, parent, false);
        NameCardJobViewHolder viewHolder = new NameCardJobViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ContactItem contactItem = mContactItemList.get(position);
        if (holder instanceof NameCardJobViewHolder) {
            final NameCardJobViewHolder viewHolder = (NameCardJobViewHolder) holder;

            viewHolder.setTitle(contactItem.getContactListMainText(false), contactItem.getMainTextSuffix());
            CharSequence detailText = "";
            // Search-result items use their search detail text; other items use the contact detail
            // text, told whether the user has a job.
            if (contactItem.mIsSearchResult) {
                detailText = contactItem.getSearchResultItemDetailInfo();
            } else {
                detailText = contactItem.getContactListDetailText(contactItem.isUserJobExist());
            }
            // A null detail becomes "", which makes setDetail hide the detail view.
            if (null == detailText) {
                detailText = "";
            }
            viewHolder.setDetail(detailText);
            String url = contactItem.getContactImageUrl();
            viewHolder.mDetailTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            viewHolder.mPhotoView.setContact(url);
            // The arrow is hidden on every row.
            viewHolder.showNextIndicator(false);
            // A new listener replaces the old one on each bind. It reads getAdapterPosition at
            // click time rather than the bound position, so a row that moved reports its current
            // index. A row with NO_POSITION, such as one being removed, ignores the click.
            viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing when no listener is set.
                    if (null != mListener) {
                        int position = viewHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mListener.onItemClick(position, mContactItemList.get(position).getUser());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mContactItemList == null ? 0 : mContactItemList.size();
    }

    /**
     * Holds the views of contact_list_item_layout that onBindViewHolder fills in.
     */
    public static class NameCardJobViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRootView;
        private MiddleEllipsizeTextView mMainTv;
        private TextView mDetailTv;
        public PhotoImageView mPhotoView;
        private ImageView mRightArrow;

        public NameCardJobViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.view_item_root);

            mMainTv = itemView.findViewById(R.id.tv_main);
            mDetailTv = itemView.findViewById(R.id.tv_item_detail);
            mPhotoView = itemView.findViewById(R.id.PhotoView);
            mRightArrow = itemView.findViewById(R.id.right_arrow);
        }

        /**
         * A null or empty title hides the title view.
         */
        public void setTitle(CharSequence title, CharSequence suffix) {
            if (null != title && title.length() > 0) {
                mMainTv.setText(title, R.drawable.name_suffix_connector, suffix);
                mMainTv.setVisibility(View.VISIBLE);
            } else {
                mMainTv.setVisibility(View.GONE);
            }
        }

        /**
         * Same rule as setTitle: an empty detail hides the detail view.
         */
        public void setDetail(CharSequence detail) {
            if (detail != null && detail.length() > 0) {
                mDetailTv.setText(detail);
                mDetailTv.setVisibility(View.VISIBLE);
            } else {
                mDetailTv.setVisibility(View.GONE);
            }
        }

        /**
         * The argument is a boxed Boolean, so passing null throws when it is unboxed.
         */
        public void showNextIndicator(Boolean show) {
            if (show) {
                mRightArrow.setVisibility(View.VISIBLE);
            }else {
                mRightArrow.setVisibility(View.GONE);
            }
        }
    }
}
