/*
 * Creates list row views by view type and reports how many view types a list uses. Each build call
 * makes a new holder, inflates it and returns its view, which carries the holder as its tag.
 */
package com.tencent.wework.qydisk.view;

import android.view.View;
import android.view.ViewGroup;

import java.security.InvalidParameterException;

public class QyDiskViewFactory {
    private int[] mViewType;

    public static QyDiskViewFactory newQyDiskViewFactory(int[] type) {
        return new QyDiskViewFactory().setViewType(type);
    }

    public View build(int position, int type, ViewGroup parent) {
        switch (type) {
            case QyDiskViewType.FOLDER:
                return new QyDiskFolderViewHolder().inflate(parent).bindView;
            case QyDiskViewType.FILE:
                return new QyDiskFileViewHolder().inflate(parent).bindView;
            case QyDiskViewType.SELECT:
                return new QyDiskSelectViewHolder().inflate(parent).bindView;
            default: {
                // Any type other than FOLDER, FILE and SELECT, including UNKOWN, ends up here.
                throw new InvalidParameterException("build QyDiskViewType.UNKOWN, position=" + position);
            }
        }
    }

    public QyDiskViewFactory setViewType(int[] type) {
        // A null array falls back to UNKOWN_VIEW_TYPE_SET, so getViewTypeCount returns 1 instead
        // of throwing.
        if (type == null) {
            mViewType = QyDiskViewType.UNKOWN_VIEW_TYPE_SET;
        } else {
            mViewType = type;
        }
        return this;
    }

    public int getViewTypeCount() {
        return mViewType.length;
    }
}
