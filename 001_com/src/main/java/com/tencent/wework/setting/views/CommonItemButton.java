/*
 * Styles a text view as a settings button with centered text, the item text size, minimum height
 * and background, and a blue or red state color list. The color type comes from the XML attribute
 * at index 0 or from setTextColorType. initView applies whatever type is stored when it runs.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;

public class CommonItemButton extends ConfigurableTextView {

    public static interface TextColorType {
        int TEXT_COLOR_TYPE_BLUE = 0;
        int TEXT_COLOR_TYPE_RED = 1;
    }

    /**
     * Holds a TextColorType value, which is blue until the XML attribute or setTextColorType
     * changes it.
     */
    private int mTextColorType = TextColorType.TEXT_COLOR_TYPE_BLUE;

    public CommonItemButton(Context context) {
        this(context, null);
    }

    public CommonItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attrs there is nothing to read, so the type keeps its default.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonItemButton);
            int attrCount = typedArray.getIndexCount();
            int attr;
            for (int i = 0; i < attrCount; i++) {
                attr = typedArray.getIndex(i);
                switch (attr) {
                    case 0:
                        mTextColorType = typedArray.getInt(attr, mTextColorType);
                        break;
                }
            }
            typedArray.recycle();
        }
    }


    /**
     * The type is stored first. A value other than blue or red is kept but leaves the current text
     * color unchanged.
     */
    public void setTextColorType(int mTextColorType) {
        this.mTextColorType = mTextColorType;
        switch (this.mTextColorType) {
            case TextColorType.TEXT_COLOR_TYPE_BLUE:
                setTextColor(WwUtil.getStateColor(R.color.common_blue_s_text_color));
                break;
            case TextColorType.TEXT_COLOR_TYPE_RED:
                setTextColor(WwUtil.getStateColor(R.drawable.group_setting_exit_text_color));
                break;
        }
    }

    @Override
    public void initView() {
        // The base setup runs first, so the color, gravity, size, height and background below
        // replace anything it set.
        super.initView();
        setTextColorType(mTextColorType);
        setGravity(Gravity.CENTER);
        ViewUtil.setTextSize(this, R.dimen.common_item_view_text_size);
        setMinimumHeight(WwUtil.getDimen(R.dimen.common_item_view_height));
        int resid = com.tencent.wework.setting.R.drawable.common_item_background_color;
        setBackgroundResource(resid);
    }
}
