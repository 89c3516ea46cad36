/*
 * Adapts a list of ContactItem rows to a RecyclerView, building one of four row views from each
 * item's view type: a gray section header, a one-line editable name field, a centered gray text
 * row, or an inflated contact row with photo, title, detail, red point and state icons.
 * updateDataList fills the adapter's own list. onBindViewHolder then reads each row together with
 * the row after it to pick the divider style. Taps on any row reach the OnItemClickListener
 * through the ViewHolder stored as the view's tag. The edit row shares one EditNameTextWatcher,
 * which writes typed text back into the bound item and forwards it to the outer TextWatcher set
 * through setTextWatcher.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.contact.controller.ContactListBaseAdapter.ViewHolder;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.views.CommonListHeaderGrayView;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.controller.EnterpriseContactActivity;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.weworklocal.friends.model.FriendDataHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as both the adapter and the click and long-click listener for every row view it creates, so
 * one instance handles the taps of all rows.
 */
public class ContactListRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> implements OnClickListener, OnLongClickListener
{
    protected final LayoutInflater mLayoutInflater;
    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * Read only in onCreateViewHolder, so changing it affects rows created afterwards, not views
     * already built.
     */
    private boolean mIsBackgroundTransparentEnabled = false;
    /**
     * Stays null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    protected OnItemClickListener mListener = null;
    /**
     * Receives only afterTextChanged, forwarded by EditNameTextWatcher after the edited text has
     * been stored in the item.
     */
    private TextWatcher mOuterTextWatcher = null;
    /**
     * Starts from the stored out-friend sort type; the value 2 changes how type-1 rows get their
     * title and detail in onBindViewHolder.
     */
    private int mSortType = FriendDataHelper.getOutFriendListSortType();
    /**
     * One watcher is shared by every edit row, and setData points it at the item of the most
     * recent bind, so edits always go to that item.
     */
    private EditNameTextWatcher mTextWatcher = new EditNameTextWatcher();

    protected Context mContext;
    /**
     * The adapter's own list; updateDataList replaces its contents instead of keeping the caller's
     * list.
     */
    protected List<ContactItem> mDataList = new ArrayList<>(1);

    /**
     * Callbacks get the row's current view type and adapter position, and the row view passed as
     * both parent and whichView.
     */
    public interface OnItemClickListener
    {
        void onItemClick(int viewType, int position, View parent, View whichView, ContactItem contactDataItem);
        boolean onItemLongClick(int viewType, int position, View parent, View whichView, ContactItem contactDataItem);
    }

    /**
     * Type 1, when background transparency is enabled, gives the inflated contact row a
     * translucent background.
     */
    public interface ViewType
    {
        int VIEW_TYPE_DEFAULT = 0;
        int VIEW_TYPE_BACKGROUND_TRANSPARENT = 1;
    }

    public ContactListRecyclerViewAdapter(Context context)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener = listener;
    }

    public void setTextWatcher(TextWatcher watcher)
    {
        this.mOuterTextWatcher = watcher;
    }

    /**
     * Only future binds read this, so visible rows keep their old title and detail until they are
     * rebound.
     */
    public void setSortType(int type)
    {
        this.mSortType = type;
    }

    /**
     * Copies the elements of list into the adapter's list, and a null list leaves it empty. When
     * notifyDataChanged is false the caller must notify the RecyclerView itself before the next
     * layout, because the item count may have changed.
     */
    public void updateDataList(List<ContactItem> list, boolean notifyDataChanged)
    {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
            final int count = list.size();
            long[] remoteIds = new long[count];
            ContactItem contactDataItem = null;
            for(int indexInAdapter = 0; indexInAdapter < count; ++indexInAdapter) {
                contactDataItem = list.get(indexInAdapter);
                if(contactDataItem != null && contactDataItem.mUser != null)
                    remoteIds[indexInAdapter] = contactDataItem.mUser.getInfo().remoteId;
            }
        }
        if(notifyDataChanged) {
            notifyDataSetChanged();
        }
    }

    public void setBackgroundTransparentEnabled(boolean enabled)
    {
        mIsBackgroundTransparentEnabled = enabled;
    }

    protected boolean isBackgroundTransparentEnabled()
    {
        return mIsBackgroundTransparentEnabled;
    }

    /**
     * Returns true whenever both items are present, so a header that is the last row gets no title
     * divider.
     */
    static boolean shouldShowTitleDivider(ContactItem currentContactData, ContactItem nextContactData)
    {
        if(currentContactData == null || nextContactData == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the current item has type 4 and one of the six listed ids, and the
     * next item's id is outside those six. Two type-4 items in a row never qualify. Example: a
     * current type-4 item with id -1110 followed by an ordinary contact gives true; the same item
     * followed by id -200009 gives false.
     */
    static boolean shouldShowSplitDivider(ContactItem currentContactData, ContactItem nextContactData)
    {
        if(nextContactData == null) {
            return false;
        }
        if(currentContactData == null) {
            return false;
        }

        if((4 == currentContactData.mType) && (4 == nextContactData.mType)) {
            return false;
        }

        boolean currentIsPublicUser = 4 == currentContactData.mType && (-200006L == currentContactData.getItemId() ||
                -1110L == currentContactData.getItemId() ||
                -1113L == currentContactData.getItemId() ||
                -1114L == currentContactData.getItemId() ||
                -200007L == currentContactData.getItemId() ||
                -200009L == currentContactData.getItemId());

        // True when the next item's id is none of the six ids checked above.
        boolean nextIsPublicUser = -200006L != nextContactData.getItemId() &&
                -1110L != nextContactData.getItemId() &&
                -1113L != nextContactData.getItemId() &&
                -1114L != nextContactData.getItemId() &&
                -200007L != nextContactData.getItemId() &&
                -200009L != nextContactData.getItemId();

        return currentIsPublicUser && nextIsPublicUser;
    }

    /**
     * Only type-1 rows can be selected, and the answer comes from the hosting activity when the
     * context is one of the two activity types. ArrayList.get throws for a position out of range.
     */
    public boolean isItemSelected(int position)
    {
        if(mDataList == null){
            return false;
        }

        ContactItem contactItem = mDataList.get(position);
        if(contactItem == null) {
            return false;
        }

        if (this.mContext instanceof WwMainActivity && contactItem.mType == 1) {
            WwMainActivity wxMainActivity = (WwMainActivity) this.mContext;
            return wxMainActivity.isContactItemSelected(contactItem);
        } else if (this.mContext instanceof EnterpriseContactActivity && contactItem.mType == 1) {
            EnterpriseContactActivity enterpriseContactActivity = (EnterpriseContactActivity) this.mContext;
            return enterpriseContactActivity.isContactItemSelected(contactItem);
        } else {
            return false;
        }
    }

    /**
     * Scans the rows in order and returns the title of the first row with view type 5. It returns
     * an empty string when there is no such row or the list is null. EditNameTextWatcher stores
     * each edit into that title, so this gives the latest typed text.
     */
    public String getEditName(){
        String result = "";
        if (this.mDataList != null) {
            Iterator<ContactItem> iterator = this.mDataList.iterator();

            ContactItem item;
            do {
                if (!iterator.hasNext()) {
                    return result;
                }

                item = iterator.next();
            } while(item.getViewType() != 5);
            result = item.getTitle();
        }
        return result;

    }

    /**
     * Types 4, 5 and 2 get views built in code; any other type gets the inflated contact layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = null;

        if(viewType == 4) {
            view = new CommonListHeaderGrayView(mContext);
        }else if(viewType == 5){
            view = new CommonEditTextItemView(mContext);
            view.setId(R.id.edit_text);
        }else if(viewType == 2) {
            view = new ConfigurableTextView(mContext);
            ((ConfigurableTextView)view).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            ((ConfigurableTextView)view).setGravity(Gravity.CENTER);
            ((ConfigurableTextView)view).setPadding(0, WwUtil.dip2px(15.0F), 0, WwUtil.dip2px(15.0F));
            ((ConfigurableTextView)view).setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
            ((ConfigurableTextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.contact_list_detail_text_size));
        }else {
            // Inflated with a null root, so the layout params of the XML root are not applied
            // here.
            view = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item_layout, null);

            // Both conditions are needed: the flag must be enabled and the row must have type 1.
            if(isBackgroundTransparentEnabled() && viewType == ViewType.VIEW_TYPE_BACKGROUND_TRANSPARENT) {
                view.setBackgroundResource(R.drawable.common_item_translucent_background_color);
            }
        }
        ViewHolder viewHolder = new ViewHolder(view);
        // onClick and onLongClick find the holder again through this tag.
        view.setTag(viewHolder);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return viewHolder;
    }

    /**
     * Each view type fills its own views; the header, edit and plain-text rows return early and
     * skip the red point, state icons and dividers below.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        if(mDataList == null) {
            return;
        }
        ContactItem contactDataItem = mDataList.get(position);
        ContactItem lastItem = null;
        // At position 0 the lookup of index -1 throws and is swallowed, leaving null. The same
        // happens for nextItem at the last position.
        try {
            lastItem = mDataList.get(position - 1);
        }catch (Exception e) {}
        ContactItem nextItem = null;
        try {
            nextItem = mDataList.get(position + 1);
        }catch (Exception e) {}

        if(contactDataItem.getViewType() == 4) {
            CommonListHeaderGrayView headerGrayView = (CommonListHeaderGrayView) holder.itemView;
            headerGrayView.setTitle(contactDataItem.getContactListMainText());
            headerGrayView.shouldShowTitleDivider(shouldShowTitleDivider(contactDataItem, nextItem));
            headerGrayView.showTitleTopDivider(false);
            headerGrayView.setBackgroundColor(WwUtil.getColor(R.color.common_background_color));
            return;
        } else if(contactDataItem.getViewType() == 5){
            final CommonEditTextItemView commonEditTextItemView = (CommonEditTextItemView)holder.itemView;
            commonEditTextItemView.setLabelShow(false);
            // Retargets the shared watcher before the text is set, so later edits go to this row's
            // item.
            mTextWatcher.setData(contactDataItem);
            commonEditTextItemView.setContentEditTextHint(WwUtil.getString(R.string.contact_list_remark_name_edit_hint));
            commonEditTextItemView.showTopDivider(true);
            // Limits the typed name to 32 characters.
            commonEditTextItemView.getContentEditTextView().setFilters(new InputFilter[] {new InputFilter.LengthFilter(32)});
            commonEditTextItemView.showDivier(true, true);
            // The watcher is detached while the stored title is written, so this fill does not
            // reach afterTextChanged. Otherwise it would write the title back and notify the outer
            // watcher; the watcher is attached again after the cursor is placed.
            commonEditTextItemView.getContentEditTextView().removeTextChangedListener(mTextWatcher);
            commonEditTextItemView.setContentEditText(contactDataItem.getTitle());
            // Puts the cursor after the last character of the filled text.
            commonEditTextItemView.getContentEditTextView().setSelection(Math.max(commonEditTextItemView.getContentEditText().length(), 0));
            commonEditTextItemView.getContentEditTextView().addTextChangedListener(mTextWatcher);
            return;
        } else if(contactDataItem.getViewType() == 2){
            ((ConfigurableTextView)holder.itemView).setText(contactDataItem.getContactListMainText());
            return;
        }else {
            // Search rows show plain strings taken from the Spannables, so any spans they carry
            // are dropped in the title and detail.
            if(contactDataItem.mIsSearchResult) {
                Spannable traceNameSpannable = contactDataItem.getSearchResultItemMainInfo(null, false);
                Spannable traceDetailSpannable = contactDataItem.getSearchResultItemDetailInfo();

                String name = traceNameSpannable != null ? traceNameSpannable.toString() : null;
                String detail = traceDetailSpannable != null ? traceDetailSpannable.toString() : null;
                holder.setTitle(name, contactDataItem.getMainTextSuffix(), contactDataItem.getMainTextSuffixColorResId());
                holder.setDetail(detail);
            } else {
                holder.setHeaderTitleTv(contactDataItem.mSectionIndex);
                // Status and alpha are reset first so a recycled view does not keep values from
                // the row it showed before.
                holder.mPhotoView.setImageStatus(-1);

                //载入photo图片的操作
                holder.mPhotoView.setContact(contactDataItem.getContactImageUrl(), contactDataItem.getContactDefaultImageResid());
                holder.mPhotoView.setCustomAlpha(1.0f);
                if(contactDataItem.mType == 1 && contactDataItem.mUser != null) {
                    final UserInfo userInfo = UserInfo.getUserInfoFromUser(contactDataItem.mUser, null);
                    if(userInfo.isUserActivated()) {
                        holder.mPhotoView.setImageStatus(-1);
                    } else {
                        holder.mPhotoView.setImageStatus(-1);
                    }
                    // 部分在线状态下头像半透明显示
                    final int remoteStatus = contactDataItem.mUser.getInfo().onlineStatus;
                    if(remoteStatus == 2 || remoteStatus == 102 || remoteStatus == 3) {
                        holder.mPhotoView.setCustomAlpha(0.4f);
                    } else {
                        holder.mPhotoView.setCustomAlpha(1.0f);
                    }
                }

                // Removes any compound drawables a previous bind left on the title view.
                holder.mMainTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if(contactDataItem.mType == 1){
                    // With sort type 2, rows whose user passes isWeixinXidUser use their main
                    // text; other users show the cached corp name with no suffix.
                    if(this.mSortType == 2) {
                        if(contactDataItem.getUser() == null) {
                        } else {
                            if (contactDataItem.getUser().isWeixinXidUser()) {
                                holder.setTitle(contactDataItem.getContactListMainText(false), contactDataItem.getMainTextSuffix(), contactDataItem.getMainTextSuffixColorResId());
                            } else {
                                holder.setTitle(FriendDataHelper.getCacheCorpName(contactDataItem.getUser()), null, 0);
                            }
                        }
                    } else {
                        holder.setTitle(contactDataItem.getContactListMainText(false), contactDataItem.getMainTextSuffix(), contactDataItem.getMainTextSuffixColorResId());
                    }
                } else {
                    holder.setTitle(contactDataItem.getContactListMainText(false), contactDataItem.getMainTextSuffix(), contactDataItem.getMainTextSuffixColorResId());
                }
                // Ids -200024 and -200026 use the link color; every other row resets to the dark
                // text color so recycled views do not keep it.
                if(contactDataItem.getItemId() == -200024L){
                    holder.mMainTv.setLeftTextColor(WwUtil.getColor(R.color.common_blue_link_color));
                } else if(contactDataItem.getItemId() == -200026L){
                    holder.mMainTv.setLeftTextColor(WwUtil.getColor(R.color.common_blue_link_color));
                } else {
                    holder.mMainTv.setLeftTextColor(WwUtil.getColor(R.color.common_text_color_with_white_background_dark));
                }

                // For type-1 rows the detail is the user's description when it is non-empty. Under
                // sort type 2, non-xid users show their display name instead. All other rows get
                // no detail.
                if(contactDataItem.mType == 1) {

                    if(this.mSortType == 2){
                        if(contactDataItem.getUser() == null){
                        } else {
                            if (contactDataItem.getUser().isWeixinXidUser()) {
                                if(contactDataItem.getUser().getDescription().length() != 0){
                                    holder.setDetail(contactDataItem.getUser().getDescription());
                                } else {
                                    holder.setDetail(null);
                                }
                            } else {
                                holder.setDetail(contactDataItem.getUser().getDisplayName());
                            }
                        }
                    } else {
                        if (contactDataItem.getUser() != null && contactDataItem.getUser().isWeixinXidUser()) {
                            String desc = contactDataItem.getUser().getDescription();
                            if (desc.length() != 0) {
                                holder.setDetail((desc));
                            } else {
                                holder.setDetail(null);
                            }
                        } else if (contactDataItem.getUser() != null && contactDataItem.getUser().isOutFriend()) {
                            String desc = contactDataItem.getUser().getDescription();
                            if (desc.length() != 0) {
                                holder.setDetail(desc);
                            } else {
                                holder.setDetail(null);
                            }
                        } else {
                            holder.setDetail(null);
                        }
                    }

                } else {
                    holder.setDetail(null);
                }
                // Id -200025 overrides any detail set above with its special detail, cut off with
                // an ellipsis at the end.
                if(contactDataItem.getItemId() == -200025L){
                    holder.setDetail(contactDataItem.getSpecialItemDetail());
                    holder.setDetailEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }

        // Red point counts: -200006 uses getNewRecommendNum(5), -200012 uses
        // getNewRecommendNum(1), and -200009 uses the new workmate count. -200007 leaves the
        // holder's red point as it was, and every other row is set to 0.
        if(contactDataItem.getItemId() == -200006L){
            holder.setRedPoint(FriendDataHelper.getNewRecommendNum(5));
        }else if(contactDataItem.getItemId() == -200012L){
            holder.setRedPoint(FriendDataHelper.getNewRecommendNum(1));
        } else if(contactDataItem.getItemId() == -200009L){
            holder.setRedPoint(FriendDataHelper.getNewWorkmateNum());
        } else if(contactDataItem.getItemId() == -200007L) {
        } else {
            holder.setRedPoint(0);
        }

        // Icon 1 is cleared on every row. Icon 3 shows the desert icon only for non-xid type-1
        // users whose UserAbstract reports deleted.
        if(contactDataItem.mType == 1){
            if(contactDataItem.getUser() != null && contactDataItem.getUser().isWeixinXidUser()) {
                holder.setStateIcon1(0);
                holder.setStateIcon3(0);
            }else {
                holder.setStateIcon1(0);

                final ConversationEngineDefine.UserAbstract temp = ConversationEngineDefine.UserAbstract.getTemp(contactDataItem.mUser);
                if(temp.isDeleted()){
                    holder.setStateIcon3(R.drawable.common_list_desert_icon);
                } else {
                    holder.setStateIcon3(0);
                }
            }
        } else {
            holder.setStateIcon1(0);
            holder.setStateIcon3(0);
        }

        // This bind hides the margin for these two ids and shows it for every other row.
        if(contactDataItem.mType == 4 && (contactDataItem.getItemId() == -1110L || contactDataItem.getItemId() == -1113L) &&
                holder.mDividerMaigin != null){
            holder.mDividerMaigin.setVisibility(View.GONE);
        } else if(holder.mDividerMaigin != null) {
            holder.mDividerMaigin.setVisibility(View.VISIBLE);
        }

        //设置右标志icon
        holder.setRightIndicatorIcon(getRightIndicatorIcon(contactDataItem));
        // The top divider is hidden on every contact row.
        holder.showTopDivider(false);
        // The last row has no next item, so its divider settings are left as the holder already
        // had them.
        if(nextItem != null){
            // An empty section index on the next row means the same section continues, and
            // shouldShowSplitDivider chooses. Example: a type-4 row with id -1113 followed by an
            // ordinary contact gets a wide divider and no bottom divider.
            if(StringUtil.isNullOrEmpty(nextItem.mSectionIndex)) {
                if(shouldShowSplitDivider(contactDataItem, nextItem)) {
                    holder.setDividerWide(true);
                    holder.setShowBottomDivide(false);
                } else {
                    holder.setDividerWide(false);
                    holder.setShowBottomDivide(true);
                }
            } else {
                // The next row starts a new section, so this row ends with a wide divider.
                holder.setDividerWide(true);
                holder.setShowBottomDivide(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0: mDataList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The value 9 is returned only when the list is null, and then the item count is 0.
        return mDataList == null ? 9 : mDataList.get(position).getViewType();
    }

    @Override
    public void onClick(View v)
    {
        final Object tag = v.getTag();
        if(tag instanceof ViewHolder) {
            // getAdapterPosition gives -1 (NO_POSITION) while the holder is not tied to a
            // position, so such taps are dropped.
            int holderPosition = ((ViewHolder) tag).getAdapterPosition();
            if(mListener != null && holderPosition >= 0) {
                // The view type is read from the current data at tap time, not from the holder.
                int viewType = mDataList.get(holderPosition).getViewType();
                mListener.onItemClick(viewType, holderPosition, v, v, mDataList.get(holderPosition));
            }
        }
    }

    /**
     * Returns true even when there is no listener or no position, so the long press is always
     * consumed and no click follows it.
     */
    @Override
    public boolean onLongClick(View v)
    {
        final Object tag = v.getTag();
        if(tag instanceof ViewHolder) {
            int holderPosition = ((ViewHolder)tag).getAdapterPosition();
            if(mListener != null && holderPosition >= 0) {
                int viewType = mDataList.get(holderPosition).getViewType();
                mListener.onItemLongClick(viewType, holderPosition, v, v, mDataList.get(holderPosition));
            }
        }
        return true;
    }

    /**
     * 获取指定index item 的在recyclerView中pos
     */
    public int getFirstIndexItemPosition(String indexSring) {
        // Returns the index of the first row whose section index equals the argument, ignoring
        // case, so "b" matches "B". It returns 0 for a null argument or no match, the same value
        // as a match at row 0.
        if(indexSring == null)
            return 0;
        for(int i=0; i< getItemCount(); ++i) {
            ContactItem contactItem = mDataList.get(i);
            if(contactItem != null)  {
                if(indexSring.equalsIgnoreCase(contactItem.mSectionIndex))  {
                    return i;
                }
            }
        }
        return 0;
    }

    protected int getRightIconPaddingRight(boolean withRightIcon)
    {
        return withRightIcon ? 55 : 10;
    }

    protected boolean getRightIndicatorIconVisible(ContactItem contactItem)
    {
        return false;
    }

    /**
     * Returns the transparent drawable for null and non-null items alike, so the right indicator
     * of every contact row is invisible unless a subclass overrides this.
     */
    protected int getRightIndicatorIcon(ContactItem contactItem)
    {
        if(contactItem != null) {
            return R.drawable.transparent;
        }else {
            return R.drawable.transparent;
        }
    }

    /**
     * Inner class, so it can reach the adapter's current outer watcher on each edit.
     */
    class EditNameTextWatcher implements TextWatcher {
        private ContactItem mContactItem;

        EditNameTextWatcher() {
        }

        public void setData(ContactItem item) {
            this.mContactItem = item;

        }

        /**
         * Stores the new text as the item's title first, then forwards the same Editable to the
         * outer watcher.
         */
        public void afterTextChanged(Editable s) {
            if (this.mContactItem != null) {
                this.mContactItem.setTtile(s.toString());
            }

            if (ContactListRecyclerViewAdapter.this.mOuterTextWatcher != null) {
                ContactListRecyclerViewAdapter.this.mOuterTextWatcher.afterTextChanged(s);
            }

        }

        /**
         * Left empty, so the outer watcher's beforeTextChanged and onTextChanged are never called
         * from here.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
