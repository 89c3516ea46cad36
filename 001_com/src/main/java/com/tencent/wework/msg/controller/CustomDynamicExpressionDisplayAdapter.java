/*
 * Adapter for a grid of custom animated emoji items, with an edit mode for picking several. mData
 * holds the shown items; addTempData inserts just before the last one, and bindView draws an
 * add-icon item as the add button. mSelectedData holds items toggled in edit mode, and
 * getSelectedItemIds turns them into collection ids and md5 values. Clearing either collection
 * first resets each item's bitmap.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.CustomDynamicExpressionDisplayItem;
import com.tencent.wework.msg.views.CustomDynamicExpressionDisplayItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomDynamicExpressionDisplayAdapter extends SuperAdapter {
    private static final String TAG = "CustomDynamicExpressionDisplayAdapter";
    private List<CustomDynamicExpressionDisplayItem> mData = new ArrayList();
    private boolean mIsEditMode = false;
    /**
     * Membership uses the items' equals and hashCode.
     */
    private Set<CustomDynamicExpressionDisplayItem> mSelectedData = new HashSet();

    public CustomDynamicExpressionDisplayAdapter(Context context) {
        super(context);
    }

    public boolean isEditMode() {
        return this.mIsEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        // Only sets the flag; the views change after the next refresh, since bindView and
        // isEnabled read it.
        this.mIsEditMode = isEditMode;
    }

    public void addTempData(EmojiInfo mTmpEmoji) {
        // Example: with three items the new one goes to index 2, ahead of the third. With no items
        // nothing is added, but the views still refresh.
        if (this.mData != null && this.mData.size() >= 1) {
            this.mData.add(this.mData.size() - 1, new CustomDynamicExpressionDisplayItem(mTmpEmoji));
        }
        notifyDataSetChanged();
    }

    public void updateData(List<CustomDynamicExpressionDisplayItem> data) {
        // Old items have their bitmaps reset before the new ones are added; no refresh is
        // triggered here.
        clearData();
        this.mData.addAll(data);
    }

    public void clearAllData() {
        clearData();
        clearSelectedData();
    }

    public void clearData() {
        clearData(this.mData);
    }

    public void clearSelectedData() {
        clearData(this.mSelectedData);
    }

    private static void clearData(Collection<CustomDynamicExpressionDisplayItem> collection) {
        // Bitmaps are reset before clearing; an empty collection is left as is.
        if (!WwUtil.isEmpty(collection)) {
            for (CustomDynamicExpressionDisplayItem item : collection) {
                item.resetBitmap();
            }
            collection.clear();
        }
    }

    public CustomDynamicExpressionDisplayItem getSubstantialItem(int index) {
        return (CustomDynamicExpressionDisplayItem) getItem(index);
    }

    public void switchSelectedData(CustomDynamicExpressionDisplayItem item) {
        // Toggles: calling twice with the same item leaves it unselected.
        if (this.mSelectedData.contains(item)) {
            this.mSelectedData.remove(item);
        } else {
            this.mSelectedData.add(item);
        }
    }

    public Set<Integer> getSelectedItemIds(ArrayList<String> paramList) {
        // Returns null, not an empty set, when nothing is selected.
        if (this.mSelectedData == null || this.mSelectedData.size() <= 0) {
            return null;
        }
        Set<Integer> set = new HashSet();
        for (CustomDynamicExpressionDisplayItem item : this.mSelectedData) {
            // Only positive collection ids count; others are logged and skipped, so the result can
            // be empty. Two selected items sharing id 5 give the set {5} but add two md5 values to
            // paramList.
            if (item.getEmojiInfo().mCollectionId > 0) {
                set.add(new Integer(item.getEmojiInfo().mCollectionId));
                if (paramList != null) {
                    paramList.add(item.getEmojiInfo().getMd5());
                }
            } else {
                Log.d(TAG, "getSelectedItemIds", item.getEmojiInfo().getMd5(), "mCollectionId < 1");
            }
        }
        return set;
    }

    public int getSelectedCount() {
        return WwUtil.getSize(this.mSelectedData);
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        View customDynamicExpressionDisplayItemView = new CustomDynamicExpressionDisplayItemView(this.mContext);
        // Each cell gets the item height from dimens and the common item background.
        ViewUtil.adjustViewWH(parent, customDynamicExpressionDisplayItemView, -1, WwUtil.getDimen(R.dimen.custom_dynamic_expression_item_view_height));
        customDynamicExpressionDisplayItemView.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
        return customDynamicExpressionDisplayItemView;
    }

    @Override
    public void bindView(View view, int position, int type) {
        if (view instanceof CustomDynamicExpressionDisplayItemView) {
            CustomDynamicExpressionDisplayItemView customDynamicExpressionDisplayItemView = (CustomDynamicExpressionDisplayItemView) view;
            CustomDynamicExpressionDisplayItem item = getSubstantialItem(position);
            if (item.isAddIcon()) {
                // The add icon uses the disabled drawable in edit mode and the normal one
                // otherwise, for both drawable arguments.
                int resId = isEditMode() ? R.drawable.expression_list_add_icon_disable : R.drawable.expression_list_add_icon_normal;
                customDynamicExpressionDisplayItemView.setUrl(null, resId, resId);
            } else {
                EmojiInfo emoji = item.getEmojiInfo();
                customDynamicExpressionDisplayItemView.setImageByFileId(emoji.getCoverUrl(), emoji.getFileId(), emoji.getAeskey(),
                        R.drawable.transparent_background, R.drawable.custom_dynamic_expression_list_load_failed);
            }
            // Edit mode makes every cell selectable, the add icon included, and checks those in
            // mSelectedData.
            if (this.mIsEditMode) {
                customDynamicExpressionDisplayItemView.setSelectable(true);
                customDynamicExpressionDisplayItemView.setChecked(this.mSelectedData.contains(item));
            } else {
                customDynamicExpressionDisplayItemView.setSelectable(false);
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the add icon, and only in edit mode, is disabled.
        return !getSubstantialItem(position).isAddIcon() || !isEditMode();
    }

    @Override
    public int getCount() {
        return WwUtil.getSize(this.mData);
    }

    @Override
    public Object getItem(int position) {
        return this.mData.get(position);
    }

    public List<CustomDynamicExpressionDisplayItem> getItems() {
        // A read-only view over mData, so later changes to the adapter show through it.
        return Collections.unmodifiableList(this.mData);
    }

    @Override
    public long getItemId(int position) {
        // Every item id is 0.
        return 0;
    }
}
