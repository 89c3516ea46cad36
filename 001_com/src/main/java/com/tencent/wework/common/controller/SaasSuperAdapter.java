/*
 * Base list adapter whose getView keeps the recycled view when one is given, calls newView only
 * otherwise, and then always calls bindView; subclasses supply both steps. Rows report clicks on
 * their sub-items through doSubItemClick.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.wework.common.views.SaasSuperListView;

import java.lang.ref.WeakReference;

abstract public class SaasSuperAdapter extends BaseAdapter {
    protected Context mContext = null;
    protected SaasSuperListView.IOnItemViewProcessListener mItemViewProcessListener;
    /**
     * Held weakly: the caller must keep its own reference, or clicks are silently dropped once the
     * listener is collected.
     */
    private WeakReference<IOnSubItemClickListener> mOnSubItemClickListener;

    public interface IOnSubItemClickListener {
        void onSubItemClick(int groupPosition, int childPosition);
    }

    public SaasSuperAdapter(Context context) {
        super();
        mContext = context;
    }

    public void setItemViewProcessListener(SaasSuperListView.IOnItemViewProcessListener listener) {
        mItemViewProcessListener = listener;
    }

    public void setOnSubItemClickListener(IOnSubItemClickListener listener) {
        // Passing null stores a reference to null, which doSubItemClick treats as having no
        // listener.
        mOnSubItemClickListener = new WeakReference<IOnSubItemClickListener>(listener);
    }

    protected void doSubItemClick(View view, int groupPosition, int childPosition) {
        if (mOnSubItemClickListener != null && mOnSubItemClickListener.get() != null) {
            mOnSubItemClickListener.get().onSubItemClick(groupPosition, childPosition);
        }
    }

    public final Context getContext() {
        return mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);

        if (isNeedsNewView(position, convertView, type)) {
            view = newView(position, parent, type);
        }

        bindView(view, position, type);
        return view;
    }

    abstract protected void bindView(View itemView, int position, int type);

    /**
     * Reuses any non-null convertView whatever its type, so a subclass with several view types
     * must override this to compare types.
     */
    protected boolean isNeedsNewView(int position, View convertView, int type) {
        boolean isNeedsNewView = false;
        if (convertView == null) {
            isNeedsNewView = true;
        }

        return isNeedsNewView;
    }

    abstract protected View newView(int position, ViewGroup parent, int type);

}
