/*
 * Manages data files that begin with a 24-byte header: bytes 4–7 hold a little-endian int used as
 * a time, and bytes 8–23 hold an MD5 of the body that follows. The config getters first copy the
 * file from assets into app-private storage where needed, then decode its header into a
 * ConfigInfo. updateFile downloads a payload, verifies its MD5 and writes it either whole or split
 * into header and body. The extract methods strip the header and write the body into the DB
 * directory. copyAssetsFileName compares header times to decide whether an asset copy may
 * overwrite the local file.
 */
package com.tencent.pb.pstn.model;

import android.content.Context;
import android.content.res.AssetManager;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;

public class LocationFileHelper {
    private static final String TAG = "LocationFileHelper";

    private static Context mContext;
    private static LocationFileHelper mInstance = null;
    public final static String YD_DB_PATH = "hmt.db";//DB file name
    /**
     * Header layout: bytes 4–7 are the time and bytes 8–23 are the MD5 of everything after byte
     * 24.
     */
    private final static int DB_FILE_HEADER_LENGTH = 24;//hmt.dat file header length

    public static LocationFileHelper getSingleInstance() {
        // Double-checked creation under the class lock, so concurrent first calls build one
        // instance.
        if (null == mInstance) {
            synchronized (LocationFileHelper.class) {
                if (null == mInstance) {
                    mInstance = new LocationFileHelper();
                }
            }
        }
        return mInstance;
    }

    LocationFileHelper() {
        // The static context is taken from the application context, not from a caller.
        mContext = WwUtil.APPLICATION_CONTEXT;
    }

    /**
     * A non-static inner class, so instances are created only through a LocationFileHelper.
     */
    public class ConfigInfo {
        public String md5;
        public int time = 0;
    }

    public ConfigInfo getSubNLDBConfigInfo() {
        // Copies the asset without overwriting an existing file; a null result means the copy
        // failed, and the getter then returns null.
        File file = FileUtil.copyAssetsFileName(mContext,
                "subnldb.sdb", false);
        if (file != null) {
            return getConfigInfo("subnldb.sdb");
        } else {
            return null;
        }
    }

    public ConfigInfo getTop5wInterceptConfigInfo() {
        // No asset copy is done here. getConfigInfo returns an object with a null md5 and time 0
        // when the file is missing, which triggers the default-header fallback.
        ConfigInfo info = getConfigInfo("tmpintercept.dat");
        if (info == null
                || StringUtil.isNullOrEmpty(info.md5)
                || info.time == 0) {
            info = getInitConfigInfo("tmpintercept.dat");
        }
        return info;
    }

    public ConfigInfo getNLDBConfigInfo() {
        File file = FileUtil.copyAssetsFileName(mContext,
                "nldb.sdb", false);
        if (file != null) {
            return getConfigInfo("nldb.sdb");
        } else {
            return null;
        }
    }

    public ConfigInfo getYDConfigInfo() {
        File file = FileUtil.copyAssetsFileName(mContext,
                "hmt.dat", false);
        if (file != null) {
            return getConfigInfo("hmt.dat");
        } else {
            return null;
        }
    }

    private ConfigInfo getAssetConfigInfo(String strFileName) {
        ConfigInfo configInfo = null;
        InputStream is = null;
        try {
            AssetManager am = mContext.getResources().getAssets();
            is = am.open(strFileName, AssetManager.ACCESS_BUFFER);
            configInfo = new ConfigInfo();
            byte temp[] = new byte[DB_FILE_HEADER_LENGTH];
            is.read(temp, 0, DB_FILE_HEADER_LENGTH);
            is.close();

            byte byteTemp[] = new byte[16];
            System.arraycopy(temp, 8, byteTemp, 0, 16);
            String strMd5 = StringUtil.Bytes2HexString(byteTemp);
            configInfo.md5 = strMd5;

            byteTemp = new byte[4];
            System.arraycopy(temp, 4, byteTemp, 0, 4);
            // Little-endian decode: bytes 0x10, 0x27, 0x00, 0x00 give 0x2710, which is 10000.
            int configFileTime = (byteTemp[0] & 0xFF) |
                    (byteTemp[1] & 0xFF) << 8 |
                    (byteTemp[2] & 0xFF) << 16 |
                    (byteTemp[3] & 0xFF) << 24;
            configInfo.time = configFileTime;

        } catch (Throwable ex) {
            Log.w(TAG, ex);
            // Any failure, including a missing asset, yields null; copyAssetsFileName then keeps
            // the local file.
            configInfo = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ex1) {
                    Log.d(TAG, ex1.toString());
                }
            }
        }
        return configInfo;
    }

    /**
     * For tmpintercept.dat it sets an empty md5 and time 0; for other names md5 stays null and
     * time 0.
     */
    private ConfigInfo getInitConfigInfo(String strFileName) {
        ConfigInfo configInfo = null;
        try {
            configInfo = new ConfigInfo();
            if (StringUtil.equals("tmpintercept.dat",
                    strFileName)) {
                configInfo.md5 = "";
                configInfo.time = 0;
            }
        } catch (Throwable ignored) {
        }
        return configInfo;
    }

    private ConfigInfo getConfigInfo(String strFileName) {
        ConfigInfo configInfo = null;
        try {
            FileInputStream ins = null;
            // The object is created before the file is opened, so a missing or unreadable file
            // still returns a non-null ConfigInfo, with md5 null and time 0.
            configInfo = new ConfigInfo();
            ins = mContext.openFileInput(strFileName);
            byte temp[] = new byte[DB_FILE_HEADER_LENGTH];
            try {
                ins.read(temp, 0, DB_FILE_HEADER_LENGTH);
            } finally {
                ins.close();
            }

            byte temp1[] = new byte[16];
            System.arraycopy(temp, 8, temp1, 0, 16);
            String strMd5 = StringUtil.Bytes2HexString(temp1);
            configInfo.md5 = strMd5;

            temp1 = new byte[4];
            System.arraycopy(temp, 4, temp1, 0, 4);
            int configFileTime = (temp1[0] & 0xFF) |
                    (temp1[1] & 0xFF) << 8 |
                    (temp1[2] & 0xFF) << 16 |
                    (temp1[3] & 0xFF) << 24;

            configInfo.time = configFileTime;

        } catch (Throwable ignored) {
        }
        return configInfo;
    }


    /**
     * Returns true only when the download returns HTTP 200 with a non-empty body, the MD5 check
     * passes and the writes succeed. A null dbFileName writes the whole payload to strFileName.
     * Otherwise the header goes to strFileName and the body goes to dbFileName in the DB
     * directory.
     */
    private boolean updateFile(String strUrl, String strFileName, String dbFileName) {
        HttpUtil httpUtil = HttpConnectionManager.getSinglgInstance().
                acquireHttpUtil(strUrl);
        if (httpUtil == null) {
            return false;
        }
        byte[] data = null;
        try {
            httpUtil.openConnection();
            if (HttpURLConnection.HTTP_OK == httpUtil.getResposeCode()) {
                byte[] temp = httpUtil.getResponse();
                if (temp != null) {
                    int nLen = temp.length;
                    if (nLen > 0) {
                        data = temp;
                        Log.d("NETFLOW", "NETFLOW LocationFileHelper download length :", data.length);
                    }
                }
            }
        } catch (Exception ignored) {
            return false;
        } finally {
            // The HttpUtil goes back to the shared manager whether the request succeeded, failed
            // or threw.
            HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
            httpUtil = null;
        }
        try {
            if (data != null && data.length != 0) {
                WwLog.w("NETFLOW", "Location UP  flow:", data.length);
                // check md5
                if (!checkMd5(data)) {
                    Log.w(TAG, "updateFile checkMd5(data) false" + strUrl);
                    return false;
                }

                // store the header and the database body separately
                if (dbFileName != null) {
                    FileOutputStream ins = null;
                    // MODE_PRIVATE replaces any existing file of this name.
                    ins = mContext.openFileOutput(strFileName, Context.MODE_PRIVATE);
                    try {
                        ins.write(data, 0, DB_FILE_HEADER_LENGTH);
                        ins.flush();
                    } finally {
                        ins.close();
                    }

                    String strFilePath = FileUtil.getDBDirPath() + dbFileName;

                    File file = new File(FileUtil.getDBDirPath());
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    FileOutputStream outs = new FileOutputStream(strFilePath);
                    try {
                        // Skips the 24-byte header, so the DB file receives the body alone.
                        outs.write(data, 24, data.length - 24);
                        outs.flush();
                    } finally {
                        outs.close();
                    }
                    return true;
                } else {
                    FileOutputStream ins = null;
                    ins = mContext.openFileOutput(strFileName, Context.MODE_PRIVATE);
                    try {
                        ins.write(data, 0, data.length);
                        ins.flush();
                    } finally {
                        ins.close();
                    }

                    return true;
                }
            } else {
                Log.w(TAG, "updateFile data.length == 0" + strUrl);
                return false;
            }
        } catch (Throwable ex) {
            Log.d(TAG, ex.toString());
            return false;
        }
    }

    public void updateNLDBFile(String strUrl) {
        String strFileName = "nldb.sdb";
        boolean flag = updateFile(strUrl, strFileName, null);
        if (flag) {
            Log.d(TAG, "updateNLDBFile ok");
            // After a successful update, the locator is reloaded so it reads the new file.
            TelLocationFinder finder = TelLocationFinder.getDefault();
            finder.loadTelNumberLocator(mContext);
        }
    }

    /**
     * Copies the asset into private storage (overwriting when flag is true), then writes its body
     * without the header to subnldb.db in the DB directory.
     */
    public void getSubNldbFromFile(boolean flag) {
        String strFileName = "subnldb.sdb";
        File file = FileUtil.copyAssetsFileName(mContext,
                strFileName, flag);
        if (file != null) {
            try {
                FileInputStream ins = mContext.openFileInput(strFileName);
                byte temp[];
                try {
                    // available() on this file stream is used as the file size, so the body length
                    // is the size minus 24.
                    int len = ins.available() - DB_FILE_HEADER_LENGTH;
                    ins.skip(DB_FILE_HEADER_LENGTH);
                    temp = new byte[len];
                    ins.read(temp, 0, len);
                } finally {
                    ins.close();
                }

                String dbfile = FileUtil.getDBDirPath() + "subnldb.db";

                file = new File(FileUtil.getDBDirPath());
                if (!file.exists()) {
                    file.mkdir();
                }

                FileOutputStream outs = new FileOutputStream(dbfile);
                try {
                    outs.write(temp, 0, temp.length);
                } finally {
                    outs.close();
                }
            } catch (Throwable ex) {
                Log.d(TAG, ex.toString());
            }
        }
    }

    public void getYDDatabaseFromFile(boolean flag) {
        File file = FileUtil.copyAssetsFileName(mContext,
                "hmt.dat", flag);
        if (file == null) {
            return;
        }
        try {
            FileInputStream ins = null;
            ins = mContext.openFileInput("hmt.dat");
            byte temp[];
            try {
                int len = ins.available() - DB_FILE_HEADER_LENGTH;
                ins.skip(DB_FILE_HEADER_LENGTH);
                temp = new byte[len];
                ins.read(temp, 0, len);
            } finally {
                ins.close();
            }

            String dbfile = FileUtil.getDBDirPath() + "hmt.db";

            file = new File(FileUtil.getDBDirPath());
            // Called without an existence check; when the directory already exists, mkdir simply
            // returns false.
            file.mkdir();

            FileOutputStream outs = new FileOutputStream(dbfile);
            try {
                outs.write(temp, 0, temp.length);
            } finally {
                outs.close();
            }
        } catch (Throwable ex) {
            Log.d(TAG, ex.toString());
        }
    }

    public void updateYDFile(String strUrl) {
        String strFileName = "hmt.dat";
        // Split mode: the header is stored as hmt.dat and the body as hmt.db.
        boolean flag = updateFile(strUrl, strFileName, "hmt.db");
        if (flag) {
            Log.d(TAG, "updateYDFile ok");
        }
    }

    public boolean updateSubNLDBFile(String strUrl) {
        String strFileName = "subnldb.sdb";
        boolean flag = updateFile(strUrl, strFileName, "subnldb.db");
        if (flag) {
            Log.d(TAG, "updateSubNLDBFile ok");
        }
        return flag;
    }

    /**
     * Overwrites only when a local copy exists and the asset's header time is newer. Local time
     * 100 with asset 120 overwrites; asset 100 or 90 keeps the local file. A missing local file is
     * copied with overwrite false.
     */
    public void copyAssetsFileName(String fileName) {
        boolean overwrite = false;
        String filepath = FileUtil.getDataFilesPath(fileName);
        File dbFile = new File(filepath);
        if (dbFile.exists()) {
            overwrite = true;
            ConfigInfo configInfo = getConfigInfo(fileName);
            if (configInfo != null) {
                ConfigInfo configInfoAsset = getAssetConfigInfo(fileName);
                // An unreadable asset header also keeps the local file.
                if (configInfoAsset == null || configInfo.time >= configInfoAsset.time) {
                    overwrite = false;
                }
            }
        }
        FileUtil.copyAssetsFileName(WwUtil.APPLICATION_CONTEXT, fileName, overwrite);
    }

    /**
     * Compares the hex of header bytes 8–23, lowercased, with the MD5 that getMD5 computes over
     * the body from offset 24. A payload of exactly 24 bytes gives a body length of 0, so getMD5
     * returns null and the check fails.
     */
    public boolean checkMd5(byte[] data) {
        byte temp[] = new byte[16];
        System.arraycopy(data, 8, temp, 0, 16);
        String strMd5 = StringUtil.Bytes2HexString(temp);

        InputStream ins = new ByteArrayInputStream(data);
        int len = data.length - DB_FILE_HEADER_LENGTH;
        String strTempMd5 = getMD5(ins, len, DB_FILE_HEADER_LENGTH, len);
        try {
            ins.close();
        } catch (IOException e) {
        }

        if (strTempMd5 != null &&
                strTempMd5.equals(strMd5.toLowerCase())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Skips offset bytes, reads in chunks of bufsize, and feeds at most length bytes to the
     * digest. It returns 32 lowercase hex characters, or null on bad arguments, a short skip or
     * any exception.
     */
    public final static String getMD5(InputStream is, int bufsize, int offset, int length) {
        if (is == null || bufsize <= 0 || offset < 0 || length <= 0) {
            return null;
        }
        long length1;
        try {
            length1 = is.skip(offset);
        } catch (IOException e) {
            return null;
        }
        if (length1 < offset) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder str = new StringBuilder(32);

            byte[] v = new byte[bufsize];
            int read = 0;
            int totalread = 0;
            while ((read = is.read(v)) != -1 && totalread < length) {
                if (totalread + read <= length) {
                    md5.update(v, 0, read);
                    totalread += read;
                } else {
                    // The last chunk is cut so the digest covers exactly length bytes.
                    md5.update(v, 0, length - totalread);
                    totalread = length;
                }
            }
            byte[] md5data = md5.digest();
            int i;

            for (i = 0; i < md5data.length; ++i) {
                // Adding 0x100 and dropping the first character zero-pads each byte: 0x0a becomes
                // 0x10a, then "10a", then "0a".
                str.append(Integer.toString(((int) md5data[i] & 0xff) + 0x100, 16).substring(1));
            }

            return str.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Overwrites nldb.sdb with the nldbtest.sdb asset, then reloads the locator; the reload runs
     * even when the copy failed.
     */
    public void testNldbSwitch() {
        try {
            AssetManager am = WwUtil.APPLICATION_CONTEXT.getResources().getAssets();
            InputStream is = am.open("nldbtest.sdb", AssetManager.ACCESS_STREAMING);
            byte[] data = new byte[is.available()];
            is.read(data, 0, is.available());
            is.close();

            FileOutputStream os = mContext.openFileOutput("nldb.sdb", Context.MODE_PRIVATE);
            os.write(data);
            os.close();
            is = null;
            data = null;
        } catch (Throwable ex) {
            Log.d(TAG, ex.toString());
        }
        TelLocationFinder finder = TelLocationFinder.getDefault();
        finder.loadTelNumberLocator(WwUtil.APPLICATION_CONTEXT);
    }
}
