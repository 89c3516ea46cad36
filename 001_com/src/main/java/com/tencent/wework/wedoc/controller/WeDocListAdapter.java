/*
 * Drives a RecyclerView list of documents and banners, with one BaseItemData per row. bindData
 * swaps the whole list, and the row's type field selects the view type: a banner view or an
 * inflated document row. Each document row gets an icon, a title and a detail line. The detail
 * line adds the creator's name once refreshUsreMap has fetched that user into mUserMap. Row
 * clicks, more-icon clicks and long presses are routed through the view's tag back to a holder
 * position and handed to a single OnItemClickListener.
 */
package com.tencent.wework.wedoc.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ProtobufUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.qydisk.QyDiskApiImpl;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.QyDiskFormatUtil;
import com.tencent.wework.common.utils.DrawableMode;
import com.tencent.wework.wedoc.model.api.IDocUtil;
import com.tencent.wework.wedoc.model.api.IDocUtilManager;
import com.tencent.wework.wedoc.utils.DocUtilFactory;
import com.tencent.wework.wedoc.view.WeDocListBannerView;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The adapter is its own click and long-click listener for every row and more icon, and it
 * supplies the document utility used for URL prefetching.
 */
public class WeDocListAdapter extends RecyclerView.Adapter<CommonMapHolder>
        implements View.OnClickListener, View.OnLongClickListener, IDocUtilManager<IDocUtil> {
    private static final String TAG = "TcnDocListAdapter";

    /**
     * Row type values, stored in BaseItemData.type and returned as the view type; only TYPE_BANNER
     * gets a different view.
     */
    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_CUSTOM = 1;
    public final static int TYPE_BANNER = 2;
    public final static int TYPE_FILE_ITEM = 3;
    public final static int TYPE_FILE_ADD_QUICK_VIEW = 4;
    private final LayoutInflater mLayoutInflater;
    /**
     * Caches creators by remote id, filled asynchronously by refreshUsreMap and read while binding
     * the detail line.
     */
    protected HashMap<Long, User> mUserMap = new HashMap<>();
    /**
     * When true, the more icon is hidden on every bound document row.
     */
    private boolean mIsSelet = false;
    private OnItemClickListener mItemClickListener;
    private List<BaseItemData> mArray;
    private Context mContext;
    /**
     * Starts from the saved tab selection, or 0 if none was saved. Binding shows the same
     * time-plus-creator text for 0 and for other values, but through two formatter calls.
     */
    private int mSortType = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
            .getInt("we_doc_list_tab_selected", 0);
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Batches redraws after user lookups. refreshUsreMap cancels and re-posts this with a 300 ms
     * delay, so lookups that finish close together cause one notifyDataSetChanged on the main
     * thread.
     */
    private Runnable mNotifyDataChangeRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    public WeDocListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The URL is ignored, so every caller gets the same utility from the factory.
     */
    @Override
    public IDocUtil getDocUtil(@Nullable String docUrl) {
        return DocUtilFactory.getWeDocUtil();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setSortType(int type) {
        mSortType = type;
    }

    /**
     * Keeps a reference to the caller's list instead of a copy and redraws all rows. Changing that
     * list later without notifying leaves the adapter out of step.
     */
    public void bindData(List<BaseItemData> array) {
        mArray = array;
        notifyDataSetChanged();
    }

    public void setIsSelect(boolean isSelect) {
        mIsSelet = isSelect;
    }

    /**
     * onBindViewHolder calls this with an empty space URL and the document id.
     */
    protected void preFetchData(String spaceUrl, String docUrl) {
        getDocUtil(null).preFetchDocRealUrl(spaceUrl, docUrl);
    }

    /**
     * Does nothing for null data or when the creator is already cached. Otherwise it starts one
     * lookup for that creator, and rows are refreshed only if the result code is 0.
     */
    public void refreshUsreMap(BaseItemData baseItemData) {
        if (baseItemData == null) {
            return;
        }

        List<Long> vidList = new ArrayList<>();

        if (baseItemData.qqDocItem != null && !mUserMap.containsKey(baseItemData.qqDocItem.creatorId)) {
            vidList.add(baseItemData.qqDocItem.creatorId);
        }

        // Turns the boxed id list into the primitive array the lookup takes; here it holds zero or
        // one entry.
        long[] arr = new long[vidList.size()];
        for (int i = 0; i < vidList.size(); i++) {
            arr[i] = vidList.get(i);
        }
        if (arr.length > 0) {
            String docId = baseItemData.getDocId();
            UserManager.getUserByIdWithScene(arr, new UserSceneType(25, docId),
                    new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int retCode, User[] users) {
                            // A successful result with a null user array still schedules a redraw.
                            // Only a nonzero code is logged and skipped.
                            if (retCode == 0) {
                                if (users != null) {
                                    for (User user : users) {
                                        mUserMap.put(user.getRemoteId(), user);
                                    }
                                }
                                mHandler.removeCallbacks(mNotifyDataChangeRunnable);
                                mHandler.postDelayed(mNotifyDataChangeRunnable, 300);
                            } else {
                                Log.e(TAG, "receivers", "get user by id error", retCode);
                            }
                        }
                    });
        }
    }

    @NonNull
    @Override
    public CommonMapHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = null;
        // Every type except the banner, TYPE_DEFAULT included, shares the document row layout.
        if (viewType != TYPE_BANNER) {
            itemView = mLayoutInflater.inflate(R.layout.tcn_doc_list_item_layout, viewGroup, false);
        } else {
            itemView = new WeDocListBannerView(mContext);
        }
        final CommonMapHolder vh = new CommonMapHolder(itemView);
        // The holder stored as the tag lets onClick and onLongClick recover the current adapter
        // position from the view alone.
        itemView.setTag(vh);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        itemView.setBackground(DrawableMode.INSTANCE.createBgColorWithDarkMode(mContext, WwUtil.getColor(R.color.BK100)));
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonMapHolder vh, int position) {
        // A banner-typed row whose recycled view is not a banner view falls into the document
        // branch.
        BaseItemData data = mArray.get(position);
        if (data.type == TYPE_BANNER && vh.itemView instanceof WeDocListBannerView) {
            ((WeDocListBannerView) vh.itemView).setBannerData(data.bannerInfo);
        } else {
            // Prefetching only runs when the config flag is on and the row has a document item,
            // and it repeats on every bind of that row.
            if (WwConfig.WE_DOC_PRE_FETCH_URL && data.qqDocItem != null) {
                Log.devLog(TAG, "preFetchDocRealUrl doc list, doc id:", StringUtil.utf8String(data.qqDocItem.docid));
                preFetchData("", StringUtil.utf8String(data.qqDocItem.docid));
            }
            ImageView imageView = (ImageView) vh.get(R.id.doc_item_icon);
            // Types 0, 1 and 2 pick their icons. A row without a document item reports 0 and gets
            // the first icon. Any other value leaves the icon the recycled view already shows.
            if (data.getDocType() == 0) {
                imageView.setImageResource(R.drawable.tcn_doc_word);
            } else if (data.getDocType() == 1) {
                imageView.setImageResource(R.drawable.tcn_doc_xls);
            } else if (data.getDocType() == 2) {
                imageView.setImageResource(R.drawable.tcn_doc_collec);
            }

            ((TextView) vh.get(R.id.doc_item_title)).setText(data.getTitle());
            TextView detailView = (TextView) vh.get(R.id.doc_item_detail);
            // Both branches produce the same shape: a cached creator gives a formatted string from
            // the creator and the update time, otherwise only the time is shown.
            if (mSortType == 0) {
                setTimeStringForAllType(data, detailView);
            } else {
                String timeString = data.getTimeString();
                if (mUserMap.containsKey(data.getCreatorId())) {
                    User creator = mUserMap.get(data.getCreatorId());
                    detailView.setText(QyDiskApiImpl.getInstance().getFormattedUserName(creator, 0,
                            R.string.we_doc_list_item_detail, timeString));
                } else {
                    detailView.setText(timeString);
                }
            }

            ImageView moreIcon = (ImageView) vh.get(R.id.doc_item_more);
            moreIcon.setImageDrawable(DrawableMode.INSTANCE.createBgDrawableWithAlphaMode(mContext, R.drawable.icon_item_more));
            // The icon's tag is set to the holder so a tap on it reaches onClick like the row
            // itself; the view id then tells the two apart.
            if (!mIsSelet) {
                moreIcon.setVisibility(View.VISIBLE);
                moreIcon.setTag(vh);
                moreIcon.setOnClickListener(this);
            } else {
                moreIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Override point for the detail line when the sort type is 0; it reads the same creator cache
     * as the other branch.
     */
    protected void setTimeStringForAllType(BaseItemData data, TextView detailView) {
        String timeString = data.getTimeString();
        if (mUserMap.containsKey(data.getCreatorId())) {
            User creator = mUserMap.get(data.getCreatorId());
            detailView.setText(QyDiskFormatUtil.INSTANCE.getFormattedUserName(creator, 0,
                    R.string.we_doc_list_item_detail, timeString));
        } else {
            detailView.setText(timeString);
        }
    }

    @Override
    public int getItemCount() {
        return mArray == null ? 0 : mArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no list the count is 0, so this is not reached for a position in practice.
        return mArray == null ? 0 : mArray.get(position).type;
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        if (obj instanceof CommonMapHolder) {
            CommonMapHolder vh = (CommonMapHolder) obj;
            // getAdapterPosition returns -1 while the row is removed or awaiting layout, so such
            // clicks are dropped rather than indexing the list.
            int position = vh.getAdapterPosition();
            if (mItemClickListener != null && position >= 0) {
                // The third argument is true only when the tapped view is the more icon.
                mItemClickListener.onItemClick(mArray.get(position).type, position,
                        v.getId() == R.id.doc_item_more, v, mArray.get(position));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object obj = v.getTag();
        if (obj instanceof CommonMapHolder) {
            CommonMapHolder vh = (CommonMapHolder) obj;
            int position = vh.getAdapterPosition();
            if (mItemClickListener != null && position >= 0) {
                mItemClickListener.onItemLongClick(mArray.get(position).type, position,
                        true, v, mArray.get(position));
            }
        }
        // Returning true consumes the press, so a long press does not also fire onClick. The
        // listener always receives true as its clickMoreIcon flag.
        return true;
    }

    /**
     * Row model for either a document (qqDocItem) or a banner (bannerInfo). The getters read the
     * document item when present and otherwise fall back to the plain fields or zero values.
     */
    public static class BaseItemData implements Parcelable {
        public int type = TYPE_DEFAULT;
        public String title = "";
        public String detail = "";
        public Tcntdoc.QQDocItem qqDocItem;
        public Corpinfo.WeDocBanner bannerInfo;
        public QyDiskProto.FileItem fileItem;

        public BaseItemData() {
        }

        /**
         * Reads fields in the exact order writeToParcel writes them. bannerInfo and fileItem are
         * not in the parcel and stay null after unparceling.
         */
        protected BaseItemData(Parcel in) {
            type = in.readInt();
            title = in.readString();
            detail = in.readString();
            qqDocItem = ProtobufUtil.createFromParcel(in, Tcntdoc.QQDocItem.class);
        }

        public static final Creator<BaseItemData> CREATOR = new Creator<BaseItemData>() {
            @Override
            public BaseItemData createFromParcel(Parcel in) {
                return new BaseItemData(in);
            }

            @Override
            public BaseItemData[] newArray(int size) {
                return new BaseItemData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeString(detail);
            ProtobufUtil.writeToParcel(dest, qqDocItem);
        }

        /**
         * Side effect: when a document item exists, its decoded title overwrites the stored title,
         * so a later parcel carries it.
         */
        public String getTitle() {
            if (qqDocItem != null) {
                title = StringUtil.utf8String(qqDocItem.title);
                return title;
            } else {
                return title;
            }
        }

        public String getTimeString() {
            String timeString = "";
            if (qqDocItem != null) {
                // The timestamp is taken as seconds and scaled to milliseconds with a long
                // literal. For example, 1,600,000,000 becomes 1,600,000,000,000 ms.
                timeString = WeworkDateUtil.getListTimeDes((qqDocItem.updatetimestamp) * 1000L, false, true);
            }
            return timeString;
        }

        public String getTimeStringForBrowse() {
            String timeString = "";
            if (qqDocItem != null) {
                // Same formatting as getTimeString, but from the open timestamp instead of the
                // update timestamp.
                timeString = WeworkDateUtil.getListTimeDes((qqDocItem.opents) * 1000L, false, true);
            }
            return timeString;
        }

        public long getlastModifyId() {
            if (qqDocItem != null) {
                return qqDocItem.lastModifyId;
            } else {
                return 0l;
            }
        }

        public long getCreatorId() {
            // Returns 0 when there is no document item. refreshUsreMap skips such rows, so id 0 is
            // never looked up through this path.
            if (qqDocItem != null) {
                return qqDocItem.creatorId;
            } else {
                return 0l;
            }
        }

        public boolean isCreator() {
            if (qqDocItem != null) {
                return qqDocItem.iscreator;
            } else {
                return false;
            }
        }

        public int getDocType() {
            if (qqDocItem != null) {
                return qqDocItem.doctype;
            } else {
                return 0;
            }
        }

        /**
         * Returns an empty string for rows without a document item; refreshUsreMap passes this id
         * into the lookup scene.
         */
        public String getDocId() {
            if (qqDocItem != null) {
                return StringUtil.utf8String(qqDocItem.docid);
            } else {
                return "";
            }
        }
    }

    /**
     * onItemLongClick shares the click signature, but the adapter always passes true for
     * clickMoreIcon on a long press.
     */
    public interface OnItemClickListener {
        void onItemClick(int type, int position, boolean clickMoreIcon, View view, BaseItemData itemData);

        void onItemLongClick(int type, int position, boolean clickMoreIcon, View view, BaseItemData itemData);
    }
}
