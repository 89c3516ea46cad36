/*
 * Subclass in the dialog package of the same-named list dialog; the constructors pass straight
 * through, and the nested interface re-exports the base click listener type.
 */
package com.tencent.wework.common.views.dialog;

import android.content.Context;

public class CustomListDialog extends com.tencent.wework.common.views.CustomListDialog {
    
    public CustomListDialog(Context ctx) {
        super(ctx);
    }
    
    public CustomListDialog(Context ctx, int theme) {
        super(ctx, theme);
    }
    
    public interface IListDialogItemClickLisener extends com.tencent.wework.common.views.CustomListDialog.IListDialogItemClickLisener {
        
    }
}
