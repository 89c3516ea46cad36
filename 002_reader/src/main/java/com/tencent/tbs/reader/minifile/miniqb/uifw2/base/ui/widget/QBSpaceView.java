package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;

/**
 * An empty view that takes up room in a layout.
 */
public class QBSpaceView extends android.view.View {

    public QBSpaceView(Context context) {
        super(context);
    }
}
