/*
 * Holds static helpers shared by the beacon JS APIs. A lazily created static map stores beacon
 * JSON by key, and cleanBeaconInfo drops it. The class also builds per-handler session IDs, turns
 * byte arrays into uppercase hex, and estimates distance from signal strength.
 */
package com.tencent.wework.common.web.iBeacon;

import androidx.annotation.NonNull;

import com.tencent.android.support.util.Log;
import com.tencent.wework.common.web.JsApiHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class JsApiBeaconUtil{
    public static final String KEY_BLUETOOTH_LE_SCANER = "key_bluetooth_le_scaner";

    private static final String TAG = "MicroMsg.JsApiBeaconUtil";

    /**
     * Created only on first getBeaconInfo call; null after cleanBeaconInfo.
     */
    private static Map<String, JSONObject> beaconInfo;

    public static Map<String, JSONObject>getBeaconInfo(){
        if(beaconInfo == null) {
            beaconInfo = new HashMap<String, JSONObject>();
        }
        return beaconInfo;
    }

    /**
     * Dropping the map discards every entry, and the next getBeaconInfo starts with a new empty
     * map.
     */
    public static void cleanBeaconInfo() {
        if (beaconInfo != null) {
            beaconInfo = null;
        }
    }

    public static final int ERROR_CODE_OK = 0;
    public static final int ERROR_CODE_NOT_SUPPORT = 11000;
    public static final int ERROR_CODE_BT_SERVICE_UNAVAILABLE = 11001;
    public static final int ERROR_CODE_LOCATION_SERVICE_UNAVAILABLE = 11002;
    public static final int ERROR_CODE_ALREADY_START = 11003;
    /**
     * The ID depends only on the handler's hashCode, so the same handler always gets the same
     * session ID.
     */
    public static String genSessionId(@NonNull JsApiHandler handler){
        return "JsApi#BeaconSessionId" + handler.hashCode();
    }

    /**
     * Converts the first length bytes to uppercase hex, two characters per byte; for example
     * {0x0A, 0xFF} with length 2 gives "0AFF". If length exceeds the array it is clamped, and null
     * or empty data returns null.
     */
    public static String byteArray2HexString(byte[] data, int length) {

        if (data != null && data.length != 0) {
            if (data.length < length) {
                Log.w(TAG, "data length is shorter then print command length");
                length = data.length;
            }

            int index;
            StringBuilder builder = new StringBuilder();
            for (index = 0; index < length; ++index) {
                // Masking turns the signed byte into 0..255, so -1 becomes 255 and prints as "FF".
                int value = data[index] & 255;
                if (value < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(value));
            }
            return builder.toString().toUpperCase(Locale.US);
        }
        return null;
    }

    /**
     * Both values are usually negative, so their ratio is positive. Below 1 the result is
     * ratio^10; otherwise a fitted curve is used. For example, rssi -59 with txPower -59 gives
     * ratio 1, so 0.92093 + 0.54992 = 1.47085. An rssi of 0 returns -1.
     */
    public static double calculateAccuracy(int txPower, double rssi) {
        if (rssi == 0) {
            return -1.0; // if we cannot determine accuracy, return -1.
        }

        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        else {
            double accuracy =  (0.92093) * Math.pow(ratio, 9.9476) + 0.54992;
            return accuracy;
        }
    }

    final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            // The high nibble picks the first hex digit and the low nibble the second, so 0xAB
            // becomes "AB".
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
