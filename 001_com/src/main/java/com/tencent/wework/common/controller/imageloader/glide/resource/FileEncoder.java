package com.tencent.wework.common.controller.imageloader.glide.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.tencent.wework.common.utils.WwLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes a source file into the disk cache by copying its bytes. */
public class FileEncoder implements Encoder<File> {
    private static final String TAG = "FileEncoder";

    @Override
    public boolean encode(@NonNull File data, @NonNull File file, @NonNull Options options) {
        if (data.equals(file)) {
            return true;
        }
        byte[] buffer = new byte[16 * 1024];
        try (InputStream in = new FileInputStream(data); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            WwLog.w(TAG, "encode failed", data, e);
            return false;
        }
    }
}
