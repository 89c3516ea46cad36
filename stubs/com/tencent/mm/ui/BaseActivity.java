// Stand-in for the mini-program runtime's UI-kit base activity.
package com.tencent.mm.ui;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
