package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.view;

import android.view.View;

public class ViewPropertyHelper {

    public static float getTranslationX(View view) {
        return view.getTranslationX();
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
