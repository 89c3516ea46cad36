/*
 * Maps the xweb WebSettings API onto the settings object of one XWalkView. Most getters and
 * setters forward straight to mCWWebView.getSettings(), so values live in the XWalk view rather
 * than here. A getter therefore reports what the view currently holds. A few setters are empty and
 * their matching getters return fixed values, so those settings are neither stored nor applied.
 * Layout algorithm values are converted between the Android and XWalk enums by position.
 */
package com.tencent.xweb.xwalk;

import com.tencent.xweb.WebSettings;

import java.util.Map;

import org.xwalk.core.XWalkView;

public class XWWebViewSettings extends WebSettings {
    /**
     * The constructor sets this once and every forwarding method dereferences it, so a null view
     * fails with a NullPointerException on the first such call.
     */
    XWalkView mCWWebView = null;
    public XWWebViewSettings(XWalkView wv) {
        mCWWebView = wv;
    }

    /**
     * The value is read back from the view each time, so supportZoom reflects any change made
     * through the same XWalk settings object by other code.
     */
    public void setSupportZoom (boolean support) {
        mCWWebView.getSettings().setSupportZoom(support);
    }
    public boolean supportZoom() {
        return mCWWebView.getSettings().supportZoom();
    }
    public void setMediaPlaybackRequiresUserGesture (boolean require) {
        mCWWebView.getSettings().setMediaPlaybackRequiresUserGesture(require);
    }
    public boolean getMediaPlaybackRequiresUserGesture() {
        return mCWWebView.getSettings().getMediaPlaybackRequiresUserGesture();
    }
    /**
     * Ignored: nothing is stored or forwarded.
     */
    public void setPluginsEnabled (boolean enabled) {}

    public void setAudioPlaybackRequiresUserGesture (boolean req) {
        mCWWebView.getSettings().setAudioPlaybackRequiresUserGesture(req);
    }

    public void setVideoPlaybackRequiresUserGesture (boolean req) {
        mCWWebView.getSettings().setVideoPlaybackRequiresUserGesture(req);
    }

    /**
     * Ignored, so getDatabasePath below returns null whatever path was passed.
     */
    public void setDatabasePath(String databasePath) {}


    public String getDatabasePath() { return null; }

    /**
     * The timeout in milliseconds is handed to the XWalk settings unchanged; no range check
     * happens here.
     */
    public void enableCustomizedLongPressTimeout(int timeoutMs) {
        mCWWebView.getSettings().enableCustomizedLongPressTimeout(timeoutMs);
    }

    public void disableCustomizedLongPressTimeout() {
        mCWWebView.getSettings().disableCustomizedLongPressTimeout();
    }

    /**
     * These names spell Javascript where XWalk spells JavaScript, but both pairs map to the same
     * clipboard setting.
     */
    public boolean getJavascriptCanAccessClipboard() {
        return mCWWebView.getSettings().getJavaScriptCanAccessClipboard();
    }
    public void setJavascriptCanAccessClipboard(boolean allow) {
        mCWWebView.getSettings().setJavaScriptCanAccessClipboard(allow);
    }

    /**
     * Ignored; getDefaultTextEncodingName returns null regardless of what was set.
     */
    public void setDefaultTextEncodingName(String encoding) {}

    public String getDefaultTextEncodingName() { return null;}

    /**
     * The int flag is forwarded unchanged with no check on its value.
     */
    public void setUsingForAppBrand(int flag) {
        mCWWebView.getSettings().setUsingForAppBrand(flag);
    }

    public int getUsingForAppBrand() {
        return mCWWebView.getSettings().getUsingForAppBrand();
    }

    /**
     * Ignored, unlike setBuiltInZoomControls just below, which does reach the view.
     */
    public void setDisplayZoomControls(boolean value) {}

    public void setBuiltInZoomControls(boolean enabled) {
        mCWWebView.getSettings().setBuiltInZoomControls(enabled);
    }
    public boolean getBuiltInZoomControls() {
        return mCWWebView.getSettings().getBuiltInZoomControls();
    }

    public void setAllowFileAccess(boolean enabled) {
        mCWWebView.getSettings().setAllowFileAccess(enabled);
    }
    public boolean getAllowFileAccess() {
        return mCWWebView.getSettings().getAllowFileAccess();
    }

    public void setAllowContentAccess(boolean enabled) {
        mCWWebView.getSettings().setAllowContentAccess(enabled);
    }
    public boolean getAllowContentAccess() {
        return mCWWebView.getSettings().getAllowContentAccess();
    }
    /**
     * Ignored, and this class has no matching getter.
     */
    public void setGeolocationEnabled(boolean enabled) {}

    public void setLoadWithOverviewMode (boolean overview) {
        mCWWebView.getSettings().setLoadWithOverviewMode(overview);
    }
    public boolean getLoadWithOverviewMode() {
        return mCWWebView.getSettings().getLoadWithOverviewMode();
    }

    public void setSaveFormData(boolean save) {
        mCWWebView.getSettings().setSaveFormData(save);
    }
    public boolean getSaveFormData() {
        return mCWWebView.getSettings().getSaveFormData();
    }
    /**
     * Password saving is not kept: the setter discards its argument and the getter always returns
     * false.
     */
    public void setSavePassword (boolean save) {}
    public boolean getSavePassword () {return false;}
    public void setTextZoom(int textZoom) {
        mCWWebView.getSettings().setTextZoom(textZoom);
    }
    public int getTextZoom() {
        return mCWWebView.getSettings().getTextZoom();
    }
    public void setUseWideViewPort (boolean use) {
        mCWWebView.getSettings().setUseWideViewPort(use);
    }
    public boolean getUseWideViewPort() {
        return mCWWebView.getSettings().getUseWideViewPort();
    }
    public void setSupportMultipleWindows (boolean support) {
        mCWWebView.getSettings().setSupportMultipleWindows(support);
    }
    public boolean supportMultipleWindows() {
        return mCWWebView.getSettings().supportMultipleWindows();
    }
    public void setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm l) {
        // The conversion relies on both enums declaring their constants in the same order: NORMAL,
        // ordinal 0 in the Android enum, becomes the XWalk constant at index 0. An ordinal past
        // the end of the XWalk enum throws ArrayIndexOutOfBoundsException.
        org.xwalk.core.XWalkSettings.LayoutAlgorithm newVal = org.xwalk.core.XWalkSettings.LayoutAlgorithm.values()[l.ordinal()];
        mCWWebView.getSettings().setLayoutAlgorithm(newVal);
    }
    public android.webkit.WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        org.xwalk.core.XWalkSettings.LayoutAlgorithm l = mCWWebView.getSettings().getLayoutAlgorithm();
        // This reverses setLayoutAlgorithm by position: the XWalk constant at index 2 comes back
        // as the Android constant at index 2, NARROW_COLUMNS.
        return android.webkit.WebSettings.LayoutAlgorithm.values()[l.ordinal()];
    }

    public void setStandardFontFamily(String font) {
        mCWWebView.getSettings().setStandardFontFamily(font);
    }
    public String getStandardFontFamily() { return mCWWebView.getSettings().getStandardFontFamily();}

    public void setFixedFontFamily(String font) {
        mCWWebView.getSettings().setFixedFontFamily(font);
    }
    public String getFixedFontFamily() { return  mCWWebView.getSettings().getFixedFontFamily();}

    public void setSansSerifFontFamily(String font) {
        mCWWebView.getSettings().setSansSerifFontFamily(font);
    }
    public String getSansSerifFontFamily() { return  mCWWebView.getSettings().getSansSerifFontFamily();}

    public void setSerifFontFamily(String font) {
        mCWWebView.getSettings().setSerifFontFamily(font);
    }
    public String getSerifFontFamily() { return  mCWWebView.getSettings().getSerifFontFamily();}

    public void setCursiveFontFamily(String font) {
        mCWWebView.getSettings().setCursiveFontFamily(font);
    }
    public String getCursiveFontFamily() { return  mCWWebView.getSettings().getCursiveFontFamily();}

    public void setFantasyFontFamily(String font) {
        mCWWebView.getSettings().setFantasyFontFamily(font);
    }
    public String getFantasyFontFamily() { return  mCWWebView.getSettings().getFantasyFontFamily();}

    /**
     * Font sizes pass through as given; no clamping or validation happens in this class.
     */
    public void setMinimumFontSize(int size) {
        mCWWebView.getSettings().setMinimumFontSize(size);
    }
    public int getMinimumFontSize() { return  mCWWebView.getSettings().getMinimumFontSize();}

    public void setMinimumLogicalFontSize(int size) {
        mCWWebView.getSettings().setMinimumLogicalFontSize(size);
    }
    public int getMinimumLogicalFontSize() { return  mCWWebView.getSettings().getMinimumLogicalFontSize();}

    public void setDefaultFontSize (int size) {
        mCWWebView.getSettings().setDefaultFontSize(size);
    }
    public int getDefaultFontSize () { return  mCWWebView.getSettings().getDefaultFontSize();}

    public void setDefaultFixedFontSize(int size) {
        mCWWebView.getSettings().setDefaultFixedFontSize(size);
    }
    public int getDefaultFixedFontSize() { return  mCWWebView.getSettings().getDefaultFixedFontSize();}

    public void setLoadsImagesAutomatically (boolean flag) {
        mCWWebView.getSettings().setLoadsImagesAutomatically(flag);
    }
    public boolean getLoadsImagesAutomatically () { return mCWWebView.getSettings().getLoadsImagesAutomatically();}

    public void setBlockNetworkImage (boolean flag) {
        mCWWebView.getSettings().setBlockNetworkImage(flag);
    }
    public boolean getBlockNetworkImage () { return mCWWebView.getSettings().getBlockNetworkImage();}

    public void setBlockNetworkLoads (boolean flag) {
        mCWWebView.getSettings().setBlockNetworkLoads(flag);
    }
    public boolean getBlockNetworkLoads () { return mCWWebView.getSettings().getBlockNetworkLoads();}

    /**
     * The JavaScript, file-URL and storage switches each forward to the XWalk setting of the same
     * name; their getters appear further down.
     */
    public void setJavaScriptEnabled (boolean flag) {
        mCWWebView.getSettings().setJavaScriptEnabled(flag);
    }


    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        mCWWebView.getSettings().setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        mCWWebView.getSettings().setAllowFileAccessFromFileURLs(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
        mCWWebView.getSettings().setAppCacheEnabled(flag);
    }

    public void setAppCachePath(String appCachePath) {
        mCWWebView.getSettings().setAppCachePath(appCachePath);
    }

    /**
     * Ignored: the size is not forwarded, while the enable flag and cache path above are.
     */
    public void setAppCacheMaxSize(long appCacheMaxSize) {}

    public void setDatabaseEnabled (boolean flag) {
        mCWWebView.getSettings().setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled (boolean flag) {
        mCWWebView.getSettings().setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled () { return  mCWWebView.getSettings().getDomStorageEnabled();}

    public boolean getDatabaseEnabled () { return  mCWWebView.getSettings().getDatabaseEnabled();}

    public boolean getJavaScriptEnabled () { return  mCWWebView.getSettings().getJavaScriptEnabled();}

    public boolean getAllowUniversalAccessFromFileURLs () { return  mCWWebView.getSettings().getAllowUniversalAccessFromFileURLs();}

    public boolean getAllowFileAccessFromFileURLs () {return  mCWWebView.getSettings().getAllowFileAccessFromFileURLs();}

    public void setJavaScriptCanOpenWindowsAutomatically (boolean flag) {
        mCWWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically () { return  mCWWebView.getSettings().getJavaScriptCanOpenWindowsAutomatically();}


    /**
     * The user agent string is forwarded exactly as given, and getUserAgentString returns whatever
     * the view now reports.
     */
    public void setUserAgentString(String ua) {
        mCWWebView.getSettings().setUserAgentString(ua);
    }
    public String getUserAgentString() { return  mCWWebView.getSettings().getUserAgentString();}


    /**
     * The mode int is forwarded unchanged, with no mapping between constant sets.
     */
    public void setCacheMode(int mode) {
        mCWWebView.getSettings().setCacheMode(mode);
    }
    public int getCacheMode() { return  mCWWebView.getSettings().getCacheMode();}

    /**
     * Ignored.
     */
    public void setRenderPriority(android.webkit.WebSettings.RenderPriority priority) {}

    /**
     * Mixed content mode is not kept; getMixedContentMode always returns 0 whatever was set.
     */
    public void setMixedContentMode(int mode) {}
    public int getMixedContentMode() { return 0;}

    /**
     * Force-dark mode and force-dark behavior are separate ints, each forwarded unchanged.
     */
    public void setForceDarkMode(int mode) {
        mCWWebView.getSettings().setForceDarkMode(mode);
    }
    public int getForceDarkMode() { return mCWWebView.getSettings().getForceDarkMode();};

    public void setForceDarkBehavior(int behavior) {
        mCWWebView.getSettings().setForceDarkBehavior(behavior);
    }
    public int getForceDarkBehavior() {return mCWWebView.getSettings().getForceDarkBehavior();};

    /**
     * The map is passed on without being copied here, and getAppBrandInfo returns whatever map the
     * XWalk settings hand back.
     */
    public void setAppBrandInfo(Map<String, String> info) {
        mCWWebView.getSettings().setAppBrandInfo(info);
    }

    public Map<String, String> getAppBrandInfo() {
        return mCWWebView.getSettings().getAppBrandInfo();
    }

    public void setBackgroundAudioPause(boolean pause) {
        mCWWebView.getSettings().setBackgroundAudioPause(pause);
    }
    public boolean getBackgroundAudioPause() { return mCWWebView.getSettings().getBackgroundAudioPause();};
}
