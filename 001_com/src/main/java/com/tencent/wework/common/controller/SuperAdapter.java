/*
 * Base list adapter that makes view recycling type-aware: getView tags each returned view with its
 * view type, and a recycled view is reused only when its tag matches the type of the new position.
 * Subclasses create rows in newView and fill them in bindView, and rows report clicks on their
 * sub-items through doSubItemClick.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.views.SuperListView;

import java.lang.ref.WeakReference;

public abstract class SuperAdapter extends BaseAdapter {
    public Context mContext = null;
    protected SuperListView.IOnItemViewProcessListener mItemViewProcessListener;
    /**
     * Held weakly: the caller must keep its own reference, or clicks are silently dropped once the
     * listener is collected.
     */
    private WeakReference<IOnSubItemClickListener> mOnSubItemClickListener;

    public interface IOnSubItemClickListener {
        void onSubItemClick(int groupPosition, int childPosition);
    }

    public SuperAdapter(Context context) {
        super();
        mContext = context;
    }

    public void setItemViewProcessListener(SuperListView.IOnItemViewProcessListener listener) {
        mItemViewProcessListener = listener;
    }

    public void setOnSubItemClickListener(IOnSubItemClickListener listener) {
        mOnSubItemClickListener = new WeakReference<IOnSubItemClickListener>(listener);
    }

    protected void doSubItemClick(View view, int groupPosition, int childPosition) {
        if (mOnSubItemClickListener != null && mOnSubItemClickListener.get() != null) {
            mOnSubItemClickListener.get().onSubItemClick(groupPosition, childPosition);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);

        if (isNeedsNewView(position, convertView, type)) {
            view = newView(position, parent, type);
        }
        // Tagging after newView and before bindView means every row, reused or new, records the
        // type it was built for, which isNeedsNewView reads on the next recycle.
        view.setTag(R.id.tag_key_item_type, type);
        bindView(view, position, type);
        return view;
    }

    abstract protected void bindView(View itemView, int position, int type);

    /**
     * Example: a convertView tagged 0 offered for a position of type 1 gives true and a new view;
     * a null view, a missing tag or a non-Integer tag also forces a new view.
     */
    protected boolean isNeedsNewView(int position, View convertView, int type) {
        boolean isNeedsNewView = true;
        if (convertView != null) {
            Object tag = convertView.getTag(R.id.tag_key_item_type);
            if (tag instanceof Integer && type == (Integer) tag) {
                isNeedsNewView = false;
            }
        }

        return isNeedsNewView;
    }

    abstract protected View newView(int position, ViewGroup parent, int type);

}
