/*
 * Inflates layouts for the plugin context. Each tag is first offered to an optional ViewFactory
 * through a hook installed at construction. Tags the factory leaves null are created by name, with
 * bare names tried as android.widget and android.webkit classes before the default lookup. A clone
 * made for another context keeps the same ViewFactory.
 */
package com.tencent.tbs.reader.core.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

final class PluginLayoutInflater extends LayoutInflater {

    private ViewFactory factory;
    
    protected PluginLayoutInflater(final Context context) {
        this(context, null);
    }

    protected PluginLayoutInflater(final Context context, final ViewFactory factory) {
        super(context);
        
        setViewFactory(factory);
        installFactory();
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Passing the current factory means views inflated in the new context still reach it.
        return new PluginLayoutInflater(newContext, factory);
    }

    /**
     * A tag without a package is looked up among the widgets first, as the system's own inflater
     * does, and then in android.view.
     */
    @Override
    protected View onCreateView(final String name, final AttributeSet attrs) throws ClassNotFoundException {
        // Example: "TextView" resolves as android.widget.TextView, and "WebView" fails there and
        // resolves as android.webkit.WebView; a ClassNotFoundException moves on to the next
        // prefix.
        for (String prefix : new String[] { "android.widget.", "android.webkit." }) {
            try {
                return createView(name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // Nothing to do here.
            }
        }
        return super.onCreateView(name, attrs);
    }
    
    /**
     * The installed hook reads this field on every call, so a replacement applies to later
     * inflation.
     */
    public void setViewFactory(final ViewFactory factory) {
        this.factory = factory;
    }
    
    @SuppressLint({ "InlinedApi", "NewApi" })
    private void installFactory() {
        boolean installed = false;
        
        // Factory2 also passes the parent view and needs API 11; if setting it throws, the older
        // parent-less Factory is installed instead.
        if (supportsFactory2()) {
            try {
                setFactory2(new LayoutInflater.Factory2() {
                    @Override
                    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                        return createViewFromFactory(parent, name, context, attrs);
                    }
    
                    @Override
                    public View onCreateView(String name, Context context, AttributeSet attrs) {
                        // Returning null lets the inflater go on with its own view creation.
                        return null;
                    }
                });
                
                installed = true;
            } catch (Throwable e) {
                // Nothing to do here.
            }
        }
        
        if (!installed) {
            setFactory(new LayoutInflater.Factory() {
                @Override
                public View onCreateView(String name, Context context, AttributeSet attrs) {
                    return createViewFromFactory(null, name, context, attrs);
                }
            });
        }
    }
    
    private View createViewFromFactory(final View parent, final String name, final Context context, final AttributeSet attrs) {
        View view = null;
        
        // Any failure in the factory, including ClassNotFoundException, is swallowed and yields
        // null, which leaves the tag to normal inflation.
        if (factory != null) {
            try {
                view = factory.onCreateView2(parent, name, context, attrs);
            } catch (Throwable e) {
                // Nothing to do here.
            }
        }
        
        return view;
    }
    
    private static boolean supportsFactory2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Implementations return a view for the tag, or null to let the inflater create it.
     */
    public interface ViewFactory {
        View onCreateView2(final View parent, final String name, final Context context, final AttributeSet attrs)
                throws ClassNotFoundException;
    }
}
