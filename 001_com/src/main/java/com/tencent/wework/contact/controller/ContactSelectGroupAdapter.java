/*
 * Backs the group picker list with a flat list of models built by ContactSelectGroupActivity; each
 * model's type picks one of three row layouts: create-group, title, or selectable group.
 * updateDataSource stores the caller's list and refreshes, and getCount and getItem read that list
 * directly. getItem returns null past the end; newView, bindView and the activity's click handler
 * all check for that null. Only group rows get a ViewHolder, and bindView fills only those rows,
 * setting name, check state and dividers from the row's position.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.weworklocal.foundation.model.pb.Contactgroup;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectGroupAdapter extends SuperAdapter {
    private static final String TAG = "AttendanceRuleSettingSelectDeviceAdapter";

    /**
     * Holds the list passed to updateDataSource by reference, not a copy, so later changes the
     * owner makes to it show after the next notify.
     */
    private List<ContactSelectGroupAdapter.ContactGroupInfoModel> mDateSource = new ArrayList<ContactSelectGroupAdapter.ContactGroupInfoModel>();

    public ContactSelectGroupAdapter(Context context) {
        super(context);
    }

    public void updateDataSource(List<ContactSelectGroupAdapter.ContactGroupInfoModel> datas) {
        mDateSource = datas;
        notifyDataSetChanged();
    }

    /**
     * Inflates a fresh layout for the row's type; unknown types fall back to the group layout
     * without a ViewHolder, and bindView leaves them unfilled.
     */
    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        View view = null;

        ContactSelectGroupAdapter.ContactGroupInfoModel model = (ContactSelectGroupAdapter.ContactGroupInfoModel) getItem(position);
        if (model == null) {
            return null;
        }

        switch (model.type) {
            case ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP: {
                view = LayoutInflater.from(mContext).inflate(R.layout.contact_select_group_list_item, null);
                // This holder tag is what bindView checks before filling a group row.
                view.setTag(new ContactSelectGroupAdapter.ViewHolder(view));
                break;
            }
            case ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_NEW_GROUP: {
                view = LayoutInflater.from(mContext).inflate(R.layout.contact_select_group_list_new_group_item, null);
                break;
            }
            case ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP_TITLE: {
                view = LayoutInflater.from(mContext).inflate(R.layout.contact_select_group_list_group_title_item, null);
                break;
            }
            default: {
                view = LayoutInflater.from(mContext).inflate(R.layout.contact_select_group_list_item, null);
                break;
            }
        }
        return view;
    }

    @Override
    public void bindView(View view, int position, int viewType) {
        ContactSelectGroupAdapter.ContactGroupInfoModel model = (ContactSelectGroupAdapter.ContactGroupInfoModel) getItem(position);
        if (model == null) {
            return;
        }

        switch (model.type) {
            case ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP: {
                // A group row view without a holder tag is logged and left blank.
                if (!(view.getTag() instanceof ContactSelectGroupAdapter.ViewHolder)) {
                    WwLog.w(TAG, "bindView", "invalid view Tag");
                    return;
                }
                ContactSelectGroupAdapter.ViewHolder holder = (ContactSelectGroupAdapter.ViewHolder) view.getTag();
                holder.reset();

                Contactgroup.ContactGroupInfo contactGroupInfo = model.contactGroupInfo;

                // Position 2 is the first group row, after the create row at 0 and the title at 1,
                // so only that row draws the top divider.
                holder.mTopDivideView.setVisibility(position == 2 ? View.VISIBLE : View.GONE);

                holder.mGroupName.setText(StringUtil.utf8String(contactGroupInfo.contactGroupName));
                holder.mCheckBox.setSelected(model.isSelected);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mBottomDivideView.getLayoutParams();
                // The last row's bottom divider runs full width, while the others are inset 48
                // pixels; e.g. with three groups the list has 5 rows and only position 4 gets
                // margin 0.
                layoutParams.leftMargin = position == mDateSource.size() - 1 ? 0 : 48;
                holder.mBottomDivideView.setLayoutParams(layoutParams);

                break;
            }
            case ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_NEW_GROUP: {
                break;
            }
            case ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP_TITLE: {
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        return mDateSource.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDateSource.size() > position) {
            return mDateSource.get(position);
        }

        return null;
    }

    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns true whatever convertView is offered, so no check is made that a recycled view
     * matches the row's type or carries a ViewHolder.
     */
    @Override
    public boolean isNeedsNewView(int position, View convertView, int viewType) {
        return true;
    }

    /**
     * Row kinds stored in ContactGroupInfoModel.type; they choose the layout in newView and the
     * action in the activity's click handler.
     */
    public static class ContactSelectGroupItemViewType {
        public static final int TYPE_GROUP = 0x1;
        public static final int TYPE_NEW_GROUP = 0x2;
        public static final int TYPE_GROUP_TITLE = 0x3;
    }

    /**
     * Row model: type decides the layout, and contactGroupInfo and isSelected are set only for
     * group rows; the one-argument constructor leaves contactGroupInfo null for create and title
     * rows.
     */
    public static class ContactGroupInfoModel {
        Contactgroup.ContactGroupInfo contactGroupInfo;
        boolean isSelected = false;
        int type = ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP;

        public ContactGroupInfoModel(final int type) {
            this.type = type;
        }

        public ContactGroupInfoModel(final Contactgroup.ContactGroupInfo info, final boolean isSelected, final int type) {
            this.contactGroupInfo = info;
            this.isSelected = isSelected;
            this.type = type;
        }

        /**
         * Two models that both have group info are equal when their group ids match, regardless of
         * selection or type; if either lacks info, only the same instance is equal, so two title
         * rows differ.
         */
        @Override
        public boolean equals(Object object) {
            if (object instanceof ContactGroupInfoModel) {
                ContactGroupInfoModel item = (ContactGroupInfoModel) object;
                if (this.contactGroupInfo == null || item.contactGroupInfo == null) {
                    return this == item;
                }
                return this.contactGroupInfo.contactGroupId == item.contactGroupInfo.contactGroupId;
            }

            return super.equals(object);
        }
    }

    /**
     * Caches a group row's views; reset returns the name to empty and the check box to unchecked
     * before each bind.
     */
    class ViewHolder {
        public ConfigurableTextView mGroupName;
        public ImageView mCheckBox;

        public View mTopDivideView;
        public View mBottomDivideView;

        public ViewHolder(View view) {
            mGroupName = (ConfigurableTextView) view.findViewById(R.id.group_name);
            mCheckBox = (ImageView) view.findViewById(R.id.check_box);
            mTopDivideView = view.findViewById(R.id.top_seperator);
            mBottomDivideView = view.findViewById(R.id.bottom_seperator);
        }

        public void reset() {
            mGroupName.setText("");
            mCheckBox.setSelected(false);
        }
    }
}
