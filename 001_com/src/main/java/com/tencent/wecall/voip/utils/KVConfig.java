package com.tencent.wecall.voip.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class KVConfig {
    /**
     * Flattens the xml under the root element rootTag into a map: the text of an element under
     * the key of its path (".xml.item" for &lt;xml&gt;&lt;item&gt;), a repeated sibling with its number
     * appended (".xml.item1"), an attribute under ".path.$name". Returns null when the xml cannot
     * be read or its root is not rootTag.
     *
     * @param encoding the encoding of the text, or null
     */
    public static Map<String, String> parseXml(String xml, String rootTag, String encoding) {
        if (xml == null || rootTag == null) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            StringBuilder path = new StringBuilder();
            java.util.ArrayDeque<Integer> lengths = new java.util.ArrayDeque<Integer>();
            Map<String, Integer> seen = new HashMap<String, Integer>();
            boolean rootSeen = false;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (!rootSeen) {
                        if (!rootTag.equals(parser.getName())) {
                            return null;
                        }
                        rootSeen = true;
                    }
                    lengths.push(path.length());
                    String key = path + "." + parser.getName();
                    Integer count = seen.get(key);
                    seen.put(key, count == null ? 1 : count + 1);
                    path.append('.').append(parser.getName());
                    if (count != null) {
                        path.append(count);
                    }
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        result.put(path + ".$" + parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    result.put(path.toString(), "");
                } else if (event == XmlPullParser.TEXT) {
                    if (path.length() > 0) {
                        result.put(path.toString(), result.get(path.toString()) + parser.getText());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    path.setLength(lengths.pop());
                }
                event = parser.next();
            }
        } catch (Exception e) {
            return null;
        }
        return result;
    }
}
