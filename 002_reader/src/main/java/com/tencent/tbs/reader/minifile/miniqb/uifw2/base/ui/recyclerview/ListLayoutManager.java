package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays the list out as one vertical column.
 */
public class ListLayoutManager extends LinearLayoutManager {

    public ListLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
