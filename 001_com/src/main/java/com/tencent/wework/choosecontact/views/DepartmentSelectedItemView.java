/*
 * Row view for a department. The one-argument constructor inflates the department item layout into
 * this RelativeLayout and keeps its icon and name children, which the two setters then fill.
 */
package com.tencent.wework.choosecontact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.PhotoImageView;

public class DepartmentSelectedItemView extends RelativeLayout {
    private static final String TAG = "DepartmentSelectedItemView";
    private TextView mContentTitle;
    private PhotoImageView mItemIcon;

    /**
     * Leaves both child fields null and inflates nothing, so setItemName and setHeadPortrait throw
     * on an instance built only through this constructor.
     */
    public DepartmentSelectedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mItemIcon = null;
        this.mContentTitle = null;
    }

    public DepartmentSelectedItemView(Context context) {
        this(context, null);
        this.mItemIcon = null;
        this.mContentTitle = null;
        LayoutInflater.from(getContext()).inflate(R.layout.multi_department_choose_item_layout, this, true);
        this.mItemIcon = (PhotoImageView) findViewById(R.id.department_item_icon);
        this.mContentTitle = (TextView) findViewById(R.id.department_item_name);
    }

    public void setItemName(CharSequence name) {
        this.mContentTitle.setText(name);
    }

    /**
     * Passes the URL and fallback resource straight to the icon's setContact.
     */
    public void setHeadPortrait(String imageUrl, int defaultResId) {
        this.mItemIcon.setContact(imageUrl, defaultResId);

    }

}
