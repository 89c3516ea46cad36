package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.view;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class ViewAnimator {

    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
