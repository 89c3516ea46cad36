package com.tencent.tcd.sender;

import android.content.Intent;

/**
 * The result of the screen capture permission request: the result code and the data Intent handed
 * back to onActivityResult.
 */
public class TCDCastPermissionInfo {
    public int permissionCode;
    public Intent permissionData;
}
