/*
 * Edit-bar tab for app controls that restyles the inherited content text and can show or hide a
 * more icon.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

public class MessageListAppControlTabView extends MessageListEditTabView
{
    private View mMoreIcon;

    public MessageListAppControlTabView(Context context)
    {
        super(context);
    }

    /**
     * The icon is looked up only the first time hasPopMenu is true. Until then mMoreIcon stays
     * null and is passed to setViewVisibility as null.
     */
    public void setHasPopMenu(boolean hasPopMenu)
    {
        if (mMoreIcon == null && hasPopMenu)
        {
            mMoreIcon = findViewById(R.id.more_icon);
        }

        ViewUtil.setViewVisibility(mMoreIcon, hasPopMenu);
    }

    /**
     * Runs after super.initView, which provides mContentTV. The text size is applied in raw pixels
     * from the dimension resource.
     */
    @Override
    public void initView()
    {
        super.initView();

        mContentTV.setTextColor(WwUtil.getColor(com.tencent.R.color.black));
        mContentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.message_edit_bar_app_control_tab_text_size));
    }
}
