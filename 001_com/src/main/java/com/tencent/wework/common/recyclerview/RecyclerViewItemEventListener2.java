package com.tencent.wework.common.recyclerview;

import android.view.View;
import com.tencent.wework.common.recyclerview.BaseViewHolder;

public interface RecyclerViewItemEventListener2 {
    void onItemClick(int groupPosition, int childPosition, View childView, View view, BaseViewHolder baseViewHolder);
    boolean onItemLongClick(int groupPosition, int childPosition, View childView, View view, BaseViewHolder baseViewHolder);
}
