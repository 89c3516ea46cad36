package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

public class BaseDialog extends Dialog
{
    /**
     * Tracks whether the window is attached; dismiss() skips the framework dismiss when this is
     * false and the dialog is not showing.
     */
    protected boolean attached = false;

    public BaseDialog(Context context)
    {
        super(context);
    }

    public BaseDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        attached = false;
    }

    public boolean isAttached()
    {
        return attached;
    }
    @Override
    public void show()
    {
        // A BadTokenException, for example from a host window that is already gone, is swallowed.
        // Because addDialog comes after super.show(), a failed show is never registered.
        try {
            super.show();
            DialogManager.getInstance().addDialog(this);
        } catch (WindowManager.BadTokenException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel()
    {
        super.cancel();
        DialogManager.getInstance().removeDialog(this);
    }
    @Override
    public void dismiss()
    {
        // Only an attached or showing dialog is dismissed through the framework; a dialog shown
        // moments ago is not attached until its first layout. It is removed from the manager in
        // every case.
        if(isAttached() || isShowing())
        {
            try {
                super.dismiss();

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        DialogManager.getInstance().removeDialog(this);
    }
}
