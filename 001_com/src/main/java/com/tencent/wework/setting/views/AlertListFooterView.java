/*
 * A list footer row that inflates a layout holding one text view into itself and lets the owner
 * replace that text. Every constructor ends in init, which runs the IUIInitialization steps in a
 * fixed order: inflate, find the child view, then the data and view hooks, which are empty here.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;

public class AlertListFooterView extends LinearLayout implements IUIInitialization {
	private Context mContext;
	private TextView mFooterTextV;

	public AlertListFooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AlertListFooterView(Context context) {
		this(context, null);
	}

	public AlertListFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		mContext = context;

		// Inflation must come first, because findViewById in bindView only finds content_text once
		// the layout has been added to this view.
		initLayout(LayoutInflater.from(mContext));
		bindView();
		initData(mContext, null);
		initView();
	}

	@Override
	public void bindView() {
		mFooterTextV = (TextView) findViewById(R.id.content_text);
	}

	/**
	 * mFooterTextV is set by bindView during construction, so this works on any constructed
	 * instance.
	 */
	public void setFooterText(CharSequence info) {
		mFooterTextV.setText(info);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void refreshView() {
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		inflater.inflate(R.layout.alert_list_footer_view_layout, this);
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return null;
	}

	@Override
	public void updateData() {
	}
}
