/*
 * Callbacks that also pass the view type and holder; BaseViewHolder prefers this listener for
 * long-clicks and returns its result as the consumed flag.
 */
package com.tencent.wework.common.views.recyclerview;

import android.view.View;

public interface RecyclerViewItemEventListener2 {
    void onItemClick(int position, int type, View v/*具体被点击的view*/, View itemView/*recyclerview中item View*/, BaseViewHolder holder);

    boolean onItemLongClick(int position, int type, View v/*具体被点击的view*/, View itemView/*recyclerview中item View*/, BaseViewHolder holder);
}
