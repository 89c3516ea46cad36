/*
 * A deprecated alias that only passes its context to the com.tencent.wework.audio.MMAudioManager
 * constructor.
 */
package com.tencent.wecall.audio;

import android.content.Context;

@Deprecated
public class MMAudioManager extends com.tencent.wework.audio.MMAudioManager {

    public MMAudioManager(Context ctx) {
        super(ctx);
    }
}
