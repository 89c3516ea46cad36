/*
 * Integer codes for the row kinds, plus the sets of them passed to the factory, whose lengths
 * become view type counts.
 */
package com.tencent.wework.qydisk.view;

public final class QyDiskViewType {
    public static final int UNKOWN = -1;
    public static final int FOLDER = 0;
    public static final int FILE = 1;
    public static final int SELECT = 2;

    public static final int[] UNKOWN_VIEW_TYPE_SET = new int[]{UNKOWN};
    public static final int[] ALL_VIEW_TYPE_SET = new int[]{FOLDER, FILE, SELECT};

    public static final int[] SELECT_VIEW_TYPE_SET = new int[]{SELECT};
}
