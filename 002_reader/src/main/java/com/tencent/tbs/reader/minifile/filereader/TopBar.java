package com.tencent.tbs.reader.minifile.filereader;

import android.content.Context;

/**
 * The top bar of the reader's popup pages: its views are built when its height is set, and its
 * right menu can be hidden.
 */
class TopBar extends TopTitleBar
{
  public TopBar(Context context, int titleHeight)
  {
    super(context, titleHeight);
  }

  public void setBarHeight(int height)
  {
    this.baseHeight = height;
    this.visibleHeight = height;
    initViews(height);
  }

  public void setRightBtnShow(boolean show)
  {
    setHideRightMenu(!show);
  }
}
