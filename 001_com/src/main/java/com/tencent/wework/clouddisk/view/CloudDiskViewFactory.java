/*
 * Builds list rows for cloud disk entries. build picks a holder class by view type, inflates it
 * into the parent and returns its root view, which carries the holder as its tag. setViewType
 * keeps a type set whose length getViewTypeCount reports; a null set becomes the one-entry unknown
 * set.
 */
package com.tencent.wework.clouddisk.view;

import android.view.View;
import android.view.ViewGroup;

import java.security.InvalidParameterException;

public class CloudDiskViewFactory {
    private int[] mViewType;
    
    public static CloudDiskViewFactory newCloudDiskViewFactory(int[] viewType) {
        return new CloudDiskViewFactory().setViewType(viewType);
    }
    
    public View build(int position, int viewType, ViewGroup parent) {
        switch (viewType) {
            case CloudDiskViewType.FILE:
                return new CloudDiskFileViewHolder().inflate(parent).bindView;
            case CloudDiskViewType.FOLDER:
                return new CloudDiskFolderViewHolder().inflate(parent).bindView;
            default:
                // Any other type, UNKOWN included, throws; build never reads the stored type set.
                throw new InvalidParameterException("build CloudDiskViewType.UNKOWN, position=" + position);
        }
    }
    
    public CloudDiskViewFactory setViewType(int[] viewType) {
        if (null == viewType) {
            mViewType = CloudDiskViewType.UNKOWN_VIEW_TYPE_SET;
        } else {
            mViewType = viewType;
        }
        return this;
    }
    
    public int getViewTypeCount() {
        return mViewType.length;
    }
}
