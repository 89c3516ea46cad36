/*
 * Contract for receiving a WwDialog reference through addDialogRef.
 */
package com.tencent.wework.common.views.dialog;

public interface IDialogRef {
    void addDialogRef(WwDialog ref);
}
