/*
 * Renders the members of a space as an indexed list whose rows show an avatar, a name, an optional
 * subtitle, permission text and an optional trailing arrow. Each row is a ZoneMemberViewHolder
 * around a QyDiskMemberItemView. On bind, ViewHelper fills the row from the entry for the top zone
 * id, and IViewModel.bind links entry and holder so later changes redraw the row through
 * notifyDataChange. The list type given to the constructor picks the row background and whether
 * the arrow appears.
 */
package com.tencent.wework.qydisk.controller.zone;

import android.indexablelistview.IndexableAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.controller.QyDiskSettingActivity;
import com.tencent.wework.qydisk.model.IViewModel;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;
import com.tencent.wework.qydisk.util.QyDiskFormatUtil;
import com.tencent.wework.qydisk.view.QyDiskMemberItemView;

class SpaceMemberListAdapter extends IndexableAdapter<SpaceMemberIndexEntity> {

    public static final int LIST_TYPE_NORMAL = 0;            // 正常显示
    public static final int LIST_TYPE_CREATE = 1;            // 创建SpaceZone时使用
    public static final int LIST_TYPE_MODIFY = 2;            // 修改成员
    public static final int LIST_TYPE_SHOW_DETAIL = 3;       // 详情页列表

    private boolean mIsCreate;
    private int mListType = LIST_TYPE_NORMAL;
    private SpaceEditableActivity mContext;
    private String mTopZoneObjectId;

    public SpaceMemberListAdapter(SpaceEditableActivity context,
                                  boolean isTeam, int type, String topZoneObjectId) {
        mContext = context;
        mListType = type;
        this.mTopZoneObjectId = topZoneObjectId;

    }

    @Override
    public TextView onCreateTitleViewHolder(ViewGroup parent) {
        // The header is inflated without a parent, which drops the layout root's params, so full
        // width and wrapped height are set here. The cast needs the layout root to be a TextView.
        View ret = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item_index_header, null);
        ret.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return (TextView) ret;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        QyDiskMemberItemView itemView = new QyDiskMemberItemView(mContext);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                WwUtil.getDimen(com.tencent.wework.qydisk.R.dimen.cloud_disk_list_item_height)));
        // Only the detail list type uses common_item_normal_color; every other type uses
        // common_item_background_color.
        if (mListType == LIST_TYPE_SHOW_DETAIL) {
            itemView.setBackgroundResource(com.tencent.wework.qydisk.R.drawable.common_item_normal_color);
        } else {
            itemView.setBackgroundResource(com.tencent.wework.qydisk.R.drawable.common_item_background_color);
        }
        return new ZoneMemberViewHolder(mTopZoneObjectId, itemView);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, SpaceMemberIndexEntity data, int indexPosition, int itemPosition) {
        ZoneMemberViewHolder memberHolder = (ZoneMemberViewHolder) holder;
        QyDiskPermEntry entry = data.entry;
        memberHolder.views.update(mTopZoneObjectId, entry);
        memberHolder.views.setDetailIcon(getPermDescIcon(entry));
        // Binding comes after the row is filled and drops the holder's previous binder, so the
        // entry that last used this recycled row can no longer redraw it.
        IViewModel.bind(entry, memberHolder);

        // The divider shows only when indexPosition is at least two below itemPosition: with
        // itemPosition 5, indexPosition 3 shows it (3 < 4) and 4 hides it.
        boolean isLast = true;
        if (indexPosition < itemPosition - 1) {
            isLast = false;
        }
        memberHolder.views.divView.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns 0, meaning no drawable, for a null entry, for a manager user in the create list and
     * for any detail list. It also returns 0 when the current corp is not in personal mode and the
     * member's corp type is not 0, or the member's positive corp id differs from the account's.
     * All other cases get arrow_text_small.
     */
    private int getPermDescIcon(QyDiskPermEntry entry) {
        if (entry == null) {
            return 0;
        }
        if (mListType == LIST_TYPE_CREATE
                && entry.isPermUser()
                && entry.isPermManager()) {
            return 0;
        }
        if (mListType == LIST_TYPE_SHOW_DETAIL) {
            return 0;
        }

        /**
         * 非个人模式下 非普通企业类型或其他企业的成员不显示箭头
         */
        if (!IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            if (entry.getCorpType() != 0) {
                return 0;
            }

            if ((entry.getCorpId() > 0) && (entry.getCorpId() != IAccount.get().getCorpId())) {
                return 0;
            }
        }
        return com.tencent.wework.qydisk.R.drawable.arrow_text_small;
    }

    @Override
    protected void onBindTitleViewHolder(SpaceMemberIndexEntity data, TextView holder, String indexTitle) {
    }

    static class ViewHelper {
        PhotoImageView photoView;
        TextView nameView;
        TextView subtitleView;
        TextView permDescView;
        View mDetailIconView;
        View divView;

        public void bindView(View rootView) {
            photoView = rootView.findViewById(com.tencent.wework.qydisk.R.id.PhotoView);
            nameView = rootView.findViewById(R.id.mainInfo);
            subtitleView = rootView.findViewById(com.tencent.wework.qydisk.R.id.detailInfo);
            permDescView = rootView.findViewById(com.tencent.wework.qydisk.R.id.permInfo);
            mDetailIconView = rootView.findViewById(com.tencent.wework.qydisk.R.id.right_arrow);
            divView = rootView.findViewById(com.tencent.wework.qydisk.R.id.divider);
        }

        public void update(String topSpaceId, QyDiskPermEntry permEntry) {
            if (permEntry == null) {
                return;
            }

            photoView.setContact(permEntry.photoUrl, permEntry.getDefaultPhotoRes());

            // Only users with a positive corp id other than the account's get the name formatted
            // with a corp tag; everyone else gets the plain display name.
            if (permEntry.isPermUser()   // 人
                    && (permEntry.getCorpId() > 0)   // 有企业ID
                    && (permEntry.getCorpId() != IAccount.get().getCorpId()))   // 不是自己的企业
            {
                /**
                 * 显示企业标签
                 */
                nameView.setText(QyDiskFormatUtil.INSTANCE.getFormattedUserName(
                        permEntry.getDisplayName(topSpaceId),
                        permEntry.getAuthInfo().id,
                        permEntry.getCorpId(),
                        0.80f,
                        0,
                        0));
            } else {
                nameView.setText(permEntry.getDisplayName(topSpaceId));
            }

            // The subtitle is hidden with GONE when getSubDesc is empty, so the row reserves no
            // space for it.
            if (permEntry.getSubDesc(topSpaceId).length() > 0) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(permEntry.getSubDesc(topSpaceId));
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            // The permission text comes from the entry's auth value through
            // QyDiskSettingActivity.getPermStr.
            if (permDescView != null) {
                permDescView.setText(QyDiskSettingActivity.getPermStr(permEntry.getAuthInfo().auth));
            }
        }

        /**
         * Sets the icon at the right of the permission text; an id of 0 removes it.
         */
        public void setDetailIcon(int iconResId) {
            permDescView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
        }
    }

    /**
     * Row holder that is also the view side of a binding: it keeps the current binder so it can be
     * detached when the row is reused, and it redraws through its ViewHelper on notification.
     */
    class ZoneMemberViewHolder extends ViewHolder implements IViewModel.IBindView<QyDiskPermEntry> {

        ViewHelper views = new ViewHelper();
        private IViewModel<QyDiskPermEntry> binder;
        String zoneObjectId;

        public ZoneMemberViewHolder(String topSpaceId, QyDiskMemberItemView itemView) {
            super(itemView.getRoot());
            this.zoneObjectId = topSpaceId;
            views.bindView(itemView.getRoot());
        }

        @Override
        public void bind(IViewModel<QyDiskPermEntry> binder) {
            this.binder = binder;
        }

        @Override
        public void unbind() {
            // A holder bound for the first time has nothing to detach.
            if (this.binder == null) {
                return;
            }

            this.binder.unbind();
            this.binder = null;
        }

        @Override
        public void notifyDataChange(QyDiskPermEntry entry) {
            views.update(zoneObjectId, entry);
        }

    }

}
