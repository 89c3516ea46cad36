/*
 * Lazily created singleton holding the dialogs that are currently shown. Dialogs add themselves
 * when shown and remove themselves when dismissed or cancelled.
 */
package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.base;

import java.util.Vector;

public class DialogManager
{
    private static DialogManager instance = null;
    /**
     * A dialog shown twice is stored twice, and each remove call drops only one copy.
     */
    private Vector<BaseDialog> dialogs = new Vector<BaseDialog>();
    public static DialogManager getInstance()
    {
        if (instance == null)
        {
            instance = new DialogManager();
        }
        return instance;
    }

    public void addDialog(BaseDialog dialog)
    {
        if(dialog != null)
        {
            dialogs.add(dialog);
        }
    }
    public void removeDialog(BaseDialog dialog)
    {
        if(dialog != null)
        {
            dialogs.remove(dialog);
        }
    }
}
