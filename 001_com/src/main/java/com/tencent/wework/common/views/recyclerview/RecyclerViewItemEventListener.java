/*
 * Callbacks for the first listener of BaseRecyclerViewAdapter; returning true from onItemLongClick
 * consumes the long-click.
 */
package com.tencent.wework.common.views.recyclerview;

import android.view.View;

public interface RecyclerViewItemEventListener {
    void onItemClick(int position, View v/*具体被点击的view*/, View itemView/*recyclerview中item View*/);

    boolean onItemLongClick(int position, View v/*具体被点击的view*/, View itemView/*recyclerview中item View*/);
}
