/*
 * Recording volume indicator that draws up to six stacked white lines, each one gap higher and
 * slightly longer than the one below; positions and stroke width come from dimension resources.
 * changeShow clamps a level to 1–6 and accepts it only when no earlier change is still in
 * progress. onDraw then calls a step function that moves ccnt one step toward the new level and
 * posts another redraw 70 ms later, until ccnt passes the target. At that point ocnt takes the new
 * level and isShow lets changeShow accept input again.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;

public class VoiceRecordAnim extends View 
{
    private Context mContext = null;
    private Paint mPaint = null;
    private float animateY = 0;
    /**
     * False while a level change is still being stepped through; changeShow ignores every call in
     * that time.
     */
    private Boolean isShow = true;
    /**
     * True while stepping down toward a lower level and false while stepping up; drawCorrect uses
     * it to choose the step function.
     */
    private Boolean method = true;
   
    private int gap = 0;
    private int stroke = 0;
    
    private int left_x = 0;
    private int left_y = 0;
    private int right_x = 0;
    private int right_y = 0;
    
    //原始计数、目标计数、当前计数
    private int ocnt = 1;
    private int ncnt = 1;
    private int ccnt = 1;
    
    public VoiceRecordAnim(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        
        stroke = getResources().getDimensionPixelSize(R.dimen.record_path_height);
        gap = getResources().getDimensionPixelSize(R.dimen.record_path_gap);
        
        left_x = getResources().getDimensionPixelSize(R.dimen.record_left_x);
        left_y = getResources().getDimensionPixelSize(R.dimen.record_left_y);
        
        right_x = getResources().getDimensionPixelSize(R.dimen.record_right_x);
        right_y = getResources().getDimensionPixelSize(R.dimen.record_right_y);
        

        initView();
    }


    /**
     * 初始化view中成员变量的数据.
     */
    private void initView() 
    {
        initPaint();
        
        animateY = right_y - stroke/2; 
    }

    /**
     * 初始化画笔在view中定义的属性.
     */
    private void initPaint() 
    {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.record_path_height));  
    }
   
    // 逐行绘制音量线条，最多6行
    private void drawCorrect(Canvas canvas) 
    {
    	int count = ncnt;
    	
    	// The number of lines drawn follows the target ncnt, capped at six, and not the stepping
    	// counter ccnt.
    	if(count >= 6)
    		count = 6;

    	for(int i = 0;i<count;i++)
    	{    		
    		canvas.drawLine(left_x, right_y - i*gap, right_x + i*gap/3, right_y - gap*i, mPaint);
    	}
    	
    	if(method)
    	{
    		getAnimDown();
    	}
    	else
	    {
    		getAnimUp();
	    }
    }

    public void changeShow(int cnt) 
    {
    	// The clamp runs before the busy check, so a level of 0 or below becomes 1 and anything
    	// above 6 becomes 6.
    	if(cnt > 6)
    		cnt = 6;
    	else if(cnt <= 1)
    		cnt = 1;
    	
    	if(!isShow)
            return;
            
    	isShow = false;
           
    	ncnt = cnt;
    	// An equal level takes the up branch with ccnt one above ncnt, so getAnimUp ends at once
    	// and posts no redraw.
    	if(ncnt < ocnt)
    	{
    		ccnt = ocnt-1;
    		method = true;
    		
    		getAnimDown();
    	}
    	else
    	{
	    	method = false;
			ccnt =ocnt+1;
			
			getAnimUp();
    	}
   }
    
    Runnable dRunnable = new Runnable()
    {
		@Override
		public void run() 
		{
			invalidate();
		}
	};
	
    
	private void getAnimDown()
    {
    	// From ocnt 4 to ncnt 2, ccnt starts at 3 and steps to 2 and then 1, with two redraws 70
    	// ms apart. At ccnt 1, ncnt is no longer at or below it, so the change ends.
    	if( ncnt <=  ccnt)
    	{
    		animateY = right_y - stroke /2 -(ccnt-1) * gap;
        	ccnt--;
        	
            postDelayed(dRunnable,70);
    	}
    	else
    	{
    		ocnt = ncnt;
    		isShow = true;
    	}
    		
    }
    
    private void getAnimUp()
    {
    	// From ocnt 1 to ncnt 4, ccnt starts at 2 and steps 2→3→4→5 with three redraws, about 210
    	// ms in all, before changeShow is accepted again.
    	if( ccnt <= ncnt)
    	{
    		animateY = right_y - stroke /2 -(ccnt-1) * gap;
    		ccnt++;
        	
            postDelayed(dRunnable,70);
    	}
    	else
    	{
    		ocnt = ncnt;
    		isShow = true;
    	}
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Each redraw also advances the stepping. A redraw after the change has ended just sets
        // ocnt and isShow to the values they already hold.
        super.onDraw(canvas);        
        drawCorrect(canvas);
    }
}
