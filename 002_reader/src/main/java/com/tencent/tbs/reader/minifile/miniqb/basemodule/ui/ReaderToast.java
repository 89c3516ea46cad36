package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.tbs.reader.minifile.commonbasemodule.init.AppInitializer;

/**
 * Shows a toast on the main thread with the application context. Nothing is shown before the
 * reader is initialized.
 */
public class ReaderToast {

    public static void show(final String text, final int duration) {
        if (AppInitializer.getAppContext() == null || text == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppInitializer.getAppContext(), text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
