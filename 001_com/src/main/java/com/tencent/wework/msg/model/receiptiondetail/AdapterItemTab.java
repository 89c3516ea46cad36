/*
 * Tab row with counts for two tabs and a read flag, all set together by setData. setData leaves
 * the selected tab, which starts at TAB_LEFT, unchanged.
 */
package com.tencent.wework.msg.model.receiptiondetail;

public class AdapterItemTab extends AdapterItem {

    public static final int TAB_LEFT = 0;
    public static final int TAB_RIGHT = 1;

    public int leftCount = 0;
    public int rightCount = 0;
    public boolean isReadPreferred = true;
    public int currentSelected = TAB_LEFT;

    public AdapterItemTab() {
        super(TYPE_TAB);
    }

    public void setData(int left, int right, boolean isRead) {
        leftCount = left;
        rightCount = right;
        isReadPreferred = isRead;
    }
}
