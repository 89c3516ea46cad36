/*
 * Computes MD5 digests of byte arrays, files and streams and formats them as hex. Byte arrays go
 * through MD5EncodeToByte for the raw digest or MD5Encode for uppercase hex through HexEncode.
 * Files flow from getWholeFileMD5 or getMD5(File) into getMD5(File, long), which opens the file,
 * passes the stream to getMD5(InputStream, int) for lowercase hex, and reports failures as null.
 */
package com.tencent.wework.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 关于MD5 的所有函数提供和基本的计算
 */
public class MD5Util
{

    /**
     * Returns the 16-byte digest, or null when MD5 is unavailable; any other exception, such as
     * one from null data, propagates.
     */
    public static byte[] MD5EncodeToByte(byte[] data)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);

            return digest.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Because the limit only sizes the buffer, this and getMD5(File) both hash the whole file. A
     * null file throws here, before the null check.
     */
    public static String getWholeFileMD5(File file)
    {
        return getMD5(file, file.length());
    }

    /**
     * 获取文件的MD5
     *
     * @return 文件MD5的十六进制字符串，失败返回null
     */
    public static String getMD5(File file)
    {
        return getMD5(file, 100 * 1024);// 100K
    }

    public static String getMD5(File file, long maxLength)
    {
        // An empty file leads to a len of 0 below, so the stream method returns null rather than a
        // digest.
        if (file == null || maxLength <= 0 || !file.exists())
        {
            return null;
        }

        String md5 = null;
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(file);
            // Clamps the limit to the file length and then to int range; for example, a 30 KB file
            // with the 100 KB default gives 30720.
            int len = (int) Math.min(maxLength > file.length() ? file.length() : maxLength, Integer.MAX_VALUE);

            md5 = getMD5(in, len);
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return md5;
    }

    /**
     * Returns 32 lowercase hex characters, or null when in is null, len is not positive or reading
     * fails. The stream is not closed here.
     */
    public final static String getMD5(InputStream in, int len)
    {
        if (null == in || len <= 0)
        {
            return null;
        }

        String md5 = null;
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");

            StringBuilder hexstringbuffer = new StringBuilder(32);
            // len only bounds the read buffer size. The loop reads until end of stream.
            byte[] buf = new byte[Math.min(len, 100 * 1024)];
            int i = 0;
            while ((i = in.read(buf)) != -1)
            {
                messagedigest.update(buf, 0, i);
            }
            byte[] bs = messagedigest.digest();
            for (i = 0; i < bs.length; i++)
            {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
                // keeps a leading zero; for example, 0x0a gives "10a" and then "0a".
                hexstringbuffer.append(Integer.toString((bs[i] & 0xff) + 0x100, 16).substring(1));
            }
            md5 = hexstringbuffer.toString();

        }
        catch (Exception e)
        {
        }
        return md5;
    }

    /**
     * Returns uppercase hex, or "" when MD5 is unavailable, where MD5EncodeToByte returns null
     * instead.
     */
    public static String MD5Encode(byte[] data)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);

            return HexEncode(digest.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Writes the high nibble and then the low nibble of each byte, so every byte yields exactly
     * two digits; for example, 0x0a gives "0" and "a", which toUpperCase turns into "0A".
     */
    public static String HexEncode(byte[] src)
    {
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte element : src)
        {
            sb.append(Integer.toHexString((element & 0xf0) >>> 4));
            sb.append(Integer.toHexString(element & 0xf));
        }
        return sb.toString().toUpperCase();
    }
}
