/*
 * Converts dp to rounded pixels; density is set by ReaderWrapper.openFile.
 */
package com.tencent.tbs.reader.advimpl;

public class DensityUtils {
  public static float density = 0F;

  public static int dpToPx(float dp) {
    return (int) (density * dp + 0.5f);
  }
}
