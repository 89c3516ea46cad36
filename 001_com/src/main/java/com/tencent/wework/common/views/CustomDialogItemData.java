/*
 * An ordered list of titled actions kept as two parallel lists with shared indexes. put skips
 * empty titles and moves an existing equal title to the end with its new Runnable. getTitleList
 * gives a read-only view for display, and doOperation runs the action at a display index, ignoring
 * out-of-range ones.
 */
package com.tencent.wework.common.views;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomDialogItemData {
    private ArrayList<String> mTitleList = new ArrayList<>();
    private ArrayList<Runnable> mOperationList = new ArrayList<Runnable>();

    public void put(String title, Runnable operation) {
        if (TextUtils.isEmpty(title))
            return ;

        int idx = mTitleList.indexOf(title);
        if (idx >= 0) {
            mTitleList.remove(idx);
            mOperationList.remove(idx);
        }

        mTitleList.add(title);
        mOperationList.add(operation);
    }

    public List<String> getTitleList() {
        return Collections.unmodifiableList(mTitleList);
    }

    public void doOperation(int item) {
        if (item >= 0 && item < mOperationList.size())
            mOperationList.get(item).run();
    }

    public int size() {
        return mTitleList.size();
    }
}
