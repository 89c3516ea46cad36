/*
 * Listener for BaseRecyclerViewAdapter2; ViewHolder2 adds the BaseAdapterItem2 at the clicked
 * position, and returning true from onItemLongClick consumes the event.
 */
package com.tencent.wework.common.views.recyclerview;

import android.view.View;

public interface RecyclerViewItemEventListener3 {
    void onItemClick(int position, int type, View v/*具体被点击的view*/, View itemView/*recyclerview中item View*/, ViewHolder2 holder, BaseAdapterItem2 selfData);

    boolean onItemLongClick(int position, int type, View v/*具体被点击的view*/, View itemView/*recyclerview中item View*/, ViewHolder2 holder, BaseAdapterItem2 selfData);
}
