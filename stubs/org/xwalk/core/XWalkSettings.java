package org.xwalk.core;

import android.webkit.WebSettings;

import java.util.Map;

/**
 * Stand-in for the XWalk browser core's settings. What android.webkit.WebSettings knows is handed
 * on to it; the XWalk-only settings are kept here.
 */
public class XWalkSettings {

    /** Same constants, in the same order, as android.webkit.WebSettings.LayoutAlgorithm. */
    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }

    private final WebSettings settings;
    private boolean audioPlaybackRequiresUserGesture;
    private boolean videoPlaybackRequiresUserGesture;
    private int customizedLongPressTimeout = -1;
    private boolean javaScriptCanAccessClipboard;
    private int usingForAppBrand;
    private boolean appCacheEnabled;
    private String appCachePath;
    private int forceDarkMode;
    private int forceDarkBehavior;
    private Map<String, String> appBrandInfo;
    private boolean backgroundAudioPause;

    XWalkSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public boolean supportZoom() {
        return settings.supportZoom();
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        settings.setMediaPlaybackRequiresUserGesture(require);
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        return settings.getMediaPlaybackRequiresUserGesture();
    }

    public void setAudioPlaybackRequiresUserGesture(boolean require) {
        audioPlaybackRequiresUserGesture = require;
    }

    public void setVideoPlaybackRequiresUserGesture(boolean require) {
        videoPlaybackRequiresUserGesture = require;
    }

    public void enableCustomizedLongPressTimeout(int timeoutMs) {
        customizedLongPressTimeout = timeoutMs;
    }

    public void disableCustomizedLongPressTimeout() {
        customizedLongPressTimeout = -1;
    }

    public boolean getJavaScriptCanAccessClipboard() {
        return javaScriptCanAccessClipboard;
    }

    public void setJavaScriptCanAccessClipboard(boolean allow) {
        javaScriptCanAccessClipboard = allow;
    }

    public void setUsingForAppBrand(int flag) {
        usingForAppBrand = flag;
    }

    public int getUsingForAppBrand() {
        return usingForAppBrand;
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public boolean getBuiltInZoomControls() {
        return settings.getBuiltInZoomControls();
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

    public void setAllowContentAccess(boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    public boolean getAllowContentAccess() {
        return settings.getAllowContentAccess();
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public boolean getLoadWithOverviewMode() {
        return settings.getLoadWithOverviewMode();
    }

    public void setSaveFormData(boolean save) {
        settings.setSaveFormData(save);
    }

    public boolean getSaveFormData() {
        return settings.getSaveFormData();
    }

    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public int getTextZoom() {
        return settings.getTextZoom();
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public boolean getUseWideViewPort() {
        return settings.getUseWideViewPort();
    }

    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    public boolean supportMultipleWindows() {
        return settings.supportMultipleWindows();
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.values()[algorithm.ordinal()]);
    }

    public LayoutAlgorithm getLayoutAlgorithm() {
        return LayoutAlgorithm.values()[settings.getLayoutAlgorithm().ordinal()];
    }

    public void setStandardFontFamily(String font) {
        settings.setStandardFontFamily(font);
    }

    public String getStandardFontFamily() {
        return settings.getStandardFontFamily();
    }

    public void setFixedFontFamily(String font) {
        settings.setFixedFontFamily(font);
    }

    public String getFixedFontFamily() {
        return settings.getFixedFontFamily();
    }

    public void setSansSerifFontFamily(String font) {
        settings.setSansSerifFontFamily(font);
    }

    public String getSansSerifFontFamily() {
        return settings.getSansSerifFontFamily();
    }

    public void setSerifFontFamily(String font) {
        settings.setSerifFontFamily(font);
    }

    public String getSerifFontFamily() {
        return settings.getSerifFontFamily();
    }

    public void setCursiveFontFamily(String font) {
        settings.setCursiveFontFamily(font);
    }

    public String getCursiveFontFamily() {
        return settings.getCursiveFontFamily();
    }

    public void setFantasyFontFamily(String font) {
        settings.setFantasyFontFamily(font);
    }

    public String getFantasyFontFamily() {
        return settings.getFantasyFontFamily();
    }

    public void setMinimumFontSize(int size) {
        settings.setMinimumFontSize(size);
    }

    public int getMinimumFontSize() {
        return settings.getMinimumFontSize();
    }

    public void setMinimumLogicalFontSize(int size) {
        settings.setMinimumLogicalFontSize(size);
    }

    public int getMinimumLogicalFontSize() {
        return settings.getMinimumLogicalFontSize();
    }

    public void setDefaultFontSize(int size) {
        settings.setDefaultFontSize(size);
    }

    public int getDefaultFontSize() {
        return settings.getDefaultFontSize();
    }

    public void setDefaultFixedFontSize(int size) {
        settings.setDefaultFixedFontSize(size);
    }

    public int getDefaultFixedFontSize() {
        return settings.getDefaultFixedFontSize();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        settings.setLoadsImagesAutomatically(flag);
    }

    public boolean getLoadsImagesAutomatically() {
        return settings.getLoadsImagesAutomatically();
    }

    public void setBlockNetworkImage(boolean flag) {
        settings.setBlockNetworkImage(flag);
    }

    public boolean getBlockNetworkImage() {
        return settings.getBlockNetworkImage();
    }

    public void setBlockNetworkLoads(boolean flag) {
        settings.setBlockNetworkLoads(flag);
    }

    public boolean getBlockNetworkLoads() {
        return settings.getBlockNetworkLoads();
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        settings.setAllowUniversalAccessFromFileURLs(flag);
    }

    public boolean getAllowUniversalAccessFromFileURLs() {
        return settings.getAllowUniversalAccessFromFileURLs();
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        settings.setAllowFileAccessFromFileURLs(flag);
    }

    public boolean getAllowFileAccessFromFileURLs() {
        return settings.getAllowFileAccessFromFileURLs();
    }

    public void setAppCacheEnabled(boolean flag) {
        appCacheEnabled = flag;
    }

    public void setAppCachePath(String path) {
        appCachePath = path;
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public boolean getDatabaseEnabled() {
        return settings.getDatabaseEnabled();
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled() {
        return settings.getDomStorageEnabled();
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return settings.getJavaScriptCanOpenWindowsAutomatically();
    }

    public void setUserAgentString(String userAgent) {
        settings.setUserAgentString(userAgent);
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public int getCacheMode() {
        return settings.getCacheMode();
    }

    public void setForceDarkMode(int mode) {
        forceDarkMode = mode;
    }

    public int getForceDarkMode() {
        return forceDarkMode;
    }

    public void setForceDarkBehavior(int behavior) {
        forceDarkBehavior = behavior;
    }

    public int getForceDarkBehavior() {
        return forceDarkBehavior;
    }

    public void setAppBrandInfo(Map<String, String> info) {
        appBrandInfo = info;
    }

    public Map<String, String> getAppBrandInfo() {
        return appBrandInfo;
    }

    public void setBackgroundAudioPause(boolean pause) {
        backgroundAudioPause = pause;
    }

    public boolean getBackgroundAudioPause() {
        return backgroundAudioPause;
    }
}
