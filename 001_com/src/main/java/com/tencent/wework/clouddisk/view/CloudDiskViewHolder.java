/*
 * Base holder for one cloud disk list row. Subclasses supply inflateView and updateView; inflate
 * stores the inflated view and tags it with this holder, and data changes go straight to
 * updateView. Each perform method passes the current position and the fixed view type to its
 * listener. If no listener is set, the call does nothing.
 */
package com.tencent.wework.clouddisk.view;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.clouddisk.model.CloudDiskAdapter;
import com.tencent.wework.clouddisk.model.CloudDiskFile;
import com.tencent.wework.clouddisk.model.IViewModel;

public abstract class CloudDiskViewHolder extends IViewModel.AbstractBindView<CloudDiskFile> {
    public View bindView;
    public final int viewType;
    /**
     * Not set in this class; the perform methods report whatever value it holds when the event
     * fires.
     */
    public int position;
    public IOnItemClickListener onClickListener;
    public IOnItemLongPressListener onLongPressListener;
    public IOnItemCheckListener onCheckListener;
    
    public CloudDiskViewHolder(int viewType) {
        super();
        this.viewType = viewType;
    }
    
    public CloudDiskViewHolder inflate(ViewGroup parent) {
        bindView = inflateView(parent);
        // The tag lets code holding only the row view get this holder back, for example through
        // getTag.
        bindView.setTag(this);
        return this;
    }
    
    @Override
    public void notifyDataChange(CloudDiskFile itemModel) {
        updateView(itemModel);
    }
    
    protected abstract View inflateView(ViewGroup parent);
    public abstract void updateView(CloudDiskFile itemModel);
    public abstract void resetCallbacks();
    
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
    
    public interface IOnItemClickListener {
        abstract public void onItemClick(int position, int viewType); 
    }
    
    public interface IOnItemLongPressListener {
        abstract public void onItemLongPress(int position, int viewType);
    }
    
    public interface IOnItemCheckListener {
        abstract public void onItemCheck(int position, int viewType);
    }
    
    /**
     * These three are empty defaults, so a subclass that does not override them ignores enabled,
     * selected and mode changes.
     */
    public void setEnabled(boolean enabled) {
        
    }
    
    public void setSelected(boolean selected) {
        
    }
    
    public void setMode(CloudDiskAdapter.EmListAdapterMode mode) {
        
    }
}
