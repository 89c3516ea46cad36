// Stand-in for the mini-program runtime's component with a file system.
package com.tencent.mm.plugin.appbrand.jsapi;

import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;

public interface AppBrandComponentWithExtra extends AppBrandComponent {
    IFileSystem getFileSystem();
}
