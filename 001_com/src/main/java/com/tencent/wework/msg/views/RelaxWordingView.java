/*
 * Shows a tip made of an image and a text on a background panel, inflated from its own layout.
 * showContentView and hideContentView switch all those parts together, each skipped if its child
 * is missing, and setContentText replaces the text from a string resource.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;

public class RelaxWordingView extends RelativeLayout
{
	private static final String TAG = "RelaxWordingView";
    private RelativeLayout mBackgroundView = null;

    private LinearLayout mContentView = null;

    private ImageView mRelaxImg = null;

    private TextView mRelaxTxt = null;


    public RelaxWordingView(Context context)
    {
        this(context, null);
    }


    public RelaxWordingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater layoutInfla = LayoutInflater.from(context);
        // Inflates into this view; bindView must come after so findViewById can reach the
        // children.
        layoutInfla.inflate(R.layout.wording_relax_tips_layout, this);

        this.bindView();
    }


    public void showContentView()
    {
        if (this.mContentView != null)
        {
            this.mContentView.setVisibility(View.VISIBLE);
        }
        if (this.mRelaxImg != null)
        {
            this.mRelaxImg.setVisibility(View.VISIBLE);
        }
        if (this.mRelaxTxt != null)
        {
            this.mRelaxTxt.setVisibility(View.VISIBLE);
        }
        if (this.mBackgroundView != null)
        {
            this.mBackgroundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the inner parts go GONE; this container's own visibility is not touched, so hiding the
     * whole view needs a separate call.
     */
    public void hideContentView()
    {
        if (this.mContentView != null)
        {
            this.mContentView.setVisibility(View.GONE);
        }
        if (this.mRelaxImg != null)
        {
            this.mRelaxImg.setVisibility(View.GONE);
        }
        if (this.mRelaxTxt != null)
        {
            this.mRelaxTxt.setVisibility(View.GONE);
        }
        if (this.mBackgroundView != null)
        {
            this.mBackgroundView.setVisibility(View.GONE);
        }
    }

    public void setContentText(int stringID){
    	// Ids of 0 or below are ignored and the current text stays, so setContentText(0) does
    	// nothing.
    	if(mRelaxTxt != null && stringID > 0){
    		this.mRelaxTxt.setText(stringID);
    	}
    }


    /**
     * The two containers are cast to LinearLayout and RelativeLayout, so the layout must use those
     * types for these ids.
     */
    private void bindView()
    {
        this.mRelaxImg = (ImageView) findViewById(R.id.relax_image);
        this.mRelaxTxt = (TextView) findViewById(R.id.relax_text);
        this.mContentView = (LinearLayout) findViewById(R.id.relax_centent);
        this.mBackgroundView = (RelativeLayout) findViewById(R.id.relax_background);
    }

}
