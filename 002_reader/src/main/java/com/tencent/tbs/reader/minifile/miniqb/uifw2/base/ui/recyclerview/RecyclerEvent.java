package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.recyclerview;

/**
 * An event a list hands to its item views.
 */
public class RecyclerEvent {

    public int type;

    public RecyclerEvent(int type) {
        this.type = type;
    }
}
