/*
 * Backs a contact list: callers hand it a list of ContactItem rows, and bindView turns each row
 * into a recycled ViewHolder showing title, detail, avatar, badge, arrow, dividers and user
 * status. Data replacement is throttled: updateDataList applies a new list at once only if the
 * last notifyDataSetChanged was over 300 ms ago, otherwise it queues a copy on a main-looper
 * Handler. notifyDataSetChanged records mLastNotifyTime for that throttle and refreshes the
 * watermark flag that getItemViewType reads. The nested ViewHolder inflates its optional subviews
 * from ViewStubs only when they must be shown, and reset must run before each bind because rows
 * are reused.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.luggage.util.CollectionsUtil;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonExternalContactDisplayView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.RedPoint;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.utils.CrossDeployUtil;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;
import com.tencent.wework.setting.controller.EnterpriseContactActivity;
import com.tencent.wework.setting.model.WorkStatus;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.observer.IUserObserver;
import com.tencent.weworklocal.friends.model.FriendDataHelper;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContactListBaseAdapter extends SuperAdapter {
    private static final String TAG = "ContactListBaseAdapter";

    /**
     * Handler message code for a queued list replacement; removing messages with this code drops
     * any pending list so only the newest survives.
     */
    private static final int MSG_NOTIFY_DATA_CHANGE = 0;

    /**
     * Same value that getViewTypeCount returns, matching the two ViewType constants.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Rows shown by the adapter, in display order; getCount and getItem read it directly and the
     * update paths clear and refill it rather than replacing it.
     */
    protected List<ContactItem> mDataList = new ArrayList<>(1);
    /**
     * Section index titles; bindView passes them to the holder so the right arrow gets extra right
     * padding while an index is present.
     */
    protected String[] mIndexTitles = null;

    /**
     * Department whose rows are listed; its remote id feeds the job text and the right-side
     * description lookup.
     */
    private Department mDept = null;

    /**
     * Only checked in setRightDesc, where value 3 turns off the right-side description entirely.
     */
    private int mType = 0;

    /**
     * One of the ListType values; LIST_TYPE_BATCH_MOVE_MEMBER switches bindView to checkbox mode
     * with grayed, disabled avatars for non-user rows.
     */
    private int mListType = 0;

    private long mFromFolderItemId = 0;

    private boolean mIsBackgroundTransparentEnabled = false;

    /**
     * Passed to ContactItem.getContactDefaultImageResid to choose the fallback avatar drawable.
     */
    private int mFromType = 0;

    /**
     * When true, rows for users outside the current enterprise show gonganParty or mobile as their
     * detail text instead of the default detail.
     */
    private boolean isSearchOutFriend = false;

    /**
     * Snapshot of the enterprise watermark setting; refreshed on each notifyDataSetChanged so the
     * view type of rows follows the setting without querying it per row.
     */
    private boolean isContactWatermarkEnabled = EnterpriseManagerEngine.isContactWatermarkEnabled();

    public ContactListBaseAdapter(Context context) {
        super(context);
    }

    public static class ListType {
        //列表类型 - 通讯录
        public static final int LIST_TYPE_NORMAL = 0;
        //列表类型 - 批量移动成员（有选择项）
        public static final int LIST_TYPE_BATCH_MOVE_MEMBER = 1;
    }

    public static interface ViewType {
        public static final int VIEW_TYPE_DEFAULT = 0;
        public static final int VIEW_TYPE_BACKGROUND_TRANSPARENT = 1;
    }

    public void setListType(int listType) {
        mListType = listType;
    }

    public void setFromFolderItemId(long itemId) {
        mFromFolderItemId = itemId;
    }

    public void setSearchOutFriend(boolean isOutFriend) {
        isSearchOutFriend = isOutFriend;
    }

    public List<ContactItem> getAllContactList() {
        return mDataList;
    }

    /**
     * Returns rows whose view type is 1 and whose mType is 1, in list order; the result is a new
     * list, so removing from it leaves mDataList unchanged.
     */
    public List<ContactItem> getUsersContactList() {
        List<ContactItem> taggeList = new ArrayList<>();
        for (ContactItem item : getAllContactList()) {
            if (item.getViewType() == 1) {
                if (item.mType == 1) {
                    taggeList.add(item);
                }
            }
        }

        return taggeList;
    }

    /**
     * Returns every row whose view type is 1, in list order, as a new list.
     */
    public List<ContactItem> getBodyContactLtist() {
        List<ContactItem> bodyList = new ArrayList<>();
        for (ContactItem item : getAllContactList()) {
            if (item.getViewType() == 1) {
                bodyList.add(item);
            }
        }

        return bodyList;
    }

    public void updateListDept(Department dept) {
        mDept = dept;
    }

    /**
     * Returns 0 when no department has been set, otherwise the set department's remote id.
     */
    public long getCurrentDepartmentId() {
        if (null == mDept) {
            return 0;
        }

        return mDept.getRemoteId();
    }

    public void setType(int type) {
        mType = type;
    }

    public void updateIndexList(String[] indexList) {
        mIndexTitles = indexList;
    }

    public void updateDataList(List<ContactItem> ls) {
        updateDataList(ls, true);
    }

    /**
     * With needDelay false the list is swapped without calling notifyDataSetChanged, so the caller
     * must trigger the refresh; with needDelay true the refresh happens now or after the 300 ms
     * throttle window.
     */
    public void updateDataList(List<ContactItem> ls, boolean needDelay) {
        // Guards the clear and addAll calls below, since mDataList is protected and can be
        // reassigned by subclasses.
        if (null == mDataList) {
            mDataList = new ArrayList<ContactItem>();
        }

        if (needDelay) {
            if (canNotifyDataChange()) {
                Log.i(TAG, "updateDataList now");

                updateDataListNow(ls);
            } else {
                Log.i(TAG, "updateDataList by handler");

                // Drops any list still waiting in the queue so a burst of updates applies only the
                // last one.
                mHandler.removeMessages(MSG_NOTIFY_DATA_CHANGE);

                // Copies the caller's list so later changes to it do not alter what the queued
                // message applies; a null list stays null and clears the rows when handled.
                Message msg = mHandler.obtainMessage(MSG_NOTIFY_DATA_CHANGE, null == ls ? null : new ArrayList(ls));
                // Delay is the rest of the 300 ms window since the last notify: last notify at
                // 1000 and now 1100 gives max(300 - 1100 + 1000, 0) = 200 ms, so the update lands
                // at 1300.
                mHandler.sendMessageDelayed(msg, Math.max(300L - System.currentTimeMillis() + mLastNotifyTime, 0));
            }
        } else {
            mDataList.clear();
            if (!CollectionsUtil.isEmpty(ls)) {
                mDataList.addAll(ls);
            }
        }
    }

    /**
     * Cancels a queued delayed update, so the list already shown stays until the next update call.
     */
    public void forceCancelHandlerUpdate() {
        if (null != mHandler) {
            mHandler.removeMessages(MSG_NOTIFY_DATA_CHANGE);
        }
    }

    public void setBackgroundTransparentEnabled(boolean isEnabled) {
        mIsBackgroundTransparentEnabled = isEnabled;
    }

    protected boolean isBackgroundTransparentEnabled() {
        return mIsBackgroundTransparentEnabled;
    }

    public int getFromType() {
        return mFromType;
    }

    public void setFromType(int fromType) {
        mFromType = fromType;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions at or past the end give null, and callers treat null as no row; a
        // negative position still reaches mDataList.get and throws.
        if (mDataList.size() > position) {
            return mDataList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // A missing row reports id 0 instead of throwing.
        final ContactItem item = (ContactItem) getItem(position);
        if (item == null) {
            return 0;
        }
        return item.getItemId();
    }

    @Override
    public int getItemViewType(int position) {
        ContactItem item = (ContactItem) getItem(position);

        // Only rows with view type 1 get the transparent-background view type, and only while the
        // watermark setting is on.
        if (isContactWatermarkEnabled && item != null && item.getViewType() == 1)
            return ViewType.VIEW_TYPE_BACKGROUND_TRANSPARENT;

        return ViewType.VIEW_TYPE_DEFAULT;
    }

    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        // Each new row view carries its ViewHolder as its tag; bindView relies on that tag to
        // reuse the holder.
        View result = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item_layout, null);
        ViewHolder hodler = new ViewHolder(result);
        result.setTag(hodler);
        // The alternate background is applied only when both the adapter flag and the transparent
        // view type agree; bindView repeats this because reset overwrites the background.
        if (isBackgroundTransparentEnabled() && viewType == ViewType.VIEW_TYPE_BACKGROUND_TRANSPARENT) {
            result.setBackgroundResource(R.drawable.common_item_background_color2);
        }
        return result;
    }

    @Override
    public void bindView(View convertView, int position, int viewType) {
        // A recycled view without a ViewHolder tag cannot be bound, so the row is left as is and a
        // warning is logged.
        if (!(convertView.getTag() instanceof ViewHolder)) {
            WwLog.w(TAG, "bindView", "invalid view Tag");
            return;
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Clears everything the previous row may have set before this row's data is applied; the
        // steps below only set what this row needs.
        holder.reset(isBackgroundTransparentEnabled());
        // Reapplied after reset, which always sets one of the two default backgrounds.
        if (isBackgroundTransparentEnabled() && viewType == ViewType.VIEW_TYPE_BACKGROUND_TRANSPARENT) {
            convertView.setBackgroundResource(R.drawable.common_item_background_color2);
        }

        ContactItem item = (ContactItem) getItem(position);
        if (null == item) {
            return;
        }

        ContactItem beforeItem = null;
        ContactItem nextItem = null;

        // 获得上一项
        try {
            // At position 0 this asks for index -1, which makes mDataList.get throw; the catch
            // leaves beforeItem null so the first row is treated as having no predecessor.
            beforeItem = (ContactItem) getItem(position - 1);
        } catch (Exception e) {

        }

        // 获得下一项
        try {
            // Past the end getItem already returns null, so nextItem stays null for the last row.
            nextItem = (ContactItem) getItem(position + 1);
        } catch (Exception e) {

        }

        // 关联界面数据
        if (item.mIsSearchResult) {
            // 主要信息
            Spannable mainSpan = item.getSearchResultItemMainInfo(null, false);
            // 次要信息
            Spannable detailSpan = item.getSearchResultItemDetailInfo();

            // Converting the spans to String drops their styling, so the title and detail show
            // plain text.
            String main = mainSpan != null ? mainSpan.toString() : null;
            String detail = detailSpan != null ? detailSpan.toString() : null;

            // Rows whose department the DepartmentService marks for a cross-deploy tag get the tag
            // suffix instead of the item's own suffix and color.
            if (item.mDepartment != null
                    && DepartmentService.getDepartmentService().IsNeedShowCrossDeployDepartmentTag(item.mDepartment.getRemoteId())) {
                holder.setTitleWithCrossDeployTag(main);
            } else {
                holder.setTitle(main, item.getMainTextSuffix(), item.getMainTextSuffixColorResId());
            }
            holder.setDetail(detail);
        } else {
            // A non-empty section index shows the header title; an empty one hides it, which may
            // be overridden just below by a blank header divider.
            holder.setHeaderTitleTv(item.mSectionIndex);

            if (item.mDepartment != null
                    && DepartmentService.getDepartmentService().IsNeedShowCrossDeployDepartmentTag(item.mDepartment.getRemoteId())) {
                holder.setTitleWithCrossDeployTag(item.getContactListMainText(false));
            } else {
                holder.setTitle(item.getContactListMainText(false),
                        item.getMainTextSuffix(), item.getMainTextSuffixColorResId());
            }

            holder.setDetail(item.getContactListDetailText(item.isUserJobExist()));

            //检测是否有头部
            if (StringUtil.isNullOrEmpty(item.mSectionIndex) && shouldShowSplitDivider(beforeItem, item)) {
                holder.showHeaderDivider(true);
            }

            // In batch-move mode only rows of mType 1 get a visible checkbox; the fixed ids listed
            // below lose the checkbox and gray the name, and other rows keep an invisible checkbox
            // so their text stays aligned.
            if (mListType == ListType.LIST_TYPE_BATCH_MOVE_MEMBER) {
                if (item.mType == 1) {
                    holder.setCheckboxVisible(View.VISIBLE);
                } else if (item.getItemId() == -1110L ||
                        item.getItemId() == -1112L ||
                        item.getItemId() == -200006L ||
                        item.getItemId() == -200010L ||
                        item.getItemId() == -200009L ||
                        item.getItemId() == -200007L ||
                        item.getItemId() == -200004L) {
                    //隐藏对勾，不可选
                    holder.setCheckboxVisible(View.GONE);
                    holder.setItemEnable(false);
                } else {
                    //隐藏对勾。占位。
                    holder.setCheckboxVisible(View.INVISIBLE);
                    //名字置灰，
                    holder.setItemEnable(false);
                }

                // Checked state comes from the hosting activity through isItemSelected; rows that
                // are not mType 1 always report false.
                holder.setItemChecked(isItemSelected(position));
            }
        }

        //正常头像
        holder.mPhotoView.setImageStatus(-1);

        // In batch-move mode, group rows and the listed fixed-id rows show their disabled
        // drawables instead of their own image.
        if (mListType == ListType.LIST_TYPE_BATCH_MOVE_MEMBER) {
            if (item.mType == 2) {
                holder.mPhotoView.setContact(null, R
                        .drawable.contact_group_avatar_disable);
            } else if (item.getItemId() == -1110L) {
                holder.mPhotoView.setContact(null, R.drawable.icon_contact_item_avatar_vip_disable);
            } else if (item.getItemId() == -200004L) {
                holder.mPhotoView.setContact(null, R.drawable.icon_contact_item_avatar_invite_disable);
            } else if (item.getItemId() == -200006L) {
                holder.mPhotoView.setContact(null, R.drawable.icon_contact_item_avatar_new_friend_disable);
            } else if (item.getItemId() == -200007L) {
                // The drawable for this id depends on whether
                // EnterpriseManagerEngine.canShowWechatContact is on.
                holder.mPhotoView.setContact(null, EnterpriseManagerEngine.canShowWechatContact() ?
                        R.drawable.icon_contact_group_external_disable : R.drawable.contact_group_avatar_out_friend_diable);
            } else if (item.getItemId() == -200009L) {
                holder.mPhotoView.setContact(null, R.drawable.icon_contact_item_avatar_workmate_disable);
            } else if (item.getItemId() == -1112L) {
                holder.mPhotoView.setContact(null, R.drawable.icon_contact_item_avatar_favorite_disable);
            } else {
                holder.mPhotoView.setContact(item.getContactImageUrl(), item.getContactDefaultImageResid(getFromType()));
            }
        } else {
            // Rows with this id take their icon URL from mAppItemData, with app_default as the
            // fallback image.
            if (item.getItemId() == -200042L) {
                holder.mPhotoView.setContact(item.mAppItemData.iconUrl, R.drawable.app_default);
            } else {
                holder.mPhotoView.setContact(item.getContactImageUrl(), item.getContactDefaultImageResid(getFromType()));
            }
        }

        //关联角标数据
        if (item.getItemId() == -200006L) {
            holder.setRedPoint(FriendDataHelper.getNewRecommendNum(5));
        } else if (item.getItemId() == -200012L) {
            holder.setRedPoint(FriendDataHelper.getNewRecommendNum(1));
        } else if (item.getItemId() == -200009L) {
            holder.setRedPoint(FriendDataHelper.getNewWorkmateNum());
        } else if (item.getItemId() != -200007L) {
            holder.setRedPoint(0);
        }
        // The right arrow appears for rows of mType 2, for search results, and for mType 4 rows
        // with one of the listed fixed ids; all other rows hide it.
        holder.showNextIndicator(item.mType == 2
                        || item.mIsSearchResult
                        || item.mType == 4 && item.getItemId() == -200004L
                        || item.mType == 4 && item.getItemId() == -200006L
                        || item.mType == 4 && item.getItemId() == -200007L
                        || item.mType == 4 && item.getItemId() == -200009L
                        || item.mType == 4 && item.getItemId() == -200010L
                        || item.mType == 4 && item.getItemId() == -1110L
                        || item.mType == 4 && item.getItemId() == -200015L
                        || item.mType == 4 && item.getItemId() == -1112L
                , mIndexTitles
        );

        // Alpha, translucency and compound drawables are not touched by reset, so they are
        // restored to defaults here before the user section may change them.
        holder.mPhotoView.setCustomAlpha(1.0f);
        holder.mPhotoView.setTranslucent(false);
        holder.mMainTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Everything in this block applies only to rows of mType 1, which carry a User.
        if (item.mType == 1) {
            UserInfo userInfo = UserInfo.getUserInfoFromUser(item.mUser, null);

            // Users from another enterprise get the default detail text, optionally replaced in
            // search-out-friend mode.
            if (!AccountHelper.isCurrentEnterpriseUser(item.mUser)) {
                CharSequence detail = item.getContactListDetailText(item.isUserJobExist());

                if (isSearchOutFriend) {
                    String gongganF = StringUtil.getStringFromUTF8ByteString(item.mUser.getInfo().gonganParty);
                    String mobile = item.getMobile();

                    // In search-out-friend mode gonganParty wins over mobile, and if both are
                    // empty the default detail is kept.
                    if (!TextUtils.isEmpty(gongganF)) {
                        detail = gongganF;
                    } else if (!TextUtils.isEmpty(mobile)) {
                        detail = mobile;
                    }
                }
                holder.setDetail(detail);
            } else {
                String userJob = "";
                // -1 is passed as the department id when no department is set.
                long depId = -1;
                if (null != mDept) {
                    depId = mDept.getInfo().remoteId;
                }

                // When the user's attr marks the job as blank the job text stays empty instead of
                // being asked from UserInfo.
                if (ConversationEngineDefine.UserAbstract.isJobBlank(item.mUser.getInfo().attr)) {
                    userJob = "";
                } else {
                    userJob = userInfo.getUserDisplayJob(depId);
                }
                // The detail is only overwritten when the item reports an existing job; otherwise
                // the detail set earlier stays.
                if (item.isUserJobExist()) {
                    holder.setDetail(userJob);
                }
            }

            // 未激活用户
            if (!userInfo.isUserActivated() && !userInfo.isWeixinXidUser()) {
                if (AccountHelper.isCurrentUserEnterpriseAdmin() || IAccount.get().isCurrentUserEnterpriseSubAdmin()) {
                    holder.mPhotoView.setImageStatus(1);
                } else {
                    holder.mPhotoView.setImageStatus(-1);
                }
            } else {
                holder.mPhotoView.setImageStatus(-1);
            }

            // 按在线状态设置头像透明度
            int onlineStatus = item.mUser.getInfo().onlineStatus;
            // Online status codes 2, 102 and 3 dim the avatar to 40% opacity; every other code
            // keeps it fully opaque.
            switch (onlineStatus) {
                case 2:
                case 102:
                case 3:
                    holder.mPhotoView.setCustomAlpha(0.4f);
                    break;
                default:
                    holder.mPhotoView.setCustomAlpha(1.0f);
                    break;
            }

            // Deleted users get the common_list_desert_icon at the right of the name with 5 dp
            // padding; others have that drawable cleared, so a recycled row does not keep it.
            if (((ConversationEngineDefine.UserAbstract.getTemp(userInfo.mUser)).isDeleted())) {
                holder.mMainTv.setCompoundDrawablePadding(WwUtil.dip2px(5f));
                holder.mMainTv.setRightRightDrawable(R.drawable.common_list_desert_icon);
            } else {
                holder.mMainTv.setRightRightDrawable(0);
            }

            //创建者身份图标
            if (item.getItemId() == EnterpriseManagerEngine.getSingleInstance().getCurrentRealCorpCreatorVid()) {
                    holder.setIndentityIcon(R.drawable.icon_virtual_corp_creator, mIndexTitles);
            }

            //设置状态图标
            int stateIcon = 0;
            // The status icon is set only when online status is supported; work condition 1 shows
            // list_pc_online, 3 makes the avatar translucent with no icon, and other values map
            // through WorkStatus.workConditionToListIcon.
            if (UserManager.isSupportOnlineStatus()) {
                int status = UserManager.getWorkCondition(item.getUser()).first;
                switch (status) {
                    case 1:
                        stateIcon = R.drawable.list_pc_online;
                        break;
                    case 3:
                        holder.mPhotoView.setTranslucent(true);
                        break;
                    default:
                        holder.mPhotoView.setTranslucent(false);
                        stateIcon = WorkStatus.workConditionToListIcon(status);
                        break;
                }
            }
            // A zero icon id hides the icon, which happens for condition 3 and when online status
            // is not supported.
            holder.setStateIcon4(stateIcon);
        }

        // Top divider is shown on the first row, on rows that start a section, and on rows after a
        // menu row of a different group; it is hidden between rows of the same group.
        if (null != beforeItem) {
            if (StringUtil.isNullOrEmpty(item.mSectionIndex)) {
                if (shouldShowSplitDivider(beforeItem, item)) {
                    holder.showTopDivider(true);
                } else {
                    holder.showTopDivider(false);
                }
            } else {
                holder.showTopDivider(true);
            }
        } else {//第一个
            holder.showTopDivider(true);
        }

        // Bottom divider spans the full width on the last row, before a row that starts a section,
        // and before a group change; otherwise it is indented by the avatar margin.
        if (null != nextItem) {
            if (StringUtil.isNullOrEmpty(nextItem.mSectionIndex)) {
                if (shouldShowSplitDivider(item, nextItem)) {
                    holder.setDividerWide(true);
                } else {
                    holder.setDividerWide(false);
                }
            } else {
                holder.setDividerWide(true);
            }
        } else {//最后一个
            holder.setDividerWide(true);
        }

        setRightDesc(item, holder);
    }

    private void setRightDesc(final ContactItem item, final ViewHolder viewHolder) {
        // Cleared first so a recycled holder never shows the previous row's text while the lookup
        // below is pending or skipped.
        viewHolder.setRightDescTv("");
        if (mType == 3) {
            return;
        }

        if (item == null || viewHolder == null) {
            return;
        }

        if (item.getUser() == null || item.getUser().getInfo() == null)
            return;

        // Only rows of mType 1 with user info ask for a description.
        if (item.mType != 1) {
            return;
        }

        // The callback writes through the captured holder, showing the text on success and
        // clearing it on failure.
        EnterpriseManagerEngine.checkAndSetArchListRightText(item.mUser, getCurrentDepartmentId(), new Callback2<Boolean, String>() {
            @Override
            public boolean call(Boolean isSuc, String text) {
                if (isSuc) {
                    viewHolder.setRightDescTv(text);
                } else {
                    viewHolder.setRightDescTv("");
                }

                return true;
            }
        });
    }

    protected long getFromFolderItemId() {
        return mFromFolderItemId;
    }

    // 菜单项与其后的非同组项之间需要隔开
    static boolean shouldShowSplitDivider(ContactItem lhs, ContactItem rhs) {
        if (rhs == null) {
            return false;
        }

        if (lhs == null) {
            return false;
        }

        if (4 == lhs.mType
                && 4 == rhs.mType) {
            return false;
        }

        if (4 == lhs.mType && (-200006L == lhs.getItemId()
                || -1110L == lhs.getItemId()
                || -200007L == lhs.getItemId()
                || -200009L == lhs.getItemId())) {
            if (-200006L == rhs.getItemId()
                    || -1110L == rhs.getItemId()
                    || -200007L == rhs.getItemId()
                    || -200009L == rhs.getItemId()) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Selection is asked from the hosting activity when it is WwMainActivity or
     * EnterpriseContactActivity and the row is mType 1; every other case reports not selected.
     */
    public boolean isItemSelected(int position) {
        ContactItem item = (ContactItem) getItem(position);
        if (null == item) {
            return false;
        }

        if (mContext instanceof WwMainActivity
                && item.mType == 1) {
            return ((WwMainActivity) mContext).isContactItemSelected(item);
        } else if (mContext instanceof EnterpriseContactActivity
                && item.mType == 1) {
            return ((EnterpriseContactActivity) mContext).isContactItemSelected(item);
        }
        return false;
    }

    /**
     * Holds the views of one row; views inside ViewStubs stay null until a setter asks for them to
     * be shown.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements IUserObserver {
        private View mRoot = null;

        //条目勾选框层
        private ImageView mCheckbox;

        public PhotoImageView mPhotoView;

        public CommonExternalContactDisplayView mMainTv;

        private TextView mDetailTv;

        private View mRightIconWrap;

        private ImageView mRightArrow;

        private View mDivider;

        private ImageView mStateIcon1;
        private ImageView mStateIcon2;
        private ImageView mStateIcon3;
        private ImageView mStateIcon4;

        // 整体顶部标识层
        private View mTopDivider;

        //顶部标题层
        private TextView mHeaderTitleTv;

        private TextView mRightDescTv;

        // 角标
        private RedPoint mRedPoint;

        private ImageView mIndentityIcon;

        /**
         * Public and assigned nowhere in this class, so it stays null unless set from outside.
         */
        public View mDividerMaigin;

        /**
         * Only views always present in the layout are looked up here; stubbed views are left for
         * the lazy getters.
         */
        public ViewHolder(View v) {
            super(v);

            mRoot = v;

            mMainTv = (CommonExternalContactDisplayView) mRoot.findViewById(R.id.tv_main);
            mDetailTv = (TextView) mRoot.findViewById(R.id.tv_detail);
            mPhotoView = (PhotoImageView) mRoot.findViewById(R.id.PhotoView);
            mRightIconWrap = mRoot.findViewById(R.id.right_icon_wrap);
            mRightArrow = (ImageView) mRoot.findViewById(R.id.right_arrow);
            mDivider = mRoot.findViewById(R.id.divider);
            ConfigurableViewHelper mConfigurableViewHelper = new ConfigurableViewHelper(mPhotoView);
        }

        /**
         * Puts the row back to a neutral state: default background, empty and hidden title and
         * detail, dark name color, and every optional stub view hidden without inflating ones that
         * were never used.
         */
        public void reset(boolean isBackgroundTransparentEnabled) {
            if (isBackgroundTransparentEnabled) {
                mRoot.setBackgroundResource(R.drawable.common_item_translucent_background_color);
            } else {
                mRoot.setBackgroundResource(R.drawable.common_item_background_color);
            }

            mMainTv.setText(null);
            mDetailTv.setText(null);

            setItemEnable(true);

            mRightIconWrap.setVisibility(View.GONE);


            //重置底层显示
            ViewUtil.setViewGone(mMainTv);
            mDetailTv.setVisibility(View.GONE);

            ViewUtil.setViewVisibility(getHeaderTitleTv(false), false);
            ViewUtil.setViewVisibility(getCheckbox(false), false);
            ViewUtil.setViewVisibility(getIndentityIcon(false), false);
            ViewUtil.setViewVisibility(getRightDescTv(false), false);
            setRedPoint(0);

            setStateIcon1(0);
            setStateIcon2(0);
            setStateIcon3(0);
            setStateIcon4(0);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            mRoot.setOnClickListener(listener);
        }

        public void setOnLongClickListener(View.OnLongClickListener listener) {
            mRoot.setOnLongClickListener(listener);
        }

        /**
         * Shows the title with its suffix only for non-empty text; a positive color resource
         * recolors the suffix, zero keeps the current color.
         */
        public void setTitle(CharSequence title, CharSequence suffix, int colorResId) {
            if (ViewUtil.setViewVisibility(mMainTv, !TextUtils.isEmpty(title))) {
                mMainTv.setText(title, suffix);
                if (colorResId > 0) {
                    mMainTv.setRightTextColor(WwUtil.getColor(colorResId));
                }
            }
        }

        /**
         * Clears the right extra text and shows the cross-deploy tag, prefixed by a space, as the
         * title suffix.
         */
        public void setTitleWithCrossDeployTag(CharSequence title) {
            if (ViewUtil.setViewVisibility(mMainTv, !TextUtils.isEmpty(title))) {
                mMainTv.setRightExtraText("", 0, true);
                CharSequence suffix = TextUtils.concat(" ", CrossDeployUtil.getCrossDeployTag());
                mMainTv.setText(title, 0, suffix);
            }
        }

        /**
         * Keeps the main text visible if it already was, or makes it visible when there is extra
         * text or a positive icon id.
         */
        public void setExtra(CharSequence text, int iconId) {
            if (ViewUtil.setViewVisibility(mMainTv, ViewUtil.isViewVisible(mMainTv) || !TextUtils.isEmpty(text) || iconId > 0)) {
                mMainTv.setRightExtraText(text, iconId, false);
            }
        }

        public void setRightRightDrawable(int drawableId) {
            if (null != mMainTv) {
                mMainTv.setRightRightDrawable(drawableId);
            }
        }

        /**
         * Enabled rows get the dark text color and disabled rows the light one; only the name
         * color changes, clicks are not affected.
         */
        public void setItemEnable(boolean isEnable) {
            if (isEnable) {
                mMainTv.setLeftTextColor(WwUtil.getColor(R.color.common_text_color_with_white_background_dark));
            } else {
                mMainTv.setLeftTextColor(WwUtil.getColor(R.color.common_text_color_with_white_background_light));
            }
        }

        /**
         * The detail is trimmed first, so text that trims to empty hides the view; the old text is
         * only overwritten when the new one is non-empty.
         */
        public void setDetail(CharSequence detail) {
            detail = StringUtil.trim(detail);

            if (detail != null && detail.length() > 0) {
                mDetailTv.setText(detail);
                mDetailTv.setVisibility(View.VISIBLE);
            }
            ViewUtil.setViewVisibility(mDetailTv, !TextUtils.isEmpty(detail));
        }

        /**
         * When shown, the arrow gets 45 px right padding if a non-empty index list is present, and
         * none otherwise.
         */
        public void showNextIndicator(Boolean isShow, String[] mIndexList) {
            if (isShow) {
                mRightArrow.setVisibility(View.VISIBLE);
                if (mIndexList != null && mIndexList.length > 0) {
                    mRightArrow.setPadding(0, 0, 45, 0);
                } else {
                    mRightArrow.setPadding(0, 0, 0, 0);
                }
            } else {
                mRightArrow.setVisibility(View.GONE);
            }
        }

        public void setDetailEllipsize(TextUtils.TruncateAt where) {
            mDetailTv.setEllipsize(where);
        }

        public void setRightIndicatorIcon(int resId) {
            mRightArrow.setImageResource(resId);
        }

        /**
         * Wide means a left margin of 0; narrow indents by contact_list_avata_left_right_margin.
         */
        public void setDividerWide(boolean isWide) {
            if (null == mDivider) {
                return;
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDivider.getLayoutParams();

            if (isWide) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = WwUtil.getDimen(R.dimen.contact_list_avata_left_right_margin);
            }
        }

        public void setShowBottomDivide(boolean show) {
            mDivider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Empty text hides the view and, if the stub was never inflated, leaves it uninflated.
         */
        public void setRightDescTv(CharSequence text) {
            boolean show = !TextUtils.isEmpty(text);
            if (ViewUtil.setViewVisibility(getRightDescTv(show), show)) {
                mRightDescTv.setText(text);
            } else {
                ViewUtil.setViewGone(mRightDescTv);
            }
        }

        /**
         * A positive resource id shows the icon with zero padding; zero or less hides it.
         */
        public void setIndentityIcon(int iconRes, String[] mIndexList) {
            boolean show = iconRes > 0;
            if (ViewUtil.setViewVisibility(getIndentityIcon(show), show)) {
                mIndentityIcon.setImageResource(iconRes);
                mIndentityIcon.setPadding(0, 0, 0, 0);
            } else {
                ViewUtil.setViewGone(mIndentityIcon);
            }
        }

        /**
         * Counts above 99 are shown as 99, e.g. 150 shows 99; zero or negative hides the badge.
         */
        public void setRedPoint(int number) {
            boolean isShow = number > 0;
            if (ViewUtil.setViewVisibility(getRedPoint(isShow), isShow)) {
                mRedPoint.setUnreadNumber(Math.min(99, number));
            } else {
                ViewUtil.setViewGone(mRedPoint);
            }
        }

        public void showTopDivider(boolean show) {
            if (!ViewUtil.setViewVisibility(getTopDivider(show), show)) {
                ViewUtil.setViewGone(mTopDivider);
            }
        }

        public void setHeaderTitleTv(String text) {
            boolean show = !StringUtil.isNullOrEmpty(text);
            if (ViewUtil.setViewVisibility(getHeaderTitleTv(show), show)) {
                mHeaderTitleTv.setText(text);
            } else {
                ViewUtil.setViewGone(mHeaderTitleTv);
            }
        }

        /**
         * Uses the header title view as a blank spacer by setting a single space as its text.
         */
        public void showHeaderDivider(boolean show) {
            if (ViewUtil.setViewVisibility(getHeaderTitleTv(show), show)) {
                mHeaderTitleTv.setText(" ");
            } else {
                ViewUtil.setViewGone(mHeaderTitleTv);
            }
        }

        public void setItemChecked(boolean isChecked) {
            if (mCheckbox != null) {
                mCheckbox.setSelected(isChecked);
            }
        }

        /**
         * VISIBLE inflates the checkbox if needed; GONE or INVISIBLE never inflates it, but once
         * it exists the exact value is applied, so INVISIBLE keeps its space.
         */
        private void setCheckboxVisible(int visibility) {
            boolean isShow = visibility == View.VISIBLE;
            ViewUtil.setViewVisibility(getCheckbox(isShow), isShow);

            if (mCheckbox != null && visibility != View.VISIBLE) {
                mCheckbox.setVisibility(visibility);
            }
        }

        /**
         * Each state icon setter shows its icon for a positive resource id and hides it otherwise;
         * the four differ only in which stub they use.
         */
        public void setStateIcon1(final int resId) {
            final boolean isShow = resId > 0;

            if (ViewUtil.setViewVisibility(getStateIcon1(isShow), isShow)) {
                mStateIcon1.setImageResource(resId);
            } else {
                ViewUtil.setViewGone(mStateIcon1);
            }
        }

        public void setStateIcon2(final int resId) {
            final boolean isShow = resId > 0;

            if (ViewUtil.setViewVisibility(getStateIcon2(isShow), isShow)) {
                mStateIcon2.setImageResource(resId);
            } else {
                ViewUtil.setViewGone(mStateIcon2);
            }
        }


        public void setStateIcon3(final int resId) {
            final boolean isShow = resId > 0;

            if (ViewUtil.setViewVisibility(getStateIcon3(isShow), isShow)) {
                mStateIcon3.setImageResource(resId);
            } else {
                ViewUtil.setViewGone(mStateIcon3);
            }
        }

        public void setStateIcon4(final int resId) {
            final boolean isShow = resId > 0;

            if (ViewUtil.setViewVisibility(getStateIcon4(isShow), isShow)) {
                mStateIcon4.setImageResource(resId);
            } else {
                ViewUtil.setViewGone(mStateIcon4);
            }
        }

        @SuppressWarnings("unchecked")
        private <T> T getViewStub(T target, boolean ensure, int viewStubResId, int deflarteResId) {
            if (null == target && null != mRoot && ensure) {
                target = (T) ViewUtil.findViewFromViewStub(mRoot, viewStubResId, deflarteResId);
            }

            return target;
        }

        /**
         * Each getter stores the result back into its field, so a stub is inflated at most once
         * per holder.
         */
        private TextView getRightDescTv(boolean ensure) {
            mRightDescTv = getViewStub(mRightDescTv, ensure, R.id.contact_item_right_desc_tv, R.id.contact_item_right_desc_tv);
            return mRightDescTv;
        }

        private ImageView getIndentityIcon(boolean ensure) {
            mIndentityIcon = getViewStub(mIndentityIcon, ensure, R.id.contact_item_identity_icon, R.id.contact_item_identity_icon);
            return mIndentityIcon;
        }

        private View getRedPoint(boolean ensure) {
            mRedPoint = getViewStub(mRedPoint, ensure, R.id.red_point, R.id.red_point);
            return mRedPoint;
        }


        private View getTopDivider(boolean ensure) {
            mTopDivider = getViewStub(mTopDivider, ensure, R.id.top_divider, R.id.top_divider);
            return mTopDivider;
        }

        private TextView getHeaderTitleTv(boolean ensure) {
            mHeaderTitleTv = getViewStub(mHeaderTitleTv, ensure, R.id.item_header, R.id.item_header);
            return mHeaderTitleTv;
        }

        private ImageView getCheckbox(boolean ensure) {
            mCheckbox = getViewStub(mCheckbox, ensure, R.id.select_cb, R.id.select_cb);
            return mCheckbox;
        }

        private ImageView getStateIcon1(boolean ensure) {
            mStateIcon1 = getViewStub(mStateIcon1, ensure, R.id.vs_item_state_icon_1, R.id.item_state_icon_1);
            return mStateIcon1;
        }

        private ImageView getStateIcon2(boolean ensure) {
            mStateIcon2 = getViewStub(mStateIcon2, ensure, R.id.vs_item_state_icon_2, R.id.item_state_icon_2);
            return mStateIcon2;
        }


        private ImageView getStateIcon3(boolean ensure) {
            mStateIcon3 = getViewStub(mStateIcon3, ensure, R.id.vs_item_state_icon_3, R.id.item_state_icon_3);
            return mStateIcon3;
        }

        private ImageView getStateIcon4(boolean ensure) {
            mStateIcon4 = getViewStub(mStateIcon4, ensure, R.id.vs_item_state_icon_4, R.id.item_state_icon_4);
            return mStateIcon4;
        }

        /**
         * Both observer callbacks do nothing, so a row changes only when it is bound again.
         */
        @Override
        public void onPropertyChanged(User user) {

        }

        @Override
        public void onOnlineStatusChange(User user, int onlineStatus) {
        }

    }

    /**
     * Time of the last notifyDataSetChanged in milliseconds; 0 at start, so the first update
     * always applies at once.
     */
    private long mLastNotifyTime = 0;
    /**
     * Bound to the main looper so queued list replacements and the notify they trigger run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NOTIFY_DATA_CHANGE:
                    List<ContactItem> contacts = (List<ContactItem>) msg.obj;
                    updateDataListNow(contacts);
                    break;
            }
        }
    };

    /**
     * Replaces the rows, notifies the list, which also stamps the throttle time, then dispatches
     * topic_refresh_search_result through the event center so listeners can refresh search
     * results.
     */
    private void updateDataListNow(List<ContactItem> ls) {
        Log.i(TAG, "updateDataListNow");
        mDataList.clear();
        if (!CollectionsUtil.isEmpty(ls)) {
            mDataList.addAll(ls);
        }

        ContactListBaseAdapter.this.notifyDataSetChanged();

        // 通知刷新搜索结果
        WwUtil.getEventCenter().dispatchEvent("topic_refresh_search_result", 0, 0, 0, null);
    }

    /**
     * True only when more than 300 ms have passed since the last notify; exactly 300 ms still
     * counts as too soon.
     */
    private boolean canNotifyDataChange() {
        return System.currentTimeMillis() - mLastNotifyTime > 300L;
    }

    /**
     * Every notify, whether from updateDataListNow or from outside, restarts the 300 ms throttle
     * window and refreshes the watermark flag.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mLastNotifyTime = System.currentTimeMillis();
        isContactWatermarkEnabled = EnterpriseManagerEngine.isContactWatermarkEnabled();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
