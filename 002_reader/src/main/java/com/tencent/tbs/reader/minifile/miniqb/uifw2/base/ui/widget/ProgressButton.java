package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

import com.tencent.tbs.reader.core.layout.ResourceManager;

/**
 * A button that fills from the left with the download progress while in the progress style. The
 * two bound texts show the status over the filled and over the empty part.
 */
public class ProgressButton extends QBTextView {

    /** The style in which the progress is drawn. */
    public static final int STYLE_PROGRESS = 14;

    private int style;
    private int progress = 0;
    private final Paint fillPaint = new Paint();
    private ProgressTextView filledText = null;
    private ProgressTextView emptyText = null;

    public ProgressButton(Context context, int style) {
        super(context);
        this.style = style;
        setGravity(Gravity.CENTER);
        fillPaint.setColor(ResourceManager.getColor("theme_common_color_b1"));
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
        updateTexts();
        invalidate();
    }

    public void bindProgressTexts(ProgressTextView filledText, ProgressTextView emptyText) {
        this.filledText = filledText;
        this.emptyText = emptyText;
        updateTexts();
    }

    /**
     * Progress in percent, clamped to 0-100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        updateTexts();
        invalidate();
    }

    private void updateTexts() {
        float fraction = style == STYLE_PROGRESS ? progress / 100f : 0f;
        if (filledText != null) {
            filledText.setClip(0f, fraction);
        }
        if (emptyText != null) {
            emptyText.setClip(fraction, 1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (style == STYLE_PROGRESS) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        }
        super.onDraw(canvas);
    }
}
