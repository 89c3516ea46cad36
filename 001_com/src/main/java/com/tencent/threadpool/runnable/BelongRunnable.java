/*
 * Joins the per-key cold query of Belong with the keyed runnable contract.
 */
package com.tencent.threadpool.runnable;

public interface BelongRunnable extends Belong, KeyRunnable {
}
