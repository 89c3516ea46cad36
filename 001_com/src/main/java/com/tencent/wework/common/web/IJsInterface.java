/*
 * A single callable bridge action, run with its handler, a reply id and arguments.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;

public interface IJsInterface {
    void run(JsApiHandler handler, String callbackId, Bundle bundle);
}
