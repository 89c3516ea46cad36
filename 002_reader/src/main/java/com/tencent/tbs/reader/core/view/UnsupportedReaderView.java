package com.tencent.tbs.reader.core.view;

import android.content.Context;

import com.tencent.tbs.reader.core.layout.ResourceManager;

/**
 * Stands where the view of a document the core can't read would be: the reader's words that the
 * file's type is not supported, with its extension.
 */
public class UnsupportedReaderView extends ReaderView {

    public UnsupportedReaderView(Context context) {
        super(context);
    }

    @Override
    public int onInit() {
        showWords(ResourceManager.formatString("reader_upgrade_unsupport_file_type", fileExt.toUpperCase()));
        return 0;
    }
}
