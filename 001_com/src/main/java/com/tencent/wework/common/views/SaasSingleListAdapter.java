package com.tencent.wework.common.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.android.support.ui_foundation.R;

import java.util.ArrayList;
import java.util.List;

public class SaasSingleListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<SaasSingleSelectItem> mRingDataList;
    int mSelectedPosition;
    
    boolean isCommonTextType = false;
    int mSpecialLine = -1;

    class DataHolder {
        TextView tagName = null;
        RadioButton tagCheck = null;

        private DataHolder() {
        }
    }

    public SaasSingleListAdapter(Context context,List<SaasSingleSelectItem> list,int Selected) {
        super();
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRingDataList = new ArrayList<SaasSingleSelectItem>();
        
        if (list!=null&&list.size() > 0) {
            mRingDataList.addAll(list);
        }
        
        mSelectedPosition = Selected;
    }
    
    public SaasSingleListAdapter(Context context,int specialLine,String[] array) {
        super();
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRingDataList = new ArrayList<SaasSingleSelectItem>();
        
        if (null!=array&&array.length > 0) {
            for (String item:array) {
                SaasSingleSelectItem entry = new SaasSingleSelectItem();
                entry.setmTitle(item);
                mRingDataList.add(entry);
            }
        }
        
        isCommonTextType = true;
        
        mSpecialLine = specialLine;
        
    }

    @Override
    public int getCount() {
        return mRingDataList == null ? 0 : mRingDataList.size();
    }

    @Override
    public SaasSingleSelectItem getItem(int position) {
        if (mRingDataList != null) {
            if (position >= 0 && position < mRingDataList.size()) {
                return mRingDataList.get(position);
            }
        }
        return null;
    }
    
    Integer getSize(int position) {
        if (mRingDataList !=null && mRingDataList.get(position)!=null) {
            if(mRingDataList.get(position).getmSizeInteger()!=null) {
                return mRingDataList.get(position).getmSizeInteger();
            }
        }
        
        return null;
    }
    
    public void setSelected(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }
    
    public int getSelected() {
        return mSelectedPosition ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final DataHolder holder;
        if (null == view) {
            holder = new DataHolder();
            view = mInflater.inflate(R.layout.common_dialog_list_item_singlelist, null,false);

            holder.tagCheck = (RadioButton) view.findViewById(R.id.RadioCheck);
            holder.tagName = (TextView) view.findViewById(R.id.TextView_Name);
            if(!isCommonTextType) {
                holder.tagName.setCompoundDrawables(null, null, null, null);
            }
            
            view.setTag(holder);
        } else {
            holder = (DataHolder) view.getTag();
        }

        if (null != getItem(position)) {
            String title = getItem(position).getmTitle();
            holder.tagName.setText(title);
            
            int specialLine = mSpecialLine;
            
            Integer sizeId = getSize(position);
            if (sizeId!= null) {
                holder.tagName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,sizeId);
            }
            
            
            if(!isCommonTextType) {
                holder.tagCheck.setVisibility(View.VISIBLE);
                holder.tagCheck.setTag(Integer.valueOf(position));
                if (mSelectedPosition == position) {
                    holder.tagCheck.setChecked(true);
                }else{
                    holder.tagCheck.setChecked(false);
                }
            } else {
                holder.tagCheck.setVisibility(View.GONE);
            }
            
            
            //item分割线
            if (position < getCount() - 1) {
                view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.s_dialog_list_item_bg));
            } else {
                view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.s_dialog_list_item_bottom_bg));
            }
        }

        


        return view;
    }


}
