/*
 * Pairs a JS API permission wrapper with an integer control value; toString prints the control
 * value in hex.
 */
package com.tencent.wework.common.web;

class Permission
{
  public JsApiPermissionWrapper jsPerm;
  public int genCtrl;
  
  public Permission(JsApiPermissionWrapper jsPerm, int ctrl) {
    this.jsPerm = jsPerm;
    this.genCtrl = ctrl;
  }
  
  @Override
  public String toString() {
    return "Permission: jsPerm = " + this.jsPerm + ", genCtrl = " + Integer.toHexString(genCtrl);
  }
}
