/*
 * Computes grid positions for participant avatars inside an area no taller than it is wide,
 * caching one LayoutParams array per participant count. reset derives that area from the screen
 * metrics, the orientation, the measured layout size and the control-pad height. It clears the
 * cache when any of these change and saves accepted measurements through VoipUtil, so the next
 * instance starts from them. generateGridParams returns cached params or builds them for portrait
 * or landscape, and each builder can store the same array under several counts. mapSize rounds
 * counts above 4 up to 6, 9, 12 or 16.
 */
package com.tencent.wework.multitalk.layout;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipUIConf;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.util.VoipViewUtil;
import com.tencent.wework.multitalk.view.AvatarLayoutHolderFactory;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;

public class GridLayoutManager extends ILayoutManager {
    private static final String TAG = "GridLayoutManager";
    /**
     * Size of the avatar area in px, set only by reset; the height is never more than the width.
     */
    private int talkingAvatarContainerWidth;
    private int talkingAvatarContainerHeight;

    /**
     * Cache from participant count to params. Counts with the same grid point to the same array,
     * so a change to one array shows up for all of them.
     */
    private SparseArray<RelativeLayout.LayoutParams[]> mGridParamsMap;

    /**
     * Resource default for the bottom control pad; reset never makes the pad smaller than this.
     */
    private final int ctrlHResConf;

    /**
     * Saved measurements; null until VoipUtil returns some or reset first accepts a measurement.
     */
    private VoipUIConf voipUIConf = null;

    /**
     * Read only for orientation; when it is null, isLandscape is false and every layout is
     * portrait.
     */
    private Activity activity;

    /**
     * Set by each reset that recomputes: true only when that reset's measurements were usable.
     */
    private boolean isMeasured = false;

    /**
     * Starts from saved measurements, or from -1 values that never equal the screen size, so this
     * first reset always recomputes.
     */
    public GridLayoutManager() {
        ctrlHResConf = WwUtil.getDimen(R.dimen.voip_9grid_bottom_ctrl_pad_height);

        mGridParamsMap = new SparseArray<>();

        voipUIConf = VoipUtil.getVoipUIConf();

        if (voipUIConf == null) {
            reset(-1, -1, -1);
        } else {
            reset(voipUIConf.voipGridLayoutMeasuredWidth, voipUIConf.voipGridLayoutMeasuredHeight,
                    voipUIConf.voipGridLayoutMeasuredCtrlH);
        }
    }

    /**
     * activity is assigned before reset, so the isLandscape call inside reset already sees the
     * real orientation.
     */
    public GridLayoutManager(Activity activity) {
        this.activity = activity;

        ctrlHResConf = WwUtil.getDimen(R.dimen.voip_9grid_bottom_ctrl_pad_height);

        mGridParamsMap = new SparseArray<>();

        voipUIConf = VoipUtil.getVoipUIConf();
        if (voipUIConf == null) {
            reset(-1, -1, -1);
        } else {
            reset(voipUIConf.voipGridLayoutMeasuredWidth, voipUIConf.voipGridLayoutMeasuredHeight,
                    voipUIConf.voipGridLayoutMeasuredCtrlH);
        }
    }

    @Override
    public boolean isMeasureCompleted() {
        // False while either side is 0. Otherwise it reflects the last reset that recomputed; a
        // reset that returns false leaves the flag unchanged.
        if (talkingAvatarContainerWidth == 0 || talkingAvatarContainerHeight == 0) {
            return false;
        }
        return this.isMeasured;
    }

    private boolean isLandscape() {
        if (activity == null) {
            return false;
        }
        // Landscape when the activity requests user orientation and its current configuration is
        // landscape, or when it requests user-landscape; every other requested orientation counts
        // as portrait.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER) {
            Configuration cfg = activity.getResources().getConfiguration();
            return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean reset(final int measuredWidth, final int measuredHeight, final int measuredCtrlH) {
        // The screen's long and short sides are assigned to width and height to match the
        // orientation, whatever way the metrics report them.
        DisplayMetrics dm = VoipViewUtil.getDisplayMetrics();
        int width, height;
        if (isLandscape()) {
            width = Math.max(dm.widthPixels, dm.heightPixels);
            height = Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            width = Math.min(dm.widthPixels, dm.heightPixels);
            height = Math.max(dm.widthPixels, dm.heightPixels);
        }

        // Recomputes and returns true when the measured size differs from this oriented screen
        // size, or when the measured control height is greater than the resource default.
        // Otherwise the cache is kept and false is returned.
        if (measuredWidth != width || measuredHeight != height || measuredCtrlH > ctrlHResConf) {
            mGridParamsMap.clear();

            talkingAvatarContainerWidth = width;
            int containerH;
            // A measured height strictly between the screen width and the screen height is used as
            // the container height; any other value falls back to the full screen height.
            if (measuredHeight > width && measuredHeight < height) {
                containerH = measuredHeight;
            } else {
                containerH = height;
            }
            // The pad is the larger of the resource default and the measured control height plus a
            // minimum margin, and the avatar area gets what is left, capped at the width. Example:
            // width 1080, containerH 2200, default 400, margin 40, measuredCtrlH 300 give pad
            // max(400, 340) = 400 and height min(1080, 1800) = 1080.
            int bottomCtrlHeight = Math.max(ctrlHResConf, WwUtil.getDimen(R.dimen.voip_9grid_bottom_ctrl_pad_min_margin) + measuredCtrlH);
            talkingAvatarContainerHeight = Math.min(width, containerH - bottomCtrlHeight);

            // The measurements count only if both are positive and the area is taller than 26 dp.
            // Only then are they saved, so the -1 values from the constructor are never stored.
            this.isMeasured = measuredWidth > 0 && measuredHeight > 0 && talkingAvatarContainerHeight > WwUtil.dip2px(26);

            if (this.isMeasured) {
                if (voipUIConf == null) {
                    voipUIConf = new VoipUIConf();
                }
                voipUIConf.voipGridLayoutMeasuredWidth = measuredWidth;
                voipUIConf.voipGridLayoutMeasuredHeight = measuredHeight;
                voipUIConf.voipGridLayoutMeasuredCtrlH = measuredCtrlH;
                VoipUtil.setVoipUIConf(voipUIConf);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setSize(int size) {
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
    public RelativeLayout.LayoutParams[] generateGridParams(ViewGroup parent, int size, long[] vids) {
        // A cache hit returns the same array built earlier. Orientation is read only when an array
        // is built, so an array built before an orientation change stays until reset clears the
        // cache.
        RelativeLayout.LayoutParams[] generated = mGridParamsMap.get(size);
        if (generated != null) {
            return generated;
        }
        if (isLandscape()) {
            generated = getHorizontalLayoutParams(size);
        } else {
            generated = getVerticalLayoutParams(size);
        }
        mGridParamsMap.put(size, generated);
        return generated;
    }

    /**
     * Portrait cells split the area into 2, 3 or 4 per side depending on the count; a single
     * participant gets a full-width, wrap-content cell below the shared top margin. Example: a
     * 1080x1080 area with 7 participants gives 360x360 cells.
     */
    private RelativeLayout.LayoutParams[] getVerticalLayoutParams(int size) {
        RelativeLayout.LayoutParams[] generated = null;
        int W0, H0;
        if (size == 1) {
            W0 = RelativeLayout.LayoutParams.MATCH_PARENT;
            H0 = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else if (size <= 4) {
            W0 = talkingAvatarContainerWidth / 2;
            H0 = talkingAvatarContainerHeight / 2;
        } else if (size <= 9) {
            W0 = talkingAvatarContainerWidth / 3;
            H0 = talkingAvatarContainerHeight / 3;
        } else {
            W0 = talkingAvatarContainerWidth / 4;
            H0 = talkingAvatarContainerHeight / 4;
        }
        if (size == 1) {
            generated = newLayoutParams(1, W0, H0);
            generated[0].addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            generated[0].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            generated[0].topMargin = SINGLE_MODE_MARGIN_TOP;
            mGridParamsMap.put(1, generated);
        } else if (size <= 2) {
            // Two participants sit side by side, each half the area wide, centred vertically.
            generated = newLayoutParams(2, W0, H0);
            // L
            generated[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            generated[0].addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            // R
            generated[1].addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            generated[1].addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            mGridParamsMap.put(2, generated);
        } else if (3 == size) {
            // Three participants get two cells across the top and one centred at the bottom.
            // Nothing else caches this array, so it is stored only under count 3.
            generated = newLayoutParams(3, W0, H0);
            // LT
            generated[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            generated[0].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            // RT
            generated[1].addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            generated[1].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            // D
            generated[2].addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            generated[2].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else if (4 == size) {
            generated = newLayoutParams(4, W0, H0);
            // LT
            generated[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            generated[0].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            // RT
            generated[1].addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            generated[1].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            // LD
            generated[2].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            generated[2].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            // RD
            generated[3].addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            generated[3].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else if (size <= 6) {
            // Counts 5 and 6 share a 3x2 grid of 6 cells. The grid starts half a cell down, which
            // centres two rows of third-height cells in the area.
            generated = newGridLayoutParams(3, 2, 0, H0 / 2, W0, H0);
            cacheGrid(generated, 5, 6);
        } else if (size <= 9) {
            // Counts 7 to 9 share a 3x3 grid placed by rules alone, row by row: left, centre and
            // right across top, middle and bottom.
            generated = newLayoutParams(9, W0, H0);
            // LT
            generated[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            generated[0].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            // HT
            generated[1].addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            generated[1].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            // RT
            generated[2].addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            generated[2].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            // LH
            generated[3].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            generated[3].addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            // H
            generated[4].addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            generated[4].addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            // RH
            generated[5].addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            generated[5].addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            // LD
            generated[6].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            generated[6].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            // HD
            generated[7].addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            generated[7].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            // RD
            generated[8].addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            generated[8].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            cacheGrid(generated, 7, 9);
        } else if (size <= 12) {
            // Counts 10 to 12 use a 4x3 grid of quarter cells, started half a cell down to centre
            // three rows in four. Counts from 13 up get a full 4x4 grid, so they receive 16 params
            // at most, and only counts 13 to 16 are cached together.
            generated = newGridLayoutParams(4, 3, 0, H0 / 2, W0, H0);
            cacheGrid(generated, 10, 12);
        } else {
            generated = newGridLayoutParams(4, 4, 0, 0, W0, H0);
            cacheGrid(generated, 13, 16);
        }
        return generated;
    }

    /**
     * Landscape cells are half the width for 2, a third of the width at full height for 3, a
     * quarter width by half height for 4 to 8, and a sixth width by a third height from 9 up.
     */
    private RelativeLayout.LayoutParams[] getHorizontalLayoutParams(int size) {
        RelativeLayout.LayoutParams[] generated = null;
        int W0, H0;
        if (size == 1) {
            W0 = RelativeLayout.LayoutParams.MATCH_PARENT;
            H0 = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else if (size <= 2) {
            W0 = talkingAvatarContainerWidth / 2;
            H0 = talkingAvatarContainerHeight;
        } else if (size <= 3) {
            W0 = talkingAvatarContainerWidth / 3;
            H0 = talkingAvatarContainerHeight;
        } else if (size <= 8) {
            W0 = talkingAvatarContainerWidth / 4;
            H0 = talkingAvatarContainerHeight / 2;
        } else {
            W0 = talkingAvatarContainerWidth / 6;
            H0 = talkingAvatarContainerHeight / 3;
        }
        if (size == 1) {
            generated = newLayoutParams(1, W0, H0);
            generated[0].addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            generated[0].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            generated[0].topMargin = SINGLE_MODE_MARGIN_TOP;
            mGridParamsMap.put(1, generated);
        } else if (size <= 2) {
            generated = newLayoutParams(2, W0, H0);
            // L
            generated[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            generated[0].addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            // R
            generated[1].addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            generated[1].addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            mGridParamsMap.put(2, generated);
        } else if (3 == size) {
            // Count 3 builds a 3x2 grid of 6 params with full-height cells and caches it only
            // under 3.
            generated = newGridLayoutParams(3, 2, 0, 0, W0, H0);
            cacheGrid(generated, 3, size);
        } else if (4 == size) {
            // Count 4 builds a 4x2 grid started half a cell down. Indices 0 to 3 form the first
            // row, which that offset centres vertically in the area.
            generated = newGridLayoutParams(4, 2, 0, H0 / 2, W0, H0);
            cacheGrid(generated, 4, size);
        } else if (size <= 8) {
            // Caches only from 5 up to the requested count. For example, a first request for 6
            // stores 5 and 6, and a later request for 8 builds and stores a new array.
            generated = newGridLayoutParams(4, 2, 0, 0, W0, H0);
            cacheGrid(generated, 5, size);
        } else if (size <= 12) {
            // Counts 9 to 12 use a 6x3 grid started half a cell down, so indices 0 to 11 form two
            // rows centred in the three-row area.
            generated = newGridLayoutParams(6, 3, 0, H0 / 2, W0, H0);
            cacheGrid(generated, 9, size);
        } else {
            // From 13 up a full 6x3 grid of 18 cells is built with no offset.
            generated = newGridLayoutParams(6, 3, 0, 0, W0, H0);
            cacheGrid(generated, 13, size);
        }
        return generated;
    }

    private void cacheGrid(RelativeLayout.LayoutParams[] grid, final int start, final int end) {
        // Stores one array under every count from start to end inclusive; if start is greater than
        // end, nothing is stored.
        for (int i = start; i <= end; i ++) {
            mGridParamsMap.put(i, grid);
        }
    }

    /**
     * 多行多列网格布局参数
     * @param col    列数
     * @param row    行数
     * @param Hgap   水平偏移
     * @param Vgap   垂直偏移
     * @return  LayoutParams array
     */
    protected static RelativeLayout.LayoutParams[] newGridLayoutParams(int col, int row, int Hgap, int Vgap, int W0, int H0) {
        // Cells are numbered row by row. Index k = r*col + c sits at left Hgap + c*W0 and top Vgap
        // + r*H0, measured from the parent's top-left. Example: col 3, W0 360, H0 360, Vgap 180
        // put index 4 (row 1, column 1) at left 360, top 540.
        RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[col * row];
        for (int i=0;i<params.length;i++) {
            params[i] = new RelativeLayout.LayoutParams(W0, H0);
            // anchor at 0, 0
            params[i].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params[i].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params[i].leftMargin = Hgap;
            params[i].topMargin = Vgap;
        }

        for (int r = 0; r < row; r ++) {
            for (int c = 0; c < col; c ++) {
                int k = r * col + c;
                params[k].topMargin += r * H0;
                params[k].leftMargin += c * W0;
            }
        }
        return params;
    }

    @Override
    public IVoipLayoutHolder.Factory factory() {
        return AvatarLayoutHolderFactory.sharedFactory();
    }

    @Override
    public int getLayoutType() {
        return LAYOUT_TYPE_NINE_GRID;
    }

    @Override
    public int mapSize(int size) {
        // Counts up to 4 pass through unchanged; larger counts round up to the capacity of the
        // portrait grid that serves them.
        if (size <= 4) {
            return size;
        } else if (size <= 6) {
            return 6;
        } else if (size <= 9) {
            return 9;
        } else if (size <= 12) {
            return 12;
        } else {
            return 16;
        }
    }
}
