/*
 * Holds one lazily created ARMDMRControl shared across callers and builds it under a lock on first
 * request. release stops and destroys it and clears the field, so the next request builds a fresh
 * instance.
 */
package com.tencent.weworklocal.dlna.core

import com.tencent.edu.arm.armscreenlib.ARMDMRControl

object DMRControl {

    private var armDmrControl: ARMDMRControl? = null

    fun getDmrControl(): ARMDMRControl {
        if (armDmrControl == null) {
            synchronized(ARMDMRControl::class.java) {
                if (armDmrControl == null) {
                    armDmrControl = ARMDMRControl()
                }
            }
        }
        return armDmrControl!!
    }

    fun release() {
        armDmrControl?.stop()
        armDmrControl?.destroy()
        armDmrControl = null
    }
}
