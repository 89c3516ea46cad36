package com.tencent.toybrick.interfaces;

/**
 * Description: ToyViewCompat的超级接口<br>
 * ToyViewCompat的根接口
 */
public interface IToyViewCompat {
}
