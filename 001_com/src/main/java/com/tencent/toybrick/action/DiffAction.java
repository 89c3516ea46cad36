/*
 * DiffUtil callback that compares an old and a new list of VerticalToyBrick. A null list counts as
 * size zero, item identity is decided by equal hashCode, and content sameness by equals.
 */
package com.tencent.toybrick.action;

import androidx.recyclerview.widget.DiffUtil;

import com.tencent.toybrick.brick.VerticalToyBrick;

import java.util.List;

/**
 * 用于刷新时对View 比对状态;
 */
public class DiffAction extends DiffUtil.Callback {

    private List<VerticalToyBrick> mOldList;
    private List<VerticalToyBrick> mNewList;

    public DiffAction(List<VerticalToyBrick> oldList, List<VerticalToyBrick> newList) {
        this.mOldList = oldList;
        this.mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // Reporting zero for a null list means DiffUtil asks for no positions in it, so the get
        // calls below are not reached for that list.
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        VerticalToyBrick toyBrickOld = mOldList.get(oldItemPosition);
        VerticalToyBrick toyBrickNew = mNewList.get(newItemPosition);

        if (toyBrickOld != null && toyBrickNew != null) {
            // Two different bricks whose hash codes happen to match are treated as the same item,
            // leaving areContentsTheSame to decide whether it changed.
            return toyBrickOld.hashCode() == toyBrickNew.hashCode();
        } else {
            return false;
        }

    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        VerticalToyBrick toyBrickOld = mOldList.get(oldItemPosition);
        VerticalToyBrick toyBrickNew = mNewList.get(newItemPosition);

        // A null element on either side is never the same as anything, including another null.
        if (toyBrickOld != null && toyBrickNew != null) {
            return toyBrickOld.equals(toyBrickNew);
        } else {
            return false;
        }
    }
}
