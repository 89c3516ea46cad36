package com.tencent.tbs.reader.minifile.filereader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.ITbsReader;

/**
 * The frame the document reader draws the file into. The reader comes from the host; without one
 * every command does nothing and opening returns -1.
 */
public class ReaderCoreView extends FrameLayout {

    private ITbsReader reader;

    public ReaderCoreView(Context context, Object reader) {
        super(context);
        this.reader = reader instanceof ITbsReader ? (ITbsReader) reader : null;
    }

    /**
     * Opens the file the bundle names into this view; title is the view the reader shows above
     * the document, may be null. Returns the reader's code, 0 for success.
     */
    public int openFile(Bundle params, View title) {
        if (reader == null || reader.getReaderCore() == null) {
            return -1;
        }
        removeAllViews();
        return reader.getReaderCore().openFile(getContext(), params, this, title);
    }

    public void doCommand(int commandId, Bundle params, Bundle result) {
        if (reader != null) {
            reader.doCommand(commandId, params, result);
        }
    }

    public void notifySizeChanged(int width, int height) {
        if (reader != null && reader.getReaderCore() != null) {
            reader.getReaderCore().onSizeChanged(width, height);
        }
    }

    public void destroy() {
        if (reader != null) {
            reader.destroy();
            reader = null;
        }
        removeAllViews();
    }
}
