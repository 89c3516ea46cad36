/*
 * Shows a small tip with a thumbnail of a newly added picture, loading the image asynchronously
 * and showing itself only when a usable bitmap arrives. setNewAddPicture starts a load tagged with
 * a sequence number. hideTip and any later setNewAddPicture raise that number, so callbacks from
 * older loads are dropped and cannot re-show a hidden or replaced tip. Construction inflates the
 * layout, binds the text and photo children, then sets the fixed tip text.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.PhotoImageView;

public class NewAddPictureTipView extends LinearLayout implements IUIInitialization
{
	private static final String TAG = "NewAddPictureTipView";
	
	private TextView mTipTextView;
	
	private PhotoImageView mTipPhotoView;
	
	private String mNewAddPath;
	
	/**
	 * Every load request and every hide increments this; a callback acts only if the number it
	 * captured still equals this value.
	 */
	private int mLoadSeq;
	
	public NewAddPictureTipView(Context context){
		this(context, null);
	}
	
	/**
	 * Order matters: bindView looks up children that initLayout has just inflated, and initView
	 * writes to those children.
	 */
	public NewAddPictureTipView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.initLayout(LayoutInflater.from(context));
        this.bindView();
        this.initData(context, attrs);
        this.initView();
    }
	
    public void hideTip(){
    	// Raising the counter cancels the effect of any load in flight: if a load captured seq 3
    	// and hide makes it 4, the later callback returns early.
    	mLoadSeq++;
    	ViewUtil.setViewGone(this); 
    }
	
    public boolean isVisible(){
    	return ViewUtil.isViewVisible(this);
    }
    
    public void setNewAddPicture(String path){

    	this.mNewAddPath = path;
    	final int seq = ++mLoadSeq;
    	
    	ImageCacheEngine.getSingleInstance().loadImage(path, 
    			1, 
    			new ICallBackListener() {
    				
					@Override
					public void onCallBack(Object object, int position, BitmapDrawable bitmapDrawable) {
						
						if (seq != mLoadSeq){
							return;
						}
						
						if (null == bitmapDrawable){
			            	WwLog.e(TAG, "callback bitmapDrawable null, path ", mNewAddPath);
			            	return;
			            }
						
						Bitmap bitmap = bitmapDrawable.getBitmap();
	            		if(bitmap == null){
	            			return;
	            		}
						
						mTipPhotoView.setImageBitmap(bitmap);
				    	ViewUtil.setViewVisible(NewAddPictureTipView.this);
					}
				});
    }
    
    public String getNewAddPath(){
    	return mNewAddPath;
    }
	
	@Override
	public void initView()
	{
		mTipTextView.setText(R.string.message_list_new_add_pic_tips);
		mTipPhotoView.setCircularMode(false);
	}

	@Override
	public void refreshView()
	{
		
	}

	@Override
	public void updateData()
	{
		
	}

	@Override
	public void initData(Context context, AttributeSet attrs)
	{
		
	}
	
	@Override
    public View initLayout(LayoutInflater layoutInflater){
        // Inflates into this view itself; the constructor ignores the null return.
        layoutInflater.inflate(R.layout.new_add_picture_tip_layout, this);
        return null;
    }
	
	@Override
    public void bindView(){
		mTipTextView = (TextView) findViewById(R.id.new_add_pic_text_view);
		mTipPhotoView = (PhotoImageView) findViewById(R.id.new_add_pic_content);
    }

}
