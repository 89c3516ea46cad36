/*
 * Static helpers that gather device facts. Identifiers and build strings come from the platform,
 * storage and memory sizes from StatFs and /proc/meminfo, the CPU name from /proc/cpuinfo, MAC
 * addresses from network interfaces, and screen size from the window manager. The file and system
 * readers return null or an empty string on failure instead of throwing. The CPU and GPU names are
 * cached in static fields after the first non-empty result. Reading the GPU name needs a current
 * OpenGL ES context, so requestGpuInfo either answers from the cache or starts a GpuProbe thread,
 * which builds an offscreen EGL context, reads vendor and renderer, reports through GpuListener,
 * and tears the context down.
 */
package com.tencent.tcd.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class DeviceInfoUtil {

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context ctx) {
        // ctx must be non-null because its content resolver is used, and nothing here catches a
        // failure.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        // Joins the two with one space, so manufacturer "Foo" and model "Bar 5" give "Foo Bar 5".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        // For example "Android 10(29)". Either part is empty if its Build field cannot be read,
        // which gives "Android (29)".
        return "Android " + getReleaseVersion() + "(" + getSdkVersion() + ")";
    }

    public static String getRomSize() {
        try {
            File f = Environment.getDataDirectory();
            StatFs stat = new StatFs(f.getPath());
            long one_block_size = stat.getBlockSize();
            long total_block_count = stat.getBlockCount();
            // This is the total size of the data partition, not its free space: block size times
            // block count, in bytes.
            long rom_size = one_block_size * total_block_count;

            // For example, 4096-byte blocks times 15,000,000 blocks is 61,440,000,000 bytes, and
            // dividing by 1024 three times gives about 57.22, printed as "57.2G". The default
            // locale may print a decimal comma instead.
            return String.format(Locale.getDefault(), "%.1fG", rom_size / 1024.0f / 1024.0f / 1024.0f);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Parses only the first line of /proc/meminfo. It splits at the first colon followed by
     * whitespace, lower-cases the value and strips a "kb" suffix.
     */
    public static String getRamSize() {
        String line;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            if ((line = br.readLine()) != null) {
                String[] parts = line.split(":\\s+", 2);
                line = parts[1].toLowerCase().replace("kb", "").trim();
                // The value is in kB, so it is divided by 1024 twice. "MemTotal:  3891200 kB"
                // gives 3891200 / 1024 / 1024 ≈ 3.71, printed as "3.7G".
                float sizeGb = Float.parseFloat(line) / 1024.0f / 1024.0f;
                return String.format(Locale.getDefault(), "%.1fG", sizeGb);
            }
        } catch (Throwable e) {
            // Do nothing
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Throwable e) {
            }
        }
        // Reached for an empty file and for any failure swallowed above, such as a missing file, a
        // line with no colon (the index error on parts[1]), or a non-numeric value.
        return null;
    }

    /**
     * Returns the cached name once a non-empty value has been stored. Otherwise it reads
     * /proc/cpuinfo again on every call and keeps only the text after the first
     * colon-and-whitespace of the first line, so "processor\t: 0" yields "0".
     */
    public static String getCpuInfo() {
        if (TextUtils.isEmpty(cpuInfo)) {
            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader("/proc/cpuinfo");
                br = new BufferedReader(fr);
                String text = br.readLine();
                if (!TextUtils.isEmpty(text)) {
                    String[] array = text.split(":\\s+", 2);
                    cpuInfo = array[1];
                    return cpuInfo;
                }
            } catch (Exception e) {
                Logger.getLogger("DeviceInfoUtil").log("DeviceInfoUtil e = " + e, new Object[0]);
            } finally {
                try {
                    if (fr != null) {
                        fr.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    Logger.getLogger("DeviceInfoUtil").log("IOException: " + e.toString(), new Object[0]);
                }
            }
            // Also null when the first line is missing or empty; the cache stays unset so a later
            // call retries.
            return null;
        }
        return cpuInfo;
    }

    public static String getWiredMac() {
        // "" when no interface named eth0 exists or it has no hardware address.
        return getMacAddress("eth0");
    }

    public static String getWifiMac() {
        // "" when no interface named wlan0 exists or it has no hardware address.
        return getMacAddress("wlan0");
    }

    private static String getSdkVersion() {
        String sdk_version = "";
        try {
            // Build.VERSION.SDK is the API level as a string, for example "29". The empty default
            // is kept if reading it throws.
            sdk_version = Build.VERSION.SDK;
        } catch (Throwable e) {
        }
        return sdk_version;
    }

    private static String getReleaseVersion() {
        String ver = "";
        try {
            ver = Build.VERSION.RELEASE;
        } catch (Throwable e) {
        }
        return ver;
    }

    /**
     * Fills the default display's metrics through the WindowManager. Returns null on any
     * Throwable, including a context whose getSystemService returns null.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            return dm;
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // Width then height in pixels, so 1080 by 2340 gives "1080*2340". Returns "" when the
        // metrics could not be read.
        return (dm == null) ? "" : dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * On a cache hit the listener is called at once on the caller's thread. On a miss it is called
     * later on a new GpuProbe thread, so listeners must accept either thread. A null listener is
     * allowed on both paths.
     */
    public static void requestGpuInfo(GpuListener listener) {
        if (!TextUtils.isEmpty(gpuInfo)) {
            if (listener != null) {
                listener.onGpuInfo(gpuInfo);
            }
            return;
        }

        new Thread(new GpuProbe(listener)).start();
    }

    public interface GpuListener {
        /**
         * Receives "vendor renderer", or "" when the probe fails or either string is missing.
         */
        void onGpuInfo(String gpuInfo);
    }

    /**
     * Finds the first interface whose name matches case-insensitively and has a non-empty hardware
     * address, and formats that address as lower-case hex pairs joined by colons.
     */
    private static String getMacAddress(String interfaceName) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            if (interfaces != null) {
                for (NetworkInterface intf : Collections.list(interfaces)) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) {
                        continue;
                    }
                    byte[] mac = intf.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac) {
                            // %02x applied to a Byte prints negative values as their unsigned
                            // form, so bytes 0x0A and -1 append "0a:" and "ff:".
                            buf.append(String.format("%02x:", aMac));
                        }
                        // Drops the trailing colon left by the loop, giving "0a:ff" in the example
                        // above.
                        return buf.deleteCharAt(buf.length() - 1).toString();
                    }
                }
            } else {
                Logger.getLogger("DeviceInfoUtil").log("networkInterfaceEnumeration is null", new Object[0]);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Also the result when no interface matches, when the enumeration is null, or when an
        // exception was printed.
        return "";
    }

    // Internal implementation details
    static class GpuProbe implements Runnable {

        /**
         * May be null; every place that calls it checks first.
         */
        private GpuListener listener = null;

        public GpuProbe(GpuListener listener) {
            this.listener = listener;
        }

        /**
         * EGL10 handles set by initEgl10 and used by releaseEgl10. They stay null when the EGL14
         * path is taken.
         */
        private EGL10 egl10 = null;
        private EGLDisplay eglDisplay = null;
        private EGLSurface eglSurface = null;
        private EGLContext eglContext = null;

        /**
         * Gets the default display, initializes it, and picks one RGB config that supports
         * pbuffers. It then creates a 64x64 offscreen surface and an ES 2 context and makes them
         * current, because GLES20.glGetString in run needs a current context on this thread.
         */
        private void initEgl10() {
            egl10 = (EGL10) EGLContext.getEGL();
            eglDisplay = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            int[] version = new int[2];
            egl10.eglInitialize(eglDisplay, version);
            int[] configAttrs = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            egl10.eglChooseConfig(eglDisplay, configAttrs, configs, 1, numConfigs);
            // Only logs; setup continues with whatever configs[0] holds.
            if (numConfigs[0] == 0) {
                Logger.getLogger("DeviceInfoUtil").log("TROUBLE! No config found.", new Object[0]);
            }
            EGLConfig config = configs[0];

            // The size only has to be valid, because run reads strings and draws nothing.
            int[] surfAttrs = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
            };
            eglSurface = egl10.eglCreatePbufferSurface(eglDisplay, config, surfAttrs);

            final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;    // missing in EGL10
            // Requests client version 2 so that the GLES20 calls in run have a matching context.
            int[] ctxAttrs = {
                EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
            };
            eglContext = egl10.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT, ctxAttrs);

            egl10.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        }

        @android.annotation.SuppressLint("NewApi")
        private void initEgl14() {
            eglDisplay14 = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

            int[] version = new int[2];
            EGL14.eglInitialize(eglDisplay14, version, 0, version, 1);
            int[] configAttrs = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
            };
            android.opengl.EGLConfig[] configs = new android.opengl.EGLConfig[1];
            int[] numConfigs = new int[1];
            EGL14.eglChooseConfig(eglDisplay14, configAttrs, 0, configs, 0, 1, numConfigs, 0);
            if (numConfigs[0] == 0) {
                Logger.getLogger("DeviceInfoUtil").log("TROUBLE! No config found.", new Object[0]);
            }
            android.opengl.EGLConfig config = configs[0];

            int[] surfAttrs = {
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
            };
            eglSurface14 = EGL14.eglCreatePbufferSurface(eglDisplay14, config, surfAttrs, 0);

            int[] ctxAttrs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
            };
            eglContext14 = EGL14.eglCreateContext(eglDisplay14, config,
                EGL14.EGL_NO_CONTEXT, ctxAttrs, 0);

            EGL14.eglMakeCurrent(eglDisplay14, eglSurface14, eglSurface14, eglContext14);
        }

        private void releaseEgl10() {
            // Returns early when initEgl10 never ran.
            if (egl10 == null) {
                return;
            }
            if (eglDisplay != null && eglSurface != null && eglContext != null) {
                // The context is unbound first so that the surface and context can be destroyed,
                // and then the display is terminated. This only happens when all three handles
                // were created.
                egl10.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl10.eglDestroySurface(eglDisplay, eglSurface);
                egl10.eglDestroyContext(eglDisplay, eglContext);
                egl10.eglTerminate(eglDisplay);
            }
        }

        @android.annotation.SuppressLint("NewApi")
        private android.opengl.EGLDisplay eglDisplay14 = null;
        private android.opengl.EGLSurface eglSurface14 = null;
        private android.opengl.EGLContext eglContext14 = null;

        @android.annotation.SuppressLint("NewApi")
        private void releaseEgl14() {
            // Same order as releaseEgl10: unbind, destroy surface and context, then terminate the
            // display.
            if (eglDisplay14 != null && eglSurface14 != null && eglContext14 != null) {
                EGL14.eglMakeCurrent(eglDisplay14, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(eglDisplay14, eglSurface14);
                EGL14.eglDestroyContext(eglDisplay14, eglContext14);
                EGL14.eglTerminate(eglDisplay14);
            }
        }

        @Override
        public void run() {
            try {
                String vendor;
                String model;
                // API 17 (JELLY_BEAN_MR1) is where android.opengl.EGL14 exists; older devices take
                // the javax EGL10 path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    initEgl14();
                } else {
                    initEgl10();
                }
                vendor = GLES20.glGetString(GLES20.GL_VENDOR);
                model = GLES20.glGetString(GLES20.GL_RENDERER);
                // Vendor "V" and renderer "R 1" give "V R 1". If either string is null the result
                // is "".
                String info = (vendor != null && model != null) ? vendor + " " + model : "";
                // Only a non-empty result is cached, so a failed probe lets a later request try
                // again.
                if (!info.isEmpty()) {
                    gpuInfo = info;
                }

                // The listener is called before the context is released, with the same string even
                // when it is empty.
                if (listener != null) {
                    listener.onGpuInfo(info);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    releaseEgl14();
                } else {
                    releaseEgl10();
                }

            } catch (Throwable e) {
                // Any Throwable, including a failure during EGL setup, is reported to the listener
                // as "".
                if (listener != null) {
                    listener.onGpuInfo("");
                }
            }
        }
    }

    /**
     * Set by getCpuInfo on its first non-empty read and returned directly after that.
     */
    private static String cpuInfo = null;
    /**
     * Written on a probe thread and read by requestGpuInfo on the caller's thread.
     */
    private static String gpuInfo = null;

    private static Map<Integer, Object> cache = new ArrayMap<>();
}
