/*
 * FrameLayout that logs each key event it dispatches, then passes it on to the normal FrameLayout
 * dispatch. Its listener field is typed as an empty interface and stays null until assigned.
 */
package com.tencent.tbs.reader.core.control;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.tencent.common.utils.LogUtils;

public class FileReaderContentView extends FrameLayout {
    
    public interface ContentListener {
    }
    
    public ContentListener listener = null;

    public FileReaderContentView(Context context) {
        super(context);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d("dispatchKeyEvent", "FileReaderContentView");
        return super.dispatchKeyEvent(event);
    }
}
