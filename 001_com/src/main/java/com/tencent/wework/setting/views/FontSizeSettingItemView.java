/*
 * Draws one row of the font size picker: a label tied to a font level, a check mark at the right
 * end when selected, and an inset bottom divider. The constructor reads the separator colour
 * before initLayout, because initLayout calls showDivider, which needs that colour and the inset.
 * initData, initView, refreshView and updateData do nothing.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.views.ConfigurableFontSettingTextView;
import com.tencent.wework.wr.WRRelativeLayout;

public class FontSizeSettingItemView extends WRRelativeLayout implements IUIInitialization
{
  private final static String TAG = "FontSizeSettingItemView";

  private ConfigurableFontSettingTextView mDescTV = null;
  /**
   * Field initialisers run after the superclass constructor, so getResources already works here.
   * The inset is therefore ready before the constructor body calls initLayout.
   */
  private int mSeparatorInsetLeft = this.getResources().getDimensionPixelSize(R.dimen.setting_font_size_item_view_left_margin);
  private int mSeparatorColor;
  
  public FontSizeSettingItemView(Context context, AttributeSet attr)
  {
    super(context, attr);
    
    this.mSeparatorColor = ContextCompat.getColor(context, R.color.config_color_separator);
    this.initData(context, attr);
    this.initLayout(LayoutInflater.from(context));
    this.bindView();
    this.initView();
  }
  
  public FontSizeSettingItemView(Context context)
  {
    this(context, null);
  }
  
  public void setText(CharSequence seq)
  {
    this.mDescTV.setText(seq);
  }
  
  @Override
  public void setSelected(boolean isSelected)
  {
    // Replaces View.setSelected without calling super, so selection shows only as the check
    // drawable to the right of the label. Passing 0 removes the drawable.
    this.mDescTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSelected ? R.drawable.common_simple_checked : 0, 0);
  }
  
  public void setFontLevel(int fontLevel)
  {
    // Passes the level on to the label's own setFontLevel.
    this.mDescTV.setFontLevel(fontLevel);
  }

  @Override
  public View initLayout(LayoutInflater inflater)
  {
    View v =  inflater.inflate(R.layout.font_size_setting_item_layout, this);
    // The background drawable comes from the setting module's R class, not the app's R.
    v.setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_background_color);
    
    this.showDivider(true);
    
    return v;
  }

  @Override
  public void bindView()
  {
    this.mDescTV = (ConfigurableFontSettingTextView) this.findViewById(R.id.font_size_desc_view);
  }

  @Override
  public void refreshView()
  {
    
  }

  @Override
  public void updateData()
  {
    
  }
  
  public void showDivider(boolean enabled)
  {
    // When enabled, the left inset dimension goes in the first argument; when disabled, 0 goes
    // there. The other arguments and the colour stay the same.
    this.onlyShowBottomDivider(enabled ? this.mSeparatorInsetLeft : 0, 0, 1, mSeparatorColor);
  }

  @Override
  public void initData(Context context, AttributeSet attr)
  {
    
  }

  @Override
  public void initView()
  {
    
  }

}
