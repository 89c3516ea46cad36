/*
 * Declares reset, which TPFEvent implements to clear its state for reuse.
 */
package com.tencent.tpf;

public interface PoolableObject {

    void reset();
}
