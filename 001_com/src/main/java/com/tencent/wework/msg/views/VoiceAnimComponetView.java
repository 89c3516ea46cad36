/*
 * Voice playback icon animation that shows the children of the group layout one by one on a timer
 * and then repeats the cycle. The styled attribute at index 0 of VoiceAnim picks the layout:
 * "left" gives voice_animator, and anything else, including a missing value, gives
 * voice_animator_r. startVoiceAnim hides origin and starts the loop; stopVoiceAnim cancels it and
 * shows origin again. The timing runs through two Runnables posted on views, and cnt holds the
 * index of the next child to show.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;

public class VoiceAnimComponetView extends RelativeLayout 
{
	 private RelativeLayout layout;
	 private ImageView t1;
	 private ImageView t2;
	 private ImageView t3;
	 private ImageView origin;
	 /**
	  * Cleared by stopVoiceAnim so that a step that still runs after stopping returns without
	  * doing anything.
	  */
	 private Boolean flag = true;
	 private int size = 0 ;
	 private int cnt = 0;
	 private int cont = cnt;
	 /**
	  * Guards startVoiceAnim so that only one chain of posted steps runs at a time.
	  */
	 private Boolean isAnimating = false;
	 
	 ImageView view = null;
	 Runnable bRunnable = new Runnable()
	 {

		@Override
		public void run() 
		{
			t2.setVisibility(ImageView.GONE);			
			t3.setVisibility(ImageView.GONE);
			// Posted on layout rather than t1, 350 ms after t2 and t3 are hidden, so the next step
			// starts the cycle again.
			layout.postDelayed(aRunnable, 350);
		}
	 };
	 
	 Runnable aRunnable = new Runnable()
	 {

		@Override
		public void run() {
			getAnimDone();
		}
	 };
	//采用构造方法注册View
	public VoiceAnimComponetView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		String res = "";
		TypedArray  typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnim);
		//TypedArray 是一个Styleable类中的attr的res数组。
        try 
        {
        	// If reading fails, the error is logged and res keeps its initial value, which is not
        	// "left", so the right-hand layout is used.
        	res = typedArray.getString(0);        	
        }
        catch (Throwable e)
        {
            WwLog.w("VoiceAnimComponetView", e);
        }
        finally 
        {
        	typedArray.recycle();
        }
        
        LayoutInflater inflate = LayoutInflater.from(context);

        if("left".equals(res))
        	 inflate.inflate(R.layout.voice_animator, this, true);
        else
        	inflate.inflate(R.layout.voice_animator_r, this, true);
		  	
        initView();
	}
	
	private void initView()
	{
		layout = (RelativeLayout) findViewById(R.id.group);
		t1 = (ImageView) findViewById(R.id.t1);
		t2 = (ImageView) findViewById(R.id.t2);
		t3 = (ImageView) findViewById(R.id.t3);
		origin = (ImageView) findViewById(R.id.origin);
		// getAnimDone walks indices 0 to size-1 and casts each child to ImageView, so every child
		// of group must be an ImageView.
		size = layout.getChildCount();
	}
	
	//开始语音动画
	public void startVoiceAnim()
	{	
		// Repeated start calls while the animation runs are ignored.
		if(isAnimating)
			return;
		
		isAnimating = true;
		origin.setVisibility(ImageView.GONE);
		t2.setVisibility(ImageView.GONE);
		t3.setVisibility(ImageView.GONE);
		flag = true;
		getAnimDone();
        
	}
	
	//停止语音动画
	public void stopVoiceAnim()
	{	
		// Removing both pending steps and clearing flag ends the loop. cnt goes back to 0, so the
		// next start begins again from the first child.
		t1.removeCallbacks(aRunnable);		
		t1.removeCallbacks(bRunnable);

		flag = false;
		isAnimating = false;
		cnt = 0;
		origin.setVisibility(ImageView.VISIBLE);
	}
	
	
	
	private void getAnimDone()
	{

		// Stops the chain here if stopVoiceAnim ran while a step was still queued.
		if(!flag)
			return;
		
		view = (ImageView) layout.getChildAt(cnt);			
		view.setVisibility(ImageView.VISIBLE);
			
		// With 4 children, indices 0, 1, 2 and 3 appear 350 ms apart. At index 3 cnt becomes 1;
		// 300 ms later t2 and t3 are hidden, and 350 ms after that index 1 is shown again. Index 0
		// is not visited again until the animation is stopped and started anew.
		if(cnt== size-1)
		{	
			cnt = 1;
			t1.postDelayed(bRunnable, 300);
		}
		else
		{
			cnt++;
			t1.postDelayed(aRunnable, 350);
		}
	}
}
