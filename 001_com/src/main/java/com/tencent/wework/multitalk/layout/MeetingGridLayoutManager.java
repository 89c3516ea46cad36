/*
 * Computes RelativeLayout parameters that tile meeting participant views into a grid. The
 * container width comes from reset, and setSize derives the height from that width and the
 * participant count. reset picks the width, falling back to the shorter screen side, drops every
 * cached layout, and replays the last non-zero size through setSize, so width and height agree
 * before generateGridParams runs. generateGridParams sorts the count into a bucket, derives the
 * cell size from the container, places slots with alignment rules or with newGridLayoutParams
 * margins, and caches the array for the counts in that bucket.
 */
package com.tencent.wework.multitalk.layout;

import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.util.VoipViewUtil;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.wework.multitalk.view.meeting.MeetingViewHolderFactory;

public class MeetingGridLayoutManager extends ILayoutManager {
    private static final String TAG = "MeetingGridLayoutManager";

    /**
     * Set only by reset; setSize derives the height from it, so the height must be recomputed
     * whenever this changes.
     */
    private int talkingAvatarContainerWidth;
    /**
     * Stays zero until setSize gets a non-zero count, and while it is zero isMeasureCompleted
     * reports false.
     */
    private int talkingAvatarContainerHeight;

    private boolean isMeasured = false;
    /**
     * Last non-zero count passed to setSize; reset replays it so the height follows a new width.
     */
    private int mRequestSize = 0;
    /**
     * Cache of slot arrays keyed by participant count; counts in one bucket share the same array
     * instance, so changing a returned array changes it for every such count.
     */
    private SparseArray<RelativeLayout.LayoutParams[]> mGridParamsMap = new SparseArray<>();



    public MeetingGridLayoutManager() {
        // The width starts at zero, so the screen fallback always counts as a change: the width is
        // set and marked measured, but mRequestSize is still zero, so setSize returns early and
        // the height stays zero.
        reset(-1, -1, -1);
    }

    @Override
    public boolean isMeasureCompleted() {
        // All three must hold: a width from reset, a height from a non-zero setSize, and the
        // measured flag.
        return talkingAvatarContainerWidth != 0 && talkingAvatarContainerHeight != 0 && isMeasured;
    }

    @Override
    public boolean reset(int requestedWidth, int height, int mode) {
        int newContainerWidth = requestedWidth;
        // a negative width falls back to the shorter side of the screen
        if (newContainerWidth < 0) {
            DisplayMetrics m = VoipViewUtil.getDisplayMetrics();
            newContainerWidth = Math.min(m.widthPixels, m.heightPixels);
        }
        if (newContainerWidth < 0) {
            return false;
        }

        // An unchanged width keeps the cached arrays and returns false; true tells the caller the
        // width changed and the cache was emptied.
        if (this.talkingAvatarContainerWidth == newContainerWidth) {
            return false;
        }
        this.talkingAvatarContainerWidth = newContainerWidth;
        isMeasured = true;

        // Cached arrays hold pixel sizes from the old width, so they are dropped before the height
        // is recomputed.
        mGridParamsMap.clear();
        setSize(mRequestSize);
        return true;
    }

    @Override
    public int getContainerWidth() {
        return talkingAvatarContainerWidth;
    }

    @Override
    public int getContainerHeight() {
        return talkingAvatarContainerHeight;
    }

    @Override
    public RelativeLayout.LayoutParams[] generateGridParams(ViewGroup root, int N, long[] vidList) {
        // A cache hit returns the stored instance, sized for the width and height in effect when
        // it was built.
        RelativeLayout.LayoutParams[] s = mGridParamsMap.get(N);
        if (s != null) {
            return s;
        }

        int talkingAvatarWidth;
        int talkingAvatarHeight;
        // The cell is the container split into the bucket's columns and rows: with width 1080,
        // setSize(5) gives height 720, so five or six participants get 1080/3 by 720/2, a 360 by
        // 360 cell. A count of zero or below falls into the two-participant branch.
        if (N == 1) {
            talkingAvatarWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            talkingAvatarHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (N <= 2) {
            talkingAvatarWidth = talkingAvatarContainerWidth / 2;
            talkingAvatarHeight = talkingAvatarContainerHeight;

        } else if (N <= 4) {
            talkingAvatarWidth = talkingAvatarContainerWidth / 2;
            talkingAvatarHeight = talkingAvatarContainerHeight / 2;
        } else if (N <= 6) {
            talkingAvatarWidth = talkingAvatarContainerWidth / 3;
            talkingAvatarHeight = talkingAvatarContainerHeight / 2;
        } else if (N <= 9) {
            talkingAvatarWidth = talkingAvatarContainerWidth / 3;
            talkingAvatarHeight = talkingAvatarContainerHeight / 3;
        } else if (N <= 12) {
            talkingAvatarWidth = talkingAvatarContainerWidth / 4;
            talkingAvatarHeight = talkingAvatarContainerHeight / 3;
        } else {
            talkingAvatarWidth = talkingAvatarContainerWidth / 4;
            talkingAvatarHeight = talkingAvatarContainerHeight / 4;
        }

        WwLog.i(TAG, "generateGridParam size: ", N,
                "talkingAvatarWidth: ", talkingAvatarWidth, " talkingAvatarHeight: ", talkingAvatarHeight);
        // A single participant fills the parent and is pinned to the top centre.
        if (N == 1) {
            RelativeLayout.LayoutParams[] f = newLayoutParams(1, talkingAvatarWidth, talkingAvatarHeight);
            f[0].addRule(RelativeLayout.CENTER_HORIZONTAL);
            f[0].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mGridParamsMap.put(1, f);
            s = f;
        } else if (N <= 2) {
            // Two halves side by side, each centred vertically within the full container height.
            RelativeLayout.LayoutParams[] f = newLayoutParams(2, talkingAvatarWidth, talkingAvatarHeight);
            f[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            f[0].addRule(RelativeLayout.CENTER_VERTICAL);

            f[1].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            f[1].addRule(RelativeLayout.CENTER_VERTICAL);
            mGridParamsMap.put(2, f);
            s = f;
        } else if (3 == N) {
            // Three uses the 2x2 cells and leaves the bottom-right slot empty; this array and the
            // four-participant one are cached only by the put after the branches.
            RelativeLayout.LayoutParams[] f = newLayoutParams(3, talkingAvatarWidth, talkingAvatarHeight);
            f[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            f[0].addRule(RelativeLayout.ALIGN_PARENT_TOP);

            f[1].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            f[1].addRule(RelativeLayout.ALIGN_PARENT_TOP);

            f[2].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            f[2].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            s = f;
        } else if (4 == N) {
            RelativeLayout.LayoutParams[] f = newLayoutParams(4, talkingAvatarWidth, talkingAvatarHeight);
            f[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            f[0].addRule(RelativeLayout.ALIGN_PARENT_TOP);

            f[1].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            f[1].addRule(RelativeLayout.ALIGN_PARENT_TOP);

            f[2].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            f[2].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            f[3].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            f[3].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            s = f;
        } else if (N <= 6) {
            // Five and six share one 3x2 grid of six slots, so with five participants the last
            // slot stays empty.
            RelativeLayout.LayoutParams[] f = newGridLayoutParams(3, 2, 0, 0, talkingAvatarWidth, talkingAvatarHeight);
            for (int k = 5; k <= 6; k++) {
                mGridParamsMap.put(k, f);
            }
            s = f;
        } else if (N <= 9) {
            // Seven to nine build nine slots with alignment rules instead of margins: a 3x3 layout
            // in row-major order, left, centre and right across the top, middle and bottom rows.
            RelativeLayout.LayoutParams[] f = newLayoutParams(9, talkingAvatarWidth, talkingAvatarHeight);
            // 0
            f[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            f[0].addRule(RelativeLayout.ALIGN_PARENT_TOP);
            //1
            f[1].addRule(RelativeLayout.CENTER_HORIZONTAL);
            f[1].addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // 2
            f[2].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            f[2].addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // 3
            f[3].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            f[3].addRule(RelativeLayout.CENTER_VERTICAL);
            // 4
            f[4].addRule(RelativeLayout.CENTER_HORIZONTAL);
            f[4].addRule(RelativeLayout.CENTER_VERTICAL);
            // 5
            f[5].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            f[5].addRule(RelativeLayout.CENTER_VERTICAL);
            // 6
            f[6].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            f[6].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            //7
            f[7].addRule(RelativeLayout.CENTER_HORIZONTAL);
            f[7].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 8
            f[8].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            f[8].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            for (int k = 7; k <= 9; k++) {
                mGridParamsMap.put(k, f);
            }
            s = f;
        } else if (N <= 12) {
            // Ten to twelve share a 4x3 grid of twelve slots; with width 1080 the height is 810,
            // so each cell is 270 by 270.
            RelativeLayout.LayoutParams[] f = newGridLayoutParams(4, 3, 0, 0, talkingAvatarWidth, talkingAvatarHeight);
            for (int k = 10; k <= 12; k++) {
                mGridParamsMap.put(k, f);
            }
            s = f;
        } else {
            // Every count above twelve gets a 4x4 grid of sixteen slots, whatever N is, cached
            // under each count from 13 up to N.
            RelativeLayout.LayoutParams[] f = newGridLayoutParams(4, 4, 0, 0, talkingAvatarWidth, talkingAvatarHeight);
            for (int k = 13; k <= N; k++) {
                mGridParamsMap.put(k, f);
            }
            s = f;
        }

        // Stores the array under N itself, the only caching for three and four, and it also
        // records counts of zero or below built by the two-participant branch.
        mGridParamsMap.put(N, s);
        return s;
    }

    // column * row
    protected static RelativeLayout.LayoutParams[] newGridLayoutParams(int column, int row, int paddingWidth, int paddingHeight, int width, int height) {
        // Builds column*row cells, all anchored at the parent's top-left, with the padding as
        // their starting margins.
        int N = column * row;
        RelativeLayout.LayoutParams[] s = new RelativeLayout.LayoutParams[N];
        for (int i = 0; i < N; i++) {
            s[i] = new RelativeLayout.LayoutParams(width, height);
            s[i].addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            s[i].addRule(RelativeLayout.ALIGN_PARENT_TOP);
            s[i].leftMargin = paddingWidth;
            s[i].topMargin = paddingHeight;
        }

        // Offsets the cells in row-major order: index c + i*column sits c widths right and i
        // heights down, so with column 3 and 360-pixel cells, index 4 is row 1, column 1, at
        // margins of 360 and 360.
        for (int i = 0; i < row; i++) {
            for (int c = 0; c < column; c++) {
                int index = c + i * column;
                s[index].topMargin += i * height;
                s[index].leftMargin += c * width;
            }
        }
        return s;
    }

    @Override
    public void setSize(int size) {
        // Zero is ignored and keeps the previous count and height; reset relies on this while no
        // count has been set yet.
        if (size == 0) {
            return;
        }
        mRequestSize = size;

        // The height gives the bucket's grid square cells: one participant and 3x3 use a square
        // container, two gives width/2 for two squares side by side, 3x2 gives width*2/3, and 4x3
        // gives width*3/4. Multiplying before dividing means integer truncation happens once, so
        // 1080 with six gives 720.
        if (size == 1) {
            talkingAvatarContainerHeight = talkingAvatarContainerWidth;
        } else if (size <= 2) {
            talkingAvatarContainerHeight = talkingAvatarContainerWidth / 2;
        } else if (size <= 4) {
            talkingAvatarContainerHeight = talkingAvatarContainerWidth;
        } else if (size <= 6) {
            talkingAvatarContainerHeight = talkingAvatarContainerWidth * 2 / 3;
        } else if (size <= 9) {
            talkingAvatarContainerHeight = talkingAvatarContainerWidth;
        } else if (size <= 12) {
            talkingAvatarContainerHeight = talkingAvatarContainerWidth * 3 / 4;
        } else {
            talkingAvatarContainerHeight = talkingAvatarContainerWidth;
        }
    }

    @Override
    public int mapSize(int n) {
        // Counts are used as given, with no cap.
        return n;
    }


    @Override
    public IVoipLayoutHolder.Factory factory() {
        return MeetingViewHolderFactory.sharedFactory(2);
    }

    @Override
    public int getLayoutType() {
        return 4;
    }

}
