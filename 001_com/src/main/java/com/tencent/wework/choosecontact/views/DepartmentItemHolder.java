/*
 * Holder for a department row. Clicks on the DepartmentSelectedItemView trigger the base holder's
 * item click, and binding writes only the item's main content as the row's name.
 */
package com.tencent.wework.choosecontact.views;

import android.view.View;

import com.tencent.wework.choosecontact.api.ICommonChooseItemData;

class DepartmentItemHolder extends ClickableViewHolder {
    public DepartmentSelectedItemView deptView;

    public DepartmentItemHolder(DepartmentSelectedItemView itemView) {
        super(itemView);
        deptView = itemView;
        deptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick();
            }
        });
    }

    @Override
    public void updateView(ICommonChooseItemData itemData) {
        // The item must be non-null here.
        CharSequence title = itemData.getMainContent();
        deptView.setItemName(title);
    }
}
