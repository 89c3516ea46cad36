/*
 * Shows a conversation's members as RecyclerView rows, with optional header rows before them, and
 * in sort mode lets the user drag or swipe rows to reorder or remove them. updateDataList supplies
 * the list, count and conversation id. Every adapter position is shifted by the header count:
 * positions below mHeaderViews.size() are headers, and the rest map to mMemberList at position
 * minus that count. onBindViewHolder builds each row's title, status icon and a detail line, which
 * is a unit path (possibly fetched asynchronously and then refreshed), a corp name, or search or
 * department text. In sort mode a touch on the row's right icon starts a drag through the
 * ItemTouchHelper given to setTouchHelper, and onViewMoved and onViewSwiped apply the result to
 * the list.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MiddleEllipsizeTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.logic.search.SearchedUser;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;
import com.tencent.wework.setting.model.WorkStatus;
import com.tencent.wework.setting.views.CommonItemTextView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetPathsByUser;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * SwipeAndDragHelper reports moves and swipes through onViewMoved and onViewSwiped, using adapter
 * positions that still include the header rows.
 */
public class ConversationMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, SwipeAndDragHelper.ActionCompletionContract {

    private static final String TAG = "ConversationMemberListAdapter";
    /**
     * View types returned by getItemViewType; onCreateViewHolder builds a different holder for
     * each.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    /**
     * Always one of the AdapterType values, because the constructor turns any other input into the
     * show type.
     */
    private int mAdapterType;

    public interface AdapterType {
        int ADAPTER_TYPE_SHOW_MEMBER_LIST = 0;
        int ADAPTER_TYPE_SORT_MEMBER_LIST = 1;
    }

    private Context mContext;
    /**
     * Only the size of this list is read; each added id takes one position ahead of the members.
     */
    private List<Integer> mHeaderViews = null;
    /**
     * The count taken in updateDataList and after a swipe. getItemCount uses this value, not
     * mMemberList.size().
     */
    private int mCount;
    /**
     * updateDataList stores the caller's list object itself, so the moves and swipes below change
     * the caller's list as well.
     */
    private List<ContactItem> mMemberList = new ArrayList<>(1);
    private boolean mIsSortList = false;
    /**
     * Read when building the main text and by fillUserDepartment for its UserSceneType, so it must
     * be set by updateDataList before rows are bound.
     */
    private ConversationItem.ConversationID mConversationID;
    /**
     * When set, rows without a unit path ask DepartmentManager for one, and needUnitFilter is
     * passed along with that request.
     */
    private UnitGroupService unitGroupService;
    private boolean needUnitFilter = false;
    /**
     * While this is null, touching the sort handle does nothing.
     */
    private ItemTouchHelper mTouchHelper;
    public ConversationMemberListAdapter(final Context context,
                                      final int adapterType) {
        super();

        this.mContext = context;

        // An adapterType of 5 or -1 falls outside 0..1 and becomes ADAPTER_TYPE_SHOW_MEMBER_LIST.
        if (adapterType >= AdapterType.ADAPTER_TYPE_SHOW_MEMBER_LIST &&
                adapterType <= AdapterType.ADAPTER_TYPE_SORT_MEMBER_LIST) {
            this.mAdapterType = adapterType;
        } else {
            this.mAdapterType = AdapterType.ADAPTER_TYPE_SHOW_MEMBER_LIST;
        }

        this.mHeaderViews = new ArrayList<Integer>();
    }

    public void setNeedUnitFilter(boolean need) {
        needUnitFilter = need;
    }

    public void setUnitGroupService(UnitGroupService service) {
        unitGroupService = service;
    }

    /**
     * items must not be null, because its size is read at once. The whole list is redrawn, and
     * mCount is kept in step with the new list.
     */
    public void updateDataList(List<ContactItem> items, ConversationItem.ConversationID conversationID) {
        mMemberList = items;
        mCount = items.size();
        this.mConversationID = conversationID;
        notifyDataSetChanged();
    }

    /**
     * The returned view is read-only and wraps the live list, so later drags and swipes show
     * through it; a null list gives an empty one.
     */
    public List<ContactItem> getDataList() {
        return Collections.unmodifiableList(mMemberList == null ? new ArrayList<>() : mMemberList);
    }

    /**
     * Returns an index into mMemberList, not an adapter position, because the header count is not
     * added. Sections are compared ignoring case. For sections [A, A, B], "b" gives 2, and a
     * letter that is absent gives -1.
     */
    public int getAZIndexFirstPosition(String indexString) {
        for (int i = 0; i < WwUtil.getSize(mMemberList); i++) {
            ContactItem contactItem = mMemberList.get(i);
            if (contactItem.mSectionIndex != null && contactItem.mSectionIndex.equalsIgnoreCase(indexString)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 条目数不少于20且不是排序列表时才显示A-Z索引
     */
    public boolean hasAZIndexView() {
        // getItemCount includes header rows, so 19 members plus 1 header already reaches 20.
        if (getItemCount() >= 20 && !mIsSortList) {
            return true;
        }
        return false;
    }

    /**
     * With one header, position 0 gives null and position 3 gives mMemberList.get(2). Positions at
     * or past getItemCount also give null.
     */
    public Object getItem(int i) {
        if (isHeader(i)) {
            return null;
        }

        if ((getItemCount() > i)) {
            return mMemberList.get(i - mHeaderViews.size());
        }

        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The header row is built in code with the sort tip text, so onBindViewHolder has nothing
        // to bind for it.
        if (viewType == ITEM_TYPE_HEADER) {
            CommonItemTextView headerView = new CommonItemTextView(mContext);
            headerView.setHeaderStyle();
            headerView.setText(WwUtil.getString(R.string.group_setting_sort_tips));
            viewHolder = new HeaderViewHolder(headerView);
        } else if (ITEM_TYPE_CONTENT == viewType) {
            // With a null parent, the layout params of the XML root are not applied to the
            // inflated row.
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

            // reset hides mRightArrow on every bind, so onBindViewHolder calls showSortImage again
            // for sort rows.
            if (AdapterType.ADAPTER_TYPE_SORT_MEMBER_LIST == mAdapterType) {
                ((ViewHolder)viewHolder).showSortImage();
            }
        }

        return viewHolder;
    }

    /**
     * Runs only when the user has info but no department entries. A UserInfo is fetched with a
     * callback that does nothing, and its info is copied at once into the item's user.
     */
    private void fillUserDepartment(@NonNull ContactItem item) {
        User user = item.getUser();
        if (user.getInfo() != null) {
            if (user.getInfo().userDeptInfoList == null || user.getInfo().userDeptInfoList.length == 0) {
                UserInfo userInfo = UserInfo.getUserInfoFromUser(
                        user,
                        new UserInfo.IUserInfoUpdate() {
                            @Override
                            public void onUserInfoUpdate(User user, UserInfo userInfo) {

                            }
                        },
                        new UserSceneType(mConversationID.getConversationLocalId()),
                        true
                );

                item.mUser.setInfo(userInfo.mUser.getInfo());
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows keep the text set in onCreateViewHolder.
        if (isHeader(position)) {
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Holders are recycled, so reset hides the title, detail, arrow and identity icon first.
        // Each setter below shows its view again only when it has content.
        viewHolder.reset();
        final ContactItem contactItem = (ContactItem) getItem(position);

        if (contactItem == null) {
            return;
        }
        CharSequence mainText = contactItem.getContactListMainText(mConversationID, false);
        CharSequence showMainNameText = mainText;
        CharSequence appendText;
        // The unit suffix is looked up only when there is a main name. If the joined name is too
        // long, getTooLongUnitName rebuilds it from the plain main text and the suffix.
        if (!TextUtils.isEmpty(showMainNameText)
                && !TextUtils.isEmpty(appendText = UnitFactory.getSuffixMainUnitName(contactItem))) {
            showMainNameText = TextUtils.concat(showMainNameText, appendText);
            if (UnitFactory.isNameWithUnitNameTooLong(showMainNameText.toString())) {
                String newMainText = UnitFactory.getTooLongUnitName(mainText.toString(), (String) appendText);
                showMainNameText = newMainText;
            }
        }
        // The three-argument setTitle uses showType 1, so the suffix is drawn as right text with
        // its own color.
        viewHolder.setTitle(showMainNameText, contactItem.getMainTextSuffix(), contactItem.getMainTextSuffixColorResId());

        int rightDrawable = 0;
        // The status icon depends on mCount, the member count without headers. A work condition of
        // 1 uses list_pc_online, and any other value is mapped by WorkStatus.
        if (!isExternalUserStyle(contactItem) && UserManager.checkUserCount(mCount)) {
            int userCondition = UserManager.getWorkCondition(contactItem.getUser()).first;
            if (userCondition != 1) {
                rightDrawable = WorkStatus.workConditionToListIcon(userCondition);
            } else {
                rightDrawable = R.drawable.list_pc_online;
            }
        }
        viewHolder.setRightDrawable(rightDrawable);

        // Cleared first so that a branch below that finds no text leaves the detail empty, not
        // stale from a recycled row.
        viewHolder.setDetail("");
        if (!contactItem.mUser.isOnlySaasUser() && WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) {
            String groupUnitPath = contactItem.mUser.getGroupUnitPath();
            if (!TextUtils.isEmpty(groupUnitPath)) {
                contactItem.mUser.setGroupUnitPath(groupUnitPath);
                viewHolder.setDetail(groupUnitPath);
                WwLog.d(TAG, "setDetail mIsSearchResult name:", mainText, "detail", groupUnitPath);
            } else if (unitGroupService != null) {
                fillUserDepartment(contactItem);//补全部门信息
                DepartmentManager.getInstance().GetPathsByUser(unitGroupService,
                        contactItem.mUser,
                        needUnitFilter,
                        new IGetPathsByUser() {
                            @Override
                            public void onResult(int i, String s) {
                                // Each notifyItemChanged rebinds the row, and an empty path asks
                                // again. Returning on an unchanged path ends that cycle. For
                                // example, null becomes "", one refresh follows, and the next ""
                                // matches and stops.
                                if (Objects.equals(contactItem.mUser.getGroupUnitPath(), s)) {
                                    return;
                                }
                                contactItem.mUser.setGroupUnitPath(s);
                                // The position is found when the result arrives, since the row may
                                // have moved or been swiped away in the meantime (-1). The header
                                // count is then added back to give the adapter position.
                                int pos = mMemberList.indexOf(contactItem);
                                if (pos >= 0 && pos < mMemberList.size()) {
                                    notifyItemChanged(pos + mHeaderViews.size());
                                }
                                WwLog.d(TAG, "setDetail asyn name:", contactItem.mUser.getDisplayName(), "detail", s);
                            }
                        });
            }
        } else {
            // Only users flagged as SaaS-only look up corp info; for everyone else it stays null
            // and the search or department text is used.
            GrandLogin.CorpBriefInfo corpInfo =
                    contactItem.mUser.isOnlySaasUser() ? EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(contactItem.mUser.getInfo().corpid) : null;
            if (corpInfo != null) {
                viewHolder.setDetail(corpInfo.corpFullName);
                WwLog.d(TAG, "setDetail only saas user name:", mainText, "detail", corpInfo.corpFullName);
            } else {
                CharSequence detailInfo = getSearchResultItemDetailInfo(contactItem, isExternalUserStyle(contactItem));
                // In personal-mode corps, members with a nonzero personal work type get no detail
                // text here, and so fall back to the main department path below.
                if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                    //检测该成员是否是个人用户
                    if (contactItem.getUser() != null &&
                            contactItem.getUser().getPersonalWorkType() != 0) {
                        detailInfo = "";
                    }
                }
                if (TextUtils.isEmpty(detailInfo)) {
                    detailInfo = contactItem.getUser().getMainDeptPath();
                }
                viewHolder.setDetail(detailInfo);
                WwLog.d(TAG, "setDetail user name:", mainText, "detail", detailInfo);
            }
        }
        // Long detail paths are cut in the middle, so both their start and end stay readable.
        viewHolder.mDetailTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        final String contactImagePath = contactItem.getContactImageUrl();
        viewHolder.mPhotoView.setContact(contactImagePath);
        // Recycled photo views are set back to full opacity.
        viewHolder.mPhotoView.setCustomAlpha(1.0F);

        if (AdapterType.ADAPTER_TYPE_SORT_MEMBER_LIST == mAdapterType) {
            viewHolder.showSortImage();
            // A new listener replaces the old one on every bind, and it drags the holder bound
            // here. Returning false lets the touch go on to the view's other handling.
            viewHolder.mRightArrowLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        if (mTouchHelper != null) {
                            mTouchHelper.startDrag(holder);//开始拖拽的滑动
                        }
                    }
                    return false;
                }
            });
        } else {
            // Only the group creator gets the identity icon. The section letter is shown only
            // while the A-Z index is in use.
            viewHolder.showMemberIdentityIcon(GroupSettingEngine.getInstance().isGroupCreator(contactItem.mUser));
            viewHolder.showNextIndicator(false);
            String headTitleStr = hasAZIndexView() ? contactItem.mSectionIndex : "";
            viewHolder.setHeader(headTitleStr);
        }
    }

    /**
     * Search results take their detail from getSearchResult; other items use their list detail
     * text.
     */
    protected CharSequence getSearchResultItemDetailInfo(final ContactItem contactItem, boolean isExternalUser) {
        return contactItem.isSearchResult() ? getSearchResult(contactItem, isExternalUser)
                : contactItem.getContactListDetailText(contactItem.isUserShowDepartment(), isExternalUserStyle(contactItem));
    }

    /**
     * When the matched string starts with the external group nickname label, the first line of the
     * detail value is used as a key. If the main name does not contain that key, the first line of
     * the raw matched string is returned, so "X\nY" gives "X". Otherwise the item's own search
     * detail is used.
     */
    protected CharSequence getSearchResult(final ContactItem contactItem, boolean isExternalUser) {

        if (contactItem == null) {
            return null;
        }

        try {
            // If the first result is not a SearchedUser, this cast throws, and the catch below
            // returns an empty detail.
            SearchedUser searchedUser = (SearchedUser) contactItem.getFirstSearchResultForSearchItem();
            if (searchedUser != null && searchedUser.getUser() != null
                    && !StringUtil.isNullOrEmpty(searchedUser.getUser().mSearchedMatchedStr) && searchedUser.getUser().mSearchedMatchedStr.startsWith(WwUtil.getString(R.string.external_group_nick_name))) {
                String searchResult = contactItem.getSearchResultItemDetailMatchedValue(searchedUser.getUser().mSearchedMatchedStr);
                String[] split = searchResult.split("\n");
                if (split != null && split.length > 0) {
                    String key = split[0];
                    CharSequence contactListMainText = contactItem.getContactListMainText(mConversationID, true, isExternalUser, false);
                    if (!StringUtil.isNullOrEmpty(searchResult) &&
                            !contactListMainText.toString().contains(key)) {
                        String[] matchedSplit = searchedUser.getUser().mSearchedMatchedStr.split("\n");
                        if (matchedSplit != null && matchedSplit.length > 0) {
                            searchResult = matchedSplit[0];
                            return searchResult;
                        }
                    }
                }
            }
            return contactItem.getSearchResultItemDetailInfo(mConversationID);
        } catch (Throwable t) {
            return "";
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public long getItemId(int i) {
        // Header rows and missing items both get id 0.
        if (isHeader(i)) {
            return 0;
        }

        final ContactItem contactItem = (ContactItem) getItem(i);
        if (contactItem == null) {
            return 0;
        }

        return contactItem.getItemId();
    }

    @Override
    public int getItemCount() {
        // This uses mCount rather than mMemberList.size(), so both must be kept in step wherever
        // the list changes.
        return mCount + mHeaderViews.size();
    }

    @Override
    public void onViewMoved(int fromPosition, int toPosition) {
        // Adapter positions are turned into list indexes. With one header, a move from 3 to 1
        // removes index 2 and inserts the item at index 0.
        ContactItem item = mMemberList.get(fromPosition - mHeaderViews.size());
        mMemberList.remove(fromPosition - mHeaderViews.size());
        mMemberList.add(toPosition - mHeaderViews.size(), item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onViewSwiped(int position) {
        // Removes from the list, updates mCount and notifies.
        mMemberList.remove(position - mHeaderViews.size());
        // Keeps getItemCount in step with the shortened list.
        mCount = mMemberList.size();
        notifyItemRemoved(position);
    }

    /**
     * The header letter and identity icon come from ViewStubs, and they are inflated only the
     * first time they are needed.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View mRoot = null;
        private TextView mHeaderView;
        private MiddleEllipsizeTextView mMainTv;
        private TextView mDetailTv;
        public PhotoImageView mPhotoView;
        private ImageView mMemberIdentityIconView;
        private RelativeLayout mRightArrowLayout;
        private ImageView mRightArrow;
        private ConfigurableViewHelper mConfigurableViewHelper;

        public ViewHolder(View itemView) {
            super(itemView);
            mRoot = itemView;
            mMainTv = itemView.findViewById(R.id.tv_main);
            mDetailTv = itemView.findViewById(R.id.item_detail);
            mPhotoView = itemView.findViewById(R.id.PhotoView);
            mRightArrowLayout = itemView.findViewById(R.id.right_icon_wrap);
            mRightArrow = itemView.findViewById(R.id.right_arrow);
            mConfigurableViewHelper = new ConfigurableViewHelper(mPhotoView);
        }

        public void reset() {
            mMainTv.setText(null);
            mDetailTv.setText(null);

            mRightArrow.setVisibility(View.GONE);
            mMainTv.setVisibility(View.GONE);
            mDetailTv.setVisibility(View.GONE);
            ViewUtil.setViewVisibility(getIndentityIcon(false), false);
        }

        /**
         * An empty title sets empty text but does not make the view visible, so it stays hidden
         * after reset.
         */
        public void setTitle(CharSequence title, CharSequence suffix) {
            if (title == null || title.length() <= 0) {
                mMainTv.setText("");
            } else {
                mMainTv.setText(title, R.drawable.name_suffix_connector, suffix);
                mMainTv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * With showType 1, the suffix is right text, colored only when suffixColorResId is above
         * 0. Any other type adds no connector drawable and gives the suffix the same color as the
         * title.
         */
        public void setTitle(CharSequence title, CharSequence suffix, int showType, int suffixColorResId) {
            if (title == null || title.length() <= 0) {
                mMainTv.setText("");
            } else {
                if (showType == 1) {
                    mMainTv.setText(title, suffix, true);
                    if (suffixColorResId > 0) {
                        mMainTv.setRightTextColor(WwUtil.getColor(suffixColorResId));
                    }
                } else {
                    mMainTv.setText(title, 0, suffix);
                    mMainTv.setRightTextColor(mMainTv.getLeftTextColor());
                }
                mMainTv.setVisibility(View.VISIBLE);
            }
        }

        public void setTitle(CharSequence title, CharSequence suffix, int suffixColorResId) {
            setTitle(title, suffix, 1, suffixColorResId);
        }

        public void setRightDrawable(int rightDrawable) {
            mMainTv.setRightRightDrawable(rightDrawable);
        }

        /**
         * Empty text leaves the detail view hidden after reset.
         */
        public void setDetail(CharSequence detailText) {
            if (detailText == null || detailText.length() <= 0) {
                mDetailTv.setText("");
            } else {
                mDetailTv.setText(detailText);
                mDetailTv.setVisibility(View.VISIBLE);
            }
        }

        public void showNextIndicator(Boolean isShow) {
            if (isShow) {
                mRightArrow.setVisibility(View.VISIBLE);
            } else {
                mRightArrow.setVisibility(View.GONE);
            }
        }

        /**
         * Both side margins take the current right margin, and top and bottom take the list
         * padding dimension. Calling this again gives the same result, because the right margin
         * does not change.
         */
        public void showSortImage() {
            mRightArrow.setVisibility(View.VISIBLE);
            mRightArrow.setImageResource(R.drawable.contact_list_sort);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRightArrow.getLayoutParams();
            int left = params.rightMargin;
            int topAndBottom = WwUtil.getDimen(R.dimen.list_item_paddingRight);
            params.setMargins(left, topAndBottom, left, topAndBottom);
        }

        /**
         * The stub is inflated only when the icon is to be shown. When ViewUtil.setViewVisibility
         * returns false, the icon is set gone.
         */
        public void showMemberIdentityIcon(boolean enable) {
            boolean show = enable;
            if (!ViewUtil.setViewVisibility(getIndentityIcon(show), show)) {
                ViewUtil.setViewGone(mMemberIdentityIconView);
            }
        }

        /**
         * Works like showMemberIdentityIcon, and the header text is set only when the view is made
         * visible.
         */
        public void setHeader(String title) {
            boolean enable = !StringUtil.isNullOrEmpty(title);
            if (!ViewUtil.setViewVisibility(getHeaderTitleTv(enable), enable)) {
                ViewUtil.setViewGone(mHeaderView);
            } else {
                mHeaderView.setText(title);
            }
        }

        /**
         * Passing false never inflates the stub, so this can return null before the first
         * non-empty header.
         */
        private TextView getHeaderTitleTv(boolean create) {

            if (mHeaderView == null && mRoot != null && create) {
                mHeaderView = (TextView) ViewUtil.findViewFromViewStub(mRoot, R.id.item_header, R.id.item_header);
            }
            return mHeaderView;
        }

        /**
         * Passing false never inflates the stub, so this can return null until an icon has been
         * shown once.
         */
        private ImageView getIndentityIcon(boolean create) {
            if (mMemberIdentityIconView == null && mRoot != null && create) {
                mMemberIdentityIconView = (ImageView) ViewUtil.findViewFromViewStub(mRoot, R.id.contact_item_identity_icon, R.id.contact_item_identity_icon);
            }
            return mMemberIdentityIconView;
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headView) {
            super(headView);
        }
    }

    /**
     * Positions 0 to mHeaderViews.size() - 1 are headers.
     */
    private boolean isHeader(int position) {
        return position < mHeaderViews.size();
    }

    public void setTouchHelper(ItemTouchHelper helper) {
        this.mTouchHelper = helper;
    }

    /**
     * This does not notify the adapter, so rows already on screen shift only after the next
     * refresh.
     */
    public void addHeadView(int id) {
        mHeaderViews.add(id);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * This only changes what hasAZIndexView returns. Rows bound earlier keep their headers until
     * they are bound again.
     */
    public void setSortList(boolean isSortList) {
        mIsSortList = isSortList;
    }

    /**
     * Here this always returns false. Being protected, it can be overridden, which changes the
     * status icon and detail text chosen in onBindViewHolder.
     */
    protected boolean isExternalUserStyle(final ContactItem contactItem) {
        return false;
    }
}
