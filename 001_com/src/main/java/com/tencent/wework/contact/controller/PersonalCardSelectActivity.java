/*
 * Picker activity that shows a PersonalCardSelectFragment and names the chosen contact in the
 * share confirmation.
 */
package com.tencent.wework.contact.controller;

import com.tencent.wework.contact.model.ContactItem;

public class PersonalCardSelectActivity extends CommonSelectActivity {

    @Override
    protected CommonSelectFragment newFragment(CommonSelectFragment.CommonSelectParams selectParams) {
        return new PersonalCardSelectFragment(this, selectParams);
    }

    @Override
    protected CharSequence formatShareConfirmTips(ContactItem selectedItem){
        // A null item falls back to the base text; otherwise the tip is the user's display name.
        return selectedItem == null ? super.formatShareConfirmTips(selectedItem) : selectedItem.getUser().getDisplayName(null, false, 0, false);
    }
}
