/*
 * Adapter for application search results with two row kinds: section headers (view type 0) and
 * application rows (view type 1) showing the icon and name from each item's AppItemData.
 * getItemViewType folds null items and any type of 10 or more into 9. newView turns every type
 * other than 0 and 1 into an empty View, and bindView leaves those rows alone.
 */
package com.tencent.wework.enterprise.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ContactListBaseAdapter;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.views.CommonListHeaderView;
import com.tencent.wework.setting.model.AppItemData;

public class EnterpriseAppSearchResultAdapter extends ContactListBaseAdapter {
    public EnterpriseAppSearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        ContactItem item = (ContactItem) getItem(position);
        if (item == null) return 9;
        // Example: type 12 becomes 9 and type 1 stays 1; types 2 to 9 pass through unchanged but
        // still get the blank view in newView.
        return item.getViewType() >= 10 ? 9 : item.getViewType();
    }

    @Override
    public View newView(int postion, ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 0) {
            view = new CommonListHeaderView(mContext);
            return view;
        } else if (viewType == 1) {
            // The row layout is inflated without a parent. Its background depends on
            // isBackgroundTransparentEnabled, and the ViewHolder is stored as the tag so bindView
            // can fetch it again for recycled rows.
            view = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item_layout, null);

            if (isBackgroundTransparentEnabled()) {
                view.setBackgroundResource(R.drawable.common_item_background_color2);
            } else {
                view.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
            }

            ViewHolder vh = new ViewHolder(view);
            view.setTag(vh);
            return view;
        }

        view = new View(mContext);
        return view;
    }

    @Override
    public void bindView(View view, int pos, int viewType) {
        ContactItem item = (ContactItem) getItem(pos);
        if (item == null) return;
        if (viewType == 0) {
            CommonListHeaderView v = (CommonListHeaderView) view;
            v.setTitle(item.getContactListMainText());
            v.setTitleDividerLeftMargin(WwUtil.getDimen(R.dimen.contact_list_avata_left_right_margin));
        } else if (viewType == 1) {
            ViewHolder vh = (ViewHolder) view.getTag();
            AppItemData appItemData = item.mAppItemData;

            // Detail text is set to null and the next indicator hidden on every bind, so these
            // settings never depend on what a recycled row showed before.
            vh.mPhotoView.setContact(appItemData.iconUrl, appItemData.iconResId);
            vh.setTitle(appItemData.appName, null, 0);
            vh.setDetail(null);

            vh.showNextIndicator(false, null);
            // Items whose isEnd() is true get the wide divider.
            vh.setDividerWide(appItemData.isEnd());
        } else {
            // Do nothing
        }
    }
}
