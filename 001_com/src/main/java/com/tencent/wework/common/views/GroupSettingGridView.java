package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same grid as {@link com.tencent.wework.msg.views.GroupSettingGridView}, under the name some
 * code uses. Layouts inflate the msg one, so code that finds the view should use that class.
 */
public class GroupSettingGridView extends com.tencent.wework.msg.views.GroupSettingGridView {

    public GroupSettingGridView(Context context) {
        super(context);
    }

    public GroupSettingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
