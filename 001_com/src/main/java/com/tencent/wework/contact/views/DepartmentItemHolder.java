/*
 * Recycler holder that binds a contact item to a department chip, showing the item's main list
 * text as the department name and forwarding taps to the base holder's click handling.
 */
package com.tencent.wework.contact.views;

import android.view.View;

import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.choosecontact.views.DepartmentSelectedItemView;

class DepartmentItemHolder extends ClickableViewHolder {
    public DepartmentSelectedItemView deptView;

    /**
     * The holder keeps the typed view so updateView can call setItemName without casting.
     */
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
    public void updateView(ContactItem item) {
        deptView.setItemName(item.getContactListMainText().toString());
    }
}
