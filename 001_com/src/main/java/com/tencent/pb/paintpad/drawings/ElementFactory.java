/*
 * Turns a numeric drawing type into a new element. Types 3 and 4 both build a RectElement, and for
 * 4 the type is also passed to setType.
 */
package com.tencent.pb.paintpad.drawings;

public class ElementFactory {

    private Element mElement = null;

    public Element createDrawing(int type) {
        switch (type) {
            case 1:
                mElement = new PathLineElement();
                break;
            case 2:
                mElement = new OvalElement();
                break;
            case 3:
                mElement = new RectElement();
                break;
            case 4:
                mElement = new RectElement();
                mElement.setType(type);
                break;
            case 5:
                mElement = new ArrowElement();
                break;
            case 6:
                mElement = new TextElement();
                break;
            case 7:
                mElement = new StraightElement();
                break;
            case 8:
                mElement = new MosaicRectElement();
                break;
            // An unknown type leaves mElement as it was, so the call returns the previously built
            // element, or null if none was built.
            default:
                break;
        }

        return mElement;
    }
}
