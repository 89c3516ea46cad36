/*
 * Base adapter that fixes the view-type numbers used by the name-card lists and holds the single
 * click listener. Subclasses hand that listener to each BaseMapViewHolder through
 * getOnItemClickListener.
 */
package com.tencent.wework.namecard.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseMapViewHolder> {
    /**
     * These numbers are what DataItem.getViewType returns and what the listener receives as
     * viewType.
     */
    public static final int VIEW_TYPE_CORP = 2;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_NEW = 3;
    public static final int VIEW_TYPE_PERSON = 0;
    public static final int VIEW_TYPE_SECTION = 4;
    /**
     * Holders store the listener when they are built, so holders created before
     * setOnItemClickListener keep the old value.
     */
    private OnItemClickListener mOnItemClickListener = null;

    protected OnItemClickListener getOnItemClickListener() {
        return this.mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int viewType, View clickedView, View itemView, DataItem dataItem);
    }

    public static class DataItem {
        /**
         * Defaults to 0, the value of VIEW_TYPE_PERSON, until a subclass calls setViewType.
         */
        private int mViewType = 0;

        protected void setViewType(int viewType) {
            this.mViewType = viewType;
        }

        public int getViewType() {
            return this.mViewType;
        }
    }
}
