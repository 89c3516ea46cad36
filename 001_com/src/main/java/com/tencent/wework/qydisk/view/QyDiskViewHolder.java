/*
 * Base class for disk list row holders: it inflates a row, tags the view with itself and forwards
 * clicks, long presses and checks to optional listeners, along with the row's position and view
 * type. Subclasses supply the layout, the callbacks and updateView; the many empty methods are
 * defaults that a row kind overrides only when it supports the feature.
 */
package com.tencent.wework.qydisk.view;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.qydisk.model.EmListAdapterMode;
import com.tencent.wework.qydisk.model.IViewModel;
import com.tencent.wework.qydisk.model.QyDiskFile;

public abstract class QyDiskViewHolder extends IViewModel.AbstractBindView<QyDiskFile> {
    /**
     * Fixed at construction and sent with every listener callback, so one listener can tell row
     * kinds apart.
     */
    public final int viewType;
    public View bindView;
    /**
     * Not set by this class; the code that binds the holder has to keep it current, since every
     * perform method reports it.
     */
    public int position;
    public String mObjectId;
    public IOnItemClickListener onClickListener;
    public IOnItemLongPressListener onLongPressListener;
    public IOnItemCheckListener onCheckListener;

    public QyDiskViewHolder(int viewType) {
        this.viewType = viewType;
    }

    public QyDiskViewHolder inflate(ViewGroup parent) {
        bindView = inflateView(parent);
        // Lets code that holds only the view get the holder back through getTag; returning this
        // allows chaining, as the factory does.
        bindView.setTag(this);
        return this;
    }

    protected abstract View inflateView(ViewGroup parent);

    public abstract void resetCallbacks();

    /**
     * 设置选中状态
     */
    public void setSelected(boolean selected) {
    }

    public abstract View getRootView();

    @Override
    public void notifyDataChange(QyDiskFile file) {
        updateView(file);
    }

    public void setEnabled(boolean enable) {

    }

    public void setParentFolder(QyDiskFile folder) {

    }

    public void setMode(EmListAdapterMode mode) {

    }

    public abstract void updateView(QyDiskFile file);

    public void setHighLight() {

    }

    public void setSearchMode(boolean isSearchMode) {

    }

    /**
     * Each perform method does nothing while its listener is null; right-button clicks share
     * onClickListener with row clicks.
     */
    protected void performClick() {
        if (null != onClickListener) {
            onClickListener.onItemClick(position, viewType);
        }
    }

    protected void performLongPress() {
        if (null != onLongPressListener) {
            onLongPressListener.onItemLongPress(position, viewType);
        }
    }

    protected void performCheck() {
        if (null != onCheckListener) {
            onCheckListener.onItemCheck(position, viewType);
        }
    }

    protected void performRightOptBtnClick() {
        if (null != onClickListener) {
            onClickListener.onRightBtnClick(position, viewType);
        }
    }


    public void setHeaderBlankSplitVisible(boolean visible) {
    }

    public void setBottomDividerVisible(boolean visible) {
    }

    public void clipBottomDivider(boolean isClip) {
    }

    public void setSectionIndex(String sectionIndex) {

    }

    public interface IOnItemClickListener {
        public void onItemClick(int position, int viewType);

        public void onRightBtnClick(int position, int viewType);
    }

    public interface IOnItemLongPressListener {
        public void onItemLongPress(int position, int viewType);
    }

    public interface IOnItemCheckListener {
        public void onItemCheck(int position, int viewType);
    }
}
