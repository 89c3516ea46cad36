/*
 * Converts density-independent sizes to whole pixels using the display density of the application
 * context. The density is read once and cached in a static field. dpToPx triggers that lazy read
 * on every call, so it works before or after the context exists. The nested Dimens holder
 * precomputes many common sizes as pixel constants during its own class initialization, calling
 * dpToPx once per field.
 */
package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.resource;

import android.content.Context;
import com.tencent.tbs.reader.minifile.commonbasemodule.init.AppInitializer;

public class DensityUtils {

    /**
     * Cached display density. The value -1 marks it as not yet loaded, and a real display density
     * is positive, so initDensity can compare against the marker exactly.
     */
    private static float density = -1;

    /**
     * Multiplies by the cached density and adds 0.5 before the int cast truncates, which rounds
     * positive results to the nearest pixel. At density 2.75, 15dp gives 41.25 + 0.5 = 41.75, cast
     * to 41, and 1dp gives 3.25, cast to 3.
     */
    public static int dpToPx(float dpSize) {
        // Must run before the multiply. If the context is still null, density stays -1, so 48dp
        // yields (int)(-48 + 0.5) = -47, and the next call tries the lookup again.
        initDensity();
        return (int)(dpSize * density + 0.5f);
    }

    /**
     * Reads the density only while the marker is still set, so after one successful read the
     * Resources lookup is skipped.
     */
    private static void initDensity() {
        if (density == -1) {
            Context context = AppInitializer.getAppContext();
            // A null context leaves the marker in place instead of storing a value, which is what
            // lets later calls retry.
            if (context != null) {
                density = context.getResources().getDisplayMetrics().density;
            }
        }
    }

    /**
     * 以dp定义、加载时换算为像素的尺寸
     */
    public static class Dimens {

        /**
         * Each field is a static final int filled by a method call, not a compile-time constant.
         * All of them are computed together when Dimens is first initialized and keep those pixel
         * values afterwards, including any results taken before the context was available.
         */
        public static final int DP_120 = DensityUtils.dpToPx(120);
        public static final int DP_48 = DensityUtils.dpToPx(48);
        public static final int DP_15 = DensityUtils.dpToPx(15);
        public static final int DP_38 = DensityUtils.dpToPx(38);
        public static final int DP_500 = DensityUtils.dpToPx(500);
        // 1dp
        public static final int DP_1 = DensityUtils.dpToPx(1);
        public static final int DP_9 = DensityUtils.dpToPx(9);
        /**
         * Suffixes such as _2 or _3 mark further fields built from the same dp input. DP_48_2
         * equals DP_48 because both pass 48 through the same cached density.
         */
        public static final int DP_48_2 = DensityUtils.dpToPx(48);
        public static final int DP_25 = DensityUtils.dpToPx(25);
        public static final int DP_8 = DensityUtils.dpToPx(8);
        public static final int DP_36 = DensityUtils.dpToPx(36);
        public static final int DP_130 = DensityUtils.dpToPx(130);
        public static final int DP_10 = DensityUtils.dpToPx(10);

        public static final int DP_70 = DensityUtils.dpToPx(70);

        public static final int DP_6 = DensityUtils.dpToPx(6);

        public static final int DP_42 = DensityUtils.dpToPx(42);

        public static final int DP_5 = DensityUtils.dpToPx(5);

        public static final int DP_5_2 = DensityUtils.dpToPx(5);

        public static final int DP_3 = DensityUtils.dpToPx(3);
        public static final int DP_1_2 = DensityUtils.dpToPx(1);

        public static final int DP_10_2 = DensityUtils.dpToPx(10);
        public static final int DP_4 = DensityUtils.dpToPx(4);
        public static final int DP_3_2 = DensityUtils.dpToPx(3);

        public static final int DP_7 = DensityUtils.dpToPx(7);

        public static final int DP_18 = DensityUtils.dpToPx(18);

        public static final int DP_14 = DensityUtils.dpToPx(14);

        public static final int DP_12 = DensityUtils.dpToPx(12);

        public static final int DP_16 = DensityUtils.dpToPx(16);
        public static final int DP_30 = DensityUtils.dpToPx(30);

        public static final int DP_16_2 = DensityUtils.dpToPx(16);

        public static final int DP_13 = DensityUtils.dpToPx(13);

        public static final int DP_8_2 = DensityUtils.dpToPx(8);

        public static final int DP_45 = DensityUtils.dpToPx(45);
        public static final int DP_40 = DensityUtils.dpToPx(40);

        public static final int DP_48_3 = DensityUtils.dpToPx(48);

        public static final int DP_48_4 = DensityUtils.dpToPx(48);

        public static final int DP_15_2 = DensityUtils.dpToPx(15);

        public static final int DP_3_3 = DensityUtils.dpToPx(3);

        public static final int DP_3_4 = DensityUtils.dpToPx(3);

        public static final int DP_3_5 = DensityUtils.dpToPx(3);

        public static final int DP_50 = DensityUtils.dpToPx(50) ;
        public static final int DP_14_2 = DensityUtils.dpToPx(14);

        public static final int DP_2 = DensityUtils.dpToPx(2);

        public static final int DP_5_3 = DensityUtils.dpToPx(5);

        public static final int DP_24 = DensityUtils.dpToPx(24);

        public static final int DP_24_2 = DensityUtils.dpToPx(24);

        public static final int DP_50_2 = DensityUtils.dpToPx(50);

        public static final int DP_36_2 = DensityUtils.dpToPx(36);

        public static final int DP_40_2 = DensityUtils.dpToPx(40);
        public static final int DP_48_5 = DensityUtils.dpToPx(48);

        public static final int DP_64 = DensityUtils.dpToPx(64);

        public static final int DP_24_3 = DensityUtils.dpToPx(24);

        public static final int DP_16_3 = DensityUtils.dpToPx(16);

        public static final int DP_53 = DensityUtils.dpToPx(53);

        public static final int DP_27 = DensityUtils.dpToPx(27);

        public static final int DP_27_2 = DensityUtils.dpToPx(27);

        public static final int DP_27_3 = DensityUtils.dpToPx(27);

        public static final int DP_11 = DensityUtils.dpToPx(11);

        public static final int DP_10_3 = DensityUtils.dpToPx(10);

        /**
         * Zero dp gives (int)(0 + 0.5) = 0 at any density, including the -1 marker.
         */
        public static final int DP_0 = DensityUtils.dpToPx(0);

        public static final int DP_0_2 = DensityUtils.dpToPx(0);

        public static final int DP_1_3 = DensityUtils.dpToPx(1);

        public static final int DP_48_6 = DensityUtils.dpToPx(48);

        public static final int DP_20 = DensityUtils.dpToPx(20);

        /**
         * A fractional input is accepted because dpToPx takes a float: at density 3.0, 1.2dp gives
         * 3.6 + 0.5 = 4.1, cast to 4.
         */
        public static final int DP_1_POINT_2 = DensityUtils.dpToPx(1.2f);

        public static final int DP_16_4 = DensityUtils.dpToPx(16);

        public static final int DP_7_2 = DensityUtils.dpToPx(7);

        public static final int DP_3_6 = DensityUtils.dpToPx(3);

        public static final int DP_24_4 = DensityUtils.dpToPx(24);

        public static final int DP_1_4 = DensityUtils.dpToPx(1);

        public static final int DP_322 = DensityUtils.dpToPx(322);

        public static final int DP_48_7 = DensityUtils.dpToPx(48);

        public static final int DP_26 = DensityUtils.dpToPx(26);

        public static final int DP_24_5 = DensityUtils.dpToPx(24);

        public static final int DP_24_6 = DensityUtils.dpToPx(24);

        public static final int DP_16_5 = DensityUtils.dpToPx(16);

        public static final int DP_24_7 = DensityUtils.dpToPx(24);

        /**
         * Large sizes scale the same way: at density 3.0, 312dp gives 936 + 0.5, cast to 936.
         */
        public static final int DP_312 = DensityUtils.dpToPx(312);

        public static final int DP_16_6 = DensityUtils.dpToPx(16);

        public static final int DP_12_2 = DensityUtils.dpToPx(12);

        public static final int DP_16_7 = DensityUtils.dpToPx(16);

        public static final int DP_20_2 = DensityUtils.dpToPx(20);

        public static final int DP_11_2 = DensityUtils.dpToPx(11);

        public static final int DP_15_3 = DensityUtils.dpToPx(15);

    }
}
