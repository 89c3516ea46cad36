/*
 * Base view for reader controls that holds a context, a type code and a result listener; its
 * factory always builds a TextToolBarButton, attaches the listener, then calls initBar before
 * returning it.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.content.Context;

import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBLinearLayout;

public class BaseReaderView extends QBLinearLayout
{
	protected Listener listener = null;
	protected Context context = null;
	protected int type = -1;

	public BaseReaderView(Context ctx, int t)
	{
		super(ctx);
		context = ctx;
		type = t;
	}

	public void setListener(Listener l)
	{
		listener = l;
	}

	public void setEnable(boolean enable)
	{
	}

	public void init()
	{
	}

	public static BaseReaderView create(Context context, int nType,
			Listener listener, boolean bWxMode)
	{
		BaseReaderView v = new TextToolBarButton(context, nType, bWxMode);
		v.setListener(listener);
		((TextToolBarButton) v).initBar();
		return v;
	}

	public interface Listener
	{
		public void onResult(int nType, int nResult, String strMsg);
	}
}
