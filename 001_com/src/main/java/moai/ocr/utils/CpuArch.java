/*
 * Decides whether the device should be treated as 32-bit ARMv7 by reading the JVM "os.arch"
 * property and, where that is not conclusive, the Android Build ABI fields read through
 * reflection. detectArch maps the result to an Arch constant, and isArmeabiV7 compares that
 * constant against armeabi_v7. Nothing is cached, so every call repeats the detection and its
 * logging.
 */
package moai.ocr.utils;

import android.os.Build;

import java.util.Arrays;

import unnamed.Logger;
import unnamed.LoggerFactory;

public class CpuArch
{
    static String TAG = "cpuArch";
    protected static Logger logger = LoggerFactory.getLogger("ocr");

    public static boolean isArmeabiV7()
    {
        return detectArch() == CpuArch.Arch.armeabi_v7;
    }

    /**
     * Checks run in a fixed order. "armv7l" matches "arm" and "v7" and returns armeabi_v7 at once.
     * "aarch64" and "armv8l" depend on the ABI fields. "x86_64" returns x86 without consulting
     * them. An unrecognised value such as "mips" can still return armeabi_v7 if an ABI field names
     * v7.
     */
    private static CpuArch.Arch detectArch(){
        String cpuArch = System.getProperty("os.arch");
        if(cpuArch == null || cpuArch.equals("")){
            return Arch.un_known;
        }
        logger.d(TAG, "cpuArch: " + cpuArch);
        String arch = cpuArch.toLowerCase();

        if(arch.contains("aarch")){
            if(hasArmeabiV7Abi()){
                return Arch.armeabi_v7;
            }

            return Arch.armeabi;
        }

        if(arch.contains("arm")){
            if(arch.contains("v7")){
                return Arch.armeabi_v7;
            }

            if(hasArmeabiV7Abi()){
                return Arch.armeabi_v7;
            }

            return Arch.armeabi;
        }

        if(arch.contains("x86")){
            return Arch.x86;
        }

        // Reached only when os.arch named no known family, so the ABI fields are the last evidence
        // before un_known.
        if(hasArmeabiV7Abi()){
            return Arch.armeabi_v7;
        }

        return Arch.un_known;
    }

    /**
     * Reflection is used so that a field missing on the running API level throws and is logged,
     * not failing the check. A null field value also ends up in the catch, through toString. The
     * three probes are independent and the first match returns true. CPU_ABI and CPU_ABI2 need the
     * prefix "armeabi-v7". SUPPORTED_ABIS is joined by Arrays.toString, so "[arm64-v8a,
     * armeabi-v7a, armeabi]" contains "v7" and passes.
     */
    private static boolean hasArmeabiV7Abi()
    {
        try
        {
            String cpuAbi = Build.class.getField("CPU_ABI").get(null).toString();
            logger.i(TAG,"cpuArch CPU_ABI = " + cpuAbi);
            if(cpuAbi.startsWith("armeabi-v7"))
                return true;
        }
        catch (Throwable ignore)
        {
            logger.i(TAG,"cpuArch CPU_ABI error",ignore);
        }

        try
        {
            String cpuAbi2 = Build.class.getField("CPU_ABI2").get(null).toString();
            logger.i(TAG,"cpuArch CPU_ABI2 = " + cpuAbi2);
            if(cpuAbi2.startsWith("armeabi-v7"))
                return true;
        }
        catch (Throwable ignore)
        {
            logger.i(TAG,"cpuArch CPU_ABI2 error",ignore);
        }

        try
        {
            String supportedAbis = Arrays.toString((String[])Build.class.getField("SUPPORTED_ABIS").get(null));
            logger.i(TAG,"cpuArch SUPPORTED_ABIS = " + supportedAbis);
            if(supportedAbis.contains("v7"))
                return true;
        }
        catch (Throwable ignore)
        {
            logger.i(TAG,"cpuArch SUPPORTED_ABIS error",ignore);
        }

        return false;
    }

    /**
     * shortNames lists the ABI directory names for each constant. armeabi_v7 lists both its own
     * name and "armeabi", and un_known holds the literal string "null". The accessor returns the
     * constant's own array, not a copy.
     */
    public static enum Arch{
        armeabi("armeabi"),
        x86("x86"),
        armeabi_v7("armeabi-v7", "armeabi"),
        un_known("null");

        private String[] shortNames;

        private Arch(String... shortNames)
        {
            this.shortNames = shortNames;
        }

        public String[] shortNames()
        {
            return shortNames;
        }
    }
}
