package com.tencent.wework.svg.inflater;

import org.xmlpull.v1.XmlPullParser;

/**
 * Attribute reads straight from the parser's current tag. Attributes are matched by local name
 * in any namespace; an inline style="name:value;..." declaration is consulted when the attribute
 * itself is absent.
 */
public class SimpleXmlAttrSet extends XmlAttrSet {

    public SimpleXmlAttrSet(XmlPullParser xmlPullParser) {
        super(xmlPullParser);
    }

    @Override
    public String getAttr(String key) {
        int count = xmlPullParser.getAttributeCount();
        String style = null;
        for (int i = 0; i < count; i++) {
            String name = xmlPullParser.getAttributeName(i);
            if (key.equals(name)) {
                return xmlPullParser.getAttributeValue(i);
            }
            if ("style".equals(name)) {
                style = xmlPullParser.getAttributeValue(i);
            }
        }
        return style == null ? null : fromStyle(style, key);
    }

    private static String fromStyle(String style, String key) {
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0 && declaration.substring(0, colon).trim().equals(key)) {
                return declaration.substring(colon + 1).trim();
            }
        }
        return null;
    }
}
