/*
 * Immutable pair of a vid and a change type (TYPE_NEW, TYPE_EDIT or TYPE_DELETE); the constructor
 * always overwrites the -1 and 0 field defaults and does not check the type.
 */
package com.tencent.wework.calendar.model;

public class WWCalendarLogItem {
    private static String TAG = "WWCalendarLogItem";

    public static final int TYPE_NEW    = 0; // 新增
    public static final int TYPE_EDIT   = 1; // 编辑
    public static final int TYPE_DELETE = 2; // 删除

    private long mVid  = -1;
    private int  mType = 0;

    public WWCalendarLogItem(long vid, int type) {
        mVid = vid;
        mType = type;
    }

    public long getVid() {
        return mVid;
    }

    public int getType() {
        return mType;
    }
}
