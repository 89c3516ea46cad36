/*
 * Hands out a LayoutTransition for a registered grid style type, building it once and reusing it
 * on later calls. Styles register by their type() in a static block. build looks up the style,
 * takes the cached transition or creates and caches one, and then strips any
 * LayoutTransitionListener left on it, so a reused transition starts without listeners added by
 * earlier users.
 */
package com.tencent.wework.multitalk.layout.animator;

import android.animation.LayoutTransition;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;

import java.util.LinkedList;
import java.util.List;

public class LayoutAnimFactory {
    private static final String TAG = "LayoutAnimFactory";

    //TransitionListener 的几种状态值
    public static String TransTypeInt2Str[] =
            {"CHANGE_APPEARING",
                    "CHANGE_DISAPPEARING",
                    "APPEARING",
                    "DISAPPEARING",
                    "CHANGING"
            };

    ///////////////所有的动画效果样式///////////////////////////
    private static final SparseArray<LayoutAnimStyle> LayoutStyles = new SparseArray<>();

    static {
        addStyle(new TalkRoomGridLayoutAnimStyle());
        addStyle(new MeetingGridLayoutAnimStyle());
    }

    /**
     * Static, so all factory instances share one transition per type.
     */
    private static final SparseArray<LayoutTransition> cachedTransitions = new SparseArray<>();

    private static void addStyle(@NonNull LayoutAnimStyle style) {
        // A style with a type already present replaces the earlier one.
        LayoutStyles.put(style.type(), style);
    }


    @Nullable
    public LayoutTransition build(int Type) {
        LayoutAnimStyle layoutAnimStyle = LayoutStyles.get(Type);
        // An unregistered type returns null and caches nothing.
        if (layoutAnimStyle == null) {
            return null;
        }

        LayoutTransition transition = cachedTransitions.get(Type);
        if (transition == null) {
            transition = layoutAnimStyle.build();
            cachedTransitions.put(Type, transition);
        }

        try {
            List<LayoutTransition.TransitionListener> listeners = transition.getTransitionListeners();
            if (listeners != null) {
                // Matches are collected first and removed afterwards, because removing from the
                // list while iterating it would throw ConcurrentModificationException; listeners
                // of other types stay.
                List<LayoutTransition.TransitionListener> removelisteners = new LinkedList<>();
                for (LayoutTransition.TransitionListener listener : listeners) {
                    if (listener instanceof LayoutTransitionListener) {
                        removelisteners.add(listener);
                    }
                }
                listeners.removeAll(removelisteners);
            }
        } catch (Exception e) {
            // A failure here is only logged, and the transition is still returned.
            Log.w(TAG, "build reset TransitionListener err:", e);
        }

        return transition;
    }
}
