package com.tencent.moai.capturelib.view.tree;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.moai.capturelib.util.Utils;

import java.util.List;

/**
 * Lists the views under the touch point by class and id; the selected one is marked.
 */
public class ListAdapter extends BaseAdapter {

    private final List<View> mViews;
    private final Context mContext;
    private final View mSelectedView;

    public ListAdapter(List<View> views, Context context, View selectedView) {
        mViews = views;
        mContext = context;
        mSelectedView = selectedView;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object getItem(int position) {
        return mViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        View view = mViews.get(position);
        textView.setText(view.getClass().getSimpleName() + " " + Utils.getViewId(view));
        textView.setTextColor(view == mSelectedView ? Color.RED : Color.BLACK);
        return textView;
    }
}
