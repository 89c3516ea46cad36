/*
 * Hosts the font size picker list and reports the level the user taps. initData reads the
 * auto-option attribute and builds the adapter, bindView finds the list and registers this view
 * for clicks, and initView attaches the adapter, so the constructor's call order matters. Callers
 * select a row from a saved level through setSelectedItem and receive changes through
 * FontSizeChangeListener.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.views.SuperListView;

public class FontSizeSettingView extends RelativeLayout implements AdapterView.OnItemClickListener, IUIInitialization
{
  private static String TAG = "FontSizeSettingView";
  
  private SuperListView mFontSizeSettingListView = null;
  private FontSizeSettingAdapter mAdapter = null;
  private FontSizeChangeListener mListener = null;
  /**
   * Defaults to true, so the auto row is shown unless the layout attribute turns it off.
   */
  private boolean mIsAutoWithSys = true;
  
  public FontSizeSettingView(Context context, AttributeSet attr)
  {
    super(context, attr);
    this.initData(context, attr);
    this.initLayout(LayoutInflater.from(context));
    this.bindView();
    this.initView();
  }
  
  public FontSizeSettingView(Context context)
  {
    this(context, null);
  }
  
  /**
   * An unknown level is ignored and the previous selection stays. For example, without the auto
   * row setSelectedItem(0) finds no match and changes nothing.
   */
  public void setSelectedItem(int fontLevel)
  {
    int pos = this.getPositionByFontLevel(fontLevel);
    
    if(pos >= 0)
      this.mAdapter.setSelectedPosition(pos);
  }
  
  /**
   * Searches the adapter rows in order and returns the first position whose level matches, or -1
   * if none does.
   */
  private int getPositionByFontLevel(int level)
  {
    for(int i = 0, count = this.mAdapter.getCount(); i < count; i++)
    {
      FontSizeSettingItem item = (FontSizeSettingItem) this.mAdapter.getItem(i);
      
      if(item.getFontLevel() == level)
        return i;
    }
    
    return -1;
  }

  /**
   * Receives the font level of the tapped row, not its position.
   */
  public interface FontSizeChangeListener
  {
    public void onSizeChanged(int fontLevel);
  }
  
  public void setFontChangeListener(FontSizeChangeListener listener)
  {
    this.mListener = listener;
  }
  
  @Override
  public void initData(Context context, AttributeSet attr)
  {
    // When attr is null, as it is from the one-argument constructor, the array holds no indices
    // and the default stays.
    TypedArray tArray= context.obtainStyledAttributes(attr, R.styleable.FontSizeSettingView);
    for(int i = 0; i < tArray.getIndexCount(); i++)
    {
      int attrIdx = tArray.getIndex(i);
      
      // index 0: whether the "auto" option following the system is offered
      if(attrIdx == 0)
      {
        this.mIsAutoWithSys = tArray.getBoolean(attrIdx, this.mIsAutoWithSys);
      }
    }
    // The TypedArray is recycled once reading ends. The adapter is made only after the flag is
    // settled, because the adapter builds its rows in its constructor.
    tArray.recycle();
    
    this.mAdapter = new FontSizeSettingAdapter(context, this.mIsAutoWithSys);
  }

  @Override
  public void initView()
  {
    this.mFontSizeSettingListView.setAdapter(this.mAdapter);
  }

  @Override
  public void refreshView()
  {
    
  }

  @Override
  public void updateData()
  {
    
  }

  @Override
  public View initLayout(LayoutInflater inflater)
  {
    View v =  inflater.inflate(R.layout.font_size_setting_layout, this);
    
    return v;
  }

  @Override
  public void bindView()
  {
    this.mFontSizeSettingListView = (SuperListView) this.findViewById(R.id.font_size_setting_list_view);
    this.mFontSizeSettingListView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int postion, long id)
  {
    FontSizeSettingItem item = (FontSizeSettingItem) this.mAdapter.getItem(postion);
    
    // The listener hears about the tap before the check mark moves, even when the tapped row is
    // already selected. With no listener set, only the selection changes.
    if(this.mListener != null)
      this.mListener.onSizeChanged(item.getFontLevel());
    
    this.mAdapter.setSelectedPosition(postion); 
  }
}
