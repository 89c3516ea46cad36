/*
 * Holds one font size option: its numeric font level and the label shown for it. These start as 0
 * and the empty string until they are set.
 */
package com.tencent.wework.setting.views;

class FontSizeSettingItem
{
  private int mFontLevel = 0;
  private String mFontDescription = "";
  
  public FontSizeSettingItem()
  {
    
  }

  public int getFontLevel()
  {
    return mFontLevel;
  }

  public void setFontLevel(int mFontLevel)
  {
    this.mFontLevel = mFontLevel;
  }

  public String getFontDescription()
  {
    return mFontDescription;
  }

  public void setFontDescription(String mFontDescription)
  {
    this.mFontDescription = mFontDescription;
  }
}
