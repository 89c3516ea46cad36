/*
 * Supplies the gap sizes for a control row. When bound to an InnerMarginLayout it registers itself
 * as that layout's margin decor, and measure returns childCount + 1 gaps as fractions of the
 * container width. Those gaps share whatever the children's weights leave of 1: two children get a
 * fixed 60dp middle gap with the rest split between the outer sides, and any other count gets
 * equal gaps.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.widget.LinearLayout;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.view.InnerMarginLayout;

public class VoipCtrlLayoutViewModel implements InnerMarginLayout.LayoutMarginDecor, IVoipViewModel<LinearLayout> {

    private LinearLayout ctrlLayout;

    @Override
    public float[] measure(float[] weights, int childCount, int containerWidth) {
        if (childCount == 2) {

            return measure2(weights, childCount, containerWidth);
        }
        return measureDefault(weights, childCount);
    }

    private float[] measure2(float[] weights, int childCount, float containerWidth) {
        float[] ret = new float[childCount + 1];
        float space = space(weights, childCount);

        // containerWidth is a float, so this division keeps its fraction. For example, weights 0.3
        // and 0.3 leave 0.4; if dip2px(60) gives 180 on a 1080 px row, ret[1] is about 0.167 and
        // each outer gap about 0.117.
        ret[1] = WwUtil.dip2px(60) / containerWidth;
        ret[0] = ret[2] = (space - ret[1]) / 2;
        return ret;
    }

    private float[] measureDefault(float[] weights, int childCount) {
        float[] ret = new float[childCount + 1];
        float space = space(weights, childCount);
        // The free space is split across childCount + 1 gaps, so three weights of 0.2 leave 0.4
        // and give four gaps of 0.1.
        space /= ret.length;
        for (int i = 0; i < ret.length; i ++) {
            ret[i] = space;
        }
        return ret;
    }

    private float space(float[] weights, int childCount) {
        float space = 1;
        for (int i =0; i < childCount; i ++) {
            space -= weights[i];
        }
        return space;
    }

    @Override
    public void bindView(LinearLayout view) {
        ctrlLayout = view;
        updateView();
    }

    @Override
    public void updateView() {
        LinearLayout ll = ctrlLayout;
        if (ll == null) {
            return;
        }
        // A plain LinearLayout is stored but never gets the decor.
        if (ll instanceof InnerMarginLayout) {
            InnerMarginLayout iml = (InnerMarginLayout) ll;
            iml.setSkipInvisible(true);
            iml.setLayoutMarginDecor(this);
        }
    }

    @Override
    public void onVoipEvent(VoipEvent event) {

    }
}
