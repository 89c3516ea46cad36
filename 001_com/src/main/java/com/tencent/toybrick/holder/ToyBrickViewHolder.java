/*
 * RecyclerView holder that also carries one ToyBrick, stored by registerToyBrick and read by
 * getRegistedToyBrick; it is null until registered, and registering again replaces it.
 */
package com.tencent.toybrick.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.toybrick.brick.ToyBrick;

/**
 * Description: Base ToyBrickViewHolder<br>
 * 基本的ToyBrickViewHolder
 */
public class ToyBrickViewHolder extends RecyclerView.ViewHolder {

    private ToyBrick mToyBrick;

    public ToyBrickViewHolder(View itemView) {
        super(itemView);
    }

    public void registerToyBrick(ToyBrick toyBrick) {
        this.mToyBrick = toyBrick;
    }

    public ToyBrick getRegistedToyBrick(){
        return mToyBrick;
    }
}
