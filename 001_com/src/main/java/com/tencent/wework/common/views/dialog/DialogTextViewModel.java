/*
 * Binds one text item of a dialog list: it sets the text on a TextView and reads top and bottom
 * margin, text size and text color from the item's style resource. The margins go into the model's
 * insets, which the dialog list later uses as item offsets, while size and color are set on the
 * TextView. Each attribute the style defines is routed through a Switch keyed by attribute id to
 * an ApplyAttrRunnable, which turns the id back into its position in the sorted attribute array
 * before reading the TypedArray.
 */
package com.tencent.wework.common.views.dialog;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.google.common.primitives.Ints;
import com.veltevio.wxwork.R;

import java.util.Arrays;

public class DialogTextViewModel extends IDialogViewModel {

    /**
     * The TypedArray built from this array indexes its values by position here, which is how
     * bindView and ApplyAttrRunnable map between attribute ids and indices.
     */
    private static final int[] APPLY_STYLEABLE = {
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginBottom,
            android.R.attr.textSize,
            android.R.attr.textColor,
    };
    /**
     * View tag key under which bindView stores the style id last applied to a TextView.
     */
    private static final int APPLY_STYLE_TAG_KEY = R.id.tag_text_apply_style;

    public CharSequence text;
    @StyleRes
    public int style;

    public DialogTextViewModel() {
        // obtainStyledAttributes expects the attribute ids in ascending order
        Arrays.sort(APPLY_STYLEABLE);
    }

    @Override
    protected BaseViewHolder installView(ViewGroup container) {
        return new BaseViewHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_text_view_layout, container, false));
    }

    @Override
    protected void bindView(BaseViewHolder holder) {
        TextView tv = holder.view(com.tencent.R.id.text);
        tv.setText(text);
        // The text style is applied once per TextView per style id. The tag is set before the
        // attributes are read, so a rebind with the same style only reads the margins into this
        // model's insets and replaces the text.
        Integer tag = (Integer) tv.getTag(APPLY_STYLE_TAG_KEY);
        // True only when the tag already equals this style, for example tag 7 and style 7; a
        // missing or different tag gives false, so size and color are applied again.
        final boolean styled = tag != null && tag == style;
        tv.setTag(APPLY_STYLE_TAG_KEY, style);
        final TypedArray typedArray = tv.getContext().obtainStyledAttributes(style, APPLY_STYLEABLE);
        Switch<Integer> proto = new Switch<Integer>()
                .Case(android.R.attr.layout_marginTop).on(new ApplyAttrRunnable() {
                    @Override
                    protected void apply(int index) {
                        // A zero or missing margin keeps the current inset; a nonzero one replaces
                        // it, including a value set through the builder's insets call, since
                        // binding runs later.
                        int n = typedArray.getDimensionPixelSize(index, 0);
                        if (n != 0) {
                            insets.top = n;
                        }
                    }
                })
                .Case(android.R.attr.layout_marginBottom).on(new ApplyAttrRunnable() {
                    @Override
                    protected void apply(int index) {
                        int n = typedArray.getDimensionPixelSize(index, 0);
                        if (n != 0) {
                            insets.bottom = n;
                        }
                    }
                })

                .Case(android.R.attr.textSize).on(new ApplyAttrRunnable() {
                    @Override
                    protected void apply(int index) {
                        // Read as whole pixels and set with the px unit, so the dimension is not
                        // scaled a second time.
                        float ts = typedArray.getDimensionPixelSize(index, 0);
                        if (ts != 0 && !styled) {
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
                        }
                    }
                })
                .Case(android.R.attr.textColor).on(new ApplyAttrRunnable() {
                    @Override
                    protected void apply(int index) {
                        final ColorStateList colorStateList = typedArray.getColorStateList(index);
                        if (colorStateList != null && !styled) {
                            tv.setTextColor(colorStateList);
                        }
                    }
                });
        // Only attributes the style defines are counted; getIndex(i) gives each one's position in
        // APPLY_STYLEABLE, which is turned back into an attribute id for the Switch.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; ++i) {
            final int idx;
            try {
                idx = APPLY_STYLEABLE[typedArray.getIndex(i)];
                proto.handle(idx);
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        // All closure reads happen synchronously in the loop above, so the array can be recycled
        // here.
        typedArray.recycle();
    }

    /**
     * Switch closure that takes an attribute id and hands its array position to apply.
     */
    static abstract class ApplyAttrRunnable extends Switch.Closure<Integer> {

        private ApplyAttrRunnable() {
        }

        // Maps the attribute id back to its index in the styled attribute array
        @Override
        protected final void run(Integer arg) {
            // indexOf gives -1 for an id outside the array, so apply is never called with a
            // negative index.
            final int index = Ints.indexOf(APPLY_STYLEABLE, arg);
            if (index >= 0) {
                apply(index);
            }
        }

        protected abstract void apply(int index);
    }
}
