/*
 * Marker type: listeners that implement it are stripped from a cached transition each time
 * LayoutAnimFactory hands it out.
 */
package com.tencent.wework.multitalk.layout.animator;

import android.animation.LayoutTransition;

public interface LayoutTransitionListener extends LayoutTransition.TransitionListener {
}
