/*
 * Base chooser callback that adds an optional search helper, a search hook that does nothing and a
 * pre-selection hook that always returns false. Subclasses override the hooks they need.
 */
package com.tencent.wework.qydisk.controller.zone;

import android.app.Activity;

import com.tencent.wework.msg.model.contact.ICommonChooseCallback;
import com.tencent.wework.msg.model.contact.ICommonChooseItemData;

import java.util.List;

public abstract class IContactItemChooseCallback<T extends ICommonChooseItemData> extends ICommonChooseCallback<T> {
    /**
     * Stays null until a subclass assigns it; getDataSearchHelper returns it as is, so callers
     * must handle null.
     */
    protected IDataSearchHelper mSearchHelper = null;

    public IDataSearchHelper getDataSearchHelper() {
        return mSearchHelper;
    }

    public void doSearchData(String key) {

    }

    @Override
    public boolean onPreItemSelected(final Activity act, T chooseItemData, boolean bChecked, List<T> selectedList) {
        return false;
    }
}
