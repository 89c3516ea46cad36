package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation;

/**
 * Told when an animation ends; override only what is needed.
 */
public abstract class AnimatorListener {

    public void onAnimationEnd(Animation animation) {
    }
}
