/*
 * Gates reader creation and file checks on ReaderStatistics switches: createReader builds a
 * ReaderImpl for type 1 or a TbsReaderAdvImpl for type 3, and returns null when the file reader is
 * disabled or the type is any other. checkFile combines isReadable and canOpen into a single
 * result code.
 */
package com.tencent.tbs.reader.advimpl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.utils.FileUtils;
import com.tencent.tbs.reader.ITbsReader;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.core.ReaderEngine;
import com.tencent.tbs.reader.core.ReaderStatistics;

public class ReaderFactory {
  public static ITbsReader createReader(Context context, int type,
      ITbsReaderCallback callback, ClassLoader classLoader, String temp, boolean needPkgCheck) {
    ITbsReader reader = null;
    if (ReaderStatistics.getInstance().isFileReaderEnabled()) {
      if (1 == type) {
        reader = new ReaderImpl(context, classLoader, callback, needPkgCheck);
      } else if (3 == type) {
        reader = new TbsReaderAdvImpl(context, callback, classLoader, temp);
      }
    }
    return reader;
  }

  public static boolean isReadable(String extension) {
    return (ReaderStatistics.getInstance().isFileReaderEnabled() &&
        ReaderStatistics.getInstance().isExtEnabled(extension));
  }

  public static boolean canOpen(Context context, ClassLoader classLoader, int type,
      String extension) {
    if (!isReadable(extension)) {
      return false;
    }
    boolean result = ReaderEngine.isFormatSupported(extension);
    // Type 3 falls back to the mini-file loader only when the engine itself cannot handle the
    // extension.
    if (!result && type == 3) {
      result |= TbsReaderAdvImpl.supportsFile(context, classLoader, extension);
    }
    return result;
  }

  /**
   * Returns 10000 when the reader or extension is disabled, 10001 when no engine supports the
   * extension, else 0; an empty fileExt is derived from filePath first.
   */
  public static int checkFile(Context context, ClassLoader classLoader, int type,
      Bundle params) {
    String filePath = params.getString("filePath");
    String fileExt = params.getString("fileExt");
    if (TextUtils.isEmpty(fileExt)) {
      fileExt = FileUtils.getFileExt(filePath);
    }
    if (!isReadable(fileExt)) {
      return 10000;
    }
    if (!canOpen(context, classLoader, type, fileExt)) {
      return 10001;
    }
    return 0;
  }
}
