package com.tencent.tbs.reader.minifile.miniqb.uifw2;

import android.widget.Toast;

import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.ReaderToast;

/**
 * Services of the UI framework shared by its widgets.
 */
public class UiFramework {

    private static UiFramework instance = null;

    public static synchronized UiFramework getInstance() {
        if (instance == null) {
            instance = new UiFramework();
        }
        return instance;
    }

    /**
     * Shows the text of the named string resource as a short toast.
     */
    public void showTip(String stringName) {
        ReaderToast.show(ResourceManager.getString(stringName), Toast.LENGTH_SHORT);
    }
}
