/*
 * Banner telling the user there is no network, inflated from its own layout with an image, a text
 * and a forward arrow over a background panel. showContentView and hideContentView switch those
 * parts together, each guarded against a missing child. setBackgroundColor is sent to the inner
 * background panel instead of this view, and registering a click listener also shows the arrow.
 * Subclasses can hook initView, which runs after the children are bound.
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

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;

public class NoNetworkWordingView extends RelativeLayout
{
	private static final String TAG = "NoNetworkWordingView";
    private RelativeLayout mBackgroundView = null;

    private LinearLayout mContentView = null;

    /**
     * Protected, so subclasses can reach the image from their initView.
     */
    protected ImageView mNoNetworkImg = null;
    private ImageView mNoNetworkNext = null;
    private TextView mNoNetworkTxt = null;


    public NoNetworkWordingView(Context context)
    {
        this(context, null);
    }

    /**
     * bindView must follow inflation, and initView runs last so an override can rely on every
     * bound field.
     */
    public NoNetworkWordingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater layoutInfla = LayoutInflater.from(context);
        layoutInfla.inflate(R.layout.wording_no_network_layout, this);

        this.bindView();
        this.initView();
    }

    protected void initView()
    {

    }

    public void showContentView()
    {
        if (this.mContentView != null)
        {
            this.mContentView.setVisibility(View.VISIBLE);
        }
        if (this.mNoNetworkImg != null)
        {
            this.mNoNetworkImg.setVisibility(View.VISIBLE);
        }
        if (this.mNoNetworkTxt != null)
        {
            this.mNoNetworkTxt.setVisibility(View.VISIBLE);
        }
        if (this.mBackgroundView != null)
        {
            this.mBackgroundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the inner parts rather than this view, so the container keeps its own visibility.
     */
    public void hideContentView()
    {
        if (this.mContentView != null)
        {
            this.mContentView.setVisibility(View.GONE);
        }
        if (this.mNoNetworkImg != null)
        {
            this.mNoNetworkImg.setVisibility(View.GONE);
        }
        if (this.mNoNetworkTxt != null)
        {
            this.mNoNetworkTxt.setVisibility(View.GONE);
        }
        if (this.mBackgroundView != null)
        {
            this.mBackgroundView.setVisibility(View.GONE);
        }
    }

    private void bindView()
    {
        this.mNoNetworkImg = (ImageView) findViewById(R.id.no_network_image);
        this.mNoNetworkNext = (ImageView) findViewById(R.id.no_network_next);
        this.mNoNetworkTxt = (TextView) findViewById(R.id.no_network_text);
        this.mContentView = (LinearLayout) findViewById(R.id.no_network_centent);
        this.mBackgroundView = (RelativeLayout) findViewById(R.id.no_network_background);
    }

    public void setText(String str)
    {
        // Unlike show and hide there is no null check here, so the layout must contain
        // no_network_text.
        this.mNoNetworkTxt.setText(str);
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Colors the inner panel; this view's own background is left as it was.
        this.mBackgroundView.setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The arrow is shown whenever this is called, even with a null listener, and nothing in
        // this class hides it again.
        this.mNoNetworkNext.setVisibility(View.VISIBLE);
        super.setOnClickListener(l);
    }

}
