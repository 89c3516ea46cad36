// Stand-in for the mini-program runtime's UI-kit menu listeners.
package com.tencent.mm.ui.base;

import android.view.MenuItem;

public interface MMMenuListener {
    interface OnCreateMMMenuListener {
        void onCreateMMMenu(MMMenu menu);
    }

    interface OnMMMenuItemSelectedListener {
        void onMMMenuItemSelected(MenuItem item, int index);
    }
}
