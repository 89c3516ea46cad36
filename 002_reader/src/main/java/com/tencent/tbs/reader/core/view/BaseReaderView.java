package com.tencent.tbs.reader.core.view;

import android.content.Context;

/**
 * Base of the document views that take part in editing.
 */
public class BaseReaderView extends ReaderView {

    public BaseReaderView(Context context) {
        super(context);
    }
}
