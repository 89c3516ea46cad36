/*
 * Builds layout parameters for a floating video layout: one full-size entry first, then fixed
 * 100dp by 100dp tiles, each tile after the first spaced by a 6dp top margin. Sizes are converted
 * to pixels through WwUtil.dip2px on each call.
 */
package com.tencent.wework.cloud_live.trtc.widget.videolayout;

import android.view.ViewGroup;

import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;

public class TrtcCloudViewLayoutParamUtils {
    public static ArrayList<ViewGroup.LayoutParams> initFloatParamList(int size) {
        ArrayList<ViewGroup.LayoutParams> layoutParamList = new ArrayList<>();
        layoutParamList.add(getBigLayoutParam());

        // For size 3 this yields big, small without margin, small with margin; for size 0 or 1 the
        // loop does not run and only the big entry is returned.
        for (int i = 0; i < size - 1; i++) {
            final boolean hasTopMargin = i != 0;
            layoutParamList.add(getSmallLayoutParam(hasTopMargin));
        }

        return layoutParamList;
    }

    public static ViewGroup.LayoutParams getBigLayoutParam() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static ViewGroup.MarginLayoutParams getSmallLayoutParam(boolean hasTopMargin) {
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(getSmallWidth(), getSmallHeight());
        if (hasTopMargin) {
            marginParams.topMargin = WwUtil.dip2px(6.0F);
        }
        return marginParams;
    }

    public static int getSmallWidth() {
        return WwUtil.dip2px(100.0F);
    }

    public static int getSmallHeight() {
        return WwUtil.dip2px(100.0F);
    }
}
