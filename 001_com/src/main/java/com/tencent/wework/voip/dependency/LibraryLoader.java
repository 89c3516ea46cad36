/*
 * Contract for loading a native library by name with a Context, reporting success.
 */
package com.tencent.wework.voip.dependency;

import android.content.Context;

public interface LibraryLoader {
    boolean loadLibrary(String name, Context ctx);
}
