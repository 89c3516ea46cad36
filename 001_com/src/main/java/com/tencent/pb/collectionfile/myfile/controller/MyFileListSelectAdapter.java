/*
 * Shows a list of MyFileSelectItem rows, each with a name, an image and a check-mark image that is
 * visible only for selected items. getView inflates a row once, keeps its views in a ViewHolder in
 * the row's tag and rebinds them from mData when the row is reused. Selection state lives in the
 * items; the adapter only reflects it when rows are redrawn.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;

import java.util.ArrayList;

/**
 * Adapter for selectable rows. getCount and getView read mData directly, so a list must be
 * supplied before the adapter is attached. The one-argument constructor starts with an empty list.
 */
public class MyFileListSelectAdapter extends BaseAdapter
{
    private Context mContext = null;
    private ArrayList<MyFileSelectItem> mData = null;

    public MyFileListSelectAdapter(Context context)
    {
        mContext = context;
        mData = new ArrayList<MyFileSelectItem>();
    }

    @SuppressWarnings("unused")
    public MyFileListSelectAdapter(Context context, ArrayList<MyFileSelectItem> list)
    {
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();

            // Inflated against the parent without attaching, so the row gets the parent's layout
            // params and the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sdk_collection_file_select_item, parent
                            , false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvPhoto = (ImageView) convertView.findViewById(R.id.tv_pic);
            viewHolder.tvCorrect = (ImageView) convertView.findViewById(R.id.tv_correct);

            convertView.setTag(viewHolder);
        }
        else
        {
            // A reused row already carries the holder set in the branch above.
            viewHolder = (ViewHolder) convertView.getTag();

        }

        viewHolder.tvName.setText(mData.get(position).getName());
        viewHolder.tvPhoto.setImageResource(mData.get(position).getPhoto());
        // The check image is set on every row, but the visibility below shows it only for selected
        // items.
        viewHolder.tvCorrect.setImageResource(mData.get(position).getCorrect());
        if (mData.get(position).isSelected())
        {
            viewHolder.tvCorrect.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.tvCorrect.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder
    {
        TextView tvName;
        ImageView tvPhoto;
        ImageView tvCorrect;
    }
}
