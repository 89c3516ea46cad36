/*
 * Shows a popup list of titles for one control-bar menu and reports which entry was tapped.
 * setData stores the menu index, copies the items into the inner adapter and resizes the list to
 * fit its children. onItemClick then reports that menu index together with the tapped position.
 * The adapter builds one AppControlBarPopMenuItemView per row and fills it from
 * PopMenuItem.mTitle.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.SuperListView;

import java.util.ArrayList;
import java.util.List;

public class AppControlBarPopMenu extends LinearLayout
    implements
    AdapterView.OnItemClickListener,
    IUIInitialization{
    private SuperListView mListView;
    private IAppControlBarPopMenuClickListener mListener;
    /**
     * Field initializers run after the LinearLayout constructor returns, so getContext() is
     * available here. The adapter therefore exists before initView, in the constructor body,
     * attaches it to the list.
     */
    private PopMenuListAdapter mAdapter = new PopMenuListAdapter(getContext());
    /**
     * Identifies which control-bar button this popup belongs to, and is passed back with each
     * click.
     */
    private int mMenuIndex = 0;

    public AppControlBarPopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    public void setItemClickListener(IAppControlBarPopMenuClickListener listener) {
        mListener = listener;
    }

    /**
     * Recomputes the list's height and width from the new items right after copying them, then
     * notifies the adapter. The items are copied, so later changes to the caller's list are not
     * seen, and a null list makes addAll throw.
     */
    public void setData(int itemIndex,List<PopMenuItem> popMenuItemList){
        mMenuIndex = itemIndex;

        mAdapter.setDataList(popMenuItemList);
        mListView.setListViewHeightBasedOnChildren();
        mListView.setListViewWidthBasedOnChildren();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a fixed 50 to the width of the widest child.
     */
    public int getExactWidth(){
        return mListView.getWidthByLargestChildWidth() + 50;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public void initView() {
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        setBackgroundResource(R.drawable.app_control_bar_pop_menu_bg);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.app_control_bar_pop_menu_layout, this);
    }

    @Override
    public void bindView() {
        mListView = (SuperListView) findViewById(R.id.app_control_bar_pop_menu_list_view);
    }

    @Override
    public void updateData() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mListener != null)
            mListener.onAppControlBarPopMenuClicked(mMenuIndex, position);
    }

    class PopMenuListAdapter extends SuperAdapter{
        private List<PopMenuItem> mDataList = new ArrayList<>();

        public PopMenuListAdapter(Context context) {
            super(context);
        }

        /**
         * Clearing before addAll replaces the rows instead of appending, so repeated setData calls
         * never accumulate rows.
         */
        public void setDataList(List<PopMenuItem> list){
            mDataList.clear();
            mDataList.addAll(list);
        }

        @Override
        public View newView(int position, ViewGroup parent, int viewType) {
            AppControlBarPopMenuItemView itemView = new AppControlBarPopMenuItemView(AppControlBarPopMenu.this.getContext());
            ViewUtil.adjustViewWH(parent,itemView,-1,-2);
            itemView.setBackgroundResource(R.drawable.common_item_transparent_background_color);
            return itemView;
        }

        @Override
        public void bindView(View view, int position, int type) {
            ((AppControlBarPopMenuItemView) view).setTitle(mDataList.get(position).mTitle);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so clicks are told apart by position.
            return 0;
        }
    }

    public interface IAppControlBarPopMenuClickListener{
        void onAppControlBarPopMenuClicked(int menuIndex,int menuItemIndex);
    }

    public static class PopMenuItem{
        public String mTitle;
    }
}
