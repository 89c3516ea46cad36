/*
 * Builds the user-agent identity by putting a space, "wxwork/" and the app's full version name in
 * front of the identity the parent class returns.
 */
package com.tencent.wework.launch.wxapp.runtime;

import com.tencent.luggage.sdk.compat.FullSdkUserAgentInfo;
import com.tencent.wework.common.utils.WwUtil;

public class WWUserAgentInfo extends FullSdkUserAgentInfo {
    @Override
    public String identity() {
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        sb.append("wxwork/");
        sb.append(WwUtil.getFullVersionName());
        sb.append(super.identity());
        return sb.toString();
    }
}
