/*
 * Common contract for actions that navigate somewhere when jump is called.
 */
package com.tencent.wework.clouddisk.controller.jump;

public interface CloudDiskJumpStrategy {
    void jump();
}
