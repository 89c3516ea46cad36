/*
 * Adapter that turns a list of ContactItem rows into list views of two kinds: a footer-style node
 * row for search results and a friend-add cell with avatar, name, optional apply text, section
 * header and a right-hand action button. updateData stores the list, recomputes the unread flag
 * and asks the list to redraw. bindView then resets the recycled ViewHolder and runs a fixed
 * series of update helpers, each writing one part of the cell. Search mode, the phone-to-contact
 * map and the enter type are kept in fields that those helpers read at bind time. Button taps are
 * passed to an IOperationBtnClickListener as a position, an operation code and the contact.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.model.Contact;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonExternalContactDisplayView;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.List;
import java.util.Map;

/**
 * Views are built in newView and filled in bindView, each chosen by the value returned from
 * getItemViewType.
 */
public class FriendsAddListAdapter extends SuperAdapter {
    private static final String TAG = "FriendsAddListAdapter";

    /**
     * Both view type values must lie in 0 to getViewTypeCount() - 1, as Android adapters require;
     * adding a type means raising that count too.
     */
    public final static int ITEM_NODE = 1;
    public final static int ITEM_FRIENDS_ADD_CELL = 0;
    private int mCount = 0;
    private List<ContactItem> mFriendDataList = null;
    /**
     * Passed to getExtraPhoneNickname for friend type 2 rows; stays null until
     * updatePhone2ContactData is called.
     */
    private Map<String, Contact> mPhone2Contact = null;
    Map<Long, GrandLogin.CorpBriefInfo> mCorpInfoMap = null;
    /**
     * While true, updateHeaderTitleTv uses flat titles instead of alphabetic sections for every
     * row.
     */
    private boolean mHasUnread = false;
    /**
     * May be null; each click handler checks it at click time, so a listener set after binding
     * still gets later taps.
     */
    private IOperationBtnClickListener mOperationBtnClickListener = null;
    /**
     * When true, the right button is hidden and headers use each item's own title.
     */
    private boolean mIsInSearch = false;
    /**
     * Read by updateRootView: value 2 enables the unread background for friend type 1 rows.
     */
    private int mEnterType = 0;

    public FriendsAddListAdapter(Context context) {
        super(context);
    }

    /**
     * Does not notify the list, so the new map shows only when rows are next bound.
     */
    public void updatePhone2ContactData(Map<String, Contact> map) {
        mPhone2Contact = map;
    }

    /**
     * Does not notify the list; callers rely on a later bind or updateData to apply the change.
     */
    public void updateSearchMode(boolean isInSearch) {
        this.mIsInSearch = isInSearch;
    }

    /**
     * mHasUnread is recomputed here for each list, so updateHeaderTitleTv uses its flat layout only
     * while the current list holds an unread row.
     */
    public void updateData(List<ContactItem> data) {
        Log.d(TAG, "updateData", "contactList", WwUtil.getSize(data));
        mFriendDataList = data;
        mHasUnread = false;
        // A null or empty list leaves mHasUnread false; null entries inside the list are skipped.
        if (!WwUtil.isEmpty(mFriendDataList)) {
            // The buffer only gathers the type and id of unread rows for the debug log.
            StringBuffer sb = new StringBuffer();
            for (ContactItem item : mFriendDataList) {
                if (item != null && !item.isExtraContactApplyHasRead()) {
                    mHasUnread = true;
                    sb.append(" getItemRawType:");
                    sb.append(item.getItemRawType());
                    sb.append(" getItemId:");
                    sb.append(item.getItemId());
                }
            }
            Log.d(TAG, "updateData", sb);
        }
        // Triggers a rebind of visible rows, so the new mHasUnread takes effect at once.
        notifyDataSetChanged();
    }

    public void setIOperationBtnClickListener(IOperationBtnClickListener l) {
        this.mOperationBtnClickListener = l;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ContactItem contact = getItem(position);
        // A row is a node only when its view type is 2 and one of the two search-node flags is
        // set; a null item falls back to the normal cell.
        if (contact != null && contact.getViewType() == 2
                && (contact.isSearchSaasNode() || contact.isSearchGongAnAppNode())) {
            return ITEM_NODE;
        } else {
            return ITEM_FRIENDS_ADD_CELL;
        }
    }

    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        View result = null;
        // Node rows get a plain CommonListFooterItemView with no tag, while cells store a
        // ViewHolder in their tag so later binds skip the findViewById lookups.
        if (viewType == ITEM_NODE) {
            CommonListFooterItemView item = new CommonListFooterItemView(mContext);
            result = item;
        } else {
            result = LayoutInflater.from(mContext).inflate(R.layout.friends_add_cell, null);
            ViewHolder holder = new ViewHolder(result);
            result.setTag(holder);
        }
        return result;
    }

    @Override
    public void bindView(final View view, final int position, int viewType) {
        // The check only logs; node views carry no ViewHolder, and binding goes on either way.
        if (!(view.getTag() instanceof ViewHolder)) {
            Log.w(TAG, "bindView", "invalid view Tag");
        }
        // getItem returns null only when no list is set; positions are taken to be in range.
        final ContactItem contact = getItem(position);
        if (contact == null) {
            return;
        }
        if (viewType == ITEM_NODE) {
            CommonListFooterItemView item = (CommonListFooterItemView) view;
            // The node name is formatted into the footer string resource.
            item.setMoreText(WwUtil.getString(R.string.contact_list_footer_search_gong_an_app_node, contact.getNodeName()));
            item.showBodyBottomDivider(true);
            return;
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Cells are recycled, so reset clears the text, image, button, listener and detail icon
        // left by the previous row before the helpers fill in only what applies.
        holder.reset();

        // Each helper writes one region of the cell; the strings they return are used only for the
        // debug log line.
        String title = updateHeaderTitleTv(contact, position, holder);
        String imageurl = updateHeadPhotoView(contact, holder);
        String mainText = updateMainTextView(contact, holder);
        String subText = updateSubTextView(contact, holder);
        String subDescText = updateSubDescTextView(contact, holder);
        updateRootView(contact, holder);
        updateRightButton(contact, position, holder);
        updateRightDetailIcon(contact, position, holder);

        Log.d(TAG, "bindView item data ", contact.getFriendType(), mIsInSearch, getCount(), contact.getExtraContactAttribute(), title, mainText, subText, subDescText, imageurl);
    }

    private void updateRightDetailIcon(final ContactItem contact, final int position, final ViewHolder holder) {
        // Only the row with mType 4 and item id -200011 shows the detail icon; reset hides it on
        // every other row.
        if (contact.mType == 4 && contact.getItemId() == -200011L) {
            holder.setRightDetailIconVisible(true);
        } else {
            holder.setRightDetailIconVisible(false);
        }
    }

    /**
     * Branches are tested in order and the first match sets text, style and click code; the
     * profile block at the end may then override it, e.g. a type 2 row with attribute 0 that is
     * neither added nor a workmate gets a fast-mode add button, which turns into "added" if
     * ContactService reports the id as added.
     */
    private void updateRightButton(final ContactItem contact, final int position, final ViewHolder holder) {
        // No action button at all while searching or for friend type 7.
        if (mIsInSearch || contact.getFriendType() == 7) {
            holder.setRightText("");
            holder.mRightButton.setOnClickListener(null);
        } else {
            if (1 == contact.getExtraContactAttribute()) {
                holder.setRightText(WwUtil.getString(R.string.friends_attribute_add));
                holder.setRightFastMode();
                holder.mRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOperationBtnClickListener != null) {
                            // The operation code passed on matches the attribute that chose this
                            // branch: 1 to add, 2 to invite, 100 to agree.
                            mOperationBtnClickListener.onOperationBtnClick(position, 1, contact);
                        }
                    }
                });
            } else if (2 == contact.getExtraContactAttribute()) {
                holder.setRightText(WwUtil.getString(R.string.friends_attribute_invite));
                holder.setRightFastMode();
                holder.mRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOperationBtnClickListener != null) {
                            mOperationBtnClickListener.onOperationBtnClick(position, 2, contact);
                        }
                    }
                });
            } else if (100 == contact.getExtraContactAttribute()) {
                holder.setRightText(WwUtil.getString(R.string.friends_attribute_agree));
                holder.setRightFastMode();
                holder.mRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOperationBtnClickListener != null) {
                            mOperationBtnClickListener.onOperationBtnClick(position, 100, contact);
                        }
                    }
                });
            } else if (3 == contact.getExtraContactAttribute() && contact.getFriendType() == 5) {
                holder.setRightText(WwUtil.getString(R.string.friends_attribute_add));
                holder.setRightAddApplyMode();
                holder.mRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOperationBtnClickListener != null) {
                            mOperationBtnClickListener.onOperationBtnClick(position, 1, contact);
                        }
                    }
                });
            } else if (101 == contact.getExtraContactAttribute()) {
                holder.setRightText(WwUtil.getString(R.string.friends_attribute_wait_confirm));
                holder.setRightAddedMode();
                holder.mRightButton.setOnClickListener(null);
            } else if (FriendsAddManager.isExtraContactAdded(contact.mUser)) {
                holder.setRightText(WwUtil.getString(R.string.friends_attribute_added));
                holder.setRightAddedMode();
                holder.mRightButton.setOnClickListener(null);
            } else if (contact.getFriendType() == 7 || FriendsAddManager.isWorkMate(contact.mUser)) {
                holder.setRightText("");
                holder.mRightButton.setOnClickListener(null);
            } else {
                // Any other attribute is logged as an error and still gets an add button, styled
                // by friend type.
                Log.e(TAG, "user attr ", contact.getExtraContactAttribute());

                if (contact.getFriendType() == 5) {
                    holder.setRightText(WwUtil.getString(R.string.friends_attribute_add));
                    holder.setRightAddApplyMode();
                    holder.mRightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOperationBtnClickListener != null) {
                                mOperationBtnClickListener.onOperationBtnClick(position, 1, contact);
                            }
                        }
                    });
                } else {
                    holder.setRightText(WwUtil.getString(R.string.friends_attribute_add));
                    holder.setRightFastMode();
                    holder.mRightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOperationBtnClickListener != null) {
                                mOperationBtnClickListener.onOperationBtnClick(position, 1, contact);
                            }
                        }
                    });
                }
            }

            // Runs after the branch chain and only when a profile exists, so its result wins over
            // anything set above.
            if (AccountHelper.isProfileExist()) {
                if (ContactService.getService().IsContactAdded(contact.getItemId())) {
                    holder.setRightText(WwUtil.getString(R.string.friends_attribute_added));
                    holder.setRightAddedMode();
                    holder.mRightButton.setOnClickListener(null);
                } else if (contact.mType == 4 && contact.getItemId() == -200011L) {
                    holder.setRightText("");
                } else if ((contact.getFriendType() == 1 || contact.getFriendType() == 2 || contact.getFriendType() == 3) && 101 != contact.getExtraContactAttribute()) {
                    holder.setRightText(WwUtil.getString(R.string.friends_attribute_add));
                    holder.setRightFastMode();
                    holder.mRightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOperationBtnClickListener != null) {
                                mOperationBtnClickListener.onOperationBtnClick(position, 1, contact);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Does not notify the list; the value is read on the next bind.
     */
    public void setEnterType(int mEnterType) {
        this.mEnterType = mEnterType;
    }

    public int getEnterType() {
        return mEnterType;
    }

    private void updateRootView(final ContactItem contact, final ViewHolder holder) {
        // Only friend types 5 and 7, or type 1 when the enter type is 2, change the background;
        // every other row keeps the white colour that reset set.
        if (contact.getFriendType() == 5 || contact.getFriendType() == 7 || (contact.getFriendType() == 1 && getEnterType() == 2)) {
            Log.d(TAG, "updateRootView", "getFriendType", contact.getFriendType(), "getEnterType", getEnterType());
            // Rows whose apply request has not been read get the unread background.
            if (!contact.isExtraContactApplyHasRead()) {
                holder.mRootView.setBackgroundResource(R.drawable.common_item_background_unread_color);
            } else {
                holder.mRootView.setBackgroundResource(R.drawable.common_item_background_color);
            }
        }
    }

    private String updateSubDescTextView(final ContactItem contact, final ViewHolder holder) {
        String subDescText = "";
        // Only friend type 5 rows carry apply text; for all others an empty string hides the line.
        if (contact.getFriendType() == 5) {
            subDescText = contact.getExtraNewContactApplyContent();
        }
        holder.setLeftSubDescTv(subDescText);

        if (StringUtil.isNullOrEmpty(subDescText)) {
            holder.mLeftSubDescTv.setVisibility(View.GONE);
        } else {
            holder.mLeftSubDescTv.setVisibility(View.VISIBLE);
        }

        return subDescText;
    }

    /**
     * The secondary text line is hidden on every bind and nothing is written to it.
     */
    private String updateSubTextView(final ContactItem contact, final ViewHolder holder) {
        String subText = "";
        holder.mLeftSubTv.setVisibility(View.GONE);
        return subText;
    }

    /**
     * 是否是微信XID好友
     */
    private boolean isWeixinXidUser(ContactItem item) {
        // A null item or a null user counts as not such a contact.
        if (item != null && item.getUser() != null) {
            return item.getUser().isWeixinXidUser();
        }
        return false;
    }

    private String updateMainTextView(final ContactItem contact, final ViewHolder holder) {
        String mainText = "";
        // Picks the display name by friend type: added contacts of types 1 and 2 use the real
        // name, not-yet-added ones a recommended or phone-book nickname; type 5 uses the
        // recommended nickname only when not added and the recommend source is 1.
        if (contact.getFriendType() == 1) {
            if (FriendsAddManager.isExtraContactAdded(contact.mUser)) {
                mainText = contact.getRealName();
            } else {
                mainText = contact.getExtraContactRecommendNickName();
            }
        } else if (contact.getFriendType() == 2) {
            if (FriendsAddManager.isExtraContactAdded(contact.mUser)) {
                mainText = contact.getRealName();
            } else {
                mainText = contact.getExtraPhoneNickname(mPhone2Contact);
            }
        } else if (contact.getFriendType() == 3) {
            mainText = contact.getExtraEmailNickname();
        } else if (contact.getFriendType() == 5) {
            if (!FriendsAddManager.isExtraContactAdded(contact.mUser) && contact.getRecommendSource() == 1) {
                mainText = contact.getExtraContactRecommendNickName();
            } else {
                mainText = contact.getRealName();
            }
        } else if (contact.getFriendType() == 7) {
            mainText = contact.getRealName();
        }

        // Any empty result falls back to the recommended nickname, which may itself be empty.
        if (TextUtils.isEmpty(mainText)) {
            mainText = contact.getExtraContactRecommendNickName();
        }

        // The two special rows (mType 4 with id -200008 or -200011) take their own list text and
        // get no suffix.
        if (contact.mType == 4 && (contact.getItemId() == -200008L || contact.getItemId() == -200011L)) {
            mainText = contact.getContactListMainText().toString();
            holder.mLeftMainTv.setText(mainText);
        } else {
            CharSequence corpName = "";
            // 如果是微信XID好友，则联系人名字后面追加微信后缀，并且绿色
            if (isWeixinXidUser(contact)) {
                // The suffix constant from ContactManager is shown in green after the name.
                corpName = ContactManager.WECHAT_CONTACT_SUFFIX;
                holder.mLeftMainTv.setRightTextColor(WwUtil.getColor(R.color.wechat_green_text_color));
            } else {
                // 否则联系人名字后面追加企业简称
                String tempCorpName = EnterpriseManagerEngine.getExternalCorpShortName(contact.getUser(), contact.getUser().getCorpName(), EnterpriseManagerEngine.isExternalContact(contact.getUser()));
                // 如果获取不到短名则显示打码名称
                if (StringUtil.isNullOrEmpty(tempCorpName)) {
                    tempCorpName = EnterpriseManagerEngine.getMaskedCorpShortName(contact.getUser());
                }
                // If both the short and masked corp names are empty, the suffix stays an empty
                // string.
                if (!StringUtil.isNullOrEmpty(tempCorpName)) {
                    corpName = tempCorpName;
                }
                Log.d(TAG, "corpName:" + tempCorpName);
                holder.mLeftMainTv.setRightTextColor(WwUtil.getColor(R.color.outer_name_suffix));
            }
            holder.mLeftMainTv.setText(mainText, corpName, false);
        }
        return mainText;
    }

    private String updateHeadPhotoView(ContactItem contact, ViewHolder holder) {
        String imageurl = null;
        // The same two special rows use a default image resource, and imageurl stays null for
        // them.
        if (contact.mType == 4
                && (contact.getItemId() == -200008L
                || contact.getItemId() == -200011L)) {
            holder.mImageView.setImage(null, contact.getContactDefaultImageResid());
        } else {
            imageurl = contact.getContactImageUrl();
            holder.mImageView.setContact(imageurl);
        }
        return imageurl;
    }

    private String updateHeaderTitleTv(final ContactItem contact, final int position, final ViewHolder holder) {
        // Two layouts: a flat one when searching, for friend type 5, when any row is unread or
        // when there are 19 rows or fewer, and a sectioned one otherwise.
        String title = null;
        ContactItem preItem = null;
        ContactItem nextItem = null;
        try {
            if (position > 0) {
                preItem = getItem(position - 1);
            }
            // On the last row, List.get for position + 1 throws IndexOutOfBoundsException; the
            // catch leaves nextItem null.
            nextItem = getItem(position + 1);
        } catch (Exception e) {
            // neighbours outside the list stay null
        }
        if (mIsInSearch || contact.getFriendType() == 5 || mHasUnread || getCount() <= 19) {
            // The -200011 special row gets no title in flat mode.
            if (contact.mType != 4 || contact.getItemId() != -200011L) {
                holder.setDividerBottom(true);
                title = contact.getTitle();
                if (!mIsInSearch && position == 0 && contact.getFriendType() != 5) {
                    // The first row outside search and type 5 gets a single space rather than
                    // null, so the header is passed a non-null blank value instead of the null
                    // that hides it.
                    title = " ";
                }
            }
        } else {
            // Sectioned example with section indices A, A, B: row 0 shows header A and a bottom
            // divider because the next row is also A; row 1 shows no header and no divider; row 2
            // shows header B and no divider because there is no next row.
            boolean dividerBottomVisiable = shouldDividerBottom(contact, nextItem);
            holder.setDividerBottom(dividerBottomVisiable);
            if (shouldHeaderTitle(preItem, contact)) {
                title = contact.mSectionIndex;
            }
        }
        holder.setHeaderTitleTv(title);
        return title;
    }

    /**
     * Recommend source 0 keeps the text only for attribute 100, source 4 always keeps it, and any
     * other source clears it.
     */
    private String updateApplySubText(ContactItem contact, String subText) {
        switch (contact.getRecommendSource()) {
            case 0:
                if (contact.getExtraContactAttribute() != 100) {
                    subText = "";
                }
                break;
            case 4:
                break;
            default:
                subText = "";
                break;
        }
        return subText;
    }

    @Override
    public int getCount() {
        // No list set means an empty adapter.
        if (mFriendDataList != null) {
            return mFriendDataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public ContactItem getItem(int position) {
        // Only a missing list yields null; positions outside the list throw from List.get.
        if (mFriendDataList != null) {
            return mFriendDataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A header is due when there is no previous row, the previous row has no section index, or the
     * indices differ; for example previous A and current B gives true, A and A gives false.
     */
    static boolean shouldHeaderTitle(ContactItem preItem, ContactItem item) {
        if (item == null) {
            return false;
        }
        return (preItem == null || preItem.mSectionIndex == null) ? true : !preItem.mSectionIndex.equals(item.mSectionIndex);
    }

    /**
     * updateHeaderTitleTv passes the current row as preItem and the next row as item, so this is
     * true when the next row shares the current section and false at the end of the list or when
     * the next row has no index.
     */
    static boolean shouldDividerBottom(ContactItem preItem, ContactItem item) {
        if (preItem == null) {
            return true;
        }
        return (item == null || item.mSectionIndex == null) ? false : item.mSectionIndex.equals(preItem.mSectionIndex);
    }

    /**
     * Holds the child views of one inflated friends_add_cell, looked up once in newView and reused
     * on every bind.
     */
    class ViewHolder {

        public RelativeLayout mRootView = null;
        public PhotoImageView mImageView = null;
        public CommonExternalContactDisplayView mLeftMainTv = null;
        public ConfigurableTextView mLeftSubTv = null;
        public ConfigurableTextView mLeftSubDescTv = null;
        public TextView mRightButton = null;
        public ConfigurableTextView mHeader = null;
        public View mDividerTop = null;
        public View mDivider = null;
        private View mDetailIconView = null;


        public ViewHolder(View view) {
            mRootView = (RelativeLayout) view.findViewById(R.id.root_view);
            mImageView = (PhotoImageView) view.findViewById(R.id.PhotoView);
            mLeftMainTv = (CommonExternalContactDisplayView) view.findViewById(R.id.tv_main);
            mLeftSubTv = (ConfigurableTextView) view.findViewById(R.id.tv_detail);
            mLeftSubDescTv = (ConfigurableTextView) view.findViewById(R.id.tv_detail_desc);
            mRightButton = (TextView) view.findViewById(R.id.info_add);
            mHeader = (ConfigurableTextView) view.findViewById(R.id.item_header);
            mDivider = view.findViewById(R.id.divider);
            mDividerTop = view.findViewById(R.id.divider_top);
            mDetailIconView =  view.findViewById(R.id.item_detail_icon);
        }

        /**
         * Header, dividers and sub-description visibility are not touched here; setHeaderTitleTv
         * sets the header and top divider on each cell bind.
         */
        public void reset() {
            mRootView.setBackgroundColor(WwUtil.getColor(R.color.white));
            mImageView.setContact(null);
            mLeftMainTv.setText(null);
            mLeftSubTv.setText(null);
            mLeftSubDescTv.setText(null);
            mRightButton.setText(null);
            mRightButton.setVisibility(View.GONE);
            mRightButton.setOnClickListener(null);
            mDetailIconView.setVisibility(View.GONE);
        }

        /**
         * Null or empty text hides the button but keeps its old text and listener.
         */
        public void setRightText(String text) {
            if (!StringUtil.isNullOrEmpty(text)) {
                mRightButton.setText(text);
                mRightButton.setVisibility(View.VISIBLE);
            } else {
                mRightButton.setVisibility(View.GONE);
            }
        }

        public void setRightBg(int resId) {
            mRightButton.setBackgroundResource(resId);
        }

        public void setRightColor(int color) {
            mRightButton.setTextColor(color);
        }

        /**
         * Passive look: transparent background, right-aligned text.
         */
        public void setRightAddedMode() {
            mRightButton.setTextColor(WwUtil.getColor(R.color.red_envelope_hint_wish_text_color));
            mRightButton.setBackgroundDrawable(WwUtil.getDrawable(R.drawable.transparent));
            mRightButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }

        /**
         * Filled button background with centred text.
         */
        public void setRightFastMode() {
            mRightButton.setBackgroundDrawable(WwUtil.getDrawable(R.drawable.friends_add_btn_bg));
            mRightButton.setTextColor(WwUtil.getColor(R.color.friens_add_text_color));
            mRightButton.setGravity(Gravity.CENTER);
        }

        /**
         * Outlined white button with dark, centred text.
         */
        public void setRightAddApplyMode() {
            mRightButton.setBackgroundDrawable(WwUtil.getDrawable(R.drawable.common_white_stoke_btn));
            mRightButton.setTextColor(WwUtil.getColor(R.color.friends_add_text_blackcolor));
            mRightButton.setGravity(Gravity.CENTER);
        }

        /**
         * A header is shown together with its top divider; an empty title hides both.
         */
        public void setHeaderTitleTv(String title) {
            if (!StringUtil.isNullOrEmptyWithoutTrim(title)) {
                mHeader.setText(title);
                mHeader.setVisibility(View.VISIBLE);
                setDividerTop(true);
            } else {
                setDividerTop(false);
                mHeader.setVisibility(View.GONE);
            }
        }

        public void setDividerTop(boolean needShow) {
            if (needShow) {
                mDividerTop.setVisibility(View.VISIBLE);
            } else {
                mDividerTop.setVisibility(View.GONE);
            }
        }

        public void setDividerBottom(boolean needShow) {
            if (needShow) {
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.GONE);
            }
        }

        /**
         * Also recolours the secondary line: black when a description is present, gray when not.
         */
        public void setLeftSubDescTv(String subTitle) {
            if (!StringUtil.isNullOrEmpty(subTitle)) {
                mLeftSubDescTv.setVisibility(View.VISIBLE);
                mLeftSubDescTv.setText(subTitle);
                mLeftSubTv.setTextColor(WwUtil.getColor(R.color.black));
            } else {
                mLeftSubDescTv.setVisibility(View.GONE);
                mLeftSubTv.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
            }
        }

        public void setRightDetailIconVisible(boolean visible) {
            mDetailIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * type is the operation code chosen in updateRightButton (1, 2 or 100), and position is the
     * adapter position the row had when bound.
     */
    public interface IOperationBtnClickListener {
        void onOperationBtnClick(int position, int type, ContactItem contact);
    }
}
