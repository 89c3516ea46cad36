/*
 * Builds a full-screen vertical page in the reader, stacking a top bar, a centred logo, a Wi-Fi
 * auto-download switch row and a feedback row. All views are created once in the constructor. The
 * top bar copies height, style and colour from the host FileReaderView, and its left button asks
 * the host to remove the popup. The switch reads and writes its state through MidPageSettings, and
 * tapping anywhere on its row toggles it. Tapping the feedback row calls the host's onPause.
 */
package com.tencent.tbs.reader.minifile.filereader;

import com.tencent.tbs.reader.ITbsReaderCallback;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.DrawableUtils;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.MidPageSettings;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh.SwipeRecyclerView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ThemeImageView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ThemeSwitchView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ThemeTextView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ViewResources;

public class FeedbackPage extends QBLinearLayout
{
	SwipeRecyclerView listView = null;
	ITbsReaderCallback contentView = null;
	/**
	 * Must be non-null at construction, because initViews reads bar metrics from it at once.
	 */
	FileReaderView host = null;
	TopBar topBar = null;

	public FeedbackPage(Context ctx, FileReaderView host)
	{
		super(ctx);

		// host is stored before initViews because the build reads bar height, style and colour
		// from it.
		this.host = host;

		initViews();
	}

	private void initViews()
	{
		setBackgroundNormalIds(ViewResources.DEFAULT_ID, "theme_func_content_bkg_normal");
		// Fills the parent in both directions, using FrameLayout's params type.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);

		// Height goes to the constructor and is set again below from the same host value.
		topBar = new TopBar(getContext(), host.getBarHeight());
		topBar.setStyle(host.getBarStyle());
		topBar.setTopBarBgColor(host.getTopBarBgColor());
		topBar.setBarHeight(host.getBarHeight());
		topBar.setTitle(ResourceManager
				.getString("reader_wx_open_feedback"));
		topBar.setLeftBtnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back button closes this page by asking the host to drop its popup.
				host.removePopupView();
			}
		});
		// Only the left button is used, so the right one is hidden.
		topBar.setRightBtnShow(false);
		this.addView(topBar);

		ThemeImageView logoView = new ThemeImageView(getContext());
		logoView.setImageIds("reader_about_big_logo", ViewResources.DEFAULT_ID,
				ViewResources.DEFAULT_ID, ViewResources.DEFAULT_ID);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// 32 dp gap between the top bar and the logo, converted to pixels.
		lp.topMargin = QbHelper.dpToPx(32);
		addView(logoView, lp);

		LinearLayout wifiAuto = new LinearLayout(getContext());
		// Three colours make the row's state drawable; how they map to states is decided by
		// DrawableUtils.
		wifiAuto.setBackgroundDrawable(DrawableUtils.createColorStateDrawable(
				Color.parseColor("#ffffff"), Color.parseColor("#d5d9dC"),
				Color.parseColor("#f5f6fa")));
		LinearLayout.LayoutParams lp_wifiAuto = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				QbHelper.dpToPx(48));
		// The row is 48 dp high and sits 32 dp below the logo.
		lp_wifiAuto.topMargin = QbHelper.dpToPx(32);
		wifiAuto.setLayoutParams(lp_wifiAuto);
		wifiAuto.setOrientation(LinearLayout.VERTICAL);

		// The inner horizontal row places the label and the switch side by side inside the 48 dp
		// box.
		LinearLayout wifiAutoRow = new LinearLayout(getContext());

		LinearLayout.LayoutParams lpwifiAutoRow = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, QbHelper.dpToPx(48));
		wifiAutoRow.setOrientation(LinearLayout.HORIZONTAL);
		wifiAuto.addView(wifiAutoRow, lpwifiAutoRow);

		TextView wifiAutoText = new TextView(getContext());
		// With weight 1, the label ends up with the row width minus the wrap-content switch, so a
		// long label cannot push the switch off screen.
		LinearLayout.LayoutParams lpwifiAutoText = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		lpwifiAutoText.gravity = Gravity.CENTER_VERTICAL;
		wifiAutoText.setTextColor(Color.parseColor("#ff333333"));
		wifiAutoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				QbHelper.dpToPx(16));
		wifiAutoText.setText("Wi-Fi下自动下载升级安装包");

		// Left padding is converted by DrawableUtils and right padding by QbHelper, both from 24
		// dp.
		wifiAutoText.setPadding(DrawableUtils.dpToPx(24, getContext()),
				0, QbHelper.dpToPx(24), 0);
		wifiAutoRow.addView(wifiAutoText, lpwifiAutoText);

		final ThemeSwitchView wifiSwitch = new ThemeSwitchView(
				getContext());
		LinearLayout.LayoutParams lpwifiSwitch = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpwifiSwitch.gravity = Gravity.CENTER_VERTICAL;
		lpwifiSwitch.rightMargin = QbHelper.dpToPx(24);
		wifiSwitch.setLayoutParams(lpwifiSwitch);
		wifiAutoRow.addView(wifiSwitch);

		wifiSwitch
				.setOnSwitchListener(new ThemeSwitchView.OnSwitchListener()
				{

					@Override
					public void onSwitch(View view, boolean openState)
					{
						// Each change is stored right away, so the setting outlasts this page.
						MidPageSettings.setQbWifiControlFileReaderStatus(
								getContext(), openState);
					}
				});
		// Shows the stored setting when the page opens.
		wifiSwitch.setSwitchState(MidPageSettings
				.getQbWifiControlFileReaderStatus(getContext()));

		this.addView(wifiAuto);
		// The whole row is clickable, so a tap outside the switch still flips it through toggle(),
		// which goes through the same switch state.
		wifiAuto.setClickable(true);
		wifiAuto.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				wifiSwitch.toggle();
			}
		});
		// A FrameLayout lets the label sit at the left while the hint and arrow overlay the right
		// side of the same 48 dp row.
		QBFrameLayout feedbackLayout = new QBFrameLayout(getContext());
		feedbackLayout
				.setBackgroundDrawable(DrawableUtils.createColorStateDrawable(
						Color.parseColor("#ffffff"),
						Color.parseColor("#d5d9dC"),
						Color.parseColor("#f5f6fa")));

		ThemeTextView feedbackText = new ThemeTextView(getContext());
		feedbackText.setText("我要反馈");
		feedbackText.setGravity(Gravity.CENTER_VERTICAL);
		feedbackText.setTextColor(Color.parseColor("#ff333333"));
		feedbackText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DrawableUtils.dpToPx(16, getContext()));

		FrameLayout.LayoutParams lpfeedbackText = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpfeedbackText.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lpfeedbackText.leftMargin = DrawableUtils.dpToPx(24,
				getContext());
		feedbackLayout.addView(feedbackText, lpfeedbackText);

		ThemeTextView feedbackHintText = new ThemeTextView(
				getContext());
		// The hint starts empty as a right-aligned slot 31 dp from the edge, just left of the
		// arrow placed at 16 dp.
		feedbackHintText.setText("");
		feedbackHintText.setGravity(Gravity.CENTER_VERTICAL);
		feedbackHintText.setTextColor(Color.parseColor("#ff777777"));
		feedbackHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DrawableUtils.dpToPx(12, getContext()));

		FrameLayout.LayoutParams lpfeedbackHintText = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpfeedbackHintText.rightMargin = DrawableUtils.dpToPx(31,
				getContext());
		lpfeedbackHintText.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		feedbackLayout.addView(feedbackHintText, lpfeedbackHintText);

		ThemeImageView arrowView = new ThemeImageView(getContext());
		arrowView.setScaleType(ImageView.ScaleType.CENTER);
		arrowView.setImageDrawable(ResourceManager
				.getDrawable("x5_midpage_arrow_icon"));

		FrameLayout.LayoutParams lparrowView = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lparrowView.rightMargin = DrawableUtils.dpToPx(16,
				getContext());
		lparrowView.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		feedbackLayout.addView(arrowView, lparrowView);

		LinearLayout.LayoutParams lp_feedbackLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				QbHelper.dpToPx(48));

		// 12 dp gap below the Wi-Fi row.
		lp_feedbackLayout.topMargin = QbHelper.dpToPx(12);
		feedbackLayout.setLayoutParams(lp_feedbackLayout);
		addView(feedbackLayout);
		feedbackLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 跳到到反馈界面
				if (host != null)
					host.onPause();
			}
		});
	}
}
