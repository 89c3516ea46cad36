/*
 * Lays out two video views for the floating mode. One view fills the parent, and the other is an
 * 80x120 dp tile pinned to the top-left and placed by margins, either at a position the VoIP SDK
 * reports or near the top-right of the screen. The SDK's large-video id decides which view is
 * full-screen: generateGridParams orders the params array, swap moves that id to index 0 of vids,
 * and pickContainer sends that view to the first container and the other to the last. swap keeps
 * the last large-video id it handled, so it reorders at most once per change of that id.
 */
package com.tencent.wework.multitalk.layout;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.wework.multitalk.view.VideoLayoutHolder;

public class FloatingVideoLayoutManager extends ILayoutManager {

    private VideoLayoutHolder.Factory factory = new VideoLayoutHolder.Factory();

    /**
     * Large-video id handled by the last swap that got past its checks; it starts at 0, and swap
     * rejects 0, so the first nonzero id always counts as a change.
     */
    private long lastVidOfLargeVideo = 0;

    @Override
    public void setSize(int size) {

    }

    /**
     * Both sides are MATCH_PARENT because the full-screen view spans the parent and the tile is
     * placed by margins inside it.
     */
    @Override
    public int getContainerWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getContainerHeight() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public RelativeLayout.LayoutParams[] generateGridParams(ViewGroup parent, int size, long[] vids) {
        RelativeLayout.LayoutParams normalParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The tile is anchored to the parent's top-left, so leftMargin and topMargin alone set its
        // position.
        RelativeLayout.LayoutParams floatingParams = new RelativeLayout.LayoutParams(WwUtil.dip2px(80), WwUtil.dip2px(120));
        floatingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        floatingParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // A position from the SDK wins; without one the tile sits 8 dp from the right screen edge
        // and 54 dp from the top. For example, if dip2px(80) is 240 and dip2px(8) is 24, a 1080 px
        // wide screen gives leftMargin 1080 - 240 - 24 = 816.
        Point point = VoipSdkFactory.getVoipSdkapi().getSmallVideoPos();
        if (point != null) {
            floatingParams.leftMargin = point.x;
            floatingParams.topMargin = point.y;
        } else {
            floatingParams.leftMargin = WwUtil.getScreenWidth() - floatingParams.width - WwUtil.dip2px(8);
            floatingParams.topMargin = WwUtil.dip2px(54);
        }

        // With no large video (0), or with vids[0] as the large video, the first view is
        // full-screen and the second floats; otherwise the order is flipped. vids must have at
        // least one element whenever the id is nonzero.
        long vidOfLargeVideo = VoipSdkFactory.getVoipSdkapi().vidOfLargeVideo();
        if (0 == vidOfLargeVideo) {
            return new RelativeLayout.LayoutParams[]{normalParams, floatingParams};
        }

        if (vidOfLargeVideo == vids[0]) {
            return new RelativeLayout.LayoutParams[]{normalParams, floatingParams};
        }

        return new RelativeLayout.LayoutParams[]{floatingParams, normalParams};
    }

    @Override
    public boolean swap(long[] vids) {
        // vids 第一个是全屏的
        if (vids.length != 2) {
            return false;
        }

        long vidOfLargeVideo = VoipSdkFactory.getVoipSdkapi().vidOfLargeVideo();
        if (vidOfLargeVideo == 0) {
            return false;
        }

        // An unchanged id was already handled by an earlier call, so the swap is not repeated.
        if (vidOfLargeVideo == lastVidOfLargeVideo) {
            return false;
        }

        // The id is recorded before the search, so an id that is not in vids still counts as
        // handled and later calls return false for it.
        lastVidOfLargeVideo = vidOfLargeVideo;
        // Example: vids {A, B} with large video B matches at i=1, becomes {B, A} and returns true.
        // If the large video is A, i=0 swaps the element with itself and still returns true.
        for (int i = 0; i < vids.length; ++i) {
            if (vidOfLargeVideo == vids[i]) {
                long t = vids[0];
                vids[0] = vids[i];
                vids[i] = t;
                return true;
            }
        }
        return false;
    }

    @Override
    public IVoipLayoutHolder.Factory factory() {
        return factory;
    }

    @Override
    public int getLayoutType() {
        return LAYOUT_TYPE_FLOATING_VIDEO;
    }

    @Override
    public int mapSize(int size) {
        // Every participant count maps to two slots.
        return 2;
    }

    @Override
    public RelativeLayout pickContainer(long vid, int index, RelativeLayout... conatiners) {
        // With no large video, index 0 goes to the first container and every other index to the
        // last. Otherwise the view whose vid is the large video gets the first container and all
        // others get the last. The containers array must not be empty.
        long vidOfLargeVideo = VoipSdkFactory.getVoipSdkapi().vidOfLargeVideo();
        if (0 == vidOfLargeVideo) {
            if (0 == index) {
                return conatiners[0];
            }
            return conatiners[conatiners.length - 1];
        }

        if (vidOfLargeVideo == vid) {
            return conatiners[0];
        }
        return conatiners[conatiners.length - 1];
    }

    @Override
    public boolean hasZOrder() {
        // True tells callers that the views overlap: the tile lies on top of the full-screen view.
        return true;
    }
}
