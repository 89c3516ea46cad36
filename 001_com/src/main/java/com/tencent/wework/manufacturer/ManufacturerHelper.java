/*
 * Singleton enum that identifies the device vendor and hands out its badge handler. what() asks
 * each vendor singleton's isThis in a fixed order and returns the code of the first match, or
 * MFR_NORMAL if none match. getManufacturer maps that code to a handler instance. Nothing is
 * cached, so every getManufacturer call repeats the whole detection.
 */
package com.tencent.wework.manufacturer;

public enum  ManufacturerHelper {
    INSTANCE;

    /**
     * Codes returned by what(); getManufacturer maps only some of them to a handler of their own.
     */
    public static final int MFR_NORMAL = 0;
    public static final int MFR_XIAOMI = 1;
    public static final int MFR_HUAWEI = 2;
    public static final int MFR_SAMSUNG = 3;
    public static final int MFR_OPPO = 4;
    public static final int MFR_SONY = 5;
    public static final int MFR_VIVO = 6;
    public static final int MFR_LETV = 7;
    public static final int MFR_MOTOROLA = 8;
    public static final int MFR_COOLPAD = 9;
    public static final int MFR_ZTE = 10;
    public static final int MFR_LENOVO = 11;
    public static final int MFR_HTC = 12;
    public static final int MFR_HONOR = 13;
    public static final int MFR_CMDC = 14;


    public int what() {
        // The order settles overlaps: a device whose manufacturer is "huawei" and brand is "honor"
        // matches HuaweiMfr here, and HonorMfr is never asked.
        if (XiaoMiMfr.getInstance().isThis()) {
            return MFR_XIAOMI;
        } else if (HuaweiMfr.getInstance().isThis()) {
            return MFR_HUAWEI;
        } else if (OppoMfr.getInstance().isThis()) {
            return MFR_OPPO;
        } else if (SamsungMfr.getInstance().isThis()) {
            return MFR_SAMSUNG;
        } else if (SonyMfr.getInstance().isThis()) {
            return MFR_SONY;
        } else if (VivoMfr.getInstance().isThis()) {
            return MFR_VIVO;
        } else if (LetvMfr.getInstance().isThis()) {
            return MFR_LETV;
        } else if (MotorolaMfr.getInstance().isThis()) {
            return MFR_MOTOROLA;
        } else if (CoolpadMfr.getInstance().isThis()) {
            return MFR_COOLPAD;
        } else if (ZteMfr.getInstance().isThis()) {
            return MFR_ZTE;
        } else if (LenovoMfr.getInstance().isThis()) {
            return MFR_LENOVO;
        } else if (HtcMfr.getInstance().isThis()) {
            return MFR_HTC;
        } else if (HonorMfr.getInstance().isThis()) {
            return MFR_HONOR;
        } else if (CmdcMfr.getInstance().isThis()) {
            return MFR_CMDC;
        }

        // NormalMfr.isThis always returns false, so the fallback code can only come from this
        // line.
        return MFR_NORMAL;
    }

    public AbstractManufacturer getManufacturer() {
        // MFR_MOTOROLA, MFR_COOLPAD, MFR_ZTE and MFR_LENOVO have no case, so like MFR_NORMAL they
        // fall to the default.
        switch (what()) {
            case ManufacturerHelper.MFR_HUAWEI:
                return HuaweiMfr.getInstance();
            case ManufacturerHelper.MFR_XIAOMI:
                return XiaoMiMfr.getInstance();
            case ManufacturerHelper.MFR_OPPO:
                return OppoMfr.getInstance();
            case ManufacturerHelper.MFR_SAMSUNG:
                return SamsungMfr.getInstance();
            case ManufacturerHelper.MFR_SONY:
                return SonyMfr.getInstance();
            case ManufacturerHelper.MFR_VIVO:
                return VivoMfr.getInstance();
            case ManufacturerHelper.MFR_LETV:
                return LetvMfr.getInstance();
            case ManufacturerHelper.MFR_HTC:
                return HtcMfr.getInstance();
            case ManufacturerHelper.MFR_HONOR:
                return HonorMfr.getInstance();
            case ManufacturerHelper.MFR_CMDC:
                return CmdcMfr.getInstance();
            default:
                // Handler for undetected vendors and for the codes with no case above; it tries a
                // reflective system badge API.
                return NormalMfr.getInstance();
        }
    }
}
