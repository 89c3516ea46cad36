/*
 * Gives typed reads over string attributes supplied by a subclass's getAttr. Each getter returns
 * the given default when the attribute is null or empty, or when parsing throws. In that case the
 * parse error's stack trace is printed and the error is not rethrown.
 */
package com.tencent.wework.svg.inflater;

import android.graphics.Color;
import android.graphics.Path;
import android.text.TextUtils;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

public abstract class XmlAttrSet {
    /**
     * Held for subclasses; the getters in this class never use it directly.
     */
    protected XmlPullParser xmlPullParser;

    public XmlAttrSet(XmlPullParser xmlPullParser) {
        this.xmlPullParser = xmlPullParser;
    }

    abstract public String getAttr(String key);

    public int getInt(String key, int defaultValue) {
        String value = getAttr(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        String value = getAttr(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        String value = getAttr(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and returns a packed ARGB
     * int. A form it does not recognize throws, and the getter falls back to the default.
     */
    public int getColor(String key, int defaultValue) {
        String value = getAttr(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Color.parseColor(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Parses SVG path data such as "M0,0L10,10Z" into an android Path.
     */
    public Path getPath(String key, Path defaultValue) {
        String value = getAttr(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return PathParser.createPathFromPathData(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Unlike the other getters, nothing can fail here, so an empty or null value is the only case
     * that yields the default.
     */
    public String getString(String key, String defaultValue) {
        String value = getAttr(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
