package com.tencent.pb.paintpad.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A text view that shows one glyph of the paint pad's icon font, chosen by the icon's name.
 */
public class PBFontIcon extends TextView {
    private static final String FONT_ASSET = "fonts/pb_iconfont.ttf";
    private static final Map<String, String> GLYPHS = new HashMap<String, String>();
    private static Typeface sTypeface;

    static {
        GLYPHS.put("icon-jiantou", "\ue600");
        GLYPHS.put("icon-fang", "\ue601");
        GLYPHS.put("icon-yuan", "\ue602");
        GLYPHS.put("icon-masaike", "\ue603");
        GLYPHS.put("icon-zhixian", "\ue604");
        GLYPHS.put("icon-wenzi", "\ue605");
    }

    public PBFontIcon(Context context) {
        super(context);
        init(context);
    }

    public PBFontIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PBFontIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
            } catch (Exception e) {
                return;
            }
        }
        setTypeface(sTypeface);
    }

    /** Shows the named icon; an unknown name clears the view. */
    public void setIcon(String iconName) {
        String glyph = GLYPHS.get(iconName);
        setText(glyph == null ? "" : glyph);
    }
}
