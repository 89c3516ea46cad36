/*
 * Helpers for deflating and inflating byte arrays in memory and for listing, reading, extracting
 * and creating zip archives on disk. zipArray output is meant for unZipArray, which needs the
 * uncompressed length from the caller. Extraction works either from a file path, with an optional
 * entry-name charset and a canonical-path containment check, or from a stream, with a check for
 * "../" in entry names. ZipFolder opens the output and starts a recursive walk in zipFiles, which
 * writes one entry per file and one per empty folder.
 */
package com.tencent.wework.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩和解压缩相关
 */
public class ZipUtil {
    private final static String TAG = "ZipUtil";

    /**
     * Returns the compressed bytes, or null on any exception. The loop drains deflate into a
     * buffer one byte longer than the input until finished(), and end() in finally releases the
     * native zlib state even after a failure.
     */
    public static byte[] zipArray(byte[] input) {
        Deflater deflater = null;
        byte[] output = null;

        try {
            deflater = new Deflater();
            deflater.setInput(input);
            deflater.finish();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[input.length + 1];
            while (!deflater.finished()) {
                int compressedSize = deflater.deflate(buf);
                bos.write(buf, 0, compressedSize);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            WwLog.w(TAG, "zipArray" + e.getMessage());
        } finally {
            if (deflater != null) {
                deflater.end();
            }
        }
        return output;
    }

    /**
     * Inflates into an array of exactly dataLen bytes with a single inflate call, so dataLen
     * should be the uncompressed size. A smaller value keeps only the first dataLen bytes, and a
     * larger one leaves the tail at zero. Returns null on any exception, such as malformed data.
     */
    public static byte[] unZipArray(byte[] output, int dataLen) {
        Inflater decompresser = null;
        byte[] result = null;

        try {
            decompresser = new Inflater();
            decompresser.setInput(output, 0, output.length);
            result = new byte[dataLen];
            decompresser.inflate(result);
        } catch (Exception e) {
            WwLog.w(TAG, "unZipArray" + e.getMessage());
            return null;
        } finally {
            if (decompresser != null) {
                decompresser.end();
            }
        }

        return result;
    }

    /**
     * Builds a File from each raw entry name, so the results are relative paths not tied to any
     * directory. dir and file select folder entries, file entries or both; for a/ and a/b.txt with
     * both flags set, the result is [a, a/b.txt].
     */
    public static List<File> GetFileList(String zipFileName, boolean dir, boolean file) throws Exception {
        ZipEntry zipEntry = null;
        List<File> fileList = new ArrayList<File>();
        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        String szName = "";

        try {
            fileInputStream = new FileInputStream(zipFileName);
            zipInputStream = new ZipInputStream(fileInputStream);

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // strip the trailing separator from the folder name
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(szName);
                    if (dir) {
                        fileList.add(folder);
                    }
                } else {
                    File file1 = new File(szName);
                    if (file) {
                        fileList.add(file1);
                    }
                }
            }
        } finally {
            if (zipInputStream != null) {
                zipInputStream.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }

        return fileList;
    }

    /**
     * Returns a stream over one named entry, or null if no such entry exists. The ZipFile must
     * stay open while the entry is read, so ownership passes to the returned wrapper. Setting
     * zipFile to null stops finally from closing it, and closing the wrapper closes the entry
     * stream and then the archive.
     */
    public static InputStream upZip(String szFilePath, String szEntryName) throws Exception {
        ZipEntry zipEntry = null;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(szFilePath);
            zipEntry = zipFile.getEntry(szEntryName);
            if (zipEntry != null) {
                final ZipFile owner = zipFile;
                InputStream entryStream = owner.getInputStream(zipEntry);
                zipFile = null;
                return new FilterInputStream(entryStream) {
                    @Override
                    public void close() throws IOException {
                        try {
                            super.close();
                        } finally {
                            owner.close();
                        }
                    }
                };
            }
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }

        return null;
    }

    /**
     * Returns false if either path is empty or an IOException occurs, and true otherwise, even
     * when entries were skipped. Other exceptions propagate after the streams are closed.
     */
    public static boolean unZipFolder(String zipFilePath, String targetDir, String charset) throws Exception {
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(targetDir)) {
            return false;
        }

        File targetDirFirFile = new File(targetDir);
        if (!targetDirFirFile.isDirectory()) {
            targetDirFirFile.mkdirs();
        }

        int BUFFER = 1024;
        ZipInputStream zipInputStream = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(zipFilePath);

            // The Charset constructor exists only from API 24 (Android N), so older devices and an
            // empty charset use the default UTF-8 name decoding.
            if (charset.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                zipInputStream = new ZipInputStream(fileInputStream);
            } else {
                zipInputStream = new ZipInputStream(fileInputStream, Charset.forName(charset));
            }

            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                String szName = zipEntry.getName();

                // Skips entries whose names start with "__MACOS", such as the __MACOSX metadata
                // folder that macOS archivers add.
                if (szName.startsWith("__MACOS")) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    // strip the trailing separator from the folder name
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(targetDir + File.separator + szName);
                    if (!isInsideDir(targetDirFirFile, folder)) {
                        Log.i(TAG, "unsecurity zipfile!", szName);
                        continue;
                    }
                    folder.mkdirs();
                    continue;
                }

                // Each path is checked after canonicalisation: with targetDir /data/x, the entry
                // ../y resolves to /data/y, fails the check and is skipped.
                File file = new File(targetDir + File.separator + szName);
                if (!isInsideDir(targetDirFirFile, file)) {
                    Log.i(TAG, "unsecurity zipfile!", szName);
                    continue;
                }
                // Creates missing parents because an entry for a file can come before, or without,
                // its folder's entry.
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }

                file.createNewFile();

                // read returns -1 at the end of the current entry, not of the archive, so the
                // outer loop then moves to the next entry. Each output file is closed even if
                // writing fails.
                try {
                    fileOutputStream = new FileOutputStream(file);
                    int readSize = 0;
                    byte[] buffer = new byte[BUFFER];
                    while ((readSize = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, readSize);
                        fileOutputStream.flush();
                    }
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipInputStream != null) {
                zipInputStream.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
        return true;
    }

    /**
     * True when the file resolves to dir itself or to something below it. The separator is added
     * to the prefix so that /data/x does not match a sibling such as /data/x2/a.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Extracts into targetDir and overwrites existing files; names containing "../" are logged and
     * skipped. Closing the ZipInputStream in finally also closes the caller's stream, and
     * exceptions propagate.
     */
    public static void unZipFolder(InputStream inputStream, String targetDir) throws Exception {
        int BUFFER = 5120;
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            zipInputStream = new ZipInputStream(inputStream);
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                String szName = zipEntry.getName();
                if (szName == null) {
                    continue;
                }

                if (szName != null && szName.contains("../")) {
                    Log.i(TAG, "unsecurity zipfile!", szName);
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    // strip the trailing separator from the folder name
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(targetDir + File.separator + szName);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {
                    File file = new File(targetDir + File.separator + szName);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    int readSize = 0;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[BUFFER];
                        while ((readSize = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, readSize);
                            fileOutputStream.flush();
                        }
                    } finally {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }
                }
            }
        }finally {
            if (zipInputStream != null) {
                zipInputStream.close();
            }
        }
    }

    /**
     * The walk starts from the source's parent, so entry names begin with the source's own name.
     * For example, /sd/photos gives photos/a.jpg when saveRootStructure is true. finish and close
     * in finally write the archive's central directory.
     */
    public static void ZipFolder(String sourcePath, String zipDestPath, boolean saveRootStructure) throws Exception {
        FileOutputStream fileOutputStream = null;
        ZipOutputStream zipOutputStream = null;

        try {
            FileUtil.checkAndCreadFile(new File(zipDestPath));
            fileOutputStream = new FileOutputStream(zipDestPath);
            zipOutputStream = new ZipOutputStream(fileOutputStream);

            File file = new File(sourcePath);
            zipFiles(file.getParent() + File.separator, file.getName(), saveRootStructure, zipOutputStream);
        } finally {
            if (zipOutputStream != null) {
                zipOutputStream.finish();
                zipOutputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * A file becomes one entry, named relPath when saveRootStructure is true and
     * FileUtil.getFileName(relPath) otherwise. A folder recurses with relPath extended by each
     * child's name, and an empty folder gets a single entry ending in the separator so that
     * extraction recreates it.
     */
    private static void zipFiles(String absParentPath, String relPath, boolean saveRootStructure, ZipOutputStream zipOutputStream) throws Exception {
        if (zipOutputStream == null) {
            return;
        }

        byte[] buffer = new byte[4096];//create buffer for reading and writing
        int bytesRead;

        File f = new File(absParentPath + relPath);
        if (f.isFile()) {
            FileInputStream fileInputStream = null;

            try {
                String resultEntryName = saveRootStructure ? relPath : FileUtil.getFileName(relPath);
                ZipEntry anEntry = new ZipEntry(resultEntryName);
                fileInputStream = new FileInputStream(f);
                zipOutputStream.putNextEntry(anEntry);
                while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                    zipOutputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                // Ends the entry even after a read failure; exceptions from closeEntry are ignored
                // so that the original one propagates.
                if (zipOutputStream != null) {
                    try {
                        zipOutputStream.closeEntry();
                    } catch (Exception e) {
                    }
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }
        } else {
            String[] fileList = f.list();
            if (fileList.length <= 0) {
                // keep an entry for the empty folder
                zipOutputStream.putNextEntry(new ZipEntry(relPath + File.separator));
                zipOutputStream.closeEntry();
            }

            //recursively zip child files
            for (int i = 0; i < fileList.length; i++) {
                zipFiles(absParentPath, relPath + File.separator + fileList[i], saveRootStructure, zipOutputStream);
            }
        }
    }
}
