// Stand-in for the mini-program runtime's package module info.
package com.tencent.mm.plugin.appbrand.appcache;

public class ModulePkgInfo {
    public String name;
    public String pkgPath;
    public String md5;
    public boolean independent;
}
