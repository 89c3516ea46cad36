/*
 * Called by ViewHolder2.afterTextChanged with the row's position, its stored view type and the
 * full new text.
 */
package com.tencent.wework.common.views.recyclerview;

import android.view.View;

public interface RecyclerViewItemTextChangeListener2 {
    void onTextChanged(int position, int type, String newContent, View itemView, ViewHolder2 viewHolder2);
}
