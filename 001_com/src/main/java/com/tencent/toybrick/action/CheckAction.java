/*
 * Adapts IAction for CheckBoxToyBrick: action reads the brick's current isCheck state and passes
 * it, with the brick, to onCheck.
 */
package com.tencent.toybrick.action;

import com.tencent.toybrick.brick.CheckBoxToyBrick;
import com.tencent.toybrick.interfaces.IAction;

/**
 * 基于 CheckBoxToyBrick 扩展的 IAction接口;
 */
public abstract class CheckAction<T extends CheckBoxToyBrick> implements IAction<T>{
    @Override @SuppressWarnings("unchecked")
    public void action(T t) {
        onCheck(t.isCheck(), t);
    }
    public abstract void onCheck(boolean checked, T t);
}
