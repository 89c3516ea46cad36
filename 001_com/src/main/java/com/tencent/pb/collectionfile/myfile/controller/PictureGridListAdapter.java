/*
 * Lays out collected entities as rows with a fixed column count. Each outer list row holds its own
 * GridView, and this adapter slices its flat data list into per-row sublists that it hands to an
 * inner GridViewAdapter. updateDataList replaces the data and triggers a refresh. getCount reports
 * rows, not items. bindView gathers the row's items by index and passes them to the row's holder,
 * together with the click and long-click listeners given at construction. Positions seen by the
 * outer list are row numbers, while getItem indexes the flat list.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 宫格视图中使用的Adapter
 */

public class PictureGridListAdapter extends SuperAdapter {
	private static final String TAG = "PictureGridListAdapter";
	/**
	 * Items per row. It sets the row count and the slice for each row, and it is passed to every
	 * inner adapter, so it must stay positive.
	 */
	private int mColumns = 4;
	
	private View.OnClickListener mItemClickListener = null;
	private View.OnLongClickListener mItemLongClickListener = null;
	
	/**
	 * This is the adapter's own list. updateDataList copies elements into it, so later changes to
	 * the caller's list do not show until the next update.
	 */
	protected List<CollectionEntity> mDataList = new ArrayList<CollectionEntity>(1);

	// 构造函数
	public PictureGridListAdapter(Activity context) {
		super(context);
	}
	
	public PictureGridListAdapter(Activity context, View.OnClickListener itemClickListener,
        View.OnLongClickListener itemLongClickListener) {
        super(context);
        mItemClickListener = itemClickListener;
        mItemLongClickListener = itemLongClickListener;
    }
	
	
	/**
	 * 刷新数据
	 */
	public void updateDataList(List<CollectionEntity> dataList) {
		if (mDataList == null) {
			mDataList = new ArrayList<CollectionEntity>();
		}
		mDataList.clear();
		if (dataList != null) {
			mDataList.addAll(dataList);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
    public int getCount() {
        // Rounds up to whole rows. With 10 items and 4 columns, 10 / 4 = 2, and the remainder of 2
        // adds one more, giving 3 rows.
        int columns = mDataList.size() / mColumns;
        if (mDataList.size() % mColumns > 0) {
            columns += 1;
        }
        return columns;
    }

    @Override
    public CollectionEntity getItem(int position) {
        // Out-of-range indexes and entities without a message item both yield null.
        if (mDataList.size() > position) {
            CollectionEntity seletedItem = mDataList.get(position);
            if (seletedItem.mMsgItem == null) {
                return null;
            }
            return seletedItem;
        }
        return null;
        
    }

    @Override
	public long getItemId(int position) {
		CollectionEntity entity = getItem(position);
		return entity == null ? 0 : entity.mLocalId;
	}


	public View newView(int position, ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.sdk_collection_grid_list_item_layout, null);
		view.setTag(new ViewHolder(view));
		return view;
	}

	public void bindView(View view, int position, int type) {
		if (!(view.getTag() instanceof ViewHolder)) {
			WwLog.w(TAG, "bindView", "invalid view Tag");
			return;
		}

		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.reset();

		List<CollectionEntity> list = new ArrayList<CollectionEntity>();
        // Row 2 with 4 columns covers indexes 8..11. With 10 items only 8 and 9 exist, so the last
        // row gets a shorter list.
        for (int i = 0; i < mColumns; i++) {
            int index = position * mColumns + i;
            if (index < mDataList.size()) {
                // getItem returns null for an entity lacking a message item, so the sublist can
                // contain null entries.
                list.add(getItem(index));
            }
        }
		
		//绑定数据
        viewHolder.setViewData(list);
        // Listeners are reapplied on every bind. They are null when the single-argument
        // constructor was used.
        viewHolder.setOnItemClickListener(mItemClickListener);
        viewHolder.setOnItemLongClickListener(mItemLongClickListener);
		
	}

	class ViewHolder {
	    GridView mGridView;
	    GridViewAdapter mAdapter;
	    
		/**
		 * Each row view gets its own inner adapter, sized to the same column count as the outer
		 * rows.
		 */
		public ViewHolder(View view) {
            mGridView = (GridView) view.findViewById(R.id.gridview);
            
            // init adapter
            mAdapter = new GridViewAdapter(mContext, mColumns);
            mGridView.setAdapter(mAdapter);
            view.setTag(this);
        }
	 
	    public void setViewData(List<CollectionEntity> list) {
            if(mAdapter != null) 
            {
                mAdapter.updateDataList(list);
                mAdapter.notifyDataSetChanged();
            }
        }	
	    
	    public void setOnItemClickListener(View.OnClickListener listener) 
	    {
	        if(mAdapter != null) 
	        {
	            mAdapter.setOnItemClickListener(listener);
	        }
	        
	    }
	    
	    public void setOnItemLongClickListener(View.OnLongClickListener listener) 
        {
            if(mAdapter != null) 
            {
                mAdapter.setOnItemLongClickListener(listener);
            }
            
        }
	    
	    public void reset() {
        }

	}
	
	public int getColumns() {
        return mColumns;
    }

}
