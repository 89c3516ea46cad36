/*
 * Holds a closed range of longs and tests whether a value or another range lies inside it.
 */
package com.tencent.wework.common.model;

// 区间(包含上下界)
public class Section {
  private long mLower;
  private long mUpper;
  
  public Section(long lower, long upper) {
    mLower = lower;
    mUpper = upper;
  }
  
  public long getLower() {
    return mLower;
  }
  
  public long getUpper() {
    return mUpper;
  }
  
  public boolean contains(long value) {
    return value >= mLower && value <= mUpper;
  }
  
  /**
   * Both bounds of the other range must lie inside this one.
   */
  public boolean contains(Section section) {
    return section.mLower >= mLower && section.mUpper <= mUpper;
  }

  /**
   * Leaves both bounds at 0, the range 0..0.
   */
  public Section() { }
}
