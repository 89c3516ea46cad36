/*
 * Base class for dialogs that use the platform dialog theme, remove the title bar when created and
 * let subclasses build their views in setupContent(). A pixel density read once is kept for all
 * instances, so dpToPx works the same way in every subclass.
 */
package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public abstract class AdaptiveDialog extends BaseDialog
{

    /**
     * Static and negative until the first instance is built; after that it is never read again.
     */
    private static float density = -1;

    private void loadDensity(Context _context)
    {
        if (density < 0)
        {
            WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        }
    }

    public AdaptiveDialog(Context context)
    {
        super(context, android.R.style.Theme_Dialog);

        loadDensity(context.getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupContent();

    }

    public int dpToPx(float dp_value)
    {
        // Rounds to the nearest pixel; for example, density 2.75 and 10dp give (int)(27.5 + 0.5) =
        // 28.
        return (int) (density * dp_value + 0.5f);
    }

    public abstract void setupContent();


}
