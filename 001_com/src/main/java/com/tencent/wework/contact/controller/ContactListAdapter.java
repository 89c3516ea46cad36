/*
 * Adds three things to the shared contact list adapter: finding the first row of an index section,
 * passing selection changes to the hosting screen, and scaling each row's avatar with the font
 * scale.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.setting.controller.EnterpriseContactActivity;

public class ContactListAdapter extends ContactListBaseAdapter {
    private static final String TAG = "ContactListAdapter";

    public ContactListAdapter(Activity context) {
        super(context);

    }

    /**
     * Linear scan comparing mSectionIndex case-insensitively, so "a" matches an item indexed "A";
     * a null section or no match both yield position 0.
     */
    public int getFirstIndexItemPosition(String section) {
        if (section == null) {
            return 0;
        }

        for (int i = 0; i < getCount(); i++) {
            ContactItem info = (ContactItem) getItem(i);
            if (section.equalsIgnoreCase(info.mSectionIndex)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * 更新选中状态，并通知适配器刷新
     */
    public void selectItem(int position, boolean selected) {
        // A position without an item is ignored; otherwise the host is told and the list redrawn.
        ContactItem item = (ContactItem) getItem(position);

        if (item == null) {
            return;
        }

        handleItemSelect(item, selected);

        notifyDataSetChanged();
    }

    /**
     * Items with mType 4 are never passed on, and only WwMainActivity and
     * EnterpriseContactActivity hosts receive the change; any other host ignores it.
     */
    private void handleItemSelect(ContactItem item, boolean selected) {
        if (item == null || item.mType == 4) {
            return;
        }
        if (mContext instanceof WwMainActivity) {
            WwMainActivity activity = (WwMainActivity) mContext;
            activity.updateItemSelect(item, selected);
        } else if (mContext instanceof EnterpriseContactActivity) {
            ((EnterpriseContactActivity) mContext).updateItemSelect(item, selected);
        }
    }

    @Override
    public void bindView(View convertView, int position, int type) {
        // The base class binds the row first; this override only adjusts the avatar size
        // afterwards.
        super.bindView(convertView, position, type);

        ContactItem item = (ContactItem) getItem(position);
        if (item == null) {
            return;
        }

        // Rows without the base ViewHolder tag are logged and left unscaled.
        if (!(convertView.getTag() instanceof ContactListBaseAdapter.ViewHolder)) {
            WwLog.w(TAG, "bindView", "invalid view Tag");
            return;
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // 按字体缩放比例调整头像尺寸
        int size = WwUtil.dip2px(40);
        // The 40dp base size is multiplied by the font scale rate and rounded, so 120px at a rate
        // of 1.25 becomes 150px, and written into the avatar's existing layout params.
        ViewGroup.LayoutParams Params = holder.mPhotoView.getLayoutParams();
        Params.width = Math.round((float) size * FontEngine.getInstance().getViewScaledRate());
        Params.height = Math.round((float) size * FontEngine.getInstance().getViewScaledRate());

    }
}
