package com.fenletro.app.zxing.decoding;

import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.define.CommonDefine;
import com.fenletro.app.zxing.utils.ZxingUtils;
import com.tencent.qbar.QbarNative;

/**
 * Drives a scan screen: asks the camera for frames, decodes them on a thread of its own and hands
 * the first code found to the screen. Runs on the main thread.
 */
public final class CaptureActivityHandler extends Handler {
    private static final long AUTO_FOCUS_INTERVAL = 1500;
    private static final int DARK_LUMINANCE = 40;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final IScanActivity mActivity;
    private final QbarNative mQbarNative = new QbarNative();
    private final HandlerThread mDecodeThread = new HandlerThread("QrDecode");
    private final Handler mDecodeHandler;
    private State mState = State.DONE;

    /**
     * With startDecode the preview and the decoding start at once; scanType is the
     * CommonDefine.SCAN_TYPE_* bits of the codes looked for.
     */
    public CaptureActivityHandler(IScanActivity activity, boolean startDecode, int scanType) {
        super(Looper.getMainLooper());
        mActivity = activity;
        mQbarNative.init(2, 0, 0, "ANY", "UTF-8");
        int[] readers = ZxingUtils.getQbarReaders(scanType);
        mQbarNative.setReaders(readers, readers.length);
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CommonDefine.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == CommonDefine.quit) {
                    mQbarNative.release();
                    Looper.myLooper().quit();
                }
            }
        };
        if (startDecode) {
            reStartPreviewAndDecode();
        }
    }

    public QbarNative getQbarNative() {
        return mQbarNative;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CommonDefine.auto_focus) {
            if (mState == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, CommonDefine.focus);
            }
        } else if (msg.what == CommonDefine.focus) {
            autoFocusDelay(AUTO_FOCUS_INTERVAL);
        } else if (msg.what == CommonDefine.restart_preview) {
            reStartPreviewAndDecode();
        } else if (msg.what == CommonDefine.decode_succeeded && mState != State.DONE) {
            mState = State.SUCCESS;
            String[] typeAndResult = (String[]) msg.obj;
            mActivity.handleDecode(typeAndResult[1], typeAndResult[0], null, true, false);
        } else if (msg.what == CommonDefine.decode_failed) {
            if (mState == State.PREVIEW) {
                mActivity.notifyLightToShow(msg.arg1 == 1);
                CameraManager.get().requestPreviewFrame(mDecodeHandler, CommonDefine.decode);
            }
        }
    }

    /**
     * Starts, or starts again after a result, the preview, the focusing and the decoding.
     */
    public void reStartPreviewAndDecode() {
        mState = State.PREVIEW;
        CameraManager manager = CameraManager.get();
        manager.startPreview();
        manager.requestPreviewFrame(mDecodeHandler, CommonDefine.decode);
        manager.requestAutoFocus(this, CommonDefine.focus);
        mActivity.drawViewfinder();
    }

    public void autoFocusDelay(long delayMillis) {
        removeMessages(CommonDefine.auto_focus);
        sendEmptyMessageDelayed(CommonDefine.auto_focus, delayMillis);
    }

    /**
     * Stops the preview and the decoding thread and waits for it, so no result comes after.
     */
    public void quitSynchronously() {
        mState = State.DONE;
        CameraManager.get().stopPreview();
        mDecodeHandler.sendEmptyMessage(CommonDefine.quit);
        try {
            mDecodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(CommonDefine.auto_focus);
        removeMessages(CommonDefine.decode_succeeded);
        removeMessages(CommonDefine.decode_failed);
    }

    /**
     * Runs on the decoding thread: looks for a code in the grey plane of the frame, then in the
     * plane turned upright.
     */
    private void decode(byte[] data, int width, int height) {
        if (data == null || data.length < width * height) {
            obtainMessage(CommonDefine.decode_failed, 0, 0).sendToTarget();
            return;
        }
        int ret = mQbarNative.scanImage(data, width, height, 0);
        if (ret != 1) {
            byte[] rotated = new byte[width * height];
            int[] size = new int[2];
            if (QbarNative.gray_rotate_sub(rotated, size, data, width, height, 90, 0) == 0) {
                ret = mQbarNative.scanImage(rotated, size[0], size[1], 0);
            }
        }
        if (ret == 1) {
            StringBuilder type = new StringBuilder();
            StringBuilder result = new StringBuilder();
            Point[] points = new Point[4];
            for (int i = 0; i < points.length; i++) {
                points[i] = new Point();
            }
            if (mQbarNative.GetOneResult(type, result, points) == 1) {
                obtainMessage(CommonDefine.decode_succeeded, new String[]{type.toString(), result.toString()}).sendToTarget();
                return;
            }
        }
        obtainMessage(CommonDefine.decode_failed, isDark(data, width, height) ? 1 : 0, 0).sendToTarget();
    }

    private static boolean isDark(byte[] grey, int width, int height) {
        long sum = 0;
        int count = 0;
        for (int i = 0; i < width * height; i += 64) {
            sum += grey[i] & 0xFF;
            count++;
        }
        return count > 0 && sum / count < DARK_LUMINANCE;
    }
}
