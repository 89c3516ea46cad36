package com.tencent.wework.common.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SerialzeUtil {
    private static final String LOG_TAG = "SerialzeUtil";

    // Writes the object into a private app file on a background thread.
    public static void saveObject(final String fileName, final Object obj) {
        // The write runs later on a background thread, so this returns at once and a getObject
        // called right after can still see the old file.
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                ObjectOutputStream objectOutputStream = null;
                try {
                    // MODE_PRIVATE opens the file private and replaces its contents, so a write that
                    // fails after this point leaves the file empty or partial.
                    fileOutputStream = WwUtil.APPLICATION_CONTEXT.openFileOutput(fileName, Context.MODE_PRIVATE);
                    objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    // The whole object graph must be Serializable; otherwise the exception is only
                    // logged and the caller is never told.
                    objectOutputStream.writeObject(obj);
                    fileOutputStream.flush();
                } catch (Exception e) {
                    WwLog.w(LOG_TAG, "SerialzeUtil.saveObject: " + String.valueOf(obj) + "fileName" + fileName
                            + " Exception:", e.getMessage());
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            WwLog.w(LOG_TAG, "SerialzeUtil.saveObject: " + String.valueOf(obj) + "fileName" + fileName
                                    + " Exception:", e.getMessage());
                        }
                    }
                    if (objectOutputStream != null) {
                        try {
                            objectOutputStream.close();
                        } catch (IOException e) {
                            WwLog.w(LOG_TAG, "SerialzeUtil.saveObject: " + String.valueOf(obj) + "fileName" + fileName
                                    + " Exception:" + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    // Reads the object back; a file that cannot be read is deleted and null is returned.
    public static Object getObject(String fileName) {
        Object obj = null;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            // A missing file throws here as well, so a missing, partial or unreadable file all end
            // in deletion and a null return.
            fileInputStream = WwUtil.APPLICATION_CONTEXT.openFileInput(fileName);
            objectInputStream = new ObjectInputStream(fileInputStream);
            obj = objectInputStream.readObject();
        } catch (Exception e) {
            WwUtil.APPLICATION_CONTEXT.deleteFile(fileName);
            WwLog.w(LOG_TAG, "SerialzeUtil.getObject: fileName" + fileName + " Exception:", e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    WwLog.w(LOG_TAG, "SerialzeUtil.getObject: fileName" + fileName + " Exception:", e.getMessage());
                }
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    WwLog.w(LOG_TAG, "SerialzeUtil.getObject: fileName" + fileName + " Exception:", e.getMessage());
                }
            }
        }
        // Null means nothing usable was stored; the caller must cast the result to the type it
        // saved.
        return obj;
    }
}
