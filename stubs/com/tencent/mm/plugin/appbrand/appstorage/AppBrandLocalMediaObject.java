// Stand-in for the mini-program runtime's local media record: the id a mini program sees and the file behind it.
package com.tencent.mm.plugin.appbrand.appstorage;

public class AppBrandLocalMediaObject {
    public String localId;
    public String fileFullPath;
    public String fileExt;
    public String mimeType;
}
