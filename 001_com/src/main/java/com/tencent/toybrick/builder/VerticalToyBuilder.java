package com.tencent.toybrick.builder;

import android.graphics.drawable.Drawable;

import androidx.annotation.XmlRes;

import com.tencent.toybrick.brick.VerticalToyBrick;
import com.tencent.toybrick.inflater.VerticalToyXmlInflater;
import com.tencent.toybrick.ui.VerticalToyUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 垂直页面构建器<br>
 * Collects the rows of a VerticalToyUI in order, from its xml and from after(); build hands them to
 * the adapter as a Config.
 */
public class VerticalToyBuilder {

    private final VerticalToyUI mToyUI;
    private final Config mConfig = new Config();
    private int mXmlRes = 0;

    public VerticalToyBuilder(VerticalToyUI toyUI) {
        mToyUI = toyUI;
    }

    /**
     * The xml whose bricks build() inflates first.
     */
    public VerticalToyBuilder xml(@XmlRes int xmlRes) {
        mXmlRes = xmlRes;
        return this;
    }

    public VerticalToyBuilder divider(Drawable divider) {
        mConfig.divider = divider;
        return this;
    }

    /**
     * Appends a row after the ones already collected.
     */
    public VerticalToyBuilder after(VerticalToyBrick toyBrick) {
        mConfig.toyBricks.add(toyBrick);
        return this;
    }

    public Config build() {
        if (mXmlRes != 0) {
            new VerticalToyXmlInflater(mToyUI).inflate(mXmlRes, mToyUI);
            mXmlRes = 0;
        }
        return mConfig;
    }

    public static class Config {
        /**
         * The rows, in page order.
         */
        public final List<VerticalToyBrick> toyBricks = new ArrayList<>();
        /**
         * The drawable between rows; null keeps the theme's list divider.
         */
        public Drawable divider;
    }
}
