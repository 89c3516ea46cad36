/*
 * Builds intents that act on a local file: one opens it in a fixed external reader package, one
 * views it with any handler, and one shares it. MIME types come from a local table, then the
 * platform MimeTypeMap, then a few fixed fallbacks. File URIs and read grants are handled by
 * FileUriHelper, and exceptions are printed rather than thrown.
 */
package com.tencent.tbs.reader.minifile.miniqb.fileutil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.tbs.reader.minifile.commonbasemodule.common.log.LogUtil;
import com.tencent.tbs.reader.minifile.filereader.MimeTypeTable;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQbConstants;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.ReaderToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileOpenHelper {
    public static boolean openDocument(Context context, String mFilePath, String mFormat) {
        return openDocument(context, mFilePath, mFormat, null);
    }

    /**
     * Returns null when the format is empty. Once the intent exists, an exception is printed and
     * the intent is still returned with whatever extras it had by then.
     */
    public static Intent buildDocumentIntent(Context context, String mFilePath, String mFormat, Bundle extras, boolean installedClose) {
        Intent intent = null;

        if (!TextUtils.isEmpty(mFormat)) {
            intent = new Intent("com.tencent.QQBrowser.action.sdk.document");
            Map<String, String> map = new HashMap<String, String>();
            map.put("ChannelID", context.getApplicationContext().getApplicationInfo().processName);
            map.put("PosID", Integer.toString(MiniQbConstants.maxItems));

            try {
                if (map != null) {
                    Set<String> keys = map.keySet();
                    if (keys != null) {
                        for (String k : keys) {
                            String v = map.get(k);
                            // Entries with empty values are left off the intent.
                            if (!TextUtils.isEmpty(v))
                                intent.putExtra(k, v);
                        }

                    }
                }

                File file = new File(mFilePath);
                String packageName = context.getApplicationContext().getApplicationInfo().packageName;
                // The SDK id is 1 when the host package name contains this substring and 3
                // otherwise.
                if (packageName.contains("com.tencent.mm")) {
                    intent.putExtra("key_reader_sdk_id", 1);
                } else {
                    intent.putExtra("key_reader_sdk_id", 3);
                }

                intent.putExtra("key_reader_sdk_type", 0);
                intent.putExtra("key_reader_sdk_path", mFilePath);
                intent.putExtra("key_reader_sdk_format", mFormat.toLowerCase());
                // The type is a custom scheme plus the lowercased format; for example, "PDF" gives
                // "mtt/pdf".
                setDataAndType(context, intent, file, "mtt/" + mFormat.toLowerCase());

                intent.putExtra("param_key_installed_close", installedClose);

                if (extras != null)
                    intent.putExtra("key_reader_sdk_extrals", extras);

                // Restricting the intent to one package means startActivity fails if that package
                // is not installed, and openDocument then returns false.
                intent.setPackage("com.tencent.mtt");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return intent;
    }

    /**
     * Returns false only when building or starting throws. An empty format builds no intent,
     * starts nothing and still returns true.
     */
    public static boolean openDocument(Context context, String mFilePath, String mFormat, Bundle extras) {
        try {
            Intent intent = buildDocumentIntent(context, mFilePath, mFormat, extras, false);
            if (null != intent) {
                context.startActivity(intent);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null for an empty path. For a missing file it also shows a toast and returns null.
     */
    public static Intent buildViewIntent(Context context, String mFilePath, String mFormat) {
        Intent intent = null;

        if (!TextUtils.isEmpty(mFilePath)) {
            File file = new File(mFilePath);
            if (!file.exists()) {
                ReaderToast.show("no file", android.widget.Toast.LENGTH_SHORT);
                return null;
            } else {
                intent = new Intent(Intent.ACTION_VIEW);// ACTION_VIEW
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Every file except one ending in ".apk" is opened without a history entry.
                if (!mFilePath.endsWith(".apk"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    String type = findMimeType(mFilePath, mFormat);
                    if (type == null && mFormat.equals("epub"))
                        type = "application/epub+zip";

                    setDataAndType(context, intent, file, type);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return intent;
    }

    public static Intent buildSendIntent(Context context, String mFilePath, String mFormat) {
        Intent intent = null;

        try {

            // A wildcard result means the format was empty or unknown to MimeTypeMap, so the fixed
            // fallback mapping is tried next.
            String type = resolveMimeType(mFormat, "*/*");
            if ("*/*".equals(type))
                type = mimeTypeForFormat(mFormat);

            LogUtil.log("MINIQBfile", "sendFile:type=" + type + ",path=" + mFilePath);

            Intent sendIntent = new Intent();
            String packageName = context.getApplicationContext().getApplicationInfo().packageName;
            if (packageName.contains("com.tencent.mm")) {
                // For this host package the share goes to one explicit activity instead of a
                // chooser.
                sendIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            }

            sendIntent.setAction("android.intent.action.SEND");
            sendIntent.setType(type);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(mFilePath);
            // The file is checked only after the intent is set up; a missing file shows a toast
            // and returns null, and any exception also leaves null.
            if (!file.exists()) {
                ReaderToast.show("no file", android.widget.Toast.LENGTH_SHORT);
                return null;
            } else {
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getUriForFile(context, file, sendIntent));
                intent = sendIntent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * Returns defaultType both for an empty format and for one MimeTypeMap does not know.
     */
    static String resolveMimeType(String mFormat, String defaultType) {
        String type = defaultType;
        if (!TextUtils.isEmpty(mFormat)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(mFormat);
            if (TextUtils.isEmpty(type))
                type = defaultType;
        }

        return type;
    }

    /**
     * Only "chm" and "epub" map to a type; any other format keeps the wildcard.
     */
    private static String mimeTypeForFormat(String mFormat) {
        if ("chm".equals(mFormat))
            return "text/plain";
        else if ("epub".equals(mFormat))
            return "application/epub";
        else
            return "*/*";
    }

    /**
     * The local table is searched first by dotted suffix, where "pdf" is compared as ".pdf" and
     * the first match wins. MimeTypeMap is used only after that, and the result is null for an
     * empty or unknown format.
     */
    public static String findMimeType(String fName, String mFormat) {
        String type = null;
        if (!TextUtils.isEmpty(mFormat)) {
            String postfix = "." + mFormat;

            for (int i = 0; i < MimeTypeTable.entries.length; i++) {
                if (postfix.equals(MimeTypeTable.entries[i][0])) {
                    return MimeTypeTable.entries[i][1];
                }
            }

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(mFormat);
        }
        return type;
    }

    public static void setDataAndType(Context context, Intent intent, File file, String mimeType) {
        FileUriHelper.setDataAndType(context, intent, file, mimeType);
    }
}
