/*
 * Adapts IAction so subclasses implement onClick; action forwards the brick unchanged to onClick.
 */
package com.tencent.toybrick.action;

import com.tencent.toybrick.brick.ToyBrick;
import com.tencent.toybrick.interfaces.IAction;

/**
 * 基于 ToyBrick 扩展的强转 IAction接口
 */
public abstract class ClickAction<T extends ToyBrick> implements IAction<T> {

    @SuppressWarnings("unchecked")
    @Override
    public void action(T t) {
        onClick(t);
    }

    public abstract void onClick(T t);
}
