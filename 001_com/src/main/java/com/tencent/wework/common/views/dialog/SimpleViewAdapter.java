/*
 * Adapter over a list of view models supplied by bindData: the item count is the list size and
 * getViewModel returns the model at a position. An out-of-range position falls back to the first
 * item when negative and to the last otherwise, and gives null only when the list is empty.
 */
package com.tencent.wework.common.views.dialog;

import com.tencent.wework.common.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewAdapter extends BaseViewAdapter<BaseViewModel> {
    private static final String TAG = "SimpleViewAdapter";
    private List<? extends BaseViewModel> data = new ArrayList<>();

    public void bindData(final List<? extends BaseViewModel> vms) {
        // Keeps the given list itself and refreshes every item.
        this.data = vms;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewModel getViewModel(int position) {
        try {
            return data.get(position);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "getViewModel IndexOutOfBoundsException position=", position);
            // Fall back to the nearest valid item
            try {
                if (position < 0) {
                    return data.get(0);
                }
                return data.get(data.size() - 1);
            } catch (IndexOutOfBoundsException er) {
                Log.w(TAG, "getViewModel failsafe handle, IndexOutOfBoundsException len, position=", data.size(), position);
                return null;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
