/*
 * Builds an empty-state panel by inflating the emptyview layout into this RelativeLayout, caching
 * its icon, text and link children, and filling them from ListEmptyView XML attributes. The
 * constructor must inflate, then look up children, then apply attributes, because each step uses
 * the result of the one before. After construction the public setters change single parts
 * directly. Optional texts become visible only through showTextView or showLinkText, and
 * hideLinkText is the only method here that hides a child again.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.utils.WwUtil;

public class EmptyView extends RelativeLayout {
    
    private ImageView   mImageView;
    private TextView    mDescText;
    private TextView    mLinkText;
    private TextView    mWarningText;
    private TextView    msDescText;
    
    private RelativeLayout mEmptyView;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * initView's findViewById calls can find them; initStyleable then writes into those cached
     * fields, so swapping these calls would leave them null.
     */
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.emptyview, this, true);
        this.initView();
        this.initStyleable(context, attrs);
    }

    public void setLinkTextDrawablePadding(int padding) {
        this.mLinkText.setCompoundDrawablePadding(padding);
    }
    
    public void setLinkTextDrawable(Drawable left, Drawable right) {
        this.mLinkText.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
    }
    
    /**
     * Every id must exist in the emptyview layout, because the setters below use these fields
     * without a null check.
     */
    public void initView() {
        this.mImageView = (ImageView)findViewById(R.id.empty_icon);
        this.mDescText = (TextView)findViewById(R.id.empty_desc);
        this.msDescText = (TextView)findViewById(R.id.empty_s_desc);
        this.mLinkText = (TextView)findViewById(R.id.empty_link);
        this.mWarningText = (TextView)findViewById(R.id.empty_warning);
        this.mEmptyView = (RelativeLayout)findViewById(R.id.common_empty_view);
    }
    
    public void initStyleable(Context contexxt, AttributeSet attrs) {
        
        TypedArray typedArray = contexxt.obtainStyledAttributes(attrs, R.styleable.ListEmptyView);
        
        // Attributes absent from XML come back null, and the matching child then keeps what the
        // layout defines.
        Drawable image = typedArray.getDrawable(R.styleable.ListEmptyView_image);
        String descText = typedArray.getString(R.styleable.ListEmptyView_desctext);
        String sDescText = typedArray.getString(R.styleable.ListEmptyView_s_desctext);
        String linkText = typedArray.getString(R.styleable.ListEmptyView_linktext);
        String warningText = typedArray.getString(R.styleable.ListEmptyView_warningtext);
        
        // Without descTextColor the description falls back to the shared gray detail color, and
        // this color is applied on every construction, replacing any color set in the layout.
        int descTextColor = typedArray.getColor(R.styleable.ListEmptyView_descTextColor, WwUtil.getColor(R.color.common_gray_detail_text_color));
        int descTextMarginTop = typedArray.getDimensionPixelSize(R.styleable.ListEmptyView_descTextMarginTop, 0);
        typedArray.recycle();
        
        if (null != image) {
            this.mImageView.setImageDrawable(image);
        }
        
        // The main description only receives text here; unlike the three texts below, it is not
        // forced visible.
        if (null != descText) {
            this.mDescText.setText(descText);
        }
        
        if (sDescText != null) {
            this.showTextView(msDescText, sDescText);
        }
        
        if (null != linkText) {
            this.showTextView(mLinkText, linkText);
        }
        
        if (null != warningText) {
            this.showTextView(mWarningText, warningText);
        }
        
        // A margin of 0 or less keeps the layout's own top margin; the params are set back either
        // way, so a changed margin triggers a new layout pass.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDescText.getLayoutParams();
        if (params != null && descTextMarginTop > 0) {
            params.topMargin = descTextMarginTop;
        }
        mDescText.setLayoutParams(params);
        mDescText.setTextColor(descTextColor);
    }

    public void setEmptyImage(Drawable iamgeDrawable) {
        this.mImageView.setImageDrawable(iamgeDrawable);
    }
    
    public void setLinkTextBackground(int resid) {
        
        // Any id below 1, e.g. 0 or -1, is mapped to 0, which removes the link's background.
        if (resid < 1) {
            this.mLinkText.setBackgroundResource(0);
        } else {
            this.mLinkText.setBackgroundResource(resid);
        }
    }
    
    /**
     * Besides hiding the link, the text and click listener are cleared, so showing it again later
     * starts from an empty link.
     */
    public void hideLinkText() {
        
        this.mLinkText.setVisibility(View.GONE);
        this.mLinkText.setText("");
        this.mLinkText.setOnClickListener(null);
        
    }
    
    public void showLinkText(String text, final android.view.View.OnClickListener listener) {
        
        this.mLinkText.setVisibility(View.VISIBLE);
        this.mLinkText.setText(text);
        
        // The wrapper hands the whole EmptyView, not the tapped link TextView, to the caller's
        // listener, so a listener shared with other views sees this panel as its source.
        this.mLinkText.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                listener.onClick(EmptyView.this);
            }
        });
    }
    
    public void setLinkTextPadding(int left, int top, int right, int bottom) {
        
        this.mLinkText.setPadding(left, top, right, bottom);
    }
    
    public void showTextView(TextView textView, String text) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }
    
    /**
     * Overridden to paint the inner common_empty_view child rather than this outer layout.
     */
    @Override
    public void setBackgroundColor(int color) {
        mEmptyView.setBackgroundColor(color);
    }
    
    public void setDescText(String text) {
        mDescText.setText(text);
    }
    
    public void setsDescText(String text) {
        msDescText.setText(text);
    }

    public void setDescColor(int color) {
        mDescText.setTextColor(color);
    }

    public void setsDescColor(int color) {
        msDescText.setTextColor(color);
    }

    public void setsLinkTextColor(int color) {
        mLinkText.setTextColor(color);
    }

    public void setEmptyBackgrundColor(int color) {
        mEmptyView.setBackgroundResource(color);
    }
}
