/*
 * Lays out a single preview video that fills its parent, whatever the participant count, and
 * records the parent's measured size in static fields shared by every instance. generateGridParams
 * attaches a one-shot layout listener to the root that captures its width and height, and swap
 * moves the current account's vid to the front of a two-entry list at most once per vid.
 */
package com.tencent.wework.multitalk.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.wework.multitalk.view.VideoLayoutHolder;
import com.tencent.weworklocal.login.model.AccountHelper;

public class PreviewVideoLayoutManager  extends ILayoutManager {

    private VideoLayoutHolder.Factory factory = new VideoLayoutHolder.Factory();
    /**
     * The vid that swap last considered; it blocks repeated swaps for the same account vid.
     */
    private long lastVidOfLargeVideo = 0;
    static int previewParentWidth;
    static int previewParentHeight;

    private static View.OnLayoutChangeListener previewLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removes itself on the first layout change, so the size is captured once per
            // generateGridParams call; a zero width or height keeps the previous value.
            view.removeOnLayoutChangeListener(this);
            if (view.getWidth() != 0) {
                previewParentWidth = view.getWidth();
            }
            if (view.getHeight() != 0) {
                previewParentHeight = view.getHeight();
            }
        }
    };

    @Override
    public void setSize(int size) {

    }

    @Override
    public int getContainerWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getContainerHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public RelativeLayout.LayoutParams[] generateGridParams(ViewGroup root, int N, long[] vidList) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (root != null) {
            root.addOnLayoutChangeListener(previewLayoutListener);
        }
        // Always exactly one full-size slot, matching mapSize returning 1.
        return new RelativeLayout.LayoutParams[] {params};
    }

    @Override
    public IVoipLayoutHolder.Factory factory() {
        return factory;
    }

    @Override
    public int getLayoutType() {
        return 2;
    }

    @Override
    public int mapSize(int n) {
        return 1;
    }

    @Override
    public boolean swap(long[] vidList) {
        if (vidList.length != 2) {
            return false;
        }
        long vid = AccountHelper.getVid();
        if (vid == 0) {
            return false;
        }

        if (vid == lastVidOfLargeVideo) {
            return false;
        }
        // Recorded before the search, so a vid that is missing from the list is not retried on
        // later calls either.
        lastVidOfLargeVideo = vid;

        // Swaps in place: with own vid A and the list {B, A}, the list becomes {A, B} and the
        // method returns true.
        for(int i = 0; i < vidList.length; i++) {
            if (vid == vidList[i]) {
                long tmp = vidList[0];
                vidList[0] = vidList[i];
                vidList[i] = tmp;
                return true;
            }
        }
        return false;
    }
}
