/*
 * Maps a scan-type bit mask to the Qbar reader ids to enable, returned as a primitive int array.
 */
package com.fenletro.app.zxing.utils;

import com.fenletro.app.zxing.define.CommonDefine;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;

public class ZxingUtils {
    /**
     * Ids are added in the order bar code 10, QR code 0, WX code 5. For example, 0x0003 gives [10,
     * 0], and a mask with no known bit, such as 0 or 0x0008, gives all three.
     */
    public static int[] getQbarReaders(int typeFlags) {
        final ArrayList<Integer> qbarReaderList = new ArrayList<>();

        if (WwUtil.hasBit(typeFlags, CommonDefine.SCAN_TYPE_BAR_CODE)) {
            qbarReaderList.add(10);
        }

        if (WwUtil.hasBit(typeFlags, CommonDefine.SCAN_TYPE_QR_CODE)) {
            qbarReaderList.add(0);
        }

        if (WwUtil.hasBit(typeFlags, CommonDefine.SCAN_TYPE_WX_CODE)) {
            qbarReaderList.add(5);
        }

        // No known type requested: enable every reader
        if (qbarReaderList.isEmpty()) {
            qbarReaderList.add(10);
            qbarReaderList.add(0);
            qbarReaderList.add(5);
        }

        return WwUtil.convertIntegers(qbarReaderList);
    }
}
