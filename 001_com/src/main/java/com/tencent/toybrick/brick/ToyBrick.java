package com.tencent.toybrick.brick;

import android.view.View;

import com.tencent.toybrick.holder.ToyBrickViewHolder;
import com.tencent.toybrick.interfaces.IBrick;
import com.tencent.toybrick.ui.BaseToyUI;

/**
 * Description: 积木<br>
 * One part of a ToyUI page: it names its layout, makes the holder for it and binds itself to the
 * holder. The identity keys it in the page.
 */
public abstract class ToyBrick<VH extends ToyBrickViewHolder> implements IBrick {

    protected final BaseToyUI mToyUI;
    private String mIdentity;
    private CharSequence mTitle;

    public ToyBrick(BaseToyUI toyUI) {
        mToyUI = toyUI;
        mIdentity = String.valueOf(System.identityHashCode(this));
    }

    public BaseToyUI getToyUI() {
        return mToyUI;
    }

    public String getIdentity() {
        return mIdentity;
    }

    public void setIdentity(String identity) {
        mIdentity = identity;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitleText(CharSequence title) {
        mTitle = title;
    }

    /**
     * Asks the page to bind this brick again.
     */
    public void notifyChanged() {
        mToyUI.notifyToyBrick(this, BaseToyUI.Type.CHANGE);
    }

    public abstract int getLayoutResource();

    public abstract VH createViewHolder(View view);

    public abstract void onBindView(VH holder);
}
