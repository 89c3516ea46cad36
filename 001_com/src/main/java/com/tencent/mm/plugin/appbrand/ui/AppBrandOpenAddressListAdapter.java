/*
 * Feeds a RecyclerView with receipt-address nodes from one of two lists: the full list set by
 * bindData, or a search list used while inSearch is true. Item count, emptiness and binding all
 * read through dataSet, and each change calls notifyDataSetChanged so observers see the switch.
 */
package com.tencent.mm.plugin.appbrand.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.protocal.protobuf.RcptInfoNode;
import com.tencent.wework.plugin.wxapp.R;

import java.util.ArrayList;
import java.util.List;

class AppBrandOpenAddressListAdapter extends RecyclerView.Adapter<AppBrandOpenAddressListVH> {
    private List<RcptInfoNode> listItems = new ArrayList<>();
    private List<RcptInfoNode> searchListItems = new ArrayList<>();
    private boolean inSearch = false;

    /**
     * Keeps the caller's list itself, not a copy. While search mode is on, the search list shown
     * is not rebuilt from the new data.
     */
    public void bindData(List<RcptInfoNode> rcptinfolist) {
        listItems = rcptinfolist;
        notifyDataSetChanged();
    }

    /**
     * Only the switch from off to on copies the full list, so a search starts by showing every
     * item. Passing true again keeps the current filtered list, and false returns to the full
     * list.
     */
    public void changeSearchMode(boolean searchMode) {
        if (!this.inSearch && searchMode) {
            searchListItems = new ArrayList<>();
            searchListItems.addAll(listItems);
        }
        this.inSearch = searchMode;
        notifyDataSetChanged();
    }

    public void filterData(String key) {
        List<RcptInfoNode> list = new ArrayList<>();
        // An empty key puts every item in the search list; any other key keeps the items whose
        // name, phone or address contains it. Filtering also switches search mode on.
        if (TextUtils.isEmpty(key)) {
            list.addAll(listItems);
        } else {
            for (RcptInfoNode item : listItems) {
                // Matching uses String.contains, so it is case-sensitive. For example, key "13"
                // keeps a node whose phone is "13800" or whose address is "Road 13".
                if ((item.name != null && item.name.contains(key)) || (item.phone != null && item.phone.contains(key))
                        || (item.address != null && item.address.contains(key))) {
                    list.add(item);
                }
            }
        }
        searchListItems = list;
        inSearch = true;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AppBrandOpenAddressListVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View weMsgView = inflater.inflate(R.layout.appbrand_open_address_ui_item_layout, parent, false);
        return new AppBrandOpenAddressListVH(weMsgView);
    }

    private IOnItemClickListner onItemClickListner;
    public void setOnItemClickListner(IOnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public void onBindViewHolder(@NonNull AppBrandOpenAddressListVH holder, int position) {
        RcptInfoNode item = dataSet().get(position);
        // The listener is read at each bind, so a listener set later applies only to rows bound
        // after it.
        holder.onClick = onItemClickListner;
        holder.update(item);
    }

    @Override
    public int getItemCount() {
        return dataSet().size();
    }

    public boolean isEmpty() {
        return dataSet().size() == 0;
    }

    private List<RcptInfoNode> dataSet() {
        if (inSearch) {
            return searchListItems;
        } else {
            return listItems;
        }
    }

    public interface IOnItemClickListner {
        void onItemClick(AppBrandOpenAddressListVH holder, RcptInfoNode node);
    }

}
