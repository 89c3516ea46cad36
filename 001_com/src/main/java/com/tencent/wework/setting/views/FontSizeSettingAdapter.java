/*
 * Supplies the rows of the font size picker: a fixed list of font levels with their labels, one of
 * which is drawn as selected. The list is built once in the constructor and never changes; only
 * the selected position moves. setSelectedPosition moves it and redraws every row. Each row is a
 * FontSizeSettingItemView 45 dp high, and bindView copies the item's level, label and selected
 * state onto it.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.List;

class FontSizeSettingAdapter extends SuperAdapter
{
  private final static String TAG = "FontSizeSettingAdapter";
  
  private List<FontSizeSettingItem> mDataList = null;
  /**
   * Holds a position in mDataList, not a font level. At 0 the first row starts selected, which is
   * the auto row when it exists and the small row otherwise.
   */
  private int mSelectedPostion = 0;
  /**
   * Decides whether the level-0 auto row is added. It is fixed once initData has run.
   */
  private boolean mIsAutoWithSys = true;
  
  public FontSizeSettingAdapter(Context context, boolean bool)
  {
    super(context);
    
    this.mIsAutoWithSys = bool;
    this.initData();
  }
  
  private void initData()
  {
    this.mDataList = new ArrayList<FontSizeSettingItem>();
    
    // With the auto row there are 6 rows and each position equals its level, for example level 3
    // at position 3. Without it there are 5 rows and each level sits one position lower, so level
    // 3 is at position 2.
    if(this.mIsAutoWithSys)
    {
      FontSizeSettingItem item1 = new FontSizeSettingItem();
      item1.setFontLevel(0);
      item1.setFontDescription(WwUtil.getString(R.string.setting_font_size_auto));
      
      this.mDataList.add(item1);
    }
    
    FontSizeSettingItem item2 = new FontSizeSettingItem();
    item2.setFontLevel(1);
    item2.setFontDescription(WwUtil.getString(R.string.setting_font_size_small));
    
    FontSizeSettingItem item3 = new FontSizeSettingItem();
    item3.setFontLevel(2);
    item3.setFontDescription(WwUtil.getString(R.string.setting_font_size_standard));
    
    FontSizeSettingItem item4 = new FontSizeSettingItem();
    item4.setFontLevel(3);
    item4.setFontDescription(WwUtil.getString(R.string.setting_font_size_big));
    
    FontSizeSettingItem item5 = new FontSizeSettingItem();
    item5.setFontLevel(4);
    item5.setFontDescription(WwUtil.getString(R.string.setting_font_size_big_than_big));
    
    FontSizeSettingItem item6 = new FontSizeSettingItem();
    item6.setFontLevel(5);
    item6.setFontDescription(WwUtil.getString(R.string.setting_font_size_biggest));
    
    this.mDataList.add(item2);
    this.mDataList.add(item3);
    this.mDataList.add(item4);
    this.mDataList.add(item5);
    this.mDataList.add(item6);
  }

  /**
   * Takes a list position and does no range check. An out-of-range value matches no position in
   * bindView, so every row is drawn unselected.
   */
  public void setSelectedPosition(int postion)
  {
    this.mSelectedPostion = postion;
    
    this.notifyDataSetChanged();
  }
  
  @Override
  public int getCount()
  {
    return this.mDataList.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.mDataList.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View newView(int position, ViewGroup parent, int viewType)
  {
    FontSizeSettingItemView view = new FontSizeSettingItemView(this.mContext);
    
    // 45 dp is converted to pixels for the row height, and -1 is passed to ViewUtil for the width.
    ViewUtil.adjustViewWH(parent, view, -1, WwUtil.dip2px(45.0f));
    
    return view;
  }

  @Override
  public void bindView(View view, int position, int viewType)
  {
    // Views that were not created by newView are left untouched.
    if (!(view instanceof FontSizeSettingItemView))
      return;
    
    FontSizeSettingItem item =  (FontSizeSettingItem) this.getItem(position);
    FontSizeSettingItemView realView = (FontSizeSettingItemView) view;
    
    realView.setFontLevel(item.getFontLevel());
    realView.setText(item.getFontDescription());
    realView.setSelected(position == this.mSelectedPostion);
  }

}
