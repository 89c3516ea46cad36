/*
 * Handles taps in the list dialog opened for a contact-detail field. Choosing the copy item puts
 * the current text of the bound TextView on the clipboard and shows a "copied" toast. A null item,
 * or any other item id, does nothing.
 */
package com.tencent.wework.contact.controller;

import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;

class ContactDetailListItemClickListener implements CustomListDialog.IListDialogItemClickLisener {
    final ContactDetailActivity activity;
    /**
     * The view whose text is copied, read when the item is clicked and not when the listener is
     * built.
     */
    final TextView tv;

    ContactDetailListItemClickListener(final ContactDetailActivity brom, final TextView btv) {
        super();

        activity = brom;
        tv = btv;
    }

    @Override
    public void onListItemClick(final DialogListData item) {
        if (item == null) {
            return;
        }

        switch (item.mItemId) {
            case R.string.copy_item: {
                // "copy" is the clipboard label. The copied text is whatever the TextView shows at
                // click time.
                WwUtil.clipboardCopy("copy", tv.getText().toString());
                ToastUtil.showToast(WwUtil.getString(R.string.has_copied), Toast.LENGTH_LONG);
                break;
            }
        }
    }
}
