package com.tencent.toybrick.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 积木复用池<br>
 * One recycled view pool shared by the ToyUI pages.
 */
public class ToyBrickPool extends RecyclerView.RecycledViewPool {

    private static final ToyBrickPool sInstance = new ToyBrickPool();

    private ToyBrickPool() {
    }

    public static ToyBrickPool getInstance() {
        return sInstance;
    }
}
