/*
 * Layout params that also record which holder type the view was created for.
 */
package com.tencent.wework.choosecontact.views;

import android.view.ViewGroup;

class TypedLayoutParams extends ViewGroup.LayoutParams {

    public int holderType;

    public TypedLayoutParams(int viewType, int width, int height) {
        super(width, height);
        holderType = viewType;
    }

}
