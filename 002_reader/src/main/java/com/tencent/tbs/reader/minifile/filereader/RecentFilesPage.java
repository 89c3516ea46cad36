/*
 * Full-screen page that lists recent files under a top bar, with an optional bottom download bar.
 * The list is a non-draggable SwipeRecyclerView with dividers, fed by RecentFilesAdapter. Its
 * margins leave room for the top bar and, when shown, the bottom bar, and both use the host's bar
 * height. The bottom bar is built only when MiniQbConfig enables it and night mode is off. It
 * holds an ArcDownloadView registered as a download listener, which release unregisters. When
 * DownloadManager has dispatch parameters, an intent that carries recent-document paths and times
 * becomes the launch intent and click handling is bound.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.minifile.commonbasemodule.common.log.LogUtil;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQbConfig;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadManager;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh.SwipeRecyclerBase;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh.SwipeRecyclerView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ViewResources;

public class RecentFilesPage extends QBFrameLayout {
	private SwipeRecyclerView pageList = null;
	private RecentFilesAdapter adapter = null;
	private FileReaderView host = null;
	private TopBar topBar = null;

	/**
	 * Stays null when the bottom bar is hidden; release checks for that.
	 */
	private ArcDownloadView arcView = null;

	public RecentFilesPage(Context ctx, FileReaderView host) {
		super(ctx);

		this.host = host;
		initViews();
	}

	private void initViews() {
		setBackgroundNormalIds(ViewResources.DEFAULT_ID, "theme_func_content_bkg_normal");
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		topBar = new TopBar(getContext(), host.getBarHeight());
		topBar.setStyle(host.getBarStyle());
		topBar.setTopBarBgColor(host.getTopBarBgColor());
		topBar.setBarHeight(host.getBarHeight());
		String title = ResourceManager.getString(
				"reader_wx_recent_file_list");
		topBar.setTitle(title);
		topBar.setLeftBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				host.removePopupView();
			}
		});
		topBar.setRightBtnShow(false);
		this.addView(topBar);

		// 是否显示
		boolean blShow = MiniQbConfig.getInstance(getContext()).isDownloadBarEnabled()
				&& !NightModeManager.getInstance().isNightMode();

		pageList = new SwipeRecyclerView(getContext(), false, false);
		adapter = new RecentFilesAdapter(pageList, host);
		pageList.setAdapter(adapter);
		pageList.setDragEnabled(false);
		pageList.setDividerEnabled(true);
		SwipeRecyclerBase.DividerInfo dividerInfo = new SwipeRecyclerBase.DividerInfo(1,
				"theme_common_color_item_line",
				QbHelper.dpToPx(24), 0);
		pageList.setDividerInfo(dividerInfo);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin keeps the list below the top bar, which is added unoffset. The bottom
		// margin reserves space only when the bottom bar exists; for example, with a bar height of
		// 48 px the list spans the total height minus 96 px.
		lp.topMargin = host.getBarHeight();
		lp.bottomMargin = blShow ? host.getBarHeight() : 0;
		this.addView(pageList, lp);

		if (blShow) {
			FrameLayout.LayoutParams lpBottomBar = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, host.getBarHeight());
			lpBottomBar.gravity = Gravity.BOTTOM;
			// This anonymous subclass draws a 2 px grey line along its top edge, separating the
			// bar from the list.
			QBFrameLayout layBottomBar = new QBFrameLayout(getContext()) {
				Paint paint = new Paint();

				@Override
				protected void dispatchDraw(Canvas canvas) {
					// Drawing after super puts the line above the children.
					super.dispatchDraw(canvas);

					paint.setStrokeWidth(2);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.GRAY);

					canvas.drawLine(0, 0, getWidth(), 0, paint);
				}
			};
			// Opaque white background, so list content never shows through the bar.
			layBottomBar.setBackgroundColor(0xffffffff);

			this.addView(layBottomBar, lpBottomBar);

			String[] desc = { ResourceManager.getString(
					"reader_wx_recent_desc") };
			Drawable drawWatermark = ResourceManager
					.getDrawable(
							"reader_filesystem_watermark_default");
			arcView = new ArcDownloadView(this.getContext());
			String arcTitle = ResourceManager.getString(
					"reader_wx_recent_arc_title");
			arcView.setArcTitle(arcTitle);
			arcView.init("", "", desc, drawWatermark,
					QbHelper.dpToPx(30),
					QbHelper.dpToPx(24), QbHelper.dpToPx(6),
					QbHelper.dpToPx(43), QbHelper.dpToPx(76),
					0xFFFFFFFF, QbHelper.dpToPx(264),
					false, false, null, null);

			// Pairs with release, which unregisters this listener.
			arcView.registerDownloadListener();
			FrameLayout.LayoutParams arcLp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layBottomBar.addView(arcView, arcLp);

			// With no dispatch parameters, the arc view is shown but gets no launch intent or
			// click binding.
			Bundle dispatchParams = DownloadManager.getDispatchParams("");
			if (dispatchParams != null) {
				Intent pageIntent = getQBForFileManagerIntent();
				final DownloadManager dmgr = DownloadManager.getInstance();
				dmgr.setLaunchIntent(pageIntent);
				arcView.bindClick(dispatchParams, "AHNG78", "AHNG79",
						"AHNG77", null, "AHNG1013");
			}
		}
	}

	/**
	 * Builds a VIEW intent aimed at the package from QbHelper.getChannel, with a filesystem URI
	 * and the reading-record paths and times from ReaderSettings. Missing records give empty
	 * strings. If any step throws, the intent is still returned with whatever was set before the
	 * failure.
	 */
	private Intent getQBForFileManagerIntent() {
		LogUtil.log("MINIQBfile",
				"startQBForFileManager");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {

			intent.setPackage(QbHelper
					.getChannel());

			Uri uri = Uri
					.parse("mttbrowser://url=qb://filesystem");
			intent.setData(uri);
			// NEW_TASK is required by Android when an activity is started from a non-Activity
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			String pathes = ReaderSettings.getInstance()
					.getStringOrDefault("ReadRecord_PATHS", "");
			String times = ReaderSettings.getInstance()
					.getStringOrDefault("ReadRecord_TIMES", "");
			LogUtil.log("MINIQBfile",
					"resent_doc_list path: " + pathes);
			LogUtil.log("MINIQBfile",
					"resent_doc_list time: " + times);
			intent.putExtra("resent_doc_list_paths", pathes);
			intent.putExtra("resent_doc_list_times", times);
			intent.putExtra("param_key_installed_close", true);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return intent;

	}

	/**
	 * Does nothing when the bottom bar was never built.
	 */
	public void release() {
		if (arcView != null) {
			arcView.unregisterDownloadListener();
		}
	}

}
