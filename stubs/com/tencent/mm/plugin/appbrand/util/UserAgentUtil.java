// Stand-in for the mini-program runtime's user-agent builder: appends the registered identity.
package com.tencent.mm.plugin.appbrand.util;

import com.tencent.luggage.base.ICustomize;
import com.tencent.luggage.base.Luggage;

public final class UserAgentUtil {
    public interface Info extends ICustomize {
        String identity();
    }

    private UserAgentUtil() {
    }

    public static String append(String userAgent) {
        Info info = Luggage.customize(Info.class);
        return info == null ? userAgent : userAgent + " " + info.identity();
    }
}
