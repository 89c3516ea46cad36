/*
 * A generic list adapter over SettingUiItem entries that hands row creation and drawing to an
 * IListItemRender supplied by the owning screen. The screen registers itself with
 * setListItemRender and pushes data with updateData, which refreshes the list at once. newView
 * asks the renderer for a new row, and bindView passes it the item, the position and the total
 * count to draw it.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.CommonItemView;

import java.util.List;

public class SettingListAdapter extends SuperAdapter {
  
  /**
   * Callback pair implemented by screens: genListItemView builds an empty row, and
   * renderListItemView fills it for the given item.
   */
  public interface IListItemRender {
    public View genListItemView(SettingUiItem folderUiItem);
    public void renderListItemView(SettingUiItem folderUiItem,View itemView,int position,int viewCount);
  }
  
  private List<SettingUiItem> mListData = null;
  private IListItemRender mRender = null;

  public SettingListAdapter(Context paramContext) {
    super(paramContext);
  }
  
  public void setListItemRender(IListItemRender paramRender){
    this.mRender = paramRender;
  }
  
  public void updateData(List<SettingUiItem> paramList) {
    this.mListData = paramList;
    notifyDataSetChanged();
  }
  
  @Override
  public int getCount() {
    // Zero rows until updateData has supplied a list.
    return (this.mListData == null ? 0 : this.mListData.size());
  }

  @Override
  public Object getItem(int position) {
    // a negative index comes from clicks on list header views
    if (position < 0 || position >= this.mListData.size())
      return null;
    return this.mListData.get(position);
  }

  @Override
  public long getItemId(int position) {
    SettingUiItem folderUiItem = (SettingUiItem) getItem(position);
    if (folderUiItem == null)
       return 0;
    // The row id is the item's mItemId, or 0 when the position is out of range.
    return folderUiItem.mItemId;
  }

  @Override
  public View newView(int position, ViewGroup parent, int type) {
    SettingUiItem folderUiItem = (SettingUiItem) getItem(position);
    if(this.mRender!=null)
      return this.mRender.genListItemView(folderUiItem);
    // Without a renderer, rows are blank CommonItemViews and bindView leaves them untouched.
    return new CommonItemView(this.mContext);
  }

  @Override
  public void bindView(View view, int position, int type) {
    SettingUiItem folderUiItem = (SettingUiItem) getItem(position);
    if(this.mRender!=null)
      this.mRender.renderListItemView(folderUiItem,view, position, getCount());

  }
}
