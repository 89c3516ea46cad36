/*
 * Holds the full item list and a separate filtered list, and serves whichever one inSearch selects
 * to the RecyclerView. When changeSearchMode enters search, it seeds the filtered list with a copy
 * of the full list. filterData rebuilds the filtered list from the full list by substring match on
 * name or nickName and forces search mode on. bindData swaps in a new full list and, while
 * searching, refilters it with the last query. Every change ends in notifyDataSetChanged, so the
 * activity's observer sees it.
 */
package com.tencent.wework.common.debug;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.plugin.wxapp.R;

import java.util.ArrayList;

class AppBrandLauncherDebugListAdapter
        extends RecyclerView.Adapter<AppBrandLauncherDebugListVH> {

    private ArrayList<AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem> listItems =
            new ArrayList<>();
    private ArrayList<AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem> searchListItems =
            new ArrayList<>();

    private boolean inSearch = false;

    /**
     * Query last passed to filterData. Null means no filter, which filterData treats like an empty
     * string by keeping every item.
     */
    private String lastFilter = null;

    public void bindData(ArrayList<AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem> list) {
        // Stores the given list itself, not a copy.
        listItems = list;

        if (inSearch) {
            filterData(lastFilter);
            return;
        }
        notifyDataSetChanged();
    }

    public void changeSearchMode(boolean b) {
        // Only a switch from off to on resets the snapshot and the filter; calling with true while
        // already searching keeps the current results.
        if (!inSearch && b) {
            searchListItems = new ArrayList<>();
            searchListItems.addAll(listItems);
            lastFilter = null;
        }
        inSearch = b;
        notifyDataSetChanged();
    }

    public void filterData(String filterString) {
        ArrayList<AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem> list = new ArrayList<>();

        // TextUtils.isEmpty is true for both null and "", so either one shows all items.
        if (TextUtils.isEmpty(filterString)) {
            list.addAll(listItems);
        } else {
            for (AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem item : listItems) {
                // Case-sensitive substring match: for the query "ab", the name "Cab" matches but
                // "AB" does not. Null fields never match.
                if ((item.name != null && item.name.contains(filterString))
                        || (item.nickName != null && item.nickName.contains(filterString))) {
                    list.add(item);
                }
            }
        }
        searchListItems = list;
        lastFilter = filterString;
        // Setting search on here means a filter can switch modes without going through
        // changeSearchMode.
        inSearch = true;
        notifyDataSetChanged();
    }

    @Override
    public AppBrandLauncherDebugListVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View newRowView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.appbrand_launcher_debug_list_item_layout, viewGroup, false);

        return new AppBrandLauncherDebugListVH(newRowView);
    }

    @Override
    public void onBindViewHolder(@NonNull AppBrandLauncherDebugListVH vh, int i) {
        // The position indexes into the list that dataSet picks at bind time, which matches
        // getItemCount because both read the same flag.
        final AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem item =
                dataSet().get(i);
        vh.nameView.setText(item.name);
        vh.appidView.setText(item.appid);
        // update may replace the name text with the nickname, so it must run after the plain
        // setText calls.
        vh.update(item);
    }

    @Override
    public int getItemCount() {
        return dataSet().size();
    }

    private ArrayList<AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem> dataSet(){
        return inSearch?searchListItems:listItems;
    }

    public boolean isEmpty(){
        return dataSet().size() ==0;
    }

}
