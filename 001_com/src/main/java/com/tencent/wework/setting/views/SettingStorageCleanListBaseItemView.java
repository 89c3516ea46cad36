/*
 * Base class for storage-clean list rows. It stores the row's list position and a callback of type
 * T, and subclasses read both back when they report a click. The position starts at 0, and a
 * reused row keeps its previous index until setPosition is called again.
 */
package com.tencent.wework.setting.views;

import android.content.Context;

import com.tencent.wework.common.model.ICommonListItemView;
import com.tencent.wework.common.views.BaseRelativeLayout;

public abstract class SettingStorageCleanListBaseItemView<T> extends BaseRelativeLayout implements ICommonListItemView<T> {
    // 回调
    private T mCallback;
    // 当前所处的位置
    private int mPosition = 0;

    /**
     * Single click hook shared by the main-list and image-list row views.
     */
    public interface ISettingStorageCleanListItemViewCallback {
        /**
         * 列表中item被点击
         * @param position 位于列表中的第几项
         */
        void onSettingStorageCleanListItemViewDetailButtonClicked(int position);
    }

    public SettingStorageCleanListBaseItemView(Context context) {
        super(context);
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public int getPostion() {
        return mPosition;
    }

    @Override
    public void setCallback(T callback) {
        mCallback = callback;
    }

    @Override
    public T getCallback() {
        return mCallback;
    }
}
