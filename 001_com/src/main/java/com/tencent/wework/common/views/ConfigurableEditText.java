/*
 * An EditText that routes text, text size and compound drawables through a
 * ConfigurableTextViewHelper once init has created it, while the do* methods skip the helper and
 * call the superclass directly. A paste from the context menu first looks on the clipboard for
 * image or file items. If an item's intent has a type and the file-path extra, that intent goes to
 * the registered callback and the default paste is skipped. An inputLimit XML attribute becomes a
 * length filter during construction, and a ViewGroupLayoutHelper draws the top and bottom dividers
 * over the text after each draw.
 */
package com.tencent.wework.common.views;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.model.ConfigurableTextViewHelper;
import com.tencent.wework.common.model.IConfigurableTextView;
import com.tencent.wework.common.model.ViewGroupLayoutHelper;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 可配置字体大小的文本框
 */
public class ConfigurableEditText extends EditText  implements IConfigurableTextView {
    public ConfigurableEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ConfigurableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ConfigurableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private static final String TAG = "ConfigurableEditText";

    private ConfigurableTextViewHelper mConfigurableTextViewHelper;
    private ViewGroupLayoutHelper mViewGroupLayoutHelper;
    /**
     * Default 1.2; in this class it is only stored and read back through the getter and setter.
     */
    private float mDrawableSpanScalRate = 1.2f;

    public interface ClipboardDataType{
        int TYPE_IMAGE = 1;
        int TYPE_FILE = 2;
    }

    /**
     * onEditTextContentPaste receives the clipboard item's Intent when onContentPaste accepts that
     * item.
     */
    public interface IOnContextActionCallback{
        void onEditTextContentPaste(Intent intent);
        void onEditTextContentCopy();
    }

    /**
     * Starts at Integer.MAX_VALUE and changes only when the inputLimit attribute is present;
     * setInputLimit replaces the filters without touching this field.
     */
    private int mInputLimit = Integer.MAX_VALUE;

    public void setOnContextActionCallback(IOnContextActionCallback callback){
        mContextActionCallback = callback;
    }

    private IOnContextActionCallback mContextActionCallback;

    /**
     * Returns true only when the paste is consumed here. That needs a callback to be set and one
     * clipboard item whose intent has a non-empty type and the file-path extra. The loop stops at
     * the first such item, so at most one intent reaches the callback per paste.
     */
    public boolean onContentPaste(){
        WwLog.d(TAG, "onContentPaste");

        boolean ret = false;

        ClipData cd = WwUtil.getClipboardManager().getPrimaryClip();

        // An empty clipboard returns false, so onTextContextMenuItem falls through to the normal
        // paste.
        if(cd == null){
            return false;
        }

        ClipDescription cdesc = cd.getDescription();
        // The log text starts with the clip description and item count; each item's intent, text
        // and URI are appended, and the whole is logged once at the end, even after an exception.
        String logStr = StringUtil.formatArguments(
                "cd.getDescription()", cdesc,
                "cd.getItemCount()", String.valueOf(cd.getItemCount())
        );

        try{
            if(cdesc != null && (cdesc.hasMimeType("image/*") || cdesc.hasMimeType("file/*")) && cd.getItemCount() > 0){
                for(int i = 0; i < cd.getItemCount(); i++){
                    ClipData.Item item = cd.getItemAt(i);

                    logStr = StringUtil.formatArguments(
                        logStr,
                        "item.getIntent()", item.getIntent() == null ? "(null)" : item.getIntent().toString(),
                        "item.getText()", item.getText(),
                        "item.getUri()", item.getUri() == null ? "(null)" : item.getUri().toString()
                    );

                    /**
                     * check item.getIntent()
                     */
                    boolean isFile = false;
                    Intent intent = item.getIntent();
                    if(mContextActionCallback != null && intent != null && !TextUtils.isEmpty(intent.getType())){
                        if(intent.hasExtra(ConfigurableTextViewHelper.EXTRA_KEY_FILE_PATH)){
                            if(ClipDescription.compareMimeTypes(intent.getType(), "image/*")){
                                mContextActionCallback.onEditTextContentPaste(intent);
                            }else if(ClipDescription.compareMimeTypes(intent.getType(), "file/*")){
                                mContextActionCallback.onEditTextContentPaste(intent);
                            }

                            isFile = true;
                        }
                    }
                    if(isFile){
                        ret = true;
                        break;
                    }
                }
            }
        }catch (Throwable t){
            WwLog.d(TAG, "onContentPaste: ", t);
        }

        WwLog.d(TAG, "onContentPaste", logStr);

        return ret;
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        mConfigurableTextViewHelper = new ConfigurableTextViewHelper(this, context, attrs, defStyle);
        mViewGroupLayoutHelper = new ViewGroupLayoutHelper(context, attrs);

        // init runs from every constructor, so both helpers exist before any later call.
        // Attributes are read only when inflated from XML.
        if(attrs != null && context != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableTextView);
            // getIndexCount covers only attributes actually set, so a missing inputLimit leaves
            // the filters as they were.
            for(int i = 0; i < a.getIndexCount(); i++){
                int attr = a.getIndex(i);

                if(attr == R.styleable.ConfigurableTextView_inputLimit){
                    mInputLimit = a.getInt(attr, mInputLimit);
                    // setFilters replaces every existing input filter with this single length
                    // filter.
                    setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInputLimit)});
                }
            }

            // The TypedArray must be recycled once the attributes have been read.
            a.recycle();
        }
    }

    /**
     * Replaces all input filters with one LengthFilter of max characters; any other filter set
     * earlier is dropped.
     */
    public void setInputLimit(int max){
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text is ignored and the current content stays, instead of clearing the field.
        if(text == null){
            return;
        }

        // The superclass constructor calls setText before init has built the helper, so that early
        // call goes straight to the superclass.
        if(mConfigurableTextViewHelper == null){
            super.setText(text, type);
        }else{
            mConfigurableTextViewHelper.setText(text, type);
        }

        WwLog.v(TAG, "setText",
                type,
                this.getTextSize(),
                text);
    }

    @Override
    public void setFontLevel(int level) {
        mConfigurableTextViewHelper.setFontLevel(level);
    }

    public void setConfigurable(boolean configurable){
        mConfigurableTextViewHelper.setConfigurable(configurable);
    }

    public boolean isConfigurable(){
        return mConfigurableTextViewHelper.isConfigurable();
    }

    public int getFontLevel(){
        return mConfigurableTextViewHelper.getFontLevel();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Same early-construction fallback as setText: until the helper exists, the size goes
        // straight to the superclass.
        if(mConfigurableTextViewHelper == null){
            super.setTextSize(unit, size);
        }else{
            mConfigurableTextViewHelper.setTextSize(unit, size);
        }
    }

    public void doSetTextSize(int unit, float size){
        super.setTextSize(unit, size);
    }

    public float doGetTextSize(){
        return super.getTextSize();
    }

    /**
     * Writes without the helper. A null text is ignored, and a null type uses the one-argument
     * superclass setText.
     */
    public void doSetText(CharSequence text, BufferType type){
        if(text == null){
            return;
        }

        if(type == null){
            super.setText(text);
        }else{
            super.setText(text, type);
        }
    }

    public CharSequence doGetText(){
        return super.getText();
    }

    @Override
    public Drawable[] doGetCompoundDrawables() {
        return super.getCompoundDrawables();
    }

    @Override
    public void doSetCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The superclass constructor may set drawables before init, so a missing helper falls back
        // to the superclass.
        if(mConfigurableTextViewHelper == null){
            super.setCompoundDrawables(left, top, right, bottom);
        }else{
            mConfigurableTextViewHelper.setCompoundDrawables(left, top, right, bottom);
        }
    }

    public void setDrawableConfigurable(boolean configurable) {
        if(mConfigurableTextViewHelper != null) {
            mConfigurableTextViewHelper.setDrawableConfigurable(configurable);
        }
    }

    public boolean isDrawableConfigurable() {
        return mConfigurableTextViewHelper != null && mConfigurableTextViewHelper.isDrawableConfigurable();
    }

    public float getDrawableSpanScalRate() {
        return mDrawableSpanScalRate;
    }

    public void setDrawableSpanScalRate(float drawableSpanScalRate) {
        this.mDrawableSpanScalRate = drawableSpanScalRate;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only a paste consumed by onContentPaste is stopped here; every other id, and any paste
        // it declines, takes the default handling.
        if(id == android.R.id.paste){
            if(onContentPaste()){
                return true;
            }
        }

        return super.onTextContextMenuItem(id);
    }

    @Override
    public void doOnSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes size changes on to the helper; in this class it is reached only when called from
        // outside.
        if(mConfigurableTextViewHelper != null) {
            mConfigurableTextViewHelper.doOnSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dividers are drawn after the text so they sit on top of it and span the full measured
        // width; the bottom one is placed using the measured height.
        mViewGroupLayoutHelper.drawTopDividerView(canvas, getMeasuredWidth());
        mViewGroupLayoutHelper.drawBottomDividerView(canvas, getMeasuredWidth(), getMeasuredHeight());
    }

}
