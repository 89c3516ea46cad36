/*
 * Wraps the native video remuxer in SightVideoJNI. A static initializer loads the native libraries
 * once, picking the wechatsight_v7a or wechatsight build from a CPU flag, and isLoadedSo checks
 * that delay-loaded libraries are present before any native call. Callers fill a Builder and build
 * an instance that keeps its Params, then call remuxingJava or shouldRemuxingJava, which unpack
 * the fields into static helpers. Each helper calls the native method; on any Throwable it reloads
 * the libraries with reLoadSo and tries once more, mapping a second failure to a fixed return
 * code.
 */
package com.tencent.wework.msg.utils;

import androidx.annotation.NonNull;

import com.tencent.wecall.voip.utils.CpuChecker;
import com.tencent.mm.plugin.sight.base.SightVideoJNI;
import com.tencent.wework.common.utils.LibraryLoadUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.SoLoadDelayUtil;
import com.tencent.wework.common.utils.WwUtil;

public final 
class SightVideoJava {

    private static final String TAG = "SightVideoJava";
    /**
     * Selects which sight library name isLoadedSo and reLoadSo use. The static initializer
     * overwrites it, but it stays true if loading fails before the CPU check.
     */
    private static boolean sIsUseV7 = true;
    public static final int TYPE_SURFACE = 0;
    public static final int TYPE_BITMAP = 1;
    public static final int MMSIGHT_YUV420SP = 1;
    public static final int MMSIGHT_YUV420P = 2;

    /**
     * Checks FFmpeg, then wechatpack, then the sight library. The first one that needs delayed
     * download and is not on disk gets a download request and the method returns false, so one
     * call starts at most one download. True means nothing is missing; the method loads nothing
     * itself.
     */
    public static boolean isLoadedSo() {

        if (SoLoadDelayUtil.isNeedDownloadLoadBySoName("FFmpeg") && !SoLoadDelayUtil.isExistSo("FFmpeg")) {
            SoLoadDelayUtil.downloadSo("FFmpeg");
            return false;
        }
        if (SoLoadDelayUtil.isNeedDownloadLoadBySoName("wechatpack") && !SoLoadDelayUtil.isExistSo("wechatpack")) {
            SoLoadDelayUtil.downloadSo("wechatpack");
            return false;
        }
        if (sIsUseV7) {
            if (SoLoadDelayUtil.isNeedDownloadLoadBySoName("wechatsight_v7a") && !SoLoadDelayUtil.isExistSo("wechatsight_v7a")) {
                SoLoadDelayUtil.downloadSo("wechatsight_v7a");
                return false;
            }
        } else if (SoLoadDelayUtil.isNeedDownloadLoadBySoName("wechatsight") && !SoLoadDelayUtil.isExistSo("wechatsight")) {
            SoLoadDelayUtil.downloadSo("wechatsight");
            return false;
        }

        return true;
    }

    /**
     * Loads the same libraries as the static initializer except wechatxlog, using the sight
     * variant already chosen in sIsUseV7.
     */
    private static void reLoadSo() {
        Log.d(TAG, "SoLoadDelayUtil reLoadSo");
        LibraryLoadUtil.loadLibrary("FFmpeg", WwUtil.APPLICATION_CONTEXT);
        LibraryLoadUtil.loadLibrary("wechatpack", WwUtil.APPLICATION_CONTEXT);
        if (sIsUseV7) {
            LibraryLoadUtil.loadLibrary("wechatsight_v7a", WwUtil.APPLICATION_CONTEXT);
        } else {
            LibraryLoadUtil.loadLibrary("wechatsight", WwUtil.APPLICATION_CONTEXT);
        }
    }

    /**
     * Returns -1000 when isLoadedSo reports a missing library, the native result when either
     * attempt succeeds, and -2000 when the retry also throws. Throwable is caught so that an
     * UnsatisfiedLinkError from an unloaded library leads to the reload.
     */
    private static int remuxingJava(String inputFile, String outputFile, int outWidth, int outHeight, int outBitrate, int iPresetIndex, int iTuneIndex, int iProfileIndex, float jCRF, float outFrameRate, byte[] dscpValue, int dscpValueLen, boolean lookahead, int minqp, int maxqp) {
        if (!isLoadedSo()) {
            Log.w(TAG, "remuxingJava isLoadedSo is false");
            return -1000;
        }

        try {
            int ret = SightVideoJNI.remuxingVFS(inputFile, outputFile, outWidth, outHeight, outBitrate, iPresetIndex, iTuneIndex, iProfileIndex, jCRF, outFrameRate, dscpValue, dscpValueLen, lookahead, minqp, maxqp);
            Log.d(TAG, "remuxingJava remuxing1 ret: ", ret);
            return ret;
        } catch (Throwable e) {
            // first call failed: reload the native libraries and retry once
        }

        // Reached only when the first native call threw.
        reLoadSo();

        try {
            int ret = SightVideoJNI.remuxingVFS(inputFile, outputFile, outWidth, outHeight, outBitrate, iPresetIndex, iTuneIndex, iProfileIndex, jCRF, outFrameRate, dscpValue, dscpValueLen, lookahead, minqp, maxqp);
            Log.d(TAG, "remuxingJava remuxing2 ret: ", ret);
            return ret;
        } catch (Throwable e) {
            Log.d(TAG, "SoLoadDelayUtil remuxingJava ", e);
            return -2000;
        }
    }

    /**
     * Returns 1 both when a library is missing and when the retry throws, so those cases cannot be
     * told apart from a native result of 1.
     */
    private static int shouldRemuxingJava(String inputFile, int outWidth, int outHeight, int outMaxLength, double outMaxDuration, int outMaxBitrate) {
        if (!isLoadedSo()) {
            Log.w(TAG, "shouldRemuxingJava isLoadedSo false");
            return 1;
        }

        try {
            int ret = SightVideoJNI.shouldRemuxingVFS(inputFile, outWidth, outHeight, outMaxLength, outMaxDuration, outMaxBitrate);
            Log.d(TAG, "shouldRemuxingJava shouldRemuxing1 ret: ", ret);
            return ret;
        } catch (Throwable e) {
            // first call failed: reload the native libraries and retry once
        }

        reLoadSo();

        try {
            int ret = SightVideoJNI.shouldRemuxingVFS(inputFile, outWidth, outHeight, outMaxLength, outMaxDuration, outMaxBitrate);
            Log.d(TAG, "shouldRemuxingJava shouldRemuxing2 ret: ", ret);
            return ret;
        } catch (Throwable e) {
            Log.d(TAG, "SoLoadDelayUtil shouldRemuxingJava ", e);
            return 1;
        }
    }

    /**
     * Passes the built Params field by field; unset fields arrive as Java defaults, that is null,
     * 0, 0.0 or false.
     */
    public int remuxingJava() {
        return remuxingJava(args.inputFile, args.outputFile, args.outWidth, args.outHeight, args.outBitrate, args.iPresetIndex, args.iTuneIndex, args.iProfileIndex, args.jCRF, args.outFrameRate, args.dscpValue, args.dscpValueLen, args.lookahead, args.minqp, args.maxqp);
    }

    /**
     * Uses only the input file, the size and the three outMax limits from Params.
     */
    public int shouldRemuxingJava() {
        return shouldRemuxingJava(args.inputFile, args.outWidth, args.outHeight, args.outMaxLength, args.outMaxDuration, args.outMaxBitrate);
    }

    static {
        // Runs once at class initialisation, before any method here executes. Only
        // UnsatisfiedLinkError is caught, so any other throwable makes class initialisation fail.
        try {
            LibraryLoadUtil.loadLibrary("wechatxlog", WwUtil.APPLICATION_CONTEXT);

            LibraryLoadUtil.loadLibrary("FFmpeg", WwUtil.APPLICATION_CONTEXT);
            LibraryLoadUtil.loadLibrary("wechatpack", WwUtil.APPLICATION_CONTEXT);

            int cpuFlag = CpuChecker.getCpuFlag();

            // Bit value 1024 of the CPU flag picks the v7a build; the log prints the flag shifted
            // right by 12.
            if ((cpuFlag & 1024) != 0) {
                sIsUseV7 = true;
                Log.i(TAG, "load wechatsight_v7a, core number: %d", cpuFlag >> 12);
                LibraryLoadUtil.loadLibrary("wechatsight_v7a", WwUtil.APPLICATION_CONTEXT);
            } else {
                sIsUseV7 = false;
                Log.i(TAG, "load wechatsight");
                LibraryLoadUtil.loadLibrary("wechatsight", WwUtil.APPLICATION_CONTEXT);
            }
        } catch (UnsatisfiedLinkError e) {
            Log.w("TAG ", "load library SoLoadDelayUtil failed!", e);
        }
    }

    /**
     * Setters write into one pending Params and return the builder for chaining; no value is
     * checked.
     */
    public static class Builder {
        
        @NonNull
        private Params params = new Params();
        
        public Builder() {
        }
        
        public Builder setInputFile(String inputFile) {
            params.inputFile = inputFile;
            return this;
        }

        public Builder setOutputFile(String outputFile) {
            this.params.outputFile = outputFile;
            return this;
        }

        public Builder setOutWidth(int outWidth) {
            this.params.outWidth = outWidth;
            return this;
        }

        public Builder setOutHeight(int outHeight) {
            this.params.outHeight = outHeight;
            return this;
        }

        public Builder setOutBitrate(int outBitrate) {
            this.params.outBitrate = outBitrate;
            return this;
        }

        public Builder setiPresetIndex(int iPresetIndex) {
            this.params.iPresetIndex = iPresetIndex;
            return this;
        }

        public Builder setiTuneIndex(int iTuneIndex) {
            this.params.iTuneIndex = iTuneIndex;
            return this;
        }

        public Builder setiProfileIndex(int iProfileIndex) {
            this.params.iProfileIndex = iProfileIndex;
            return this;
        }

        public Builder setjCRF(float jCRF) {
            this.params.jCRF = jCRF;
            return this;
        }

        public Builder setOutFrameRate(float outFrameRate) {
            this.params.outFrameRate = outFrameRate;
            return this;
        }

        public Builder setMinqp(int minqp) {
            this.params.minqp = minqp;
            return this;
        }

        public Builder setMaxqp(int maxqp) {
            this.params.maxqp = maxqp;
            return this;
        }

        /**
         * Stores the array reference itself, so later changes by the caller reach the built
         * object.
         */
        public Builder setDscpValue(byte[] dscpValue) {
            this.params.dscpValue = dscpValue;
            return this;
        }

        public Builder setDscpValueLen(int dscpValueLen) {
            this.params.dscpValueLen = dscpValueLen;
            return this;
        }

        public Builder setLookahead(boolean lookahead) {
            this.params.lookahead = lookahead;
            return this;
        }

        public Builder setOutMaxLength(int outMaxLength) {
            this.params.outMaxLength = outMaxLength;
            return this;
        }

        public Builder setOutMaxDuration(double outMaxDuration) {
            this.params.outMaxDuration = outMaxDuration;
            return this;
        }

        public Builder setOutMaxBitrate(int outMaxBitrate) {
            this.params.outMaxBitrate = outMaxBitrate;
            return this;
        }
        
        /**
         * Gives the current Params to the new instance and starts a fresh one, so later setter
         * calls affect only the next build, not the object already returned.
         */
        public SightVideoJava build() {
            SightVideoJava r = new SightVideoJava(params);
            params = new Params();
            return r;
        }
    }
    
    /**
     * Plain holder filled through Builder; the private constructor keeps creation inside this
     * class.
     */
    static class Params {
        String inputFile;
        String outputFile;
        int outWidth;
        int outHeight;
        int outBitrate;
        int iPresetIndex;
        int iTuneIndex;
        int iProfileIndex;
        float jCRF;
        float outFrameRate;
        byte[] dscpValue;
        int dscpValueLen;
        boolean lookahead;
        int outMaxLength;
        double outMaxDuration;
        int outMaxBitrate;
        int minqp;
        int maxqp;

        private Params() {
        }
    }
    
    @NonNull
    private final Params args;
    
    /**
     * Private, so instances come only from Builder.build.
     */
    private SightVideoJava(@NonNull Params args) {
        this.args = args;
    }
}
