/*
 * Base class for the detail view of a single saved item. inflate adds a layout to a parent and
 * hands the resulting root to bindView. Subclasses override bindView, refreshViewContent and
 * releaseObserver, which do nothing here. The context given to the constructor also serves as the
 * activity when one is needed.
 */
package com.tencent.pb.collectionfile.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.pb.collectionfile.model.CollectionEntity;

public class CollectionSingleItemDetailBase
{
    private LayoutInflater mInflater = null;
    protected View mRootView = null;
    protected Context mContext = null;

    public CollectionSingleItemDetailBase(Context context)
    {
        mContext = context;
    }

    /**
     * Returns the context cast to Activity, or null when the cast throws because the context is
     * not an Activity.
     */
    public Activity getActivity()
    {
        try
        {
            return (Activity) mContext;
        }
        catch (Throwable th)
        {
            return null;
        }
    }

    public void inflate(LayoutInflater inflater, final int resource, final RelativeLayout parent)
    {
        mInflater = inflater;

        View root = null;
        // Inflation is skipped when the inflater or parent is null or the resource id is not
        // positive, and in that case bindView is never called. Because the parent is passed to
        // inflate, the layout is attached and the returned root is the parent itself.
        if (mInflater != null && resource > 0 && parent != null)
        {
            root = mInflater.inflate(resource, parent);
        }

        if (root != null)
        {
            bindView(root);
        }
    }

    public void bindView(View root)
    {
    }

    public void refreshViewContent(CollectionEntity entity)
    {
    }

    public void releaseObserver()
    {
    }
}
