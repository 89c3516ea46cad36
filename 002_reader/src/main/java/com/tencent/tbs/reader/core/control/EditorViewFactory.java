/*
 * Supplies editor views: an integer tag of 5 yields a ModeView, every other integer tag and every
 * string tag is built by the base ViewFactory, and isEditorFactory reports true.
 */
package com.tencent.tbs.reader.core.control;

import android.content.Context;

import com.tencent.tbs.reader.core.view.ReaderView;
import com.tencent.tbs.reader.core.view.ViewFactory;

public class EditorViewFactory extends ViewFactory {
    
    @Override
    public ReaderView createView(Context context, int tag) {
        ReaderView view = null;
        
        // create viewfactory specific view type here
        if (tag == 5) {
            view = new ModeView(context);
        }
        
        // Fallback for any integer tag this factory does not build itself.
        if (view == null) {
            view = super.createView(context, tag);
        }
        return view;
    }
    
    /**
     * String tags are not handled here; the result always comes from the base factory.
     */
    @Override
    public ReaderView createView(Context context, String tag) {
        ReaderView view = null;
        
        if (view == null) {
            view = super.createView(context, tag);
        }
        return view;
        
    }

    @Override
    public boolean isEditorFactory() {
        return true;
    }
    
}
