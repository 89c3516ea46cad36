// Stand-in for the mini-program runtime's storage provider hook.
package com.tencent.luggage.sdk.customize;

import com.tencent.luggage.base.ICustomize;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandKVStorage;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandMMKVStorage;
import com.tencent.mm.plugin.appbrand.config.AppBrandCommonKVDataStorage;

public interface ICustomizeWxaStorage extends ICustomize {
    AppBrandKVStorage getAppKVStorage();

    AppBrandMMKVStorage getMMKVAppKVStorage(String appId);

    AppBrandCommonKVDataStorage getCommonKVDataStorage();
}
