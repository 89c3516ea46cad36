/*
 * List adapter for location rows, showing one of the two lists held by LocationListManager. The
 * constructor's type picks either the map location list or the search result list. newView
 * inflates a row and caches its subviews in a Holder tag. bindView then fills the name and shows
 * the address only when it is non-empty and the item allows address detail, and shows a selected
 * mark for the chosen item.
 */
package com.tencent.wework.msg.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.msg.model.LocationListManager;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class LocationListAdapter extends SuperAdapter {
    /**
     * Holds a row's subviews so bindView can reach them through the view tag without looking them
     * up again.
     */
    class Holder {
        ConfigurableTextView name;

        ConfigurableTextView address;

        ImageView selected;
    }

    private LocationListManager mManager = null;
    private ArrayList<LocationListManager.LocationDataItem> mList = null;

    public LocationListAdapter(Context context, int type) {
        super(context);

        mManager = LocationListManager.getInstance();

        // Type 1 selects the map location list and type 2 the search result list; only these two
        // values select a list.
        switch (type) {
        case 1:
            mList = mManager.getMapLocationList();
            break;
        case 2:
            mList = mManager.getSearchResultList();
            break;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mList.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        Holder holder = new Holder();
        // Inflated against the parent but not attached to it, so the list can manage the row
        // itself.
        View view = inflater.inflate(R.layout.message_list_item_location_list, parent, false);
        holder.name = (ConfigurableTextView) view.findViewById(R.id.tv_name);
        holder.address = (ConfigurableTextView) view.findViewById(R.id.tv_address);
        holder.selected = (ImageView) view.findViewById(R.id.iv_is_selected);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, int position, int viewType) {
        Holder holder = (Holder) view.getTag();
        holder.name.setText(mList.get(position).getName());

        String address = mList.get(position).getAddress();
        // The address is hidden when it is empty. The check below also hides it when
        // isShowAddressDetail is false, so a non-empty address with the flag off stays hidden.
        if (TextUtils.isEmpty(address)) {
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setVisibility(View.VISIBLE);
        }

        if (mList.get(position).isShowAddressDetail == false) {
            holder.address.setVisibility(View.GONE);
        }

        // The text is set even when hidden, so a reused row never keeps an earlier row's address.
        holder.address.setText(address);

        if (mList.get(position).isSelected() == true) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so unselected rows line up with
            // the selected one.
            holder.selected.setVisibility(View.INVISIBLE);
        }
    }

}
