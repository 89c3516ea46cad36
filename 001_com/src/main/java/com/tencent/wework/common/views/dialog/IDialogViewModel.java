/*
 * Dialog list item whose insets become its RecyclerView item offsets.
 */
package com.tencent.wework.common.views.dialog;

import android.graphics.Rect;

public abstract class IDialogViewModel<VH extends BaseViewHolder> extends BaseViewModel<VH> {
    public final Rect insets = new Rect();
}
