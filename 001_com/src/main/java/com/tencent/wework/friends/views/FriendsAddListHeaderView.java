/*
 * Header row for a friends-add list, with left and right icons, a title, an unread red point and a
 * strip of photos. initLayout inflates the header layout into this view and bindView looks up the
 * children. Every setter writes to a field that bindView assigns, so bindView must run before any
 * of them.
 */
package com.tencent.wework.friends.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.RedPoint;
import com.tencent.wework.common.views.SimpleImageListView;

import java.util.List;

public class FriendsAddListHeaderView
  extends BaseRelativeLayout
{
  private ImageView mLeftIconView;
  private ImageView mRightIconView;
  private SimpleImageListView mSimpleImageListView;
  private TextView mTitleView;
  private RedPoint mUnreadView;
  
  public FriendsAddListHeaderView(Context context)
  {
    super(context);
  }
  
  public void bindView()
  {
    super.bindView();
    this.mLeftIconView = ((ImageView)findViewById(R.id.friends_add_header_item_left_icon));
    this.mTitleView = ((TextView)findViewById(R.id.friends_add_header_item_title_view));
    this.mUnreadView = ((RedPoint)findViewById(R.id.friends_add_header_item_unread_view));
    this.mRightIconView = ((ImageView)findViewById(R.id.friends_add_header_item_right_icon));
    this.mSimpleImageListView = ((SimpleImageListView)findViewById(R.id.friends_add_image_list_view));
  }
  
  public View initLayout(LayoutInflater inflater)
  {
    return inflater.inflate(R.layout.friends_add_header_item_layout, this);
  }
  
  public void initView()
  {
    super.initView();
  }
  
  /**
   * The url argument is ignored; only the resource id is shown.
   */
  public void setLeftIcon(String url, int resId)
  {
    this.mLeftIconView.setImageResource(resId);
  }
  
  /**
   * The photo list is handed straight to the SimpleImageListView, which does the drawing.
   */
  public void setPhotoImage(List<String> list)
  {
    this.mSimpleImageListView.setPhotoImage(list);
  }
  
  public void setRightIcon(String url, int resId)
  {
    this.mRightIconView.setImageResource(resId);
  }
  
  public void setSubTitle(String subTitle) {}
  
  public void setTitle(String title)
  {
    this.mTitleView.setText(title);
  }
  
  public void setUnreadCount(int count)
  {
    // The count is forwarded to the red point, which decides how it is displayed.
    this.mUnreadView.setUnreadNumber(count);
  }
}
