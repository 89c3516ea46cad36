/*
 * Base for callbacks that drive a generic choose screen over items of type T: the screen asks it
 * for data lists, titles, empty-state text and per-item rules, and reports clicks and the final
 * result. Most hooks have neutral defaults (false, null, 0 or no-op), so a subclass must supply
 * the four abstract methods and overrides the rest as needed. The final result arrives through
 * onCallback, which sorts the returned array by its runtime type and forwards it to the matching
 * result method.
 */
package com.tencent.wework.msg.model.contact;

import android.app.Activity;

import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.contact.model.ContactItem;

import java.util.Arrays;
import java.util.List;

public abstract class ICommonChooseCallback<T extends ICommonChooseItemData> implements IIntentCallback {
    private static final String TAG = "ICommonChooseCallback";

    /**
     * Default reports no item as checked, whatever selectedList holds.
     */
    public boolean isItemSelected(T item, List<T> selectedList) {
        // 某个item是否已经勾选
        return false;
    }

    public abstract boolean onPreItemSelected(Activity activity, T item, boolean isCheckBoxSelected, List<T> selectedList);

    /**
     * 是否禁用item
     */
    public boolean isItemDisabled(T item, List<T> selectedList) {
        return false;
    }



    /**
     * 当选中的item为文件夹时回调
     */
    public boolean handleItemSelected(Activity activity, T item, List<T> selectedList, ICommonChooseDataCallback<T> callback) {
        return false;
    }

    public boolean onInterruptItemClick(Activity activity, T item) {
        return false;
    }

    public boolean handleAllItemSelected(Activity activity, T item, List<T> selectedList, ICommonChooseDataCallback<T> callback) {
        return false;
    }

    public String getCurrentPageTitle(T parentData, int selectionMode) {
        return null;
    }

    public String getCurrentPageSubTitle(T parentData, int selectionMode) {
        return null;
    }

    public abstract boolean onSelectReulst(Activity activity, boolean isCanceled, boolean isComplete, List<T> list);


    public abstract boolean onSelectResultContact(Activity activity, boolean isCanceled, boolean isComplete, List<ContactItem> arr);

    /**
     * Takes one of three paths: no data means cancel, a ContactItem array goes to
     * onSelectResultContact, an ICommonChooseItemData array goes to onSelectReulst; isComplete is
     * false on every path.
     */
    @Override
    public void onCallback(Activity activity, Object[] arr) {
        try {
            // A null or empty array is reported as canceled with a null list, so onSelectReulst
            // must accept null.
            if (arr == null || arr.length == 0) {
                onSelectReulst(activity, true, false, null);
                return;
            }

            // Tests the array's runtime type, not its elements: an Object[] holding ContactItem
            // objects fails this check and, not being an ICommonChooseItemData[] either, is
            // reported as canceled.
            if (arr instanceof ContactItem[]) {
                ContactItem[] ContactItemArray = (ContactItem[]) arr;
                onSelectResultContact(activity, false, false, Arrays.asList(ContactItemArray));
                return;
            }

            if (!(arr instanceof ICommonChooseItemData[])) {
                onSelectReulst(activity, true, false, null);
                return;
            }

            ICommonChooseItemData[] list = (ICommonChooseItemData[]) arr;
            // Arrays.asList wraps the array in a fixed-size list, so receivers can set elements
            // but add or remove throws UnsupportedOperationException. The cast to List<T> is
            // unchecked; elements are not verified to be T here.
            onSelectReulst(activity, false, false, (List<T>) Arrays.asList(list));

        } catch (Exception e) {
            // Exceptions thrown by the result handlers are logged as warnings and swallowed, so
            // the caller of onCallback never sees them.
            Log.w(TAG, "onCallback onSelectReulst err: ", e);
        }
    }

    public void onSearchKeyChanged(T parentData, String keyword, ICommonChooseDataCallback<T> callback) {
    }

    /**
     * 加载item的数据源
     * @param parentData      父parentData
     * @param selectedList     已经勾选的列表
     * @param mutableList      写入的可变列表
     * @param selectionMode    选择模式
     * @param callback         回调
     */
    public abstract void loadDataList(T parentData, List<T> selectedList, List<T> mutableList, int selectionMode, ICommonChooseDataCallback<T> callback);

    public T getInitFolder() {
        return null;
    }

    public boolean checkFilter(T item) {
        return false;
    }

    public int getEmptyIconResId(T parentData, boolean searchMode, String curKey) {
        return 0;
    }

    public String getEmptyTips(T parentData, boolean searchMode, String curKey) {
        return null;
    }

    public boolean isSubFragment(T item) {
        return false;
    }

    public void getParentDataItem(T folder, ICommonChooseDataCallback<T> callback) {
    }
}
