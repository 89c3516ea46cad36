/*
 * Callback for text edited in a row, with its position, view type and holder.
 */
package com.tencent.wework.common.views.recyclerview;

import android.view.View;

public interface RecyclerViewItemTextChangeListener {
    void onTextChanged(int position, int type, String newContent, View itemView, BaseViewHolder baseViewHolder);
}
