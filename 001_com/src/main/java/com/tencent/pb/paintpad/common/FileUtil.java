/*
 * Reads image files' leading bytes to recognise PNG, JPEG, BMP, GIF and RIFF headers, decides
 * whether a file or extension is supported, and writes bitmaps out as JPEG files. Detection runs
 * from checkSupport through getBytesFromFile into checkSupportByByte, whose is* helpers fold bytes
 * into ints with twoBytesToInt and fourBytesToInt and compare them with fixed header values.
 * saveToSdcard picks its folder and extension from the enterprise auto-save flag, and scanPhoto
 * can then announce a saved path to the media scanner. getRealPathFromURI maps a content Uri back
 * to a file path through the media store.
 */
package com.tencent.pb.paintpad.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileUtil {
	public static final String JPG_SUFFIX = "jpg";
	private static final String LOG_TAG = "FileUtil";
	/**
	 * Reads the whole file into memory in 1 KB chunks; the loop ends when read returns -1 at end
	 * of stream.
	 */
	public static byte[] getBytesFromFile(File f) throws IOException {
		FileInputStream fis = new FileInputStream(f);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = fis.read(buffer)) > 0) {
			bos.write(buffer, 0, len);
		}
		fis.close();
		bos.close();
		return bos.toByteArray();
	}

	/**
	 * try to get first 8 bytes of item which is used to distinguis jpg, png,
	 * gif, bmp, etc.
	 * 
	 * @return byte array with at most 8 bytes
	 */
	public static byte[] get8BytesFromFile(File f) throws Throwable {
		// A single read may return fewer than 8 bytes, so short files yield a shorter array; an
		// empty file makes read return -1 and ends in the Throwable below.
		FileInputStream fis = new FileInputStream(f);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8];
		int len = 0;
		len = fis.read(buffer);
		if (len <= 0) {
			fis.close();
			throw new Throwable("file is too small, no enough bytes can be fetched");
		}
		bos.write(buffer, 0, len);
		fis.close();
		bos.close();
		return bos.toByteArray();
	}

	/**
	 * 把二个字节转换 成一个int值
	 * 
	 * 此功能适合0x0000 * 0xFFFF
	 */
	public static int twoBytesToInt(byte[] b) {
		if (b.length < 2)
			return 0;
		// The shift sign-extends b[0], so the final mask keeps only 16 bits: {0xFF, 0xD8} gives
		// 0xFFFFFF00 | 0xD8 = 0xFFFFFFD8, masked to 0xFFD8. Arrays shorter than 2 give 0.
		return ((b[0] << 8| 0) | (b[1] & 0xFF)) & 0xFFFF;
	}

	/**
	 * 把四个个字节转换 成一个int值
	 * 
	 * 此功能适合0x00000000 到 0xFFFFFFFF范围的正整数,也包含 部分负数，如-1
	 */
	public static int fourBytesToInt(byte[] b) {
		if (b.length < 4)
			return 0;
		// The top byte needs no mask because its sign bits shift out; the middle bytes are masked
		// after shifting to drop sign extension. {0x89, 0x50, 0x4E, 0x47} becomes 0x89504E47, a
		// negative int that equals the int literal compared in isPNG.
		return (b[0] << 24 | 0) | (b[1] << 16 &0xFF0000) | (b[2] << 8 &0xFF00) | 0xFF & b[3];
	}

	public static boolean isPNG(byte[] b) {
		if (b == null || b.length < 8)
			return false;
		int data0 = fourBytesToInt(new byte[] { b[0], b[1], b[2], b[3] });
		int data1 = fourBytesToInt(new byte[] { b[4], b[5], b[6], b[7] });
		return ((0x89504e47 == data0) && (0x0d0a1a0a == data1));
	}

	public static boolean isJPG(byte[] b) {
		if (b == null || b.length < 2)
			return false;
		int data = twoBytesToInt(new byte[] { b[0], b[1] });
		return (0xffd8 == data);
	}

	public static boolean isBMP(byte[] b) {
		if (b == null || b.length < 2)
			return false;
		int data = twoBytesToInt(new byte[] { b[0], b[1] });
		return (0x424d == data);
	}

	public static boolean isGIF(byte[] b) {
		if (b == null || b.length < 3)
			return false;
		// The three bytes are decoded with the platform default charset before being compared as
		// text.
		String data = new String(new byte[] { b[0], b[1], b[2] });
		return data.equals("GIF");
	}
	
	public static boolean isWEBP(byte[] b) {
		if (b == null || b.length < 4)
			return false;
		String data = new String(new byte[] { b[0], b[1], b[2],b[3] });
		// Only the first four bytes are checked, so any file that starts with this tag matches.
		return data.equals("RIFF");
	}

	/**
	 * Tests run in the order GIF, BMP, JPEG, PNG; GIF and anything unrecognised return false.
	 */
	private static boolean checkSupportByByte(byte[] b) {
		if (isGIF(b)) {
			Log.i(LOG_TAG, "is gif");
			return false; // not support
		} else if (isBMP(b)) {
			Log.i(LOG_TAG, "is bmp");
			return true; // support
		} else if (isJPG(b)) {
			Log.i(LOG_TAG, "is jpg");
			return true; // support
		} else if (isPNG(b)) {
			Log.i(LOG_TAG, "is png");
			return true; // support
		} else {
			Log.i(LOG_TAG, "is not image");
			return false; // not support
		}
	}

	public static boolean checkSupport(File f) {
		try {
			// Reads the whole file, of which only the leading bytes are inspected; any error, such
			// as a missing file, is caught and gives false.
			byte[] thumbnailData = getBytesFromFile(f);
			return checkSupportByByte(thumbnailData);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean checkSupportOfImage(String extension){
		// getSuffix lowercases only names without a usable dot, so the comparison ignores case.
		return !getSuffix(extension).equalsIgnoreCase("gif");
	}

	/**
	 * Returns the text after the last dot in its original case, so "a.PNG" gives "PNG"; a name
	 * with no dot or ending in a dot, like "gif" or "a.", is returned whole and lowercased. An
	 * empty name returns empty, and a null name reaches toLowerCase and throws
	 * NullPointerException.
	 */
	public static String getSuffix(String name) {
		if (name != null && name.length() > 0) {
			int index = name.lastIndexOf('.');
			if (index > -1 && index < name.length() - 1) {
				return name.substring(index + 1);
			}
		}
		return name.toLowerCase();
	}

	public static String saveToSdcard(Context context, Bitmap bitmap) {
		File dcim = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		// With auto-save on, the image goes to a paintpad folder under the public Pictures
		// directory; otherwise it goes to the temp subdirectory.
		File dir = null;
		if(EnterpriseManagerEngine.isImageAutoSaveToDCIM()){
			dir = new File(dcim + File.separator + "paintpad" + File.separator);
		}else {
			dir = new File(com.tencent.wework.common.utils.FileUtil.getRootSubDirPath("temp"));
		}
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			WwLog.log(Log.WARN, LOG_TAG, "saveToSdcard", e);
		}
		// The timestamp has one-second resolution, so two saves in the same second share a path
		// and the later one overwrites the earlier.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
		String date = sDateFormat.format(Calendar.getInstance().getTime());
		String suffix = "";
		// Only auto-save files get the .jpg extension; temp files have no extension although they
		// hold JPEG data.
		if(EnterpriseManagerEngine.isImageAutoSaveToDCIM()){
			suffix = "." + JPG_SUFFIX;
		}
		String path = dir.getAbsolutePath() + File.separator + date + suffix;
		Log.i(LOG_TAG, "FileUtil.saveToSdcard " + path);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Quality 100 is the highest JPEG setting; any transparency in the bitmap is lost
			// because JPEG has no alpha channel.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			WwLog.log(Log.WARN, LOG_TAG, "saveToSdcard", e);
		} finally {
			try {
				if(out != null)
					out.close();
			} catch (IOException e) {
				WwLog.log(Log.WARN, LOG_TAG, "saveToSdcard", e);
			}
		}
		// The path is returned even if opening or writing failed, so the result alone does not
		// show that the file exists.
		return path;
	}
	
	/**
	 * Asks the media scanner, by broadcast, to index the file at path so that it shows up in media
	 * queries.
	 */
	public static void scanPhoto(Context context, String path) {
		Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Queries only the DATA column and reads its first row; a null cursor or an empty result
	 * returns "", and getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks
	 * that column. The finally block closes the cursor on every path after the query.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
        	return "";
        }
        try {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String path = "";
        if(cursor.moveToFirst()) {
        	path = cursor.getString(column_index);
        }
        return path;
        } finally {
        cursor.close();
        }
    }
	
	public static String saveToSdcardTempPath(Bitmap bitmap) {
		// The file name is the current time in milliseconds followed by .jpg, joined to the temp
		// camera directory path with a dot.
		String path = TakePhotoUtil.getTempCameraDirPath() + "." + System.currentTimeMillis() + "." + JPG_SUFFIX;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(null != out)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// As in saveToSdcard, the path is returned whether or not the write succeeded.
		return path;
	}
}
