package com.tencent.wework.common.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an Intent from "am start"-style arguments, as written in server-sent jump commands:
 * <pre>
 * -a ACTION  -d DATA_URI  -t MIME_TYPE  -c CATEGORY  -n PACKAGE/CLASS  -p PACKAGE  -f FLAGS
 * --es KEY STRING  --ei KEY INT  --el KEY LONG  --ez KEY BOOLEAN  --ef KEY FLOAT
 * </pre>
 * A class in -n starting with "." is relative to the package. Unknown options are skipped with
 * their value. Numbers and flags may be decimal or 0x-hexadecimal.
 */
public final class CmdParser {
    private static final String TAG = "CmdParser";
    private static volatile boolean sLogOn = false;

    private CmdParser() {
    }

    /** Whether parsing logs what it builds. */
    public static void config(boolean logOn) {
        sLogOn = logOn;
    }

    /** Parses one command line; words are split on blanks, and double quotes group words. */
    public static Intent parseIntent(String command) {
        return parseIntent(split(command));
    }

    public static Intent parseIntent(String[] args) {
        Intent intent = new Intent();
        if (args == null) {
            return intent;
        }
        Uri data = null;
        String type = null;
        for (int i = 0; i < args.length; i++) {
            String opt = args[i];
            if (TextUtils.isEmpty(opt)) {
                continue;
            }
            String value = i + 1 < args.length ? args[i + 1] : null;
            switch (opt) {
                case "-a":
                    intent.setAction(value);
                    i++;
                    break;
                case "-d":
                    data = value == null ? null : Uri.parse(value);
                    i++;
                    break;
                case "-t":
                    type = value;
                    i++;
                    break;
                case "-c":
                    if (value != null) {
                        intent.addCategory(value);
                    }
                    i++;
                    break;
                case "-n":
                    ComponentName component = value == null ? null : ComponentName.unflattenFromString(value);
                    if (component != null) {
                        intent.setComponent(component);
                    }
                    i++;
                    break;
                case "-p":
                    intent.setPackage(value);
                    i++;
                    break;
                case "-f":
                    intent.addFlags((int) parseLong(value));
                    i++;
                    break;
                case "--es":
                case "--ei":
                case "--el":
                case "--ez":
                case "--ef":
                    if (i + 2 < args.length) {
                        putExtra(intent, opt, args[i + 1], args[i + 2]);
                    }
                    i += 2;
                    break;
                default:
                    // An unknown option is assumed to take one value.
                    if (opt.startsWith("-")) {
                        i++;
                    }
                    break;
            }
        }
        if (data != null || type != null) {
            intent.setDataAndType(data, type);
        }
        if (sLogOn) {
            WwLog.d(TAG, "parseIntent", intent.toUri(0));
        }
        return intent;
    }

    private static void putExtra(Intent intent, String opt, String key, String value) {
        switch (opt) {
            case "--es":
                intent.putExtra(key, value);
                break;
            case "--ei":
                intent.putExtra(key, (int) parseLong(value));
                break;
            case "--el":
                intent.putExtra(key, parseLong(value));
                break;
            case "--ez":
                intent.putExtra(key, "true".equalsIgnoreCase(value) || "1".equals(value));
                break;
            case "--ef":
                try {
                    intent.putExtra(key, Float.parseFloat(value));
                } catch (NumberFormatException e) {
                    WwLog.w(TAG, "bad float", key, value);
                }
                break;
            default:
                break;
        }
    }

    private static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            String v = value.trim();
            if (v.startsWith("0x") || v.startsWith("0X")) {
                return Long.parseLong(v.substring(2), 16);
            }
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            WwLog.w(TAG, "bad number", value);
            return 0;
        }
    }

    static String[] split(String command) {
        List<String> words = new ArrayList<>();
        if (command == null) {
            return new String[0];
        }
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean hasWord = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                hasWord = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (hasWord) {
                    words.add(current.toString());
                    current.setLength(0);
                    hasWord = false;
                }
            } else {
                current.append(c);
                hasWord = true;
            }
        }
        if (hasWord) {
            words.add(current.toString());
        }
        return words.toArray(new String[0]);
    }
}
