/*
 * Declares a boolean SpConfig setting keyed "assert_no_wx_login", defaulting to false, nested in a
 * deprecated interface.
 */
package com.tencent.wework.launch.wxapp.net.wxproxy;

import com.tencent.wework.common.config.SpConfig;

@Deprecated
public interface NoWxCgiProxyRule {
    class Rules {
        public static final SpConfig<Boolean> assertNoWxLogin = new SpConfig<>("assert_no_wx_login", false);
    }
}
