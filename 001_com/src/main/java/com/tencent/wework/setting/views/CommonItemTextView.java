/*
 * Styles a text view as a gray section label for settings lists, with padding and gravity presets
 * chosen by a GravityStyle value. initData reads that value from the XML attribute at index 0.
 * initView then applies the default padding, color and size, followed by the preset. The preset
 * methods are public, so code can switch styles later. The header and footer presets keep the left
 * and right padding and change only the top and bottom.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;

public class CommonItemTextView extends ConfigurableTextView {

    /**
     * Converted from dp to pixels once, when the class loads.
     */
    private static final int VPADDING_LARGE = WwUtil.dip2px(10f);
    private static final int VPADDING_SMALL = WwUtil.dip2px(5f);

    private int mGravity = 0;


    public CommonItemTextView(Context context) {
        super(context);
    }

    public CommonItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These are the values the XML attribute may hold. initView's switch has no case for
     * FOOTER_BUTTON, so that value keeps the default padding unless setFooterButtonStyle is
     * called.
     */
    public interface GravityStyle {
        int NONE = 0;
        int HEADER = 1;
        int FOOTER = 2;
        int CENTER = 3;
        int FOOTER_BUTTON = 4;
    }

    /**
     * Example: a 10 dp top and a 5 dp bottom, converted to pixels, while the horizontal margin
     * from initView is kept.
     */
    public void setHeaderStyle() {
        setPadding(getPaddingLeft(), VPADDING_LARGE, getPaddingRight(), VPADDING_SMALL);
        setGravity(Gravity.LEFT);
    }

    public void setFooterStyle() {
        setPadding(getPaddingLeft(), VPADDING_SMALL, getPaddingRight(), VPADDING_LARGE);
        setGravity(Gravity.LEFT);
    }

    /**
     * Drops all padding, including the horizontal margin set in initView.
     */
    public void setCenterStyle() {
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);
    }

    public void setFooterButtonStyle() {
        setPadding(getPaddingLeft(), WwUtil.dip2px(40f), getPaddingRight(), WwUtil.dip2px(20f));
        setGravity(Gravity.CENTER);
    }

    public void setAppLinearPresentSectionStyle() {
        setPadding(getPaddingLeft(), WwUtil.dip2px(20f), getPaddingRight(), VPADDING_SMALL);
        setGravity(Gravity.LEFT);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonItemTextView);
        int attrCount = typedArray.getIndexCount();
        int attr;

        for (int i = 0; i < attrCount; i++) {
            attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    mGravity = typedArray.getInt(attr, GravityStyle.NONE);
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    public void initView() {
        super.initView();
        final int hMargin = WwUtil.getDimen(R.dimen.common_item_view_text_margin_left);
        final int vMargin = WwUtil.dip2px(5f);

        // The default padding is the item text margin on the left and right and 5 dp on the top
        // and bottom; a preset below may replace the vertical part.
        setPadding(hMargin, vMargin, hMargin, vMargin);
        setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
        setTextSize(14f);

        switch (mGravity) {
            case GravityStyle.NONE:
                break;
            case GravityStyle.HEADER:
                setHeaderStyle();
                break;
            case GravityStyle.FOOTER:
                setFooterStyle();
                break;
            case GravityStyle.CENTER:
                setCenterStyle();
                break;
        }
    }

}
