package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation;

/**
 * Frame step of an animation: it moves on every n-th frame only.
 */
public class AnimationStep {

    public final int frames;

    public AnimationStep(int frames) {
        this.frames = frames < 1 ? 1 : frames;
    }
}
