package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.recyclerview;

import android.content.Context;
import android.view.View;

/**
 * The framework's list view. It tells its listener when an item's pull gesture ends.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public interface OnPullEndListener {
        void onPullEnd(View itemView);
    }

    private OnPullEndListener pullEndListener = null;

    public RecyclerView(Context context) {
        super(context);
    }

    public void setOnPullEndListener(OnPullEndListener listener) {
        pullEndListener = listener;
    }

    public void onPullEnd(View itemView) {
        if (pullEndListener != null) {
            pullEndListener.onPullEnd(itemView);
        }
    }
}
