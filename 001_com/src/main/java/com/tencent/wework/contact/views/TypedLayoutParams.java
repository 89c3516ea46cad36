/*
 * Layout parameters that carry an int holder type alongside width and height.
 */
package com.tencent.wework.contact.views;

import android.view.ViewGroup;

class TypedLayoutParams extends ViewGroup.LayoutParams {

  public TypedLayoutParams(int holderType, int width, int height) {
    super(width, height);
    this.holderType = holderType;
  }

  public int holderType;
}
