/*
 * Builds a labelled input row for settings, inflated into this RelativeLayout: a label, an
 * editable field, an optional right icon, and top and bottom dividers. The constructor caches the
 * children, applies the row background, then reads the XML attributes and hands each one to the
 * matching public setter, so XML and code take the same paths. Most other methods pass straight
 * through to the field or the label. The text, focus, action and watcher methods let the owner
 * read and react to input without reaching into the field itself.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableEditText;

public class CommonEditTextItemView extends RelativeLayout {

    private static final String ENCODING_FORMAT = "GBK";
    private static final String TAG = "CommonEditTextItemView";
    private ConfigurableEditText mContentEditText;
    private TextView mContentLable;
    private View mTopDivider;
    private ImageView mRightIconView;
    private View mDivider;

    public CommonEditTextItemView(Context context) {
        this(context, null);
    }

    public CommonEditTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.common_edittext_item_view_layout, this, true);
        mTopDivider = findViewById(R.id.item_divider_top);
        mContentLable = (TextView) findViewById(R.id.common_et_item_label);
        mContentEditText = (ConfigurableEditText) findViewById(R.id.common_et_item_content);
        mRightIconView = (ImageView) findViewById(R.id.common_item_right_icon);
        mDivider = findViewById(R.id.common_item_divider);
        // Lets the children draw outside their own bounds instead of being clipped to this row.
        setClipChildren(false);

        // The background is set before the attributes are read, so it applies even when attrs is
        // null.
        setBackgroundRes(com.tencent.wework.setting.R.drawable.common_item_background_color);

        // getIndex returns each set attribute's position in the styleable array, so the case
        // numbers follow that array's order. They map as 0 IME options, 1 input type name, 2
        // initial text, 3 hint, 4 input limit (default Integer.MAX_VALUE), and 5 label. Attributes
        // absent from the XML are not visited, so their setters are not called here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonEditTextItemView, 0, 0);
        int attrCount = typedArray.getIndexCount();
        int attr;
        String attrStr;
        for (int i = 0; i < attrCount; i++) {
            attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    setContentImeOptions(typedArray.getInteger(attr, 0));
                    break;
                case 1:
                    attrStr = typedArray.getString(attr);
                    setContentInputType(attrStr);
                    break;
                case 2:
                    attrStr = typedArray.getString(attr);
                    setContentEditText(attrStr);
                    break;
                case 3:
                    attrStr = typedArray.getString(attr);
                    setContentEditTextHint(attrStr);
                    break;
                case 4:
                    mContentEditText.setInputLimit(typedArray.getInt(attr, Integer.MAX_VALUE));
                    break;
                case 5:
                    attrStr = typedArray.getString(attr);
                    setLabel(attrStr);
                    break;
            }
        }
        // The TypedArray returns to the framework pool here and must not be read after this line.
        typedArray.recycle();
    }

    public void setContentImeOptions(int contentImeOptions) {
        mContentEditText.setImeOptions(contentImeOptions);
    }

    public void showTopDivider(boolean visable) {
        if (visable) {
            mTopDivider.setVisibility(View.VISIBLE);
        } else {
            mTopDivider.setVisibility(View.GONE);
        }
    }

    public void setLabelColor(int state) {
        mContentLable.setTextColor(state);
    }

    public void setLabel(String label) {
        mContentLable.setText(label);

    }

    public void setLabelShow(boolean show) {

        mContentLable.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Hiding the label also switches the field's first margin from the edit margin to the item
     * margin, so the field moves into the label's place. Showing the label restores the edit
     * margin.
     */
    public void hideLabel(boolean isHide) {
        ViewUtil.setViewVisibility(mContentLable, !isHide);
        int margin = isHide ? R.dimen.common_item_view_text_margin_left : R.dimen.common_edit_view_text_margin;
        ViewUtil.adjustMargin(mContentEditText, WwUtil.getDimen(margin), -1, -1, -1);
    }

    /**
     * The width is changed on the existing params, which are then set back so the label is
     * measured again.
     */
    public void setLabelWidth(int w) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLable.getLayoutParams();
        params.width = w;
        mContentLable.setLayoutParams(params);
    }

    public void setLabelGravity(int gravity) {
        mContentLable.setGravity(gravity);
    }

    public void setContentEditTextColor(int rcid) {
        mContentEditText.setTextColor(rcid);
    }

    /**
     * Null and empty both clear the field to "".
     */
    public void setContentEditText(String str) {
        if (!StringUtil.isNullOrEmpty(str)) {
            mContentEditText.setText(str);
        } else {
            mContentEditText.setText("");
        }
    }

    /**
     * Puts the cursor at the length of str, clamped to the field's current text length; null or
     * empty gives 0. Example: str "hello" with field text "hi" gives 2, and str "hi" with field
     * text "hello" also gives 2. Any exception is logged and dropped.
     */
    public void setContentSelection(String str) {
        try {
            int inLen = 0;
            if (!StringUtil.isNullOrEmpty(str)) {
                inLen = str.length();
            }
            int orgLen = mContentEditText.getText().length();
            int pos = 0;
            if (inLen > orgLen) {
                pos = orgLen;
            } else {
                pos = inLen;
            }
            mContentEditText.setSelection(pos);
        } catch (Exception e) {
            Log.w(TAG, "setContentSelection: ", e);
        }
    }

    public void setContentEditTextHint(String hint) {
        mContentEditText.setHint(hint);
    }

    public void setContentInputType(String inputtype) {
        mContentEditText.setInputType(getInputType(inputtype));
    }

    /**
     * Returns "" rather than null when the field or its text is missing.
     */
    public String getContentEditText() {
        if (null != mContentEditText && null != mContentEditText.getText()) {
            return mContentEditText.getText().toString();
        } else {
            return "";
        }
    }

    public EditText getContentEditTextView() {
        return mContentEditText;
    }

    /**
     * Returns early only when both the label and the field are null. Otherwise the divider's left
     * margin is switched between the two dimensions and the params are set back.
     */
    public void clipDivider(boolean clip) {
        if (mContentLable == null && mContentEditText == null) {
            return;
        }

        MarginLayoutParams params = (MarginLayoutParams) mDivider.getLayoutParams();
        if (clip) {
            params.leftMargin = WwUtil.getDimen(R.dimen.common_edit_item_view_divider_margin_left);
        } else {
            params.leftMargin = WwUtil.getDimen(R.dimen.common_edit_item_view_divider_margin_left_default);
        }
        mDivider.setLayoutParams(params);
    }

    public void showDivier(boolean show) {
        showDivier(show, false);
    }

    /**
     * fitTop matters only when showing the divider: it passes 0 as the first margin to
     * adjustMargin and -1 for the other three. Hiding uses GONE, so the divider takes no space.
     */
    public void showDivier(boolean show, boolean fitTop) {
        if (show) {
            mDivider.setVisibility(View.VISIBLE);
            if (fitTop) {
                ViewUtil.adjustMargin(mDivider, 0, -1, -1, -1);
            }
        } else {
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * <br>Description:修改下分隔线的颜色
     */
    public void setBottomDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void setBackgroundRes(int rcid) {

        setBackgroundDrawable(WwUtil.getDrawable(rcid));

    }

    /**
     * A positive resource id sets the image and shows the icon; zero or less hides it and keeps
     * the old image.
     */
    public void setRightIconView(int rcid) {
        if (rcid > 0) {
            mRightIconView.setImageResource(rcid);
            mRightIconView.setVisibility(View.VISIBLE);
        } else {
            mRightIconView.setVisibility(View.GONE);
        }
    }

    public void setOnRightIconClickListener(OnClickListener listener) {
        mRightIconView.setOnClickListener(listener);
    }

    /**
     * Maps an input-type name to InputType flags using case-sensitive comparison. Null, empty or
     * unrecognised names fall back to plain text, and "textPhoneNumber" returns a fixed raw value
     * rather than named constants.
     */
    private int getInputType(String inputType) {
        if (!StringUtil.isNullOrEmpty(inputType)) {
            if (inputType.equals("textPassword")) {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            } else if (inputType.equals("textPhoneNumber")) {
                return 195;
            } else if (inputType.equals("textEmailAddress")) {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            } else if (inputType.equals("number")) {
                return InputType.TYPE_CLASS_NUMBER;
            }
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Toggles only the label and the field; the row's own enabled state is left as it is.
     */
    @Override
    public void setEnabled(boolean enabled) {

        mContentLable.setEnabled(enabled);
        mContentEditText.setEnabled(enabled);
    }

    /**
     * The field always gets a wrapper, so passing null installs a listener that returns false for
     * every action, leaving it unhandled.
     */
    public void setOnContentEditorActionListener(final TextView.OnEditorActionListener listener) {
        mContentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (null != listener) {
                    return listener.onEditorAction(v, actionId, event);
                }
                return false;
            }
        });
    }

    public void setOnContentEditorFocusChangeListener(final OnFocusChangeListener listener) {
        mContentEditText.setOnFocusChangeListener(listener);
    }

    public void contentRequestFocus() {
        mContentEditText.requestFocus();
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mContentEditText.addTextChangedListener(textWatcher);
    }

    public void removeTextChangedListener(TextWatcher textWatcher) {
        mContentEditText.removeTextChangedListener(textWatcher);
    }

    /**
     * This is the same setter the constructor uses for the XML input-limit attribute.
     */
    public void setInputLimit(int limit) {
        mContentEditText.setInputLimit(limit);
    }
}
