/*
 * Search bar container that inflates friends_add_search_bar_view into itself when constructed and
 * adds no behaviour of its own.
 */
package com.tencent.wework.friends.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;

public class FriendsAddSearchBar
  extends LinearLayout
{
  private static final String TAG = "FriendsAddSearchBar";
  
  public FriendsAddSearchBar(Context context)
  {
    // Delegates with null attributes so both constructors share the single inflation path in init.
    this(context, null);
  }
  
  public FriendsAddSearchBar(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    init();
  }
  
  private void init()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.friends_add_search_bar_view, this, true);
  }
}
