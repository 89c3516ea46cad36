package com.tencent.toybrick.brick;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.tencent.mm.ui.WeUILog;
import com.tencent.mm.uikit.R;
import com.tencent.toybrick.holder.ToyBrickViewHolder;
import com.tencent.toybrick.ui.BaseToyUI;

/**
 * Description: 垂直积木<br>
 * A row of a VerticalToyUI. From xml it reads its identity and title, and the attributes its
 * subclass lists in belongAttrs; the others are ignored.
 */
public abstract class VerticalToyBrick<T extends VerticalToyBrick, VH extends ToyBrickViewHolder> extends ToyBrick<VH> {

    private static final String TAG = "VerticalToyBrick";

    public VerticalToyBrick(BaseToyUI toyUI) {
        super(toyUI);
    }

    public VerticalToyBrick(BaseToyUI toyUI, AttributeSet attributeSet) {
        super(toyUI);
        TypedArray typedArray = toyUI.obtainStyledAttributes(attributeSet, R.styleable.toyBrick);
        try {
            int[] belongAttrs = belongAttrs();
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                if (isBaseAttr(attr) || contains(belongAttrs, attr)) {
                    handleAttrs(typedArray, attr);
                } else {
                    WeUILog.printErrStackTrace(TAG, new IllegalArgumentException("attr " + attr
                            + " does not belong to " + getClass().getSimpleName()), "");
                }
            }
        } finally {
            typedArray.recycle();
        }
    }

    private static boolean isBaseAttr(int attr) {
        return attr == R.styleable.toyBrick_identity || attr == R.styleable.toyBrick_title;
    }

    private static boolean contains(int[] attrs, int attr) {
        if (attrs == null) {
            return false;
        }
        for (int a : attrs) {
            if (a == attr) {
                return true;
            }
        }
        return false;
    }

    /**
     * The toyBrick attributes this brick reads besides identity and title.
     */
    protected int[] belongAttrs() {
        return null;
    }

    /**
     * Called for each attribute set in xml, from the constructor.
     */
    protected void handleAttrs(TypedArray typedArray, int attr) {
        if (attr == R.styleable.toyBrick_identity) {
            setIdentity(typedArray.getString(attr));
        } else if (attr == R.styleable.toyBrick_title) {
            setTitleText(typedArray.getText(attr));
        }
    }

    @SuppressWarnings("unchecked")
    public T setTitle(CharSequence title) {
        setTitleText(title);
        return (T) this;
    }

    /**
     * Hint rows have no divider.
     */
    public Type getType() {
        return Type.NORMAL;
    }

    public enum Type {
        NORMAL,
        HINT
    }
}
