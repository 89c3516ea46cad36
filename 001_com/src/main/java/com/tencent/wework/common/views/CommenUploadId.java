/*
 * A vertical layout for uploading an ID photo. It inflates a fixed layout holding an example
 * image, example text, an action button and a photo view. The example image and text can be set
 * from XML attributes. Public setters forward the button click and text, the photo content and
 * click, and the photo visibility to the inflated child views.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.android.support.view.R;

public class CommenUploadId extends LinearLayout {

    private ImageView mExampleImg = null;
    private ConfigurableTextView mExampleWording = null;
    private Button mButton = null;
    private ImageView mPhoto = null;
    private ImageView mDeleteButton = null;
    
    public CommenUploadId(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_upload_id, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // initView must run before initStyleable, because the styleable values are written into
        // the views found here.
        initView();
        initStyleable(context, attrs);
    }
    
    public void initView(){
        mExampleImg = (ImageView) this.findViewById(R.id.show_image_ex);
        mPhoto = (ImageView) this.findViewById(R.id.show_image_view);
        mExampleWording = (ConfigurableTextView) this.findViewById(R.id.enterprise_idcard_ex_text);
        mButton = (Button) this.findViewById(R.id.enterprise_take_photo);
    }
    
    public void initStyleable(Context context, AttributeSet attrs){
        final TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.UploadCommeonId);
        final Drawable drawable_example = array.getDrawable(R.styleable.UploadCommeonId_uimage);
        final String example = array.getString(R.styleable.UploadCommeonId_examplewording);
        array.recycle();
        // A missing example drawable or an empty example string leaves the layout's own defaults
        // in place.
        if(drawable_example != null){
            mExampleImg.setImageDrawable(drawable_example);
        }
        if(example != null && example.length() > 0){
            mExampleWording.setText(example);
        }
    }
    
    public void setImageResource(final int res){
        mPhoto.setImageResource(res);
    }

    public void setButtonListenter(final View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }
    
    public void setButtonTitle(final String title){
        mButton.setText(title);
    }
    
    /**
     * Both arguments are resource ids. The drawable is placed at the start (left) of the button
     * text.
     */
    public void setButtonTitle(final int strRid, final int drawableRid) {
        mButton.setText(strRid);
        mButton.setCompoundDrawablesWithIntrinsicBounds(drawableRid, 0, 0, 0);
    }
    
    public void setImageClickListener(final View.OnClickListener listener){
        mPhoto.setOnClickListener(listener);
    }
    
    public void setImageViewVisible(final boolean vi){
        mPhoto.setVisibility(vi ? VISIBLE : GONE);
    }

    /**
     * A null bitmap clears the photo and hides it with GONE, and a non-null bitmap makes it
     * visible. setImageDrawable follows the same rule.
     */
    public void setImageBitmap(final Bitmap bitmap) {
        mPhoto.setImageBitmap(bitmap);
        if(bitmap == null) {
            mPhoto.setVisibility(GONE);
        } else {
            mPhoto.setVisibility(VISIBLE);
        }
    }

    public void setImageDrawable(final BitmapDrawable mBitmapDrawable) {
        mPhoto.setImageDrawable(mBitmapDrawable);
        if(mBitmapDrawable == null) {
            mPhoto.setVisibility(GONE);
        }else{
            mPhoto.setVisibility(VISIBLE);
        }
    }
}
