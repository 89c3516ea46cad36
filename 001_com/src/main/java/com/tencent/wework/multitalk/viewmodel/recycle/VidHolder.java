/*
 * Base view holder tagged with a member vid, which the adapter maps back to a list position.
 */
package com.tencent.wework.multitalk.viewmodel.recycle;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class VidHolder extends RecyclerView.ViewHolder {
    public long vid;

    public VidHolder(@NonNull View itemView) {
        super(itemView);
    }
}
