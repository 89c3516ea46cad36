package com.tencent.wework.common.model;

import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.controller.WeWorkFontEngine;

/**
 * The font level the user picked (1 small, 2 normal, 3 big, 4 bigger, 5 biggest) and the scale
 * that follows from it for text and views. A change is stored and announced to the configurable
 * text views with the event "event_topic_font_level_changed" (code 100, arg1 the level).
 */
public class FontEngine {

    public static final int FONT_LEVEL_SMALL = 1;
    public static final int FONT_LEVEL_DEFAULT = 2;
    public static final int FONT_LEVEL_BIGGEST = 5;
    public static final String EVENT_TOPIC_FONT_LEVEL_CHANGED = "event_topic_font_level_changed";
    private static final String KEY_FONT_LEVEL = "font_level";

    private static volatile FontEngine sInstance;

    private int mFontLevel;
    private float mLargeSizeRate = 1.0f;
    private float mStepRate = 0f;

    protected FontEngine() {
        mFontLevel = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(KEY_FONT_LEVEL, FONT_LEVEL_DEFAULT);
    }

    public static FontEngine getInstance() {
        if (sInstance == null) {
            synchronized (FontEngine.class) {
                if (sInstance == null) {
                    sInstance = new WeWorkFontEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param webViewBigScale text zoom of web pages at the biggest level (web pages zoom by their own setting)
     * @param largeSizeRate   size of the biggest level relative to normal
     * @param stepRate        growth of each level above normal, relative to normal
     */
    protected void initData(float webViewBigScale, float largeSizeRate, float stepRate) {
        mLargeSizeRate = largeSizeRate;
        mStepRate = stepRate;
    }

    public int getFontLevel() {
        return mFontLevel;
    }

    public void setFontLevel(int level) {
        int newLevel = Math.max(FONT_LEVEL_SMALL, Math.min(FONT_LEVEL_BIGGEST, level));
        if (newLevel == mFontLevel) {
            return;
        }
        mFontLevel = newLevel;
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(KEY_FONT_LEVEL, newLevel);
        WwUtil.getEventCenter().dispatchEvent(EVENT_TOPIC_FONT_LEVEL_CHANGED, 100, newLevel, 0, null);
    }

    /** The scale of views and their drawables at the current level: 1 up to normal, one step more for each level above. */
    public float getViewScaledRate() {
        if (mFontLevel <= FONT_LEVEL_DEFAULT) {
            return 1.0f;
        }
        if (mFontLevel >= FONT_LEVEL_BIGGEST) {
            return Math.max(mLargeSizeRate, 1.0f + mStepRate * (FONT_LEVEL_BIGGEST - FONT_LEVEL_DEFAULT));
        }
        return 1.0f + mStepRate * (mFontLevel - FONT_LEVEL_DEFAULT);
    }

    public static float getFontScaledRate() {
        return getInstance().getViewScaledRate();
    }
}
