/*
 * Sets up font scaling from dimension ratios and maps a saved web-view text size to small integer
 * levels. The constructor derives two ratios from the large and normal conversation photo widths
 * and passes them, with a web-view scale of 1.0, to FontEngine.initData. Both static getters read
 * the "web_view_font_config" key but use different scales. The WebView variant returns 1 to 5 and
 * falls back to the view's own text size. The no-argument variant returns 1 to 4 and returns 2
 * when nothing is saved.
 */
package com.tencent.wework.setting.controller;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.R;

public class WeWorkFontEngine extends FontEngine {

    private final static String TAG = "WeWorkFontEngine";

    public WeWorkFontEngine() {
        super();

        float fontScaleWebViewBig = 1.0f;

        // With a large width of 60 and a normal width of 48, the small ratio is 60/48 = 1.25. The
        // big ratio is (60 - 48) / 3 / 48 ≈ 0.083, a third of the relative growth.
        final float fontTextViewSmallSizeBaseNormalSize = 1.0f * WwUtil.getDimen(R.dimen.conversation_list_item_photo_large_width) / WwUtil.getDimen(com.veltevio.wxwork.R.dimen.conversation_list_item_photo_width);
        final float fontTextViewBigSizeBaseNormalSize = (WwUtil.getDimen(R.dimen.conversation_list_item_photo_large_width) - WwUtil.getDimen(com.veltevio.wxwork.R.dimen.conversation_list_item_photo_width)) / 3.0f / WwUtil.getDimen(com.veltevio.wxwork.R.dimen.conversation_list_item_photo_width);

        initData(fontScaleWebViewBig, fontTextViewSmallSizeBaseNormalSize, fontTextViewBigSizeBaseNormalSize);
    }

    /**
     * The saved value is a WebSettings.TextSize ordinal. SMALLEST through LARGEST map to 1 through
     * 5, so NORMAL gives 3. An ordinal matching none of them keeps the default of 2.
     */
    public static int getFontEngineFontSize(WebView webview) {
        int sysFontIndex = -1;
        sysFontIndex = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("web_view_font_config", -1);
        if (sysFontIndex == -1) {
            // no saved setting: fall back to the web view's own text size
            sysFontIndex = webview.getSettings().getTextSize().ordinal();
        }

        int iefontSize = 2;
        if (sysFontIndex == WebSettings.TextSize.SMALLEST.ordinal()) {
            iefontSize = 1;
        } else if (sysFontIndex == WebSettings.TextSize.SMALLER.ordinal()) {
            iefontSize = 2;
        } else if (sysFontIndex == WebSettings.TextSize.NORMAL.ordinal()) {
            iefontSize = 3;
        } else if (sysFontIndex == WebSettings.TextSize.LARGER.ordinal()) {
            iefontSize = 4;
        } else if (sysFontIndex == WebSettings.TextSize.LARGEST.ordinal()) {
            iefontSize = 5;
        }

        return iefontSize;
    }

    /**
     * Uses a scale one step lower than the WebView variant. SMALLEST and SMALLER both give 1, and
     * NORMAL gives 2. A missing setting returns 2 straight away, as does any ordinal matching none
     * of the cases.
     */
    public static int getFontEngineFontSize() {
        int sysFontIndex = -1;
        sysFontIndex = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("web_view_font_config", -1);
        if (sysFontIndex == -1) {
            return 2;
        }
        int iefontSize = 2;
        if (sysFontIndex == WebSettings.TextSize.SMALLEST.ordinal()) {
            iefontSize = 1;
        } else if (sysFontIndex == WebSettings.TextSize.SMALLER.ordinal()) {
            iefontSize = 1;
        } else if (sysFontIndex == WebSettings.TextSize.NORMAL.ordinal()) {
            iefontSize = 2;
        } else if (sysFontIndex == WebSettings.TextSize.LARGER.ordinal()) {
            iefontSize = 3;
        } else if (sysFontIndex == WebSettings.TextSize.LARGEST.ordinal()) {
            iefontSize = 4;
        }

        return iefontSize;
    }

}
