/*
 * Deletes the stored web data for one origin through the XWalk runtime channel and logs whatever
 * value the channel returns.
 */
package com.tencent.xweb.xwalk;

import com.tencent.xweb.internal.IWebStorage;

import org.xwalk.core.Log;
import org.xwalk.core.XWalkCoreWrapper;

public class XWStorage implements IWebStorage {
    @Override
    public void deleteOrigin(String origin) {
        // runtime channel 80006: delete web storage for an origin
        Object retObj = XWalkCoreWrapper.invokeRuntimeChannel(80006, new Object[]{origin});
        Log.i("XWStorage", "delete origin ret is " + retObj);
    }
}
