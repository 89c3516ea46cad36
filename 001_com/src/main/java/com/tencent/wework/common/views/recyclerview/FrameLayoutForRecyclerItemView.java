/*
 * FrameLayout base for item views built in code. Every constructor gives the view RecyclerView
 * layout params of full width and wrapped height, so it can be returned directly from
 * onCreateViewHolder. Subclasses fill it with inflate, which attaches the layout's views under
 * this frame.
 */
package com.tencent.wework.common.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 让这种View可以设置为RecyclerView的item View
 */
public class FrameLayoutForRecyclerItemView extends FrameLayout {
    public FrameLayoutForRecyclerItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public FrameLayoutForRecyclerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameLayoutForRecyclerItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // RecyclerView expects its children to carry RecyclerView.LayoutParams, so they are set
        // here in every constructor.
        this.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected final void inflate(int layoutId) {
        LayoutInflater.from(this.getContext())
                .inflate(layoutId, this, true);
    }
}
