package com.tencent.qbar;

import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the QBar code scanner; the scanning is done by ZXing on one-byte-per-pixel grey
 * images. Reader ids: 0 QR codes, 10 one-dimensional bar codes, 5 WeChat codes (no decoder here).
 */
public class QbarNative {
    private static final int READER_QR_CODE = 0;
    private static final int READER_WX_CODE = 5;
    private static final int READER_BAR_CODE = 10;

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private Result lastResult;

    public static String getVersion() {
        return "zxing";
    }

    /** Sets the character set of decoded text; 0 is success. */
    public int init(int searchMode, int inputMode, int outputMode, String charsetIn, String charsetOut) {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (charsetOut != null && !"ANY".equals(charsetOut)) {
            hints.put(DecodeHintType.CHARACTER_SET, charsetOut);
        }
        return 0;
    }

    /** Chooses the code kinds to look for; 0 is success, -1 when none of the readers is known. */
    public int setReaders(int[] readers, int count) {
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (int i = 0; i < count && i < readers.length; i++) {
            switch (readers[i]) {
                case READER_QR_CODE:
                    formats.add(BarcodeFormat.QR_CODE);
                    break;
                case READER_BAR_CODE:
                    formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                            BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                            BarcodeFormat.CODABAR, BarcodeFormat.ITF));
                    break;
                case READER_WX_CODE:
                default:
                    break;
            }
        }
        if (formats.isEmpty()) {
            return -1;
        }
        List<BarcodeFormat> possible = new ArrayList<>(formats);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        return 0;
    }

    /** Scans a grey image of width by height bytes; 1 when a code was found, else 0. */
    public int scanImage(byte[] grey, int width, int height, int format) {
        lastResult = null;
        if (grey == null || width <= 0 || height <= 0 || grey.length < width * height) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(grey, width, height, 0, 0, width, height, false);
        try {
            lastResult = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return 1;
        } catch (NotFoundException e) {
            return 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            reader.reset();
        }
    }

    /**
     * Hands out the last code found: its kind (the ZXing format name, e.g. "QR_CODE"), its text and
     * up to points.length corner points. 1 when there was a code, else 0.
     */
    public int GetOneResult(StringBuilder type, StringBuilder result, Point[] points) {
        if (lastResult == null) {
            return 0;
        }
        type.append(lastResult.getBarcodeFormat().name());
        result.append(lastResult.getText());
        ResultPoint[] resultPoints = lastResult.getResultPoints();
        if (resultPoints != null && points != null) {
            for (int i = 0; i < resultPoints.length && i < points.length; i++) {
                if (resultPoints[i] != null && points[i] != null) {
                    points[i].set((int) resultPoints[i].getX(), (int) resultPoints[i].getY());
                }
            }
        }
        return 1;
    }

    /**
     * Rotates a grey image of width by height bytes clockwise by 90, 180 or 270 degrees into out;
     * sizeOut gets the new width and height. 0 is success, -1 for another angle or short buffers.
     */
    public static int gray_rotate_sub(byte[] out, int[] sizeOut, byte[] in, int width, int height, int angle, int crop) {
        int size = width * height;
        if (in == null || out == null || sizeOut == null || sizeOut.length < 2 || in.length < size || out.length < size) {
            return -1;
        }
        switch (angle) {
            case 90:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        out[x * height + (height - 1 - y)] = in[y * width + x];
                    }
                }
                sizeOut[0] = height;
                sizeOut[1] = width;
                return 0;
            case 180:
                for (int i = 0; i < size; i++) {
                    out[size - 1 - i] = in[i];
                }
                sizeOut[0] = width;
                sizeOut[1] = height;
                return 0;
            case 270:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        out[(width - 1 - x) * height + y] = in[y * width + x];
                    }
                }
                sizeOut[0] = height;
                sizeOut[1] = width;
                return 0;
            default:
                return -1;
        }
    }

    public int release() {
        lastResult = null;
        hints.clear();
        return 0;
    }
}
