/*
 * List row built from the friends_common_add_item layout, with an icon, title, description,
 * optional arrow and divider. The attribute-set constructor fills these from the FriendsAddItem
 * styleable, while the setters change text, colour, size and the divider later.
 */
package com.tencent.wework.friends.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ConfigurableTextView;

public class FriendsAddItem
  extends FrameLayout
{
  private ImageView mArrow;
  private ImageView mImg;
  private View mline;
  private ConfigurableTextView mDesc;
  private ConfigurableTextView mTitle;
  
  /**
   * Inflates without reading attributes, so every child keeps the defaults from the layout file.
   */
  public FriendsAddItem(Context context)
  {
    super(context);
    View view = LayoutInflater.from(context).inflate(R.layout.friends_common_add_item, this, true);
    this.mImg = ((ImageView)view.findViewById(R.id.tx_img));
    this.mTitle = ((ConfigurableTextView)view.findViewById(R.id.tx_title));
    this.mDesc = ((ConfigurableTextView)view.findViewById(R.id.tx_desc));
    // inflate with attachToRoot true returns this, so looking up on this or on view finds the same
    // child.
    this.mArrow = ((ImageView)findViewById(R.id.tx_arrow));
    this.mline = view.findViewById(R.id.tx_line);
  }
  
  public FriendsAddItem(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    LayoutInflater.from(context);
    initialise(attributeSet);
  }
  
  private void initialise(AttributeSet attributeSet)
  {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // The fixed indices below must match the entry order of the FriendsAddItem styleable.
    TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.FriendsAddItem);
    Drawable drawable = null;
    String title = "";
    String desc = "";
    // Without attributes the divider stays shown and the arrow stays hidden.
    boolean showLine = true;
    boolean showArrow = false;
    if (typedArray != null) {
      try
      {
        drawable = typedArray.getDrawable(0);
        desc = typedArray.getString(1);
        title = typedArray.getString(2);
        showArrow = typedArray.getBoolean(3, false);
        showLine = typedArray.getBoolean(4, true);
      }
      catch (Throwable e)
      {
        // Recycled before rethrowing so the TypedArray is released on the failure path as well as
        // after the normal read below.
        if (typedArray != null) {
          typedArray.recycle();
        }
        throw e;
      }
    }
    if (typedArray != null) {
      typedArray.recycle();
    }
    // Inflated only after the attributes are read and recycled; the values are then applied to the
    // new children.
    View view = inflater.inflate(R.layout.friends_common_add_item, this, true);
    this.mImg = ((ImageView)view.findViewById(R.id.tx_img));
    this.mTitle = ((ConfigurableTextView)view.findViewById(R.id.tx_title));
    this.mDesc = ((ConfigurableTextView)view.findViewById(R.id.tx_desc));
    this.mArrow = ((ImageView)findViewById(R.id.tx_arrow));
    this.mline = view.findViewById(R.id.tx_line);
    // The image is only forced visible when a drawable was given; otherwise its visibility comes
    // from the layout.
    if (drawable != null) {
      this.mImg.setVisibility(View.VISIBLE);
      this.mImg.setImageDrawable(drawable);
    }
    // Attributes that are not set come back as null
    if (title != null && title.length() > 0) {
      this.mTitle.setText(title);
    }
    if (desc != null && desc.length() > 0) {
      this.mDesc.setText(desc);
    }
    if (!showLine) {
      // Gone rather than invisible, so the divider takes no space.
      this.mline.setVisibility(View.GONE);
    }
    if (showArrow) {
      this.mArrow.setVisibility(View.VISIBLE);
    }
  }
  
  public void setDescColor(int color)
  {
    this.mDesc.setTextColor(color);
  }
  
  public void setDescText(String text)
  {
    this.mDesc.setText(text);
  }
  
  public void setDescTextSize(float size)
  {
    this.mDesc.setTextSize(size);
  }
  
  public void setTileText(String text)
  {
    this.mTitle.setText(text);
  }
  
  public void setTitleColor(int color)
  {
    this.mTitle.setTextColor(color);
  }
  
  public void showDivider(boolean show)
  {
    // 0 and 8 are View.VISIBLE and View.GONE.
    this.mline.setVisibility(show ? 0 : 8);
  }
}
