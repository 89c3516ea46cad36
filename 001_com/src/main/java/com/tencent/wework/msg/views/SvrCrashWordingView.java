/*
 * Variant of the no-network wording banner that, after the parent's setup, replaces the text with
 * the server-crash wording.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class SvrCrashWordingView extends NoNetworkWordingView
{
	public SvrCrashWordingView(Context context )
	{
		super(context);
	}

	@Override
	public void initView() 
	{
	    super.initView();	
		
		setText(WwUtil.getString(R.string.wording_svr_crash_text));
	}
	
}
