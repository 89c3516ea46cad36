/*
 * Declares one boolean query that each implementer answers; no default exists.
 */
package com.tencent.wework.multitalk.view.floating;

public interface IVoipFloatingViewCallbacks {
    boolean ignoreVoipFloatingView();
}
