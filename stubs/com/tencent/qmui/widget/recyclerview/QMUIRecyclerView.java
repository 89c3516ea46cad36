package com.tencent.qmui.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the QMUI kit's recycler view; the app uses it as a plain RecyclerView.
 */
public class QMUIRecyclerView extends RecyclerView {

    public QMUIRecyclerView(Context context) {
        super(context);
    }

    public QMUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
