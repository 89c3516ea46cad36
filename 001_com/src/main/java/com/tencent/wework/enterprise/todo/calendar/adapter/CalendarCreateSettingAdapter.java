/*
 * Shows a list of one-string setting options in a RecyclerView and puts a check drawable on the
 * row whose text equals the selected string. The adapter holds the selected value and the check
 * drawable. Each ViewHolder reads both when it is bound, and looks at its neighbours to choose its
 * dividers.
 */
package com.tencent.wework.enterprise.todo.calendar.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.wework.setting.views.CommonItemView;

/**
 * 日程设置选项列表的adapter
 * 选中项显示勾选标识
 */
public class CalendarCreateSettingAdapter extends BaseRecyclerViewAdapter {
    // 选中标识
    private Drawable mSelectedBtn = null;
    // 当前选中的item
    private String mSelectedItem;

    /**
     * The check drawable is loaded once here and shared by every row that matches the selection.
     */
    public CalendarCreateSettingAdapter(){
        mSelectedBtn = WwUtil.getDrawable(R.drawable.common_simple_checked);
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_setting_item_layout, parent, false), this);
    }

    /**
     * 设置当前选中的item
     */
    public void setCurrentSelectedItem(String selectItems){
        // Only stores the value, so rows already on screen keep their old check mark until they
        // are bound again.
        mSelectedItem = selectItems;
    }

    /**
     * 数据结构
     * 一个单元格/item只有一条String类型数据
     */
    public static class SettingItem extends BaseAdapterItem<String> {

        public SettingItem(String data) {
            super(data);
        }
    }

    /**
     * ViewHolder持有一个CommonItemView
     */
    class ViewHolder extends BaseViewHolder{

        public ViewHolder(View itemView, BaseRecyclerViewAdapter adapter) {
            super(itemView, adapter);
            // The id installed here is the one setData later fetches with getView.
            installView(R.id.calendar_setting_list_item);
        }

        @Override
        public void setData(BaseAdapterItem<?> preItem, BaseAdapterItem<?> curItem, BaseAdapterItem<?> nextItem) {
            super.setData(preItem, curItem, nextItem);

            if (curItem == null){
                return;
            }
            // Items given to this adapter must be SettingItem, because any other item type fails
            // this cast.
            final String data = ((SettingItem)curItem).getData();

            CommonItemView view = (CommonItemView) getView(R.id.calendar_setting_list_item);
            view.setBlackTitle(data);
            // 选中和未选中
            if (StringUtil.equals(data, mSelectedItem)){
                // Matching compares the full row text, so two rows with the same text would both
                // be checked.
                view.setButtonOne(mSelectedBtn);
            }else {
                view.setButtonOne(null);
            }

            // 自定义项使用特殊颜色
            if (StringUtil.equals(data, WwUtil.getString(R.string.calendar_custom))){
                // The custom option is found by comparing the row text with its string resource,
                // so the label itself, not a flag, picks the colour.
                view.setTitleColor(Color.parseColor("#477CB8"));
            }else {
                view.setTitleColor(WwUtil.getColor(R.color.common_item_view_content_text_color));
            }

            // 首项显示顶部分割线, 末项底部分割线类型为0
            if (preItem == null){
                // A single-item list takes this branch because its preItem is null, so it gets the
                // top divider and bottom type 1, not type 0.
                view.showTopDivider(true);
                view.setBottomDividerType(1);
            }else if (nextItem == null){
                view.showTopDivider(false);
                view.setBottomDividerType(0);
            }else {
                view.showTopDivider(false);
                view.setBottomDividerType(1);
            }
        }

    }

}
