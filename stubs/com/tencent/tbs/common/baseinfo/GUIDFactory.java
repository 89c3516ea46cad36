package com.tencent.tbs.common.baseinfo;

/**
 * Stand-in for the browser host's device GUID store. No host GUID is assigned here, so the GUID
 * is empty.
 */
public class GUIDFactory {
    private static final GUIDFactory INSTANCE = new GUIDFactory();

    public static GUIDFactory getInstance() {
        return INSTANCE;
    }

    public byte[] getByteGuid() {
        return new byte[0];
    }

    public String getStrGuid() {
        return "";
    }
}
