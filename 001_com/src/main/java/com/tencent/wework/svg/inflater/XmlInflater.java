/*
 * Builds a tree of SVG tag objects from XML. The parser moves to the first start tag, which
 * becomes the root through a name-to-class table. Each nested start tag is then instantiated,
 * filled from the attribute set while the parser sits on it, given its own children recursively
 * and added to its parent. Elements with unknown names create no object. Most parse failures make
 * the inflater return null, and only an input stream rejected by setInput throws.
 */
package com.tencent.wework.svg.inflater;

import android.util.Xml;
import android.view.InflateException;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.svg.SvgCircleTag;
import com.tencent.wework.svg.SvgGroupTag;
import com.tencent.wework.svg.SvgPathTag;
import com.tencent.wework.svg.SvgRootTag;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlInflater {
    /**
     * Element names must match exactly, and each class needs an accessible no-argument constructor
     * for newInstance.
     */
    private final HashMap<String, Class<? extends XmlBaseTag>> tagMap;

    public XmlInflater() {

        tagMap = new HashMap<>();
        tagMap.put("svg", SvgRootTag.class);
        tagMap.put("g", SvgGroupTag.class);
        tagMap.put("path", SvgPathTag.class);
        tagMap.put("circle", SvgCircleTag.class);
    }

    @Nullable
    public XmlBaseTag inflater(InputStream inputStream) {
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(inputStream, "utf-8");
        } catch (XmlPullParserException e) {
            WwLog.d("SvgLoadError", "svg format xml error");
            // This is thrown before the try in inflater(XmlPullParser), so it reaches the caller
            // instead of becoming null.
            throw new IllegalStateException("inputStream error");
        }
        return inflater(pullParser);
    }

    @Nullable
    public XmlBaseTag inflater(XmlPullParser pullParser) {
        SimpleXmlAttrSet xmlAttrSet = new SimpleXmlAttrSet(pullParser);
        try {
            // 跳到根节点
            advanceToRootNode(pullParser);
            // 根据名称创建xml view
            XmlBaseTag rootTag = createTagByName(pullParser.getName());
            if (rootTag != null) {
                rootTag.generateSvgParams(xmlAttrSet);
                // 递归地解析所有子节点
                rInflaterChildren(pullParser, rootTag, xmlAttrSet);
            }
            return rootTag;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void rInflaterChildren(XmlPullParser pullParser, XmlBaseTag parentTag, XmlAttrSet xmlAttrSet) throws IOException, XmlPullParserException {
        // The loop ends at the end tag at this depth, which closes parentTag, or at the end of the
        // document. Start tags inside an unknown element are still met here, so the known children
        // of that element attach to parentTag.
        int outerDepth = pullParser.getDepth();
        int type;
        while (((type = pullParser.next()) != XmlPullParser.END_TAG ||
                pullParser.getDepth() > outerDepth) && type != XmlPullParser.END_DOCUMENT) {

            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            XmlBaseTag baseDis = createTagByName(pullParser.getName());
            if (baseDis != null) {
                baseDis.generateSvgParams(xmlAttrSet);
                // The recursive call consumes the child's whole subtree before the child is added.
                // The parent must be an SvgGroupTag at runtime; otherwise the ClassCastException
                // reaches inflater(XmlPullParser), which returns null.
                rInflaterChildren(pullParser, baseDis, xmlAttrSet);
                ((SvgGroupTag) parentTag).addSvgTag(baseDis);
            }
        }
    }

    /**
     * 根据名称得到自定义View
     */
    private XmlBaseTag createTagByName(String name) {
        Class<? extends XmlBaseTag> viewClass = tagMap.get(name);

        if (viewClass != null) {
            try {
                return viewClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 找到第一个开始标签，跳过xml头部的注释、声明等信息
     */
    private void advanceToRootNode(XmlPullParser parser) throws InflateException, IOException,
            XmlPullParserException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG &&
                type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            // inflater(XmlPullParser) catches this, so a document without elements yields null.
            throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
        }

    }
}
