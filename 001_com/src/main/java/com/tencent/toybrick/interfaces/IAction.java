/*
 * Callback that performs an action on a given brick.
 */
package com.tencent.toybrick.interfaces;

import com.tencent.toybrick.brick.ToyBrick;

/**
 * Description:<br>
 * Action<br>
 */
public interface IAction<T extends ToyBrick> {
    void action(T toyBrick);
}
