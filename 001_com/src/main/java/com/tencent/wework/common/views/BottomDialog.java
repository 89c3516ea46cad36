package com.tencent.wework.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog anchored to the bottom of the screen at full width. Subclasses set their content with
 * {@link #setContentView(int)} and find their views through {@link #mContentView}.
 * {@link BottomListSheetBuilder} builds the common "list of actions" sheet.
 */
public class BottomDialog extends Dialog {

    /** The root of the content set last, or null before any content is set. */
    protected View mContentView;

    public BottomDialog(@NonNull Context context) {
        this(context, R.style.tool_base_bottom_dialog);
    }

    public BottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(mContentView);
    }

    @Override
    public void setContentView(@NonNull View view) {
        mContentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        mContentView = view;
        super.setContentView(view, params);
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Builds a sheet of rows, each an optional icon and a text. A tap calls the listener with the
     * row's position and tag; the listener decides whether to dismiss.
     */
    public static class BottomListSheetBuilder {

        public interface OnSheetItemClickListener {
            void onClick(BottomDialog dialog, View itemView, int position, String tag);
        }

        private static final class Item {
            final int iconRes;
            final Drawable icon;
            final CharSequence text;
            final String tag;

            Item(int iconRes, Drawable icon, CharSequence text, String tag) {
                this.iconRes = iconRes;
                this.icon = icon;
                this.text = text;
                this.tag = tag;
            }
        }

        private final Context mContext;
        private final List<Item> mItems = new ArrayList<>();
        private CharSequence mTitle;
        private boolean mShowCancel = true;
        private OnSheetItemClickListener mListener;

        public BottomListSheetBuilder(Context context) {
            mContext = context;
        }

        public BottomListSheetBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /** Whether a cancel row closes the sheet at the bottom; shown by default. */
        public BottomListSheetBuilder setShowCancel(boolean showCancel) {
            mShowCancel = showCancel;
            return this;
        }

        public BottomListSheetBuilder addItem(String textAndTag) {
            return addItem(0, textAndTag, textAndTag);
        }

        public BottomListSheetBuilder addItem(String text, String tag) {
            return addItem(0, text, tag);
        }

        public BottomListSheetBuilder addItem(@DrawableRes int iconRes, String text, String tag) {
            mItems.add(new Item(iconRes, null, text, tag));
            return this;
        }

        public BottomListSheetBuilder addItem(Drawable icon, String text, String tag) {
            mItems.add(new Item(0, icon, text, tag));
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public BottomDialog build() {
            final BottomDialog dialog = new BottomDialog(mContext);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = newRowText(mTitle);
                title.setTextColor(0xFF888888);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));
                root.addView(divider(1));
            }

            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < mItems.size(); i++) {
                final int position = i;
                final Item item = mItems.get(i);
                final View row = newRow(item);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClick(dialog, row, position, item.tag);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                if (i > 0) {
                    list.addView(divider(1));
                }
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));
            }
            ScrollView scroll = new ScrollView(mContext);
            scroll.addView(list);
            int maxHeight = mContext.getResources().getDisplayMetrics().heightPixels * 2 / 3;
            int listHeight = mItems.size() * dp(57);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    listHeight > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT));

            if (mShowCancel) {
                root.addView(divider(8));
                TextView cancel = newRowText(mContext.getString(android.R.string.cancel));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));
            }
            dialog.setContentView(root);
            return dialog;
        }

        private View newRow(Item item) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(20), 0, dp(20), 0);
            row.setBackgroundResource(selectableBackground());
            Drawable icon = item.icon != null ? item.icon
                    : item.iconRes != 0 ? mContext.getResources().getDrawable(item.iconRes) : null;
            if (icon != null) {
                ImageView image = new ImageView(mContext);
                image.setImageDrawable(icon);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(24), dp(24));
                lp.rightMargin = dp(16);
                row.addView(image, lp);
            }
            TextView text = new TextView(mContext);
            text.setText(item.text);
            text.setTextColor(0xFF222222);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            return row;
        }

        private TextView newRowText(CharSequence value) {
            TextView text = new TextView(mContext);
            text.setText(value);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(0xFF222222);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setBackgroundResource(selectableBackground());
            return text;
        }

        private View divider(int heightDp) {
            View view = new View(mContext);
            view.setBackgroundColor(heightDp > 1 ? 0xFFF2F2F2 : 0xFFE5E5E5);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    heightDp > 1 ? dp(heightDp) : 1));
            return view;
        }

        private int selectableBackground() {
            TypedValue value = new TypedValue();
            mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            return value.resourceId;
        }

        private int dp(int value) {
            return Math.round(value * mContext.getResources().getDisplayMetrics().density);
        }
    }
}
