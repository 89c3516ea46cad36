/*
 * Feeds a swipe recycler with a snapshot of the recent-files list and opens a file when its row is
 * tapped. Each row is a fixed-height FileItemView bound to one FSFileInfo. On a click, the adapter
 * closes the host popup, then navigates the host to the file's realPath, or to its filePath when
 * realPath is null.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh.SwipeRecyclerAdapter;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh.SwipeRecyclerBase;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh.SwipeState;

import java.util.ArrayList;

public class RecentFilesAdapter extends SwipeRecyclerAdapter implements
		SwipeRecyclerAdapter.ItemListener {
	/**
	 * 64 dp per row, used for every position and for the total height.
	 */
	final static int itemHeight = QbHelper.dpToPx(64);
	ArrayList<FSFileInfo> files = new ArrayList<FSFileInfo>();
	FileReaderView host = null;

	public RecentFilesAdapter(SwipeRecyclerBase r, FileReaderView h) {
		super(r);
		host = h;

		setItemListener(this);

		// Shallow copy: list membership is fixed when the adapter is built, but the FSFileInfo
		// objects are shared with the manager.
		files = (ArrayList<FSFileInfo>) RecentFileManager.getInstance().getRecentFiles().clone();
	}

	@Override
	public SwipeState onCreateHolder(ViewGroup parent, int viewType) {
		SwipeState holder = new SwipeState();

		FileItemView pageView = new FileItemView(host, 1);
		pageView.setFirstLineDataKey((byte) 1);
		pageView.setSecondLineDataKeys((byte) 12);
		pageView.initLayout();
		holder.itemView = pageView;
		return holder;
	}

	@Override
	public void onBindHolder(SwipeState holder, int i, int viewType) {
		// Out-of-range positions and null entries leave the recycled view unchanged, still showing
		// its previous data.
		if (i >= 0 && i < files.size()) {
			FSFileInfo info = files.get(i);
			if (info != null) {
				FileItemView view = (FileItemView) holder.itemView;
				view.setData(info);
				view.refresh();
			}
		}
	}

	@Override
	public int getItemHeight(int position) {
		return itemHeight;
	}

	@Override
	public int getTotalHeight() {
		// files is never null after construction, so this is the count times the row height; for
		// example, five files give five row heights.
		return (files == null) ? itemHeight : (files.size() * itemHeight);
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports the same view type, so any holder can be reused for any position.
		return 2147483543;
	}

	@Override
	public int getItemSpan(int position) {
		return 1;
	}

	@Override
	public int getItemCount() {
		return files.size();
	}

	@Override
	public void onItemSelected(View v, int position, SwipeState holder) {

	}

	@Override
	public boolean onItemLongClick(View v, int position) {
		return false;
	}

	@Override
	public void onItemClick(View v, int position, SwipeState holder) {
		LogUtils.logInfo("reader_dev", "onItemClick");
		// The bounds check guards against stale positions; the entry itself is not checked for
		// null before realPath is read.
		if (position >= 0 && position < files.size()) {
			FSFileInfo info = files.get(position);
			// The popup is removed before navigation begins.
			host.removePopupView();
			String filepath = (info.realPath == null) ? info.filePath : info.realPath;
			host.navigateToFile(filepath);
		}
	}

	@Override
	public void onItemCheckedChanged(View v, int position, boolean isChannel) {

	}

}
