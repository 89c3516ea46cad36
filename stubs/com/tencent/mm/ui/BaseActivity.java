// Stand-in for the mini-program runtime's UI-kit base activity: shows the layout that a subclass
// names through getLayoutId().
package com.tencent.mm.ui;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /** The content layout of the page; 0 for none. */
    public int getLayoutId() {
        return 0;
    }
}
