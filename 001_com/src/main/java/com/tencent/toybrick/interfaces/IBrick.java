package com.tencent.toybrick.interfaces;

/**
 * Description: ToyBrick的超级接口<br>
 * Root Interface of ToyBrick<br>
 */
public interface IBrick {
}
