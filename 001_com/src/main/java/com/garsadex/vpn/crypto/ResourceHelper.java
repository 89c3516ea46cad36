/*
 * Returns the string resource for an id, using the context held by the core SDK class.
 */
package com.garsadex.vpn.crypto;

import com.garsadex.sdk.Internal.GarsadexCore;

public class ResourceHelper {
    public static String getString2(int id) {
        return GarsadexCore.getContext().getResources().getString(id);
    }
}
