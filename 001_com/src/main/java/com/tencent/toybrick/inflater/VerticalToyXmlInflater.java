/*
 * Builds bricks for a VerticalToyUI page from XML by reflection. inflate(resId, root) opens the
 * resource parser and closes it afterwards. inflate(parser, root) skips to the first start tag,
 * handles it, then rInflate walks every element nested inside it. A tag whose name contains a dot
 * is taken as a full class name and instantiated through its public (BaseToyUI, AttributeSet)
 * constructor, and constructors are cached in a static map shared by all inflaters. Only
 * VerticalToyBrick results reach the page, through inflateAddToyBrick, and parse or I/O errors
 * surface as InflateException.
 */
package com.tencent.toybrick.inflater;

import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import androidx.annotation.XmlRes;

import com.tencent.toybrick.brick.ToyBrick;
import com.tencent.toybrick.brick.VerticalToyBrick;
import com.tencent.toybrick.ui.BaseToyUI;
import com.tencent.toybrick.ui.VerticalToyUI;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Description: Xml控件加载器<br>
 * 从xml文件中动态创建控件
 */
public class VerticalToyXmlInflater {

    /**
     * Parameter types a brick class must declare in a public constructor; createItem looks the
     * constructor up with getConstructor.
     */
    private static final Class<?>[] KConstructorSignature = new Class[]{BaseToyUI.class, AttributeSet.class};
    /**
     * Reused argument array: slot 0 holds the owning page and slot 1 the current element's
     * attributes; the parser overload locks on it while filling it.
     */
    private final Object[] mConstructorArgs = new Object[2];
    private final VerticalToyUI mContext;
    /**
     * Static cache keyed by tag name, so each class is loaded and its constructor looked up once
     * per process rather than once per element.
     */
    private static HashMap<String, Constructor<?>> sConstructorMap = new HashMap<String, Constructor<?>>();

    public VerticalToyXmlInflater(VerticalToyUI context) {
        this.mContext = context;
    }

    /**
     * 从xml中加载控件
     *
     * @param resId
     * @param root
     */
    public void inflate(@XmlRes int resId, VerticalToyUI root) {
        // A null parser ends the call without adding anything.
        XmlResourceParser parser = mContext.getResources().getXml(resId);
        if (null == parser) return;
        mConstructorArgs[0] = mContext;
        try {
            inflate(parser, root);
        } finally {
            // Closed in finally so the parser is released even when inflation throws.
            parser.close();
        }
    }

    /**
     * 从xml中加载控件
     *
     * @param parser
     * @param root
     */
    public void inflate(XmlPullParser parser, VerticalToyUI root) {
        synchronized (mConstructorArgs) {
            mConstructorArgs[0] = mContext;
            // The attribute set follows the parser, so at each start tag it exposes that element's
            // attributes to the brick constructor.
            final AttributeSet attrs = Xml.asAttributeSet(parser);

            int type;
            try {
                // Skips prolog, whitespace and comments up to the first element; reaching the
                // document end instead means the XML has no element.
                while ((type = parser.next()) != XmlPullParser.START_TAG &&
                        type != XmlPullParser.END_DOCUMENT) {
                    // Empty loop
                }
                if (type != XmlPullParser.START_TAG) {
                    throw new InflateException(parser.getPositionDescription()
                            + ": No start tag found!");
                }
                final String name = parser.getName();
                createItemFromTag(parser, name, attrs);
                // The parser sits on the root tag here, so rInflate records that depth and
                // processes everything inside it.
                rInflate(parser, root, attrs);
            } catch (InflateException e) {
                throw e;
            } catch (XmlPullParserException e) {
                // Parser and I/O errors are rewrapped as InflateException with the original as
                // cause, so callers handle one exception type.
                InflateException ex = new InflateException(e.getMessage());
                ex.initCause(e);
                throw ex;
            } catch (IOException e) {
                InflateException ex = new InflateException(parser.getPositionDescription()
                        + ": " + e.getMessage());
                ex.initCause(e);
                throw ex;
            }
        }
    }

    /**
     * 通过反射创建积木
     *
     * @param name
     * @param prefix
     * @param attrs
     * @return
     * @throws ClassNotFoundException
     * @throws InflateException
     */
    private ToyBrick createItem(String name, String prefix, AttributeSet attrs)
            throws ClassNotFoundException, InflateException {
        Constructor<?> constructor = sConstructorMap.get(name);

        try {
            if (null == constructor) {
                // createItemFromTag passes no prefix, so the tag itself must be the full class
                // name, e.g. a tag a.b.MyBrick loads class a.b.MyBrick.
                String fullName = prefix != null ? (prefix + name) : name;
                Class<?> clazz = mContext.getClassLoader().loadClass(fullName);
                constructor = clazz.getConstructor(KConstructorSignature);
                sConstructorMap.put(name, constructor);
            }

            Object[] args = mConstructorArgs;
            args[1] = attrs;
            // A class that is not a ToyBrick fails this cast, and the catch below rewraps it as
            // InflateException.
            final ToyBrick toyBrick = (ToyBrick) constructor.newInstance(args);
            return toyBrick;
        } catch (NoSuchMethodException e) {
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class "
                    + (prefix != null ? (prefix + name) : name));
            ie.initCause(e);
            throw ie;
        } catch (ClassNotFoundException e) {
            // If loadClass fails, we should propagate the exception.
            throw e;
        } catch (Exception e) {
            InflateException ie = new InflateException(
                    attrs == null ? "(null): Error inflating class " +
                            constructor != null ? constructor.getClass().getName() : "(null)" : attrs.getPositionDescription()
            );
            ie.initCause(e);
            throw ie;
        }
    }

    private ToyBrick createItemFromTag(XmlPullParser parser, String name, AttributeSet attrs) {
        try {
            ToyBrick toyBrick = null;
            // Tags without a dot yield null, so they add nothing to the page.
            if (-1 == name.indexOf('.')) {
                // 不带包名的标签不创建积木
            } else {
                // 加载自定义控件
                toyBrick = createItem(name, null, attrs);
            }
            return toyBrick;
        } catch (InflateException e) {
            throw e;
        } catch (ClassNotFoundException e) {
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + name);
            ie.initCause(e);
            throw ie;
        } catch (Exception e) {
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + name);
            ie.initCause(e);
            throw ie;
        }
    }

    private void rInflate(XmlPullParser parser, VerticalToyUI parent, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        // Depth of the enclosing element; the loop ends only at its own end tag, so elements at
        // any deeper level are visited and added flat in document order.
        final int depth = parser.getDepth();
        int type;

        while (((type = parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
            // Text, comments and inner end tags are skipped.
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            ToyBrick toyBrick = createItemFromTag(parser, name, attrs);
            // Bricks of other ToyBrick types are created and then dropped.
            if (toyBrick instanceof VerticalToyBrick) {
                parent.inflateAddToyBrick((VerticalToyBrick) toyBrick);
            }
        }
    }
}
