/*
 * Constants for row view types; each array is a type set whose length is the view type count.
 */
package com.tencent.wework.clouddisk.view;

public final class CloudDiskViewType {
    public static final int UNKOWN = -1;
    public static final int FOLDER = 0;
    public static final int FILE = 1;
    
    public static final int[] UNKOWN_VIEW_TYPE_SET = new int[]{UNKOWN};
    public static final int[] ALL_VIEW_TYPE_SET = new int[]{FOLDER, FILE};
}
